/*
 * Exposes static native bindings to the freewrite-jni handwriting recognizer, together with the
 * integer codes its calls expect. jtFW_Init takes three file regions, each given as descriptor,
 * offset and length, plus a method code and a jtFWResultCB callback. jtFW_Recognize takes a short
 * array of points and their count. Settings pass through jtFW_SetParam and jtFW_GetParam, keyed by
 * the jFW_PARAM_* ids, with the other constant groups supplying their values.
 */
package com.velvalia;

import java.io.FileDescriptor;

public class FreeWriteJNI 
{	
	/**
	 * Parameter ids are keys and do not follow declaration order. They differ from the ids in
	 * FreeWriteJNIEn, so constants from the two classes must not be mixed.
	 */
	public static final int jFW_PARAM_CANDNUM = 1;
	public static final int jFW_PARAM_DISPCODE = 4;
	public static final int jFW_PARAM_FULLHALF = 5;
	public static final int jFW_PARAM_LANGUAGE = 7;
	public static final int jFW_PARAM_OPENSLANT = 0;
	public static final int jFW_PARAM_RECORANG = 3;
	public static final int jFW_PARAM_REALTIME = 9;
	public static final int jFW_PARAM_SINGLE = 6;
	public static final int jFW_PARAM_UPDATE = 2;
	public static final int jFW_PARAM_WORDMODE = 8;
    public static final int jFW_PARAM_SPLITMODE = 10;
	
	// param language
	public static final int jFW_LANGUAGE_CH = 0;
	public static final int jFW_LANGUAGE_EN = 1;

	// param CodePage
	public static final int jFW_CODEPAGE_DEFAULT = 0;
	public static final int jFW_CODEPAGE_UNICODE = 1200;
	
	// param dispCode
	public static final int jFW_DP_NOCHANGE    = 0;
	public static final int jFW_DP_TOSIMPLIFIED = 1;
	public static final int jFW_DP_TOTRADITIONAL = 2;

	// param Full/Half Char
	public static final int jFW_FH_FULL = 0;
	public static final int jFW_FH_HALF = 1;

	// param opensiant Char
	public static final int jFW_OPENSLANT_NO = 0;
	public static final int jFW_OPENSLANT_YES = 1;

	// param Update param for jtFW_Init
	public static final int jFW_UPDATE = 0; /** < update when init. */
	public static final int  jFW_NOTUPDATE = 1; /** < not update when init. */
    
	// param jFW_RECOG_RANGE
	public static final int jFW_RECOG_RANGE_ALL = 0x3FF0F;   /**< 许可范围为FW_RECOG_RANGE_GBK、FW_RECOG_RANGE_EN和FW_RECOG_RANGE_INTERPUNCTION的组合 */
	/**
	 * 0x7F01 = jFW_RECOG_RANGE_GB (0x3F00) | jFW_RECOG_RANGE_BIG51_ONLY (0x4000) |
	 * jFW_RECOG_RANGE_NUMBER (0x01).
	 */
	public static final int jFW_RECOG_RANGE_CH  = 0x7F01;     /**< 识别中文，包括GB2，BIG5，a～c区，不包括gb1 */

	public static final int jFW_RECOG_RANGE_EN = 0x07 ;	/**< 识别英文 */
	/**
	 * Union of six single bits: 0x8000, 0x4000, 0x2000, 0x1000, 0x0400 and 0x0200. These are the
	 * two BIG5 "only" bits plus the four GB/BIG5 overlap bits declared below.
	 */
	public static final int jFW_RECOG_RANGE_BIG5 =	0xF600;  /**<  识别BIG5汉字,	a～a区中的BIG5汉字，不含GB汉字 */
	public static final int jFW_RECOG_RANGE_BIG52_ONLY =	0x8000; /**<  a～a区BIG5 */
	public static final int jFW_RECOG_RANGE_BIG51_ONLY =	0x4000; /**<  a～a区BIG5  */
	/**
	 * 0xA400 = 0x8000 | 0x2000 | 0x0400. The next line's 0x5200 is likewise 0x4000 | 0x1000 |
	 * 0x0200.
	 */
	public static final int jFW_RECOG_RANGE_BIG52 =	0xA400; /**<  a～a区中的BIG5, 不含GB汉字 */
	public static final int jFW_RECOG_RANGE_BIG51 =	0x5200; /**< a～a区中的BIG5, 不含GB汉字 */
	/**
	 * 0x3F00 = jFW_RECOG_RANGE_GB1 (0x0700) | jFW_RECOG_RANGE_GB2 (0x3800).
	 */
	public static final int jFW_RECOG_RANGE_GB =	0x3F00; /**< 识别GB汉字，包括GB2和b、c区，不包括g区 */
	public static final int jFW_RECOG_RANGE_GB1_ONLY = 0x0100; /**< 只识别gb1 */
	public static final int jFW_RECOG_RANGE_GB2_ONLY = 0x0800; /**< 只识别gb2 */
	/**
	 * 0x0700 = GB1_ONLY 0x0100 | GB1_BIG51 0x0200 | GB1_BIG52 0x0400. GB2 is built the same way
	 * from 0x0800, 0x1000 and 0x2000.
	 */
	public static final int jFW_RECOG_RANGE_GB1 = 0x0700; /**< 识别gb1，不包括gb2 */
	/**
	 * 0x3FF00 adds the radical bit 0x20000 and the GBK-only bit 0x10000 to 0xFF00, which covers
	 * every bit from 0x0100 to 0x8000.
	 */
	public static final int jFW_RECOG_RANGE_GBK = 0x3FF00; /**< 识别gb汉字，包括a区，GB2和b、c区，不包括g区 */
	public static final int jFW_RECOG_RANGE_GBK_ONLY = 0x10000; /**< 识别gb汉字，不识别其它汉字 */

	public static final int jFW_RECOG_RANGE_GB1_BIG52 =	0x0400; /**< b区 */
	public static final int jFW_RECOG_RANGE_GB1_BIG51 =	0x0200; /**< a区 */
	public static final int jFW_RECOG_RANGE_GB2_BIG52 =	0x2000; /**< b区 */
	public static final int jFW_RECOG_RANGE_GB2_BIG51 =	0x1000; /**< a区 */
	public static final int jFW_RECOG_RANGE_GB2_RADICAL = 0x20000; /**< 识别部首 */
	public static final int jFW_RECOG_RANGE_GB2 = 0x3800; /**<  识别GB2汉字，包括b、c区，a区部分字码，不包括g区 */
	public static final int jFW_RECOG_RANGE_NUMBER = 0x01; /**<  识别数字 */
	public static final int jFW_RECOG_RANGE_UPPERCASE =	0x02; /**<  识别大写英文 */
	public static final int jFW_RECOG_RANGE_LOWERCASE = 0x04; /**<   识别小写英文 */
	/**
	 * 0x06 is UPPERCASE | LOWERCASE and leaves out both NUMBER and INTERPUNCTION.
	 */
	public static final int jFW_RECOG_RANGE_SYMBOL =	0x06; /**<  识别大小写英文 */
	public static final int jFW_RECOG_RANGE_INTERPUNCTION = 0x08; /**<   识别标点 */
	
	// param single
	public static final int jFW_SINGLE_NO = 0;
	public static final int jFW_SINGLE_YES = 1;

	// param WestWordMode
	public static final int jFW_WESTWORD_MIXED = 0; /**< 默认，识别的单词为原书写模式(大小写混合模式)，如：This */
	public static final int jFW_WESTWORD_CAPITAL = 1; /**< 大写模式，识别单词为如：THIS */
	public static final int jFW_WESTWORD_LOWERCASE = 2; /**< 小写模式，识别单词为如：this */
	public static final int jFW_WESTWORD_INITIAL = 3; /**< 首字母大写模式，识别单词为如：This */

	// param realtime
	public static final int	jFW_REALTIME_NO	= 0; /**<	非实时 */
	public static final int	jFW_REALTIME_YES = 1; /**< 实时 */
	
	// sjtLetterPointsNumberMaxLength
	// The max number of points per character.
	public static final int jFW_MAX_CHARNUM = 32; /**<  每次输入的最大笔迹坐标个数 */

	// param max candidate number
	public static final int	jFW_MAX_CANDCOUNT = 10; /**<  最大候选个数 */
    
    /**
     * Values for jFW_PARAM_SPLITMODE.
     */
    public static final int jFW_SPLITMODE_LINE = 2;
    public static final int jFW_SPLITMODE_OVERLAP = 3;
	
	// jtFW_Init 			 
	public static final native int jtFW_Init(FileDescriptor fd1, long offset1,
                                             long length1, FileDescriptor fd2, long offset2, long length2,
                                             FileDescriptor fd3, long offset3, long length3, int method, jtFWResultCB resultCB);
    
    public static final native int jtFW_Recognize(short[] points, int numPoints);
	public static final native int jtFW_SetParam(int param, int value);
	public static final native int jtFW_GetParam(int param);
	public static final native int jtFW_Uninit();
	public static final native String jtFW_GetVersion();
	
	static 
	{
		try
		{
			System.loadLibrary("freewrite-jni");
		}
		catch(Exception e)
		{
		}
	}
}
