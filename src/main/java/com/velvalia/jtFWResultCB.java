/*
 * Callback type through which FreeWriteJNI recognition hands back its candidate text.
 */
package com.velvalia;

/**
 * Callback of FreeWriteJNI.jtFW_Recognize: count candidates in str, each followed by two spaces.
 */
public interface jtFWResultCB 
{
	void callBackProc( int handle, int index, String str );
}
