/*
 * Wraps native handwriting helpers and keeps one static split-character handle. initHWRSplitChar
 * creates the handle only while it is 0, and SplitPointArray uses it. unInitHWRSplitChar releases
 * it and resets it to 0, so a later init can create a new one. GetSplitPoints copies one page of
 * points into a buffer and ends it with marker values.
 */
package com.velvalia;

public class HWRFuncsJNI 
{	
    // REG_RECOG_STROKE_NODE
    public static final native int jtScript_InitScript(int aMode, long aUDBHandle, int aWord, int aMaxSample);
    public static final native int jtScript_ResetScriptCB(jtScriptGetScriptCB aUDBFile);
	public static final native int jtScript_SetScriptCB(jtScriptGetScriptCB aCB);
	public static final native int jtScript_GetScript(jtScriptPoint aScriptPoint);
    
	// REG_HWR_SLANTWORD
	public static final native long HWRSlantWord_Correct(short[] aPoints, short[] aRet);

	// REG_HWR_RESWORDASS
	public static final native int HWRTwoChar_GetSuffixAssociateWord(char[] aStr, int aCnt, char aRet);
	public static final native int HWRMultiCharWord_GetSuffixAssociate(char[] aStr, int aCnt, char aRet);

	// REG_HWR_LANMODEL / REG_HWR_WESTWORD_LIB
	public static final native int HWRWestWord_GetWestAssociateWord(char[] aStr, int aCnt, char[] aRet, long aResHandle);
	
	// REG_HWR_LANMODEL
	public static final native int HWRLanModel_Start(int mode);
	public static final native int HWRLanModel_End();
	public static final native int HWRLanModel_GetBestResult(int aStrCnt, char[] aRet);
	public static final native int HWRLanModel_AddRecResultStru(char[] aStr, int[] acnt);
	
	// REG_HWR_SPLITCHAR
	public static native long HWRSplitChar_Init();
	public static native int HWRSplitChar_SplitPointArray(long aResHandl, short[] aPoints, int aPointCnt, int[] aRetPos, int aRetMax, int aOnlyOne);
	public static native void HWRSplitChar_End(long aResHandl);
	
	public static void initHWRSplitChar() 
	{
		if (handle == 0) 
		{
			handle = HWRSplitChar_Init();
		}
	}

	public static int SplitPointArray(short[] aPoints, int aPointCnt, int[] aRetPos, int aRetMax) 
	{
		if (handle != 0) 
		{
			// The final 0 is passed as aOnlyOne. Without an initialised handle the method returns
			// 0 and makes no native call.
			return HWRSplitChar_SplitPointArray(handle, aPoints, aPointCnt, aRetPos, aRetMax, 0);
		}
		
		return 0;
	}

	public static void unInitHWRSplitChar() 
	{
		if (handle != 0) 
		{
			HWRSplitChar_End(handle);
			
			handle = 0;
		}
	}
	
	// Glossary 
	public static int JTSCRIPT_PM_PENCIL = 0;
	public static int JTSCRIPT_PM_PEN = 1;
	public static int JTSCRIPT_PM_BRUSH = 2;

	public static int JTSCRIPT_COLOR = -1;
	
	/**
	 * aSingleR needs min(aPageCnt + 4, aMaxLen) entries. Example: aPageCnt 4 with aMaxLen 10
	 * copies indices 0 to 3 and writes -1, 0, -1, -1 at indices 4 to 7. aPageCnt 20 with aMaxLen
	 * 10 breaks with i at 6, so the markers fill indices 6 to 9 and the value copied into index 6
	 * is replaced.
	 */
	public static void GetSplitPoints(short[] aFullPoints, int aCurPageStartPos, int aPageCnt, short[] aSingleR, int aMaxLen)
	{
		int i;
		
		for (i = 0; i < aPageCnt ; i ++) 
		{
			aSingleR[i] = aFullPoints[i+aCurPageStartPos];
			
			if (i == aMaxLen - 4) 
			{
				break;
			}
		}      
		
		// append the end markers
		aSingleR[i++] = -1;
		aSingleR[i++] = 0;
		aSingleR[i++] = -1;
		aSingleR[i++] = -1; 

		
		// the tail: (Y,Y) (-1, 0) (-1, -1)
	}
	
	/**
	 * Shared by every static split call; 0 means no native split resource is held.
	 */
	private static long handle = 0;
	
	static 
	{
		try
		{
			System.loadLibrary("hwrfuncs-jni");
		}
		catch(Exception e)
		{
		}
	}

}
