/*
 * Forwards drawing callbacks to a handwriting key. A non-null buffer is drawn as a bitmap at the
 * point; otherwise the line is extended to the point in the given color and the key is
 * invalidated. parentKey must be set through the second constructor.
 */
package com.velvalia.inputeasy;

import com.velvalia.jtScriptGetScriptCB;
import com.velvalia.jtScriptPoint;

class WindowScriptCB implements jtScriptGetScriptCB
{
	final String TAG = "ScriptCB";
	InputEasyKeyboard.HWKey parentKey = null;

	public WindowScriptCB()
	{
	}
	
	public WindowScriptCB( InputEasyKeyboard.HWKey hwKey )
	{
		parentKey = hwKey;
	}
	
	@Override
	public void callBackProc( short[][] buffer,
								jtScriptPoint pt, 
								int realSize,
								int iSize,
								int iColor,
								Object lpUserData) 
	{
		if ( buffer != null )
		{
			parentKey.drawBmp( pt.x, pt.y, realSize, iSize, iColor, buffer );
		}
		else
		{
			parentKey.setColor(iColor);
			parentKey.lineTo( pt.x, pt.y );
			
			parentKey.invalidate();
		}
	}
}
