package com.velvalia.inputeasy;

/**
 * Dimension IDs use type byte 0x09, with nine entries at indexes 0x00 through 0x08 and none
 * repeated.
 */
public final class R$dimen {
    public static final int candidate_height=0x7f090003;
    public static final int edit_height=0x7f090007;
    public static final int kbd_lf_heihgt=0x7f090000;
    public static final int kbd_sf_height=0x7f090004;
    public static final int kbd_symbol_height=0x7f090008;
    public static final int more_height=0x7f090005;
    public static final int sym_height=0x7f090001;
    public static final int v9_switch_height=0x7f090002;
    public static final int word_width=0x7f090006;
}
