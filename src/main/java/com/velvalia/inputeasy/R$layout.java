package com.velvalia.inputeasy;

/**
 * Layout IDs use type byte 0x03; inflate with these, not with the same-named R$string.about or
 * R$string.help IDs.
 */
public final class R$layout {
    public static final int about=0x7f030000;
    public static final int composing=0x7f030001;
    public static final int download_delete_item=0x7f030002;
    public static final int download_delete_list=0x7f030003;
    public static final int download_item=0x7f030004;
    public static final int download_progress=0x7f030005;
    public static final int help=0x7f030006;
    public static final int list_item_icon_text=0x7f030007;
    public static final int list_item_image_button=0x7f030008;
    public static final int localsearch=0x7f030009;
    public static final int main=0x7f03000a;
    public static final int menuitem=0x7f03000b;
    public static final int remote_skin_list=0x7f03000c;
    public static final int skinlist=0x7f03000d;
    public static final int symbol=0x7f03000e;
    public static final int symbolview=0x7f03000f;
    /**
     * Entry 0x10 = 16 is the last of 17 layouts.
     */
    public static final int tianxing=0x7f030010;
}
