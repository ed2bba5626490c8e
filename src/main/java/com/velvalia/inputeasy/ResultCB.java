/*
 * Forwards each engine result callback's handle, index and string unchanged to
 * InputEngineMgr.onResultBackProc.
 */
package com.velvalia.inputeasy;

import com.velvalia.jtFWResultCB;

class ResultCB implements jtFWResultCB {
	InputEngineMgr mAct = null;
	public ResultCB (InputEngineMgr act) {
		mAct = act;
	}

	public void callBackProc (int handle, int index, String str) {
		mAct.onResultBackProc(handle, index, str);
	}
}
