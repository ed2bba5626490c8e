package com.velvalia.inputeasy;

public final class R$array {
    public static final int entry_output_cc=0x7f070006;
    public static final int entry_output_sc=0x7f070005;
    public static final int entry_recog_language=0x7f070007;
    public static final int entry_script_color=0x7f070001;
    /**
     * Entry index 0x0000 although it is listed fifth, so entry order in this class is not name
     * order.
     */
    public static final int entry_script_type=0x7f070000;
    public static final int entry_script_width=0x7f070002;
    public static final int entry_simple_complex=0x7f070004;
    public static final int entry_up_time=0x7f070003;
}
