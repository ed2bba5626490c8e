/*
 * Adapts script callbacks to a StrokeView. A non-null image is drawn as a bitmap at the given
 * point, and only that Width by Height rectangle is invalidated. Otherwise the colour is set and a
 * line is extended to the point, redrawing the whole view.
 */
package com.velvalia.inputeasy;

import android.graphics.Rect;

import com.velvalia.jtScriptGetScriptCB;
import com.velvalia.jtScriptPoint;

class ScriptCB implements jtScriptGetScriptCB {
	final String TAG = "ScriptCB";
	StrokeView mView = null;
	
	public ScriptCB(StrokeView view) {
		mView = view;
	}
	
	public ScriptCB() {
	}
	
	public void callBackProc(short[][] Image, jtScriptPoint point,
			int Width, int Height, int TextColor, Object obj) {
		if (Image != null) {
			mView.drawBmp(point.x, point.y, Width, Height, TextColor, Image);		
			mView.invalidate(new Rect(point.x, point.y, point.x+Width, point.y+Height));
		} else {
			mView.setColor(TextColor);
			mView.lineTo(point.x, point.y);
			mView.invalidate();
		}
	}
}
