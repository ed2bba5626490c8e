/*
 * Callback receiving a candidate text, its index and a compose flag.
 */
package com.velvalia.inputeasy;

public interface OnCandActionListener {
	void onCandText(String text, int index, boolean compose);

}
