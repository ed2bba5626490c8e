/*
 * Single-method callback receiving a MotionEvent and returning a boolean result.
 */
package com.velvalia.inputeasy;

import android.view.MotionEvent;

public interface OnStrokeTouchListener {
	boolean onTouch(MotionEvent event);
}
