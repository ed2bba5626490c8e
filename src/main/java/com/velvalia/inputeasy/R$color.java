package com.velvalia.inputeasy;

/**
 * Color IDs use type byte 0x08; for example, layout_back is 0x7f080000, entry 0. Pass them only to
 * color lookups.
 */
public final class R$color {
    public static final int candiate_line = 0x7f080007;
    public static final int candiate_rect = 0x7f080006;
    public static final int candiate_side = 0x7f080005;
    public static final int candiate_text = 0x7f080004;
    public static final int composing_color = 0x7f080008;
    public static final int composing_color_hl = 0x7f080009;
    public static final int composing_color_idle = 0x7f08000a;
    public static final int grid_view = 0x7f080003;
    public static final int key_text = 0x7f080001;
    public static final int layout_back = 0x7f080000;
    public static final int select = 0x7f080002;
}
