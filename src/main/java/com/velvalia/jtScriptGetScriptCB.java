/*
 * Receives drawing output from the script natives, together with size, color and the caller's
 * userData object.
 */
package com.velvalia;

/**
 * Callback of the script (ink) natives: a bitmap block at pt, or, with a null image, the stroke
 * extended to pt.
 */
public interface jtScriptGetScriptCB 
{
	void callBackProc( short[][] image, jtScriptPoint pt, int width, int height, int color, Object userData );
}
