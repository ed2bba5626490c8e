package com.velvalia.inputmethod;

/**
 * onText gets codes 47..128, onSymbolText codes 200 and up, and onKeyRelease all others.
 */
public interface OnKeyboardActionListener {
	// callbacks through which the keyboard view reports key actions
	void onKeyRelease(int code);
	void onText(String str);
	void onSymbolText(MyKeyboard.Key key);
}
