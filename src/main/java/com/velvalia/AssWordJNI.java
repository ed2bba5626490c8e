/*
 * Declares static native bindings to the assword-jni library, which is loaded once when the class
 * initialises. jtAW_Init takes a region of an open file, given as descriptor, offset and length,
 * plus a version byte array. jtAW_SetParam with jAW_PARAM_ASSMODEL picks the multi or the single
 * model.
 */
package com.velvalia;

import java.io.FileDescriptor;

public class AssWordJNI 
{	
	// jtAW_Param 			 
	public static final native int jtAW_SetParam(int param, int value);
	public static final native int jtAW_GetParam(int param);
	public static final native String jtAW_GetAssWord(String word);
	public static final native int jtAW_AddWord(String wordsNumber);// add one word, the return value: -1 fail, ０means success
	public static final native int jtAW_Uninit();
	public static final native String jtAW_GetVersion();
	public static final native int jtAW_Init(FileDescriptor fd, long offset,
            long length, byte[] ver);
	
	// jtAW_Param 
	public static final int jAW_ASSMODEL_MULTI = 0;
	public static final int jAW_ASSMODEL_SINGLE = 1;
	
	// jtAW_Param 
    public static final int jAW_PARAM_ASSMODEL = 0;
    
	static 
	{
		try
		{
			System.loadLibrary("assword-jni");
		}
		catch(Exception e)
		{
			System.out.println("Load assword-jni failed");
		}
	}
}
