/*
 * Process-wide settings kept as public static fields with no accessors, so any class reads and
 * writes them directly. Nothing here loads or saves them, and every field except
 * bOverrideSplitOpen starts at the Java default (0, false or null) until assigned.
 */
package com.velvalia.inputeasy;

public class GlobalSetting{
	/**
	 * InputEasyView reads screenWidth once, when it is built, to size its fling threshold, so this
	 * must be set before that view is created.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int mBarX;
		
	public static int mUpTime;
	//sound notify 
	public static boolean bSoundNotify;		//if set, sound notify
	public static boolean bVibrate;			//if set, vibrate notify
	
	//assocication
	public static boolean bAssWordSelfLearn;

	
	//simple
	public static int simpleComplex;
	public static boolean simplified_to_complex;
	public static boolean complex_to_simplified;
	public static boolean bRectify;
	
	//trace
	public static int mScriptType;
	public static int mScriptWidth;
	public static int mScriptColor;

	public static boolean recog_output_half;
	public static boolean recog_gesture_base;
	public static boolean recog_gesture_extern;
	public static boolean bBallon;		
	public static boolean bSlantWord;
	public static boolean bWord;			//if set, associated words
	public static boolean bEnSpace;
	public static boolean bEmtion;

	public static boolean bOverrideSplitOpen = false;
	public static boolean bMultiChar;
	public static int recog_range;

	public static String mChSymbol1;
	public static String mChSymbol2;
	public static String mChSymbol3;
	public static String mChSymbol4;
	
	public static String mEnSymbol1;
	public static String mEnSymbol2;
	public static String mEnSymbol3;
	public static String mEnSymbol4;
}
