package com.velvalia.inputeasy;

/**
 * XML resource IDs use type byte 0x05, with 30 entries at 0x00 to 0x1d in name order; open them
 * with an XML lookup such as getXml.
 */
public final class R$xml {
    public static final int bihua9=0x7f050000;
    public static final int cn_qwerty=0x7f050001;
    public static final int cn_symbol=0x7f050002;
    public static final int edit=0x7f050003;
    public static final int emotion_symbol=0x7f050004;
    /**
     * This ID is not interchangeable with R$string.en_symbol (0x7f0a0029).
     */
    public static final int en_symbol=0x7f050005;
    public static final int english9=0x7f050006;
    public static final int graphics_symbol=0x7f050007;
    public static final int greece_symbol=0x7f050008;
    public static final int handwrite=0x7f050009;
    public static final int hiragana_symbol=0x7f05000a;
    public static final int katakana_symbol=0x7f05000b;
    public static final int method=0x7f05000c;
    /**
     * more1 to more4 are consecutive: 0x7f05000d + 3 = 0x7f050010.
     */
    public static final int more1=0x7f05000d;
    public static final int more2=0x7f05000e;
    public static final int more3=0x7f05000f;
    public static final int more4=0x7f050010;
    public static final int net_symbol=0x7f050011;
    public static final int num_qwerty=0x7f050012;
    public static final int num_symbol=0x7f050013;
    public static final int number=0x7f050014;
    public static final int number9=0x7f050015;
    public static final int other_symbol=0x7f050016;
    public static final int pinyin9=0x7f050017;
    public static final int preference=0x7f050018;
    public static final int qwerty=0x7f050019;
    public static final int sqwerty=0x7f05001a;
    public static final int symbol_title=0x7f05001b;
    public static final int voice_qwerty=0x7f05001c;
    public static final int whandwrite=0x7f05001d;
}
