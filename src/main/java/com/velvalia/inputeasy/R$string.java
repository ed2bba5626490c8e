package com.velvalia.inputeasy;

/**
 * String IDs use type byte 0x0a, with 208 entries from hello at 0x0000 to index 0xcf (207) and no
 * gaps. Lines are listed by name, so a line's position says nothing about its index.
 */
public final class R$string {
    /**
     * R$layout.about (0x7f030000) has the same name; getString needs this ID, and inflating needs
     * the layout one.
     */
    public static final int about=0x7f0a0092;
    public static final int app_name=0x7f0a0001;
    public static final int bad_requset=0x7f0a0088;
    /**
     * basic_setting through soft_update hold 0x23 to 0x27, while their *_summary strings start at
     * 0x79, so setting and summary indexes are not linked by a fixed offset.
     */
    public static final int basic_setting=0x7f0a0023;
    public static final int basic_summary=0x7f0a0079;
    public static final int button_setup_done=0x7f0a0073;
    public static final int button_setup_undo=0x7f0a0072;
    public static final int button_used_done=0x7f0a0075;
    public static final int button_used_undo=0x7f0a0074;
    /**
     * ch_symbol and en_symbol (0x28, 0x29) sit apart from their numbered series at 0x63 to 0x67
     * and 0x68 to 0x6c.
     */
    public static final int ch_symbol=0x7f0a0028;
    public static final int ch_symbol1=0x7f0a0063;
    public static final int ch_symbol2=0x7f0a0064;
    public static final int ch_symbol3=0x7f0a0065;
    public static final int ch_symbol4=0x7f0a0066;
    public static final int ch_symbol5=0x7f0a0067;
    public static final int change_symbol=0x7f0a0062;
    public static final int complex_to_simplified=0x7f0a0011;
    public static final int dialog_cancel=0x7f0a0090;
    public static final int dialog_ok=0x7f0a008f;
    /**
     * R$xml.en_symbol (0x7f050005) has the same name; only this one resolves as text.
     */
    public static final int en_symbol=0x7f0a0029;
    public static final int en_symbol1=0x7f0a0068;
    public static final int en_symbol2=0x7f0a0069;
    public static final int en_symbol3=0x7f0a006a;
    public static final int en_symbol4=0x7f0a006b;
    public static final int en_symbol5=0x7f0a006c;
    public static final int explain=0x7f0a0096;
    public static final int first_show=0x7f0a009c;
    public static final int func_close=0x7f0a0013;
    public static final int func_on=0x7f0a0012;
    public static final int gesture_reocg=0x7f0a001b;
    public static final int hello=0x7f0a0000;
    /**
     * R$layout.help (0x7f030006) shares the name; the type byte, 0x0a here, decides which resource
     * a lookup returns.
     */
    public static final int help=0x7f0a0077;
    public static final int help_info=0x7f0a007c;
    public static final int help_info_summary=0x7f0a0080;
    public static final int help_summary=0x7f0a007e;
    public static final int hw_setting=0x7f0a0024;
    public static final int hw_summary=0x7f0a007a;
    public static final int inputMethod=0x7f0a0005;
    public static final int inputMethodSetting=0x7f0a0006;
    public static final int inputMethodSwitch=0x7f0a0007;
    public static final int kbd_setting=0x7f0a0025;
    public static final int key_assword=0x7f0a009a;
    public static final int key_ballon=0x7f0a0084;
    public static final int key_emtion=0x7f0a001f;
    public static final int key_enspace=0x7f0a009b;
    public static final int key_rectify=0x7f0a009d;
    public static final int key_smart=0x7f0a0098;
    public static final int key_sound=0x7f0a001e;
    public static final int key_vibrate=0x7f0a001d;
    public static final int key_word=0x7f0a0020;
    public static final int label_go_key=0x7f0a0002;
    public static final int label_next_key=0x7f0a0003;
    public static final int label_send_key=0x7f0a0004;
    public static final int localSearch=0x7f0a0008;
    public static final int menu_app_update=0x7f0a009f;
    public static final int menu_custom_channel=0x7f0a009e;
    public static final int menu_help_about=0x7f0a00a1;
    public static final int menu_hot_recommend=0x7f0a00a0;
    public static final int more_recommend_title=0x7f0a0089;
    public static final int mutil_recog=0x7f0a001a;
    public static final int mutil_word=0x7f0a0019;
    public static final int name=0x7f0a0093;
    public static final int no_network=0x7f0a0086;
    public static final int off=0x7f0a0022;
    public static final int on=0x7f0a0021;
    public static final int override_split=0x7f0a0091;
    public static final int pick_color=0x7f0a001c;
    public static final int prompt_app_update_dialog=0x7f0a008d;
    public static final int prompt_hot_recommend_dialog=0x7f0a00a2;
    public static final int recog_GBK=0x7f0a0018;
    public static final int recog_big5=0x7f0a0017;
    public static final int recog_complex=0x7f0a000e;
    public static final int recog_ctos=0x7f0a0050;
    public static final int recog_language=0x7f0a0032;
    public static final int recog_multi_char=0x7f0a002c;
    public static final int recog_output_full=0x7f0a0030;
    public static final int recog_output_half=0x7f0a0031;
    public static final int recog_output_summery=0x7f0a002f;
    public static final int recog_rang_setting=0x7f0a0016;
    public static final int recog_range=0x7f0a0033;
    public static final int recog_range_cc=0x7f0a0035;
    public static final int recog_range_char=0x7f0a0038;
    /**
     * The _cc twins sit 11 entries later here (0x39 to 0x44) but 10 entries later for
     * recog_range_other1 (0x3d to 0x47), so no fixed offset links a name to its _cc twin.
     */
    public static final int recog_range_char_base1=0x7f0a0039;
    public static final int recog_range_char_base1_cc=0x7f0a0044;
    public static final int recog_range_char_base2=0x7f0a003a;
    public static final int recog_range_char_base2_cc=0x7f0a0045;
    public static final int recog_range_char_base3=0x7f0a003b;
    public static final int recog_range_char_base3_cc=0x7f0a0046;
    public static final int recog_range_other=0x7f0a003c;
    public static final int recog_range_other1=0x7f0a003d;
    public static final int recog_range_other1_cc=0x7f0a0047;
    public static final int recog_range_other2=0x7f0a003e;
    public static final int recog_range_other2_cc=0x7f0a0048;
    public static final int recog_range_other3=0x7f0a003f;
    public static final int recog_range_other3_cc=0x7f0a0049;
    public static final int recog_range_other4=0x7f0a0040;
    public static final int recog_range_other4_cc=0x7f0a004a;
    public static final int recog_range_other5=0x7f0a0041;
    public static final int recog_range_other5_cc=0x7f0a004b;
    public static final int recog_range_other6=0x7f0a0042;
    public static final int recog_range_other6_cc=0x7f0a004c;
    public static final int recog_range_other7=0x7f0a0043;
    public static final int recog_range_other7_cc=0x7f0a004d;
    public static final int recog_range_sc=0x7f0a0034;
    public static final int recog_range_summery_cc=0x7f0a0037;
    public static final int recog_range_summery_sc=0x7f0a0036;
    public static final int recog_range_type=0x7f0a000f;
    public static final int recog_sc_no=0x7f0a004e;
    public static final int recog_setting=0x7f0a002a;
    public static final int recog_simple=0x7f0a000d;
    public static final int recog_simple_complex=0x7f0a002e;
    public static final int recog_slant_word=0x7f0a002d;
    public static final int recog_stoc=0x7f0a004f;
    public static final int rigths=0x7f0a0095;
    public static final int script_brush=0x7f0a0057;
    public static final int script_color=0x7f0a0052;
    /**
     * Indexes run red 0x58, green 0x59, blue 0x5a, color 0x5b, which is not the alphabetical order
     * of these lines.
     */
    public static final int script_color_blue=0x7f0a005a;
    public static final int script_color_color=0x7f0a005b;
    public static final int script_color_green=0x7f0a0059;
    public static final int script_color_red=0x7f0a0058;
    public static final int script_pen=0x7f0a0056;
    public static final int script_pencil=0x7f0a0055;
    public static final int script_setting=0x7f0a002b;
    public static final int script_type=0x7f0a0051;
    public static final int script_width=0x7f0a0053;
    /**
     * Indexes run thick 0x5c, normal 0x5d, thin 0x5e, so name order and index order differ.
     */
    public static final int script_width_normal=0x7f0a005d;
    public static final int script_width_thick=0x7f0a005c;
    public static final int script_width_thin=0x7f0a005e;
    public static final int sdk_info=0x7f0a0015;
    public static final int setting_item_9=0x7f0a006d;
    public static final int setting_item_hw=0x7f0a006f;
    public static final int setting_item_hw_wnd=0x7f0a0070;
    public static final int setting_item_qwerty=0x7f0a006e;
    public static final int share_friends=0x7f0a007d;
    public static final int simplified_to_complex=0x7f0a0010;
    public static final int skinSetting=0x7f0a0009;
    public static final int skin_manager=0x7f0a0026;
    public static final int skin_more=0x7f0a0071;
    public static final int skin_summary=0x7f0a007f;
    public static final int smart_summary=0x7f0a0099;
    public static final int soft_update=0x7f0a0027;
    public static final int soft_update_summary=0x7f0a0082;
    /**
     * str_ok, str_cancel, str_download_new_version and str_install_new_version take the four
     * highest indexes, 0xcc through 0xcf.
     */
    public static final int str_cancel=0x7f0a00cd;
    public static final int str_download_back=0x7f0a00a8;
    public static final int str_download_begin=0x7f0a00a4;
    public static final int str_download_btn_cancel=0x7f0a00af;
    public static final int str_download_btn_ok=0x7f0a00ae;
    public static final int str_download_continue=0x7f0a00a5;
    public static final int str_download_delete=0x7f0a00a7;
    public static final int str_download_delete_back=0x7f0a00ad;
    public static final int str_download_delete_delete=0x7f0a00ac;
    public static final int str_download_delete_select=0x7f0a00ab;
    public static final int str_download_dialog_exit=0x7f0a00c7;
    public static final int str_download_exist=0x7f0a00a9;
    public static final int str_download_label=0x7f0a00b9;
    public static final int str_download_list_message=0x7f0a00bb;
    public static final int str_download_list_title=0x7f0a00ba;
    public static final int str_download_new_version=0x7f0a00ce;
    public static final int str_download_noti_competion=0x7f0a00bf;
    public static final int str_download_noti_downloading=0x7f0a00be;
    public static final int str_download_noti_pause=0x7f0a00bd;
    public static final int str_download_noti_start=0x7f0a00bc;
    public static final int str_download_noti_too_much=0x7f0a00c0;
    public static final int str_download_open=0x7f0a00aa;
    public static final int str_download_pause=0x7f0a00a6;
    public static final int str_download_state_competion=0x7f0a00b3;
    public static final int str_download_state_connect=0x7f0a00b0;
    public static final int str_download_state_pause=0x7f0a00b2;
    public static final int str_download_state_retry=0x7f0a00b1;
    public static final int str_download_tip_already_download=0x7f0a00c4;
    public static final int str_download_tip_begin_download=0x7f0a00c3;
    public static final int str_download_tip_cancel=0x7f0a00b6;
    public static final int str_download_tip_competion=0x7f0a00b7;
    public static final int str_download_tip_download=0x7f0a00b8;
    public static final int str_download_tip_download_exit=0x7f0a00c6;
    public static final int str_download_tip_max_download=0x7f0a00c5;
    public static final int str_download_tip_no_sdcard=0x7f0a00c2;
    public static final int str_download_tip_pause=0x7f0a00b5;
    public static final int str_download_tip_service_err=0x7f0a00c1;
    public static final int str_download_tip_start=0x7f0a00b4;
    public static final int str_download_tts=0x7f0a00c9;
    public static final int str_install_new_version=0x7f0a00cf;
    public static final int str_install_tts=0x7f0a00c8;
    public static final int str_ok=0x7f0a00cc;
    public static final int str_tts_download_title=0x7f0a00cb;
    public static final int str_tts_install_title=0x7f0a00ca;
    public static final int stroke_color=0x7f0a000c;
    public static final int stroke_style=0x7f0a000b;
    public static final int stroke_width=0x7f0a000a;
    public static final int symbol_summary=0x7f0a0085;
    public static final int tianxing_info=0x7f0a0083;
    public static final int title_app_update_dialog=0x7f0a008c;
    public static final int toast_app_last_version=0x7f0a008b;
    public static final int toast_is_downloading=0x7f0a008e;
    /**
     * Indexes run fast 0x5f, normal 0x60, low 0x61, unlike the name order below.
     */
    public static final int up_time=0x7f0a0054;
    public static final int up_time_fast=0x7f0a005f;
    public static final int up_time_low=0x7f0a0061;
    public static final int up_time_normal=0x7f0a0060;
    public static final int update=0x7f0a0076;
    public static final int update_summary=0x7f0a007b;
    public static final int update_title=0x7f0a008a;
    public static final int version=0x7f0a0094;
    public static final int version_name=0x7f0a0014;
    public static final int warn=0x7f0a0097;
    public static final int webview_tips=0x7f0a00a3;
    public static final int word=0x7f0a0078;
    public static final int word_summary=0x7f0a0081;
    public static final int xml_error=0x7f0a0087;
}
