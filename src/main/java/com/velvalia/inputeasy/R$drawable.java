package com.velvalia.inputeasy;

/**
 * Each ID packs the package byte 0x7f, a type byte and an entry index. For example, 0x7f020080 is
 * package 0x7f, type 0x02 (drawable), entry 0x80 = 128. These are compile-time constants, so
 * classes that use them hold the literal number, and a value changed here reaches them only when
 * they are compiled again. Pass these IDs to drawable lookups; a string lookup on one throws
 * Resources.NotFoundException.
 */
public final class R$drawable {
    /**
     * In this class, indexes follow name order, from back at 0x00 up to window_hw.
     */
    public static final int back=0x7f020000;
    public static final int back_pop=0x7f020001;
    public static final int backward_pressed=0x7f020002;
    public static final int backward_pressed_up=0x7f020003;
    public static final int backward_pressed_up_pop=0x7f020004;
    public static final int bar=0x7f020005;
    public static final int bihua1=0x7f020006;
    public static final int bihua2=0x7f020007;
    public static final int bihua3=0x7f020008;
    public static final int bihua_b_ctrl=0x7f020009;
    public static final int bihua_b_ctrlp=0x7f02000a;
    public static final int bihua_b_del=0x7f02000b;
    public static final int bihua_b_delp=0x7f02000c;
    public static final int bihua_b_space=0x7f02000d;
    public static final int bihua_b_spacep=0x7f02000e;
    public static final int btn_check_off=0x7f02000f;
    public static final int btn_check_on=0x7f020010;
    public static final int btn_normal=0x7f020011;
    public static final int candidate_bar=0x7f020012;
    public static final int candidate_hl_bg=0x7f020013;
    public static final int candidate_menu_left_h=0x7f020014;
    public static final int candidate_menu_left_n=0x7f020015;
    public static final int candidate_menu_middle_h=0x7f020016;
    public static final int candidate_menu_middle_n=0x7f020017;
    public static final int candidate_menu_right_h=0x7f020018;
    public static final int candidate_menu_right_n=0x7f020019;
    public static final int channel_disable=0x7f02001a;
    public static final int channel_enable=0x7f02001b;
    public static final int close=0x7f02001c;
    public static final int comma_big_ic=0x7f02001d;
    public static final int comma_en_big_ic=0x7f02001e;
    public static final int comma_en_ic=0x7f02001f;
    public static final int comma_ic=0x7f020020;
    public static final int composing_area_bg=0x7f020021;
    public static final int delete=0x7f020022;
    public static final int down=0x7f020023;
    public static final int edit_b_ctrl1=0x7f020024;
    public static final int edit_b_ctrl1p=0x7f020025;
    public static final int edit_b_ctrl2=0x7f020026;
    public static final int edit_b_ctrl2p=0x7f020027;
    public static final int edit_b_ctrl3=0x7f020028;
    public static final int edit_b_ctrl3p=0x7f020029;
    public static final int edit_i_backward=0x7f02002a;
    public static final int edit_i_down=0x7f02002b;
    public static final int edit_i_forward=0x7f02002c;
    public static final int edit_i_up=0x7f02002d;
    public static final int edit_pop_backward=0x7f02002e;
    public static final int edit_pop_down=0x7f02002f;
    public static final int edit_pop_forward=0x7f020030;
    public static final int edit_pop_space=0x7f020031;
    public static final int edit_pop_up=0x7f020032;
    public static final int email=0x7f020033;
    public static final int emotion=0x7f020034;
    public static final int emotion_pop=0x7f020035;
    public static final int enter=0x7f020036;
    public static final int errow=0x7f020037;
    public static final int forward_pressed=0x7f020038;
    public static final int forward_pressed_down=0x7f020039;
    public static final int forward_pressed_down_pop=0x7f02003a;
    public static final int full_big_ic=0x7f02003b;
    public static final int full_en_big_ic=0x7f02003c;
    public static final int full_en_ic=0x7f02003d;
    public static final int full_ic=0x7f02003e;
    public static final int hw=0x7f02003f;
    /**
     * hw_b_ctrl1 to hw_b_ctrl4 step by 2 (0x40, 0x42, 0x44, 0x46) because each is followed by its
     * "p" entry, so stepping by 1 from hw_b_ctrl1 lands on hw_b_ctrl1p.
     */
    public static final int hw_b_ctrl1=0x7f020040;
    public static final int hw_b_ctrl1p=0x7f020041;
    public static final int hw_b_ctrl2=0x7f020042;
    public static final int hw_b_ctrl2p=0x7f020043;
    public static final int hw_b_ctrl3=0x7f020044;
    public static final int hw_b_ctrl3p=0x7f020045;
    public static final int hw_b_ctrl4=0x7f020046;
    public static final int hw_b_ctrl4p=0x7f020047;
    public static final int hw_full=0x7f020048;
    public static final int hw_full_pop=0x7f020049;
    public static final int hw_pop=0x7f02004a;
    public static final int hw_w_ctl=0x7f02004b;
    public static final int hw_w_ctlp=0x7f02004c;
    public static final int hw_w_symbol=0x7f02004d;
    public static final int hw_w_symbolp=0x7f02004e;
    public static final int hw_window=0x7f02004f;
    public static final int hw_window_pop=0x7f020050;
    /**
     * R$id.icon (0x7f0b0018) has the same name, but the two IDs are not interchangeable.
     */
    public static final int icon=0x7f020051;
    public static final int left=0x7f020052;
    public static final int line=0x7f020053;
    public static final int lock=0x7f020054;
    public static final int lock_pop=0x7f020055;
    public static final int logo=0x7f020056;
    public static final int more_bottom=0x7f020057;
    public static final int more_bottomp=0x7f020058;
    public static final int mouse=0x7f020059;
    public static final int mouse_pop=0x7f02005a;
    public static final int nine_shift_lowcase=0x7f02005b;
    public static final int nine_shift_lowcasep=0x7f02005c;
    public static final int nine_shift_upcase=0x7f02005d;
    public static final int nine_shift_upcasep=0x7f02005e;
    public static final int num=0x7f02005f;
    public static final int num_pop=0x7f020060;
    public static final int pen=0x7f020061;
    public static final int pen_pop=0x7f020062;
    public static final int person=0x7f020063;
    public static final int pop_back=0x7f020064;
    public static final int pop_delete=0x7f020065;
    public static final int pop_enter=0x7f020066;
    public static final int pop_setting=0x7f020067;
    public static final int pop_shift=0x7f020068;
    public static final int pop_shift_abc=0x7f020069;
    public static final int pop_shift_lowercase=0x7f02006a;
    public static final int pop_shift_upcase=0x7f02006b;
    public static final int qwerty_b_ctrl=0x7f02006c;
    public static final int qwerty_b_ctrlp=0x7f02006d;
    public static final int qwerty_b_set=0x7f02006e;
    public static final int qwerty_b_setp=0x7f02006f;
    public static final int qwerty_b_space=0x7f020070;
    public static final int qwerty_b_spacep=0x7f020071;
    public static final int qwerty_enter=0x7f020072;
    public static final int qwerty_g=0x7f020073;
    public static final int qwerty_gp=0x7f020074;
    public static final int qwerty_ico=0x7f020075;
    public static final int qwerty_ico_pop=0x7f020076;
    public static final int qwerty_pop_enter=0x7f020077;
    public static final int qwerty_shift_lowcase=0x7f020078;
    public static final int qwerty_shift_lowcasep=0x7f020079;
    public static final int qwerty_shift_upcase=0x7f02007a;
    public static final int qwerty_shift_upcasep=0x7f02007b;
    public static final int qwerty_w=0x7f02007c;
    public static final int qwerty_wp=0x7f02007d;
    public static final int qwertyn_pop_space=0x7f02007e;
    public static final int qwertyn_space=0x7f02007f;
    /**
     * R$anim.right (0x7f040000) has the same name; type byte 0x02 here versus 0x04 there keeps the
     * IDs distinct.
     */
    public static final int right=0x7f020080;
    public static final int setting=0x7f020081;
    public static final int setting_pop_123=0x7f020082;
    public static final int setting_pop_set=0x7f020083;
    public static final int shift=0x7f020084;
    public static final int shift_abc=0x7f020085;
    public static final int shift_lowcase=0x7f020086;
    public static final int shift_upcase=0x7f020087;
    public static final int skin_def=0x7f020088;
    public static final int space=0x7f020089;
    public static final int switch_p=0x7f02008a;
    public static final int switch_w=0x7f02008b;
    /**
     * R$id.symbol and R$layout.symbol use the same name, with type bytes 0x0b and 0x03.
     */
    public static final int symbol=0x7f02008c;
    public static final int symbol1=0x7f02008d;
    /**
     * As with hw_b_ctrl, symbol1 to symbol3 step by 2 (0x8d, 0x8f, 0x91).
     */
    public static final int symbol1p=0x7f02008e;
    public static final int symbol2=0x7f02008f;
    public static final int symbol2p=0x7f020090;
    public static final int symbol3=0x7f020091;
    public static final int symbol3p=0x7f020092;
    public static final int symbol_b_1=0x7f020093;
    public static final int symbol_b_1p=0x7f020094;
    public static final int symbol_b_ctrl=0x7f020095;
    public static final int symbol_b_ctrlp=0x7f020096;
    public static final int symbol_g=0x7f020097;
    public static final int symbol_g2=0x7f020098;
    public static final int symbol_pop=0x7f020099;
    public static final int symbol_w=0x7f02009a;
    public static final int symbol_w2=0x7f02009b;
    /**
     * R$layout.tianxing (0x7f030010) shares this name, and each ID resolves only through its own
     * type's lookup.
     */
    public static final int tianxing=0x7f02009c;
    /**
     * tx_area through tx_weibo fill 0x9d to 0xa7, eleven consecutive entries.
     */
    public static final int tx_area=0x7f02009d;
    public static final int tx_bbs=0x7f02009e;
    public static final int tx_book=0x7f02009f;
    public static final int tx_friends=0x7f0200a0;
    public static final int tx_know=0x7f0200a1;
    public static final int tx_like=0x7f0200a2;
    public static final int tx_market=0x7f0200a3;
    public static final int tx_music=0x7f0200a4;
    public static final int tx_picture=0x7f0200a5;
    public static final int tx_station=0x7f0200a6;
    public static final int tx_weibo=0x7f0200a7;
    public static final int unlock=0x7f0200a8;
    public static final int unlock_pop=0x7f0200a9;
    public static final int up=0x7f0200aa;
    public static final int v9_abc=0x7f0200ab;
    public static final int v9_abcp=0x7f0200ac;
    public static final int v9_del=0x7f0200ad;
    public static final int v9_en_space=0x7f0200ae;
    public static final int v9_en_spacep=0x7f0200af;
    public static final int v9_eng_space=0x7f0200b0;
    public static final int v9_enter=0x7f0200b1;
    public static final int v9_enter_pop=0x7f0200b2;
    public static final int v9_fuhao=0x7f0200b3;
    public static final int v9_num_enter=0x7f0200b4;
    public static final int v9_num_enterp=0x7f0200b5;
    public static final int v9_pinyin_enter=0x7f0200b6;
    public static final int v9_pinyin_enterp=0x7f0200b7;
    public static final int v9_pinyin_space=0x7f0200b8;
    public static final int v9_pinyin_spacep=0x7f0200b9;
    public static final int v9_pinyin_symbol=0x7f0200ba;
    public static final int v9_pinyin_symbolp=0x7f0200bb;
    public static final int v9_pop_del=0x7f0200bc;
    public static final int v9_pop_space=0x7f0200bd;
    public static final int v9_space=0x7f0200be;
    public static final int v9_switch=0x7f0200bf;
    public static final int v9_switch2=0x7f0200c0;
    public static final int v9_switchp=0x7f0200c1;
    /**
     * voice_1 to voice_5 are 0xc2 to 0xc6 and voice_grey_1 to voice_grey_5 are 0xc7 to 0xcb, so
     * voice_1 + 4 = voice_5 and voice_grey_n = voice_n + 5.
     */
    public static final int voice_1=0x7f0200c2;
    public static final int voice_2=0x7f0200c3;
    public static final int voice_3=0x7f0200c4;
    public static final int voice_4=0x7f0200c5;
    public static final int voice_5=0x7f0200c6;
    public static final int voice_grey_1=0x7f0200c7;
    public static final int voice_grey_2=0x7f0200c8;
    public static final int voice_grey_3=0x7f0200c9;
    public static final int voice_grey_4=0x7f0200ca;
    public static final int voice_grey_5=0x7f0200cb;
    public static final int voice_mic_ic=0x7f0200cc;
    public static final int web=0x7f0200cd;
    public static final int web_pop=0x7f0200ce;
    /**
     * Index 0xcf = 207 is the last, so this type holds 208 drawables with no gaps.
     */
    public static final int window_hw=0x7f0200cf;
}
