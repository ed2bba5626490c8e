package com.velvalia.inputeasy;

/**
 * View IDs use type byte 0x0b, with 43 entries from text1 at 0x0000 to GridView at 0x002a.
 * findViewById returns null for an ID that is absent from the inflated layout.
 */
public final class R$id {
    public static final int GridView=0x7f0b002a;
    public static final int ItemImage=0x7f0b001e;
    public static final int ItemText=0x7f0b001f;
    public static final int button_setup=0x7f0b001c;
    public static final int button_used=0x7f0b001b;
    public static final int composing_view=0x7f0b0006;
    public static final int floating_container=0x7f0b0005;
    /**
     * R$drawable.icon (0x7f020051) has the same name; findViewById needs this one.
     */
    public static final int icon=0x7f0b0018;
    public static final int id_btn_download_back=0x7f0b0015;
    public static final int id_btn_download_delete=0x7f0b0013;
    public static final int id_btn_download_exist=0x7f0b0014;
    public static final int id_download_item_name=0x7f0b000f;
    public static final int id_download_item_progress=0x7f0b0010;
    public static final int id_download_item_progressbar=0x7f0b0011;
    public static final int id_download_item_switch=0x7f0b000e;
    public static final int id_download_lable=0x7f0b0012;
    public static final int id_download_list=0x7f0b0016;
    public static final int id_text_delete_back=0x7f0b000c;
    public static final int id_text_delete_contols=0x7f0b0009;
    public static final int id_text_delete_delete=0x7f0b000b;
    public static final int id_text_delete_item_name=0x7f0b0008;
    public static final int id_text_delete_item_selection=0x7f0b0007;
    public static final int id_text_delete_list=0x7f0b000d;
    public static final int id_text_delete_select=0x7f0b000a;
    public static final int keyboard=0x7f0b0024;
    public static final int remote_list=0x7f0b0020;
    public static final int search_edit=0x7f0b001d;
    public static final int skin_more_text=0x7f0b0021;
    public static final int skin_preview=0x7f0b001a;
    /**
     * This ID differs from R$drawable.symbol (0x7f02008c) and R$layout.symbol (0x7f03000e) only in
     * the type byte.
     */
    public static final int symbol=0x7f0b0026;
    public static final int symbol1=0x7f0b0027;
    public static final int symbol2=0x7f0b0028;
    public static final int symbol3=0x7f0b0029;
    public static final int symbol_edit=0x7f0b0023;
    public static final int symbol_title=0x7f0b0025;
    public static final int symbol_view=0x7f0b0022;
    public static final int text=0x7f0b0019;
    public static final int text1=0x7f0b0000;
    public static final int text2=0x7f0b0001;
    public static final int text3=0x7f0b0002;
    public static final int text4=0x7f0b0003;
    public static final int text5=0x7f0b0004;
    public static final int webview=0x7f0b0017;
}
