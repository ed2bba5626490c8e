/*
 * Integer codes for keyboard keys, kept as constants. Character keys use their own character
 * codes, and special functions use negative values grouped by range. For example, editing commands
 * run from -600 to -611 and voice panel labels from -206 to -212. User symbol slots use 501 to 505
 * and 601 to 605.
 */
package com.velvalia.inputmethod;

public class KeyCode 
{
	/**
	 * Digits equal their character codes, so KEYCODE_0 is 48 and KEYCODE_9 is 57, and a digit's
	 * value is its code minus KEYCODE_0.
	 */
	public final static int KEYCODE_0 = '0';
	public final static int KEYCODE_1 = '1';
	public final static int KEYCODE_2 = '2';
	public final static int KEYCODE_3 = '3';
	public final static int KEYCODE_4 = '4';
	public final static int KEYCODE_5 = '5';
	public final static int KEYCODE_6 = '6';
	public final static int KEYCODE_7 = '7';
	public final static int KEYCODE_8 = '8';
	public final static int KEYCODE_9 = '9';
	/**
	 * Letters use lowercase character codes, from 97 for a to 122 for z. They are declared out of
	 * alphabetical order below.
	 */
	public final static int KEYCODE_A = 'a';
	public final static int KEYCODE_B = 'b';
	public final static int KEYCODE_C = 'c';
	public final static int KEYCODE_D = 'd';
	/**
	 * 0x80 is 128 and 0x2f is 47, one below the code of 0. A code strictly between the two covers
	 * every digit and lowercase letter.
	 */
	public final static int KEYCODE_COM_MAX = 0x80;
	public final static int KEYCODE_COM_MIN = 0x2f;
	public final static int KEYCODE_CH = -104;
	
	// 拷贝当前行为
	public final static int KEYCODE_COPY = -600;
	// 拷贝所有内容
	public final static int KEYCODE_COPY_ALL = -601;
	// 剪切当前行
	public final static int KEYCODE_CUT = -602;
	// 剪切所有内容
	public final static int KEYCODE_CUT_ALL = -603;
	// 光标左移
	public final static int KEYCODE_LEFT = -604;
	// 光标右移
	public final static int KEYCODE_RIGHT = -605;
	// 光标上移
	public final static int KEYCODE_UP = -606;
	// 光标下移
	public final static int KEYCODE_DOWN = -607;
	// tab键
	public final static int KEYCODE_TAB = -608;
	// 粘贴
	public final static int KEYCODE_PASTE = -609;
	// 清空文本
	public final static int KEYCODE_CLEAR = -610;
	// 选择全文
	public final static int KEYCODE_SELECT = -611;
	public final static int KEYCODE_BACK = -18;
	public final static int KEYCODE_BACKWARD = -4;
	public final static int KEYCODE_BIHUA9 = -111;
	
	/**
	 * Shares -108 with KEYCODE_YINPIN9, so the two cannot both be case labels in one switch, and a
	 * key sending -108 matches either name.
	 */
	public final static int KEYCODE_CHEN =	-108;
	/**
	 * Basic editing keys use small negatives: -1 delete, -2 enter, -3 space, -4 backward, -5
	 * forward and -6 return.
	 */
	public final static int KEYCODE_DEL = -1;
	
	// 切换到字母输入状态
	public final static int KEYCODE_EN = -105;
	public final static int KEYCODE_ENG9 = -109;
	public final static int KEYCODE_ENTER = -2;
	public final static int KEYCODE_E = 'e';
	public final static int KEYCODE_F = 'f';
	public final static int KEYCODE_FACE = -107;
	public final static int KEYCODE_FORWARD = -5;

	public final static int KEYCODE_G = 'g';
	
	public final static int KEYCODE_H = 'h';
	
	// 手写面板
	public final static int KEYCODE_HANDWRITE = -100;
	
	// 联想手写
	public final static int KEYCODE_HANDWRITE1= -7;
	
	// 手写扩展
	public final static int KEYCODE_HANDWRITE2= -8;
	public final static int KEYCODE_I = 'i';
	public final static int KEYCODE_IM = 63;
	public final static int KEYCODE_J = 'j';
	public final static int KEYCODE_K = 'k';
	public final static int KEYCODE_L = 'l';
	
	// 表情
	public final static int KEYCODE_SYMBOL_EMOTION = -15;
	public final static int KEYCODE_LOCK = -17;
	public final static int KEYCODE_M = 'm';
	public final static int KEYCODE_MORE = -11;
	public final static int KEYCODE_MORE_PINYIN = -800;
	public final static int KEYCODE_N = 'n';
	public final static int KEYCODE_NEXT = -13;
	/**
	 * Zero is the empty code, below every character key code.
	 */
	public final static int KEYCODE_NULL = 0;
	public final static int KEYCODE_NUM = -106;
	public final static int KEYCODE_NUM9  = -110;
	public final static int KEYCODE_O = 'o';
	public final static int KEYCODE_P = 'p';
	
	// 用户可拓展自定义符号区域
	public final static int KEYCODE_PIN_SYMBOL1 = 601;
	public final static int KEYCODE_PIN_SYMBOL2 = 602;
	public final static int KEYCODE_PIN_SYMBOL3 = 603;
	public final static int KEYCODE_PIN_SYMBOL4 = 604;
	public final static int KEYCODE_PIN_SYMBOL5 = 605;	
	public final static int KEYCODE_PRE = -12;
	public final static int KEYCODE_Q = 'q';
	/**
	 * Panel switch codes run from -100 for handwriting to -113 for shortcut symbols, with -108
	 * used by two names.
	 */
	public final static int KEYCODE_QWERTY = -101;
	public final static int KEYCODE_R = 'r';
	public final static int KEYCODE_RETURN = -6;
	public final static int KEYCODE_S = 's';
	/**
	 * S0 to S4 run from -200 to -204, and SEARCH continues the run at -205, just before the voice
	 * codes from -206.
	 */
	public final static int KEYCODE_S0 = -200;
	public final static int KEYCODE_S1 = -201;
	public final static int KEYCODE_S2 = -202;
	public final static int KEYCODE_S3 = -203;
	public final static int KEYCODE_S4 = -204;
	public final static int KEYCODE_SEARCH = -205;
	public final static int KEYCODE_SET = -112;
	public final static int KEYCODE_SHIFT = -99;
	
	// 快捷键符号
	public final static int KEYCODE_SHORTCUT_SYMBOL = -113;
	public final static int KEYCODE_SPACE = -3;
	public final static int KEYCODE_SWITCH = -103;
	
	/**
	 * Syllable keys follow KEYCODE_MORE_PINYIN at -800 with -801 to -803.
	 */
	public final static int KEYCODE_SYLLABLE1 = -801;
	public final static int KEYCODE_SYLLABLE2 = -802;
	public final static int KEYCODE_SYLLABLE3 = -803;
	public final static int KEYCODE_SYMBOL = -102;
	
	// 符号界面最小值
	public final static int KEYCODE_SYMBOL_MIN = 200;
	/**
	 * The symbol panel codes -14 to -16 sit next to KEYCODE_LOCK at -17 and KEYCODE_BACK at -18.
	 */
	public final static int KEYCODE_SYMBOL_NUMBER = -14;
	public final static int KEYCODE_SYMBOL_OTHER = -16;
	
	// 用户可拓展自定义符号区域
	public final static int KEYCODE_SYMBOL1 = 501;
	public final static int KEYCODE_SYMBOL2 = 502;
	public final static int KEYCODE_SYMBOL3 = 503;
	public final static int KEYCODE_SYMBOL4 = 504;
	public final static int KEYCODE_SYMBOL5 = 505;	
	public final static int KEYCODE_T = 't';
		
	// 标题栏资源
	public final static int KEYCODE_TEXT = -10;
	/**
	 * The title is -9 and the text is -10, next to -11 to -13 for more, previous and next.
	 */
	public final static int KEYCODE_TITLE = -9;
	public final static int KEYCODE_U = 'u';
	public final static int KEYCODE_V = 'v';
	
	// 语音标签退出
	public final static int KEYCODE_VOICE_CANCEL = -206;
	// 声波层级1
	public final static int KEYCODE_VOICE_LEVEL1 = -207;
	// 声波层级2
	public final static int KEYCODE_VOICE_LEVEL2 = -208;
	// 声波层级3
	public final static int KEYCODE_VOICE_LEVEL3 = -209;
	// 声波层级4
	public final static int KEYCODE_VOICE_LEVEL4 = -210;
	// 声波层级5
	public final static int KEYCODE_VOICE_LEVEL5 = -211;
	// 语音标签
	public final static int KEYCODE_VOICE_TIP = -212;
	
	public final static int KEYCODE_W = 'w';
	
	// 输入窗口对应AREA
	public final static int KEYCODE_WIN_HW_AREA = -500;
	public final static int KEYCODE_X = 'x';
	public final static int KEYCODE_Y = 'y';
	public final static int KEYCODE_YINPIN9 = -108;
	public final static int KEYCODE_Z = 'z';
}
