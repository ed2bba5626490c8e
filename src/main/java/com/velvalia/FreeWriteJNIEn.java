/*
 * Declares static native bindings to an English handwriting recognizer, with parameter ids and
 * values for its jtMLFW_* calls. Class initialisation first loads nine libraries from absolute
 * paths under the app's data directory, then freewrite-jni-en. jtMLFW_Init has the same parameter
 * shape as jtFW_Init in FreeWriteJNI.
 */
package com.velvalia;

import java.io.FileDescriptor;

public class FreeWriteJNIEn {
	/**
	 * Ids 0, 1 and 2 differ from FreeWriteJNI, where candidate count, word mode and realtime are
	 * 1, 8 and 9. Each class's ids therefore belong only to its own SetParam and GetParam.
	 */
	public static final int jFW_PARAM_CANDNUM = 0;
	public static final int jFW_PARAM_WORDMODE = 1;
	public static final int jFW_PARAM_REALTIME = 2;

	public static final int jFW_WESTWORD_MIXED = 0;
	public static final int jFW_WESTWORD_CAPITAL = 1;
	public static final int jFW_WESTWORD_LOWERCASE = 2;
	public static final int jFW_WESTWORD_INITIAL = 3;

	public static final int jFW_REALTIME_NO = 0;
	public static final int jFW_REALTIME_YES = 1;

	/**
	 * Same limits as FreeWriteJNI: 32 points per character and 10 candidates.
	 */
	public static final int jFW_MAX_CHARNUM = 32;
	public static final int jFW_MAX_CANDCOUNT = 10;

	// jtFW_Init
	public static final native int jtMLFW_Init(FileDescriptor fd1, long offset1,
                                               long length1, FileDescriptor fd2, long offset2, long length2,
                                               FileDescriptor fd3, long offset3, long length3, int method, jtFWResultCB resultCB);

	//识别英文字符
	public static final native int jtMLFW_Recognize(short[] points, int numPoints);


	public static final native int jtMLFW_SetParam(int param, int value);

	//获取参数，按照FWPara定义
	public static final native int jtMLFW_GetParam(int param);

	//销毁识别引擎
	public static final native int jtMLFW_Uninit();
	public static final native String jtMLFW_GetVersion();

	static {
		try {
			// Numbered printouts mark progress through the loads, which run in this fixed order.
			// The last number printed shows how far loading reached.
			System.out.println("1");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRCore.so");
			System.out.println("2");
			System.out.println("3");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRCur.so");
			System.out.println("4");
			System.out.println("5");
			System.out.println("6");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRHpr.so");
			System.out.println("7");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRHprCJK.so");
			System.out.println("8");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRIso.so");
			System.out.println("9");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRIsoCJK.so");
			System.out.println("10");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRLkSpeed.so");
			System.out.println("11");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRLkCore.so");
			System.out.println("12");
			System.load("/data/data/com.velvalia.inputeasy/lib/libVoHRLkQuality.so");

			System.out.println("13");
			System.loadLibrary("freewrite-jni-en");
		}catch (Exception e) {
			System.out.println("Load freewrite-jni-en failed");
		}
	}
}
