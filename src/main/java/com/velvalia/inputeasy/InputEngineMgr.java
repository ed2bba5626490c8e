/*
 * A single shared object that fronts several native input engines: FreeWriteJNI does handwriting
 * recognition, HWRFuncsJNI gives Western word associations, AssWordJNI gives Chinese associations,
 * and an InputPyEngineMgr handles keyboard input and paging. Callers get it through instance(),
 * call setContext with the service, and then call init with the resource file descriptors; most
 * other methods delegate to the pinyin manager created in init. Two public lists hold the shared
 * state: mlist holds the current candidates and mLegendlist holds association words, and many
 * methods here and in the delegate rewrite both. For handwriting, switchInputMode records the
 * keyboard, getHWRecogResult sets range and split mode and calls jtFW_Recognize, and
 * onResultBackProc turns the engine's result string into mlist.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.peldedor.FtInput.FtInput;
import com.velvalia.AssWordJNI;
import com.velvalia.FreeWriteJNI;
import com.velvalia.HWRFuncsJNI;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InputEngineMgr {
	public static final boolean bUse_Vision_Objects = false;
	private static InputEngineMgr sInputEngineMgr = null;

	/**
	 * The object is created lazily on the first call, and every later caller shares that same
	 * instance and its lists.
	 */
	public static InputEngineMgr instance() {
		if (null == sInputEngineMgr) {
			sInputEngineMgr = new InputEngineMgr();
		}

		return sInputEngineMgr;
	}

	/**
	 * Built in init and passed to jtFW_Init as the engine's result callback.
	 */
	ResultCB mCB;
	ResultCB mCB_Eng;

	private static String TAG = "InputEngineMgr";

	private HWRFuncsJNI mEninput;
	private FtInput mFtinput = null;
	private int mSelectIndex = 0; 
	private InputEasyService mService = null;

	public int selectFlag;

	/**
	 * Current candidate strings. Recognition, the symbol list, association lookup, paging and
	 * backspace all clear or rebuild it.
	 */
	public List mlist = new ArrayList();
	public List mLegendlist = new ArrayList();
	public List mSyllabelList = new ArrayList();
	public int mSyllabelIndex = 0;
	public int mCrtSlbIndex = 0;
	private InputPyEngineMgr mInputPyEngineMgr;

	/**
	 * Passed to the handwriting engine as its candidate count in init.
	 */
	private final int RESULT_NUM = 7;
	public int mCurPageIndex = 1;
	public int mPrePageCount = 0;

	/**
	 * 手写识别语言：LANG_CH 或 LANG_EN
	 */
	int mHWMode = 0;
	public static final int LANG_CH = 0;
	public static final int LANG_EN = 1;

	private boolean mLandScape = false;

	private int mCurKeyboardId = 1;

	private boolean isResult = false;
	private boolean is_recognized = false;

	// ========================
	// utils

	private static final int SPLIT_NONE = 2;// 不考虑split 的情况 
	private static final int SPLIT_OVERRIDE = 1;// 设置了重叠 的情况
	private static final int SPLIT_LINE = 0;// 设置了直线分割的情况
	
	
	/**
	 * For the full-screen HW keyboard the mode argument is ignored: with the global override flag
	 * on, landscape gets line split and portrait gets overlap, and with it off, param 6 is set and
	 * 9 cleared. Other keyboards choose by mode. For example, SPLIT_OVERRIDE sets 6=0 and 9=1 and
	 * the split mode to OVERLAP. A mode matching none of the three constants changes nothing.
	 */
	public void setSplitMode(int mode, int keyboardId) {
		if (keyboardId == KeyboardID.KEYBOARD_ID_HW) {
			if (GlobalSetting.bOverrideSplitOpen) {
				if (mLandScape) {
					FreeWriteJNI.jtFW_SetParam(6, 0); // 禁用line splite 模式
					FreeWriteJNI.jtFW_SetParam(9, 1); // 启用 override split 模式
					FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_SPLITMODE, FreeWriteJNI.jFW_SPLITMODE_LINE);
				} else {
					FreeWriteJNI.jtFW_SetParam(6, 0);
					FreeWriteJNI.jtFW_SetParam(9, 1);
					FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_SPLITMODE, FreeWriteJNI.jFW_SPLITMODE_OVERLAP);
				}
			} else {
				FreeWriteJNI.jtFW_SetParam(6, 1); // 启用line splite 模式
				FreeWriteJNI.jtFW_SetParam(9, 0); // 禁用 override split 模式
			}
		} else {
			if (mode == SPLIT_LINE) {
				FreeWriteJNI.jtFW_SetParam(6, 0);
				FreeWriteJNI.jtFW_SetParam(9, 1);
				FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_SPLITMODE, FreeWriteJNI.jFW_SPLITMODE_LINE);
			} else if (mode == SPLIT_OVERRIDE){
				FreeWriteJNI.jtFW_SetParam(6, 0);
				FreeWriteJNI.jtFW_SetParam(9, 1);
				FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_SPLITMODE, FreeWriteJNI.jFW_SPLITMODE_OVERLAP);
			} else if (mode == SPLIT_NONE) {
				FreeWriteJNI.jtFW_SetParam(6, 1);
				FreeWriteJNI.jtFW_SetParam(9, 0);
			}

		}
	}

	/**
	 * Any mode other than LANG_CH is treated as English.
	 */
	public void setRecogLanguage(int mode) {
		if (mode == LANG_CH) {
			FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_LANGUAGE, FreeWriteJNI.jFW_LANGUAGE_CH);
			FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_RECORANG, FreeWriteJNI.jFW_RECOG_RANGE_CH);
		} else {
			if (GlobalSetting.bOverrideSplitOpen) {
				FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_LANGUAGE, FreeWriteJNI.jFW_LANGUAGE_EN);
				FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_WORDMODE, FreeWriteJNI.jFW_WESTWORD_LOWERCASE);
			} else {
				// Only the range is set on this path, so the engine's LANGUAGE parameter keeps
				// whatever value it had before.
				FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_RECORANG, FreeWriteJNI.jFW_RECOG_RANGE_EN); // 数字+字母
			}
		}
	}

	/**
	 * Called from getHWRecogResult, which passes its isAppend flag as useDefault. For any keyboard
	 * other than the two handwriting ones, the engine settings stay as they were.
	 */
	private void SetRecogRange(boolean useDefault) {
		switch (mCurKeyboardId) {
		case KeyboardID.KEYBOARD_ID_HW:
			if (useDefault) {
				setRecogLanguage(LANG_CH);
				FreeWriteJNI.jtFW_SetParam(6, 1); // 启用line splite 模式
				// This runs after setRecogLanguage, so 0x000F replaces the Chinese range just set.
				FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_RECORANG, 0x000F); // 汉字+数字+英文+数学符号
			}
			else {
				setRecogLanguage(mHWMode);
				if (GlobalSetting.bOverrideSplitOpen) {
					// With override on, setSplitMode ignores SPLIT_LINE for this keyboard and
					// picks line or overlap from the orientation.
					setSplitMode(SPLIT_LINE, KeyboardID.KEYBOARD_ID_HW);
				}
				else {
					setSplitMode(SPLIT_NONE, KeyboardID.KEYBOARD_ID_HW); 
				}
			}
			break;
		case KeyboardID.KEYBOARD_ID_WINDOW_HW:
			setRecogLanguage(mHWMode);
			if (GlobalSetting.bOverrideSplitOpen) 
			{
				setSplitMode(SPLIT_OVERRIDE, KeyboardID.KEYBOARD_ID_WINDOW_HW);
			}
			else{
				setSplitMode(SPLIT_NONE, KeyboardID.KEYBOARD_ID_WINDOW_HW);
			}
			break;
		default:
			break;
		}
	}

	// ========================
	private String FILEPATH = "usrData.txt";
	private String LOGFILE = "log.txt";

	// ======================
	public static boolean debug_log(String string) {

		// Appends the raw bytes of the string in the platform default charset and adds no newline.
		// Returns false when external storage is not mounted or when any step throws, and in that
		// case only logs the message.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 首先判断SD卡是否可用
			try {
				File fdir = new File(Environment.getExternalStorageDirectory(),
						"InputEasy");
				if (!fdir.exists()) {
					fdir.mkdir();	
				}
				File fLog = new File(fdir, "debug_log.txt");
				if (!fLog.exists()) {
					fLog.createNewFile();
				}
				FileOutputStream output = new FileOutputStream(fLog, true); // 追加写入日志
				try {
					output.write(string.getBytes());
				} finally {
					output.close(); // 关闭文件输出流
				}
				return true;

			} catch (Exception e) {
				
				Log.i(TAG, "exception: "+e.toString());
				
				Log.i(TAG, "exception while write log: "+string);
			}
		}
		return false;
	}

	// ========================
	protected InputEngineMgr() {
	}


	// =================
	public boolean init(FileDescriptor jtinput, long offset, long length,
			FileDescriptor pbo, long pbo_offset, long pbo_length,
			FileDescriptor ajdFD, long ajd_offset, long ajd_len) {

		// Must exist before jtFW_Init, because the callback is passed into it.
		mCB = new ResultCB(this);
		String strVer = FreeWriteJNI.jtFW_GetVersion();
		Log.i(TAG, "strVer = " + strVer);
		int nRet = FreeWriteJNI.jtFW_Init(jtinput, offset, length, pbo,
				pbo_offset, pbo_length, ajdFD, ajd_offset, ajd_len, 32, mCB);
		// A failed native init is only not logged; setup goes on, and the result of init comes
		// from the pinyin engine alone.
		if (nRet > 0) {
			Log.i(TAG, "init success");
		}
		FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_CANDNUM, RESULT_NUM); // 设置候选个数
		FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_RECORANG, FreeWriteJNI.jFW_RECOG_RANGE_ALL); // 设置识别语言范围

		mEninput = new HWRFuncsJNI();
		mFtinput = new FtInput();
		
		// The pinyin manager is created once, and it gets whatever mService holds now, which is
		// null if setContext has not run yet.
		if(mInputPyEngineMgr == null){
			mInputPyEngineMgr = new InputPyEngineMgr(mService);
		}
		
		return mInputPyEngineMgr.initPyEngine();
	}

	/**
	 * This overload initializes no engine and always returns true.
	 */
	public boolean init(FileDescriptor jtinput, long offset, long length,
			FileDescriptor pbo, long pbo_offset, long pbo_length,
			FileDescriptor ajdFD, long ajd_offset, long ajd_len, boolean isHw) {

		return true;
	}

	/**
	 * szResult holds candidates, each ended by two spaces, and i caps how many are read; text
	 * after the last separator is dropped. When mlist still has an entry at the same position, the
	 * new text is appended to it. With an empty mlist, i=2 and "中  申  ", mlist becomes ["中","申"];
	 * with mlist ["a"], the first entry becomes "a中". A null szResult leaves mlist as it was.
	 */
	public void onResultBackProc(int i, int isReturnFlag, String szResult) {// 手写：回调函数
		is_recognized = true;
		int oldcount = mlist.size();
		String strResults = new String();
		int star = 0;
		int end = 0;
		int count = 0;
		List newlist = new ArrayList();
		if (szResult != null) {
			end = szResult.indexOf("  ", star);
			// The test end > 0 also stops parsing when a separator sits at index 0.
			while (end > 0 && count < i) {
				strResults = new String();
				if (oldcount > 0 && count < oldcount) {
					strResults = (String) mlist.get(count);
				}

				strResults += szResult.substring(star, end);
				newlist.add(strResults);
				star = end + "  ".length();
				end = szResult.indexOf("  ", star);
				count++;
			}
			mlist = newlist;
		}
		// isResult is what getHWRecogResult checks, and it depends only on the count i, even when
		// szResult is null.
		if (i > 0) {
			isResult = true;
		}
	}

	public void cleanData(boolean din) {
		mInputPyEngineMgr.cleanData(din);
	}

	private static final String[] mSymbolArray = { "…", "_", "@", "、", "*" };

	/**
	 * Replaces the candidates with the five fixed symbols and empties the association list.
	 */
	public void getSymbolResult() {
		int i = 0;
		mlist.clear();
		mLegendlist.clear();
		for (i = 0; i < mSymbolArray.length; i++) {
			mlist.add(mSymbolArray[i]);
		}

	}

	public void checkUsrDatPath() {

	}

	/**
	 * The input is copied into an array one slot longer, so the last char stays '\0', and only its
	 * length is passed. The 1000-char result buffer allows 1000/20 = 50 words. Words are separated
	 * by commas, and any text after the last comma is discarded.
	 */
	public void getEnresult(CharSequence ch) {
		mlist.clear();
		int str = 0;
		int count = ch.toString().length();
		char[] schar = new char[count + 1];
		for (str = 0; str < count; str++) {
			schar[str] = ch.toString().charAt(str);
		}

		char[] resultChar = new char[20000 / 20];

		StringBuffer strText = new StringBuffer();
		HWRFuncsJNI.HWRWestWord_GetWestAssociateWord(resultChar,
				resultChar.length / 20, schar, schar.length - 1);
		for (int i = 0; i < resultChar.length; i++) {
			if (resultChar[i] == ',') {
				mlist.add(strText.toString());
				strText.delete(0, strText.length());
			} else {
				strText.append(resultChar[i]);
			}
		}
	}

	/**
	 * The list always starts with the input word, followed by associations that differ from it. If
	 * the engine returns no words, mLegendlist holds just the input and the method returns false.
	 */
	public boolean getHWEnresult(String ch) {
		int cnt = 0;
		int count = ch.toString().length();
		char[] schar = new char[count + 1];
		for (cnt = 0; cnt < count; cnt++) {
			schar[cnt] = ch.toString().charAt(cnt);
		}
		char[] resultChar = new char[20000 / 20];
		StringBuffer strAssWord2 = new StringBuffer();
		int wordCount = HWRFuncsJNI.HWRWestWord_GetWestAssociateWord(resultChar,
				resultChar.length / 20, schar, schar.length - 1);
		mLegendlist.clear();
		mLegendlist.add(ch);
		if (wordCount > 0) {
			for (int i = 0; i < resultChar.length; i++) {
				if (resultChar[i] == ',') {
					if (ch.equals(strAssWord2.toString())) {
						strAssWord2.delete(0, strAssWord2.length());
					} else {
						mLegendlist.add(strAssWord2.toString());
						strAssWord2.delete(0, strAssWord2.length());
					}

				} else {
					strAssWord2.append(resultChar[i]);
				}
			}
		}
		return wordCount > 0;

	}

	/**
	 * Unlike the String overload, nothing changes when no words are found, and the input word is
	 * not added to the list.
	 */
	public boolean getHWEnresult(CharSequence ch) {
		int cnt = 0;
		int count = ch.toString().length();
		char[] schar = new char[count + 1];
		for (cnt = 0; cnt < count; cnt++) {
			schar[cnt] = ch.toString().charAt(cnt);
		}
		char[] resultChar = new char[20000 / 20];
		StringBuffer strAssWord2 = new StringBuffer();
		int wordCount = HWRFuncsJNI.HWRWestWord_GetWestAssociateWord(resultChar,
				resultChar.length / 20, schar, schar.length - 1);
		if (wordCount > 0) {
			mLegendlist.clear();
			for (int i = 0; i < resultChar.length; i++) {
				if (resultChar[i] == ',') {
					mLegendlist.add(strAssWord2.toString());
					strAssWord2.delete(0, strAssWord2.length());
				} else {
					strAssWord2.append(resultChar[i]);
				}
			}
		}
		return wordCount > 0;
	}

	/**
	 * Clears both lists, then splits the Chinese associations on full-width commas; consecutive
	 * commas yield no empty item. It returns 1 only in English mode, when the Chinese lookup found
	 * nothing and the Western lookup found words. Because word is a String, the String overload of
	 * getHWEnresult is called, so the word itself heads mLegendlist.
	 */
	public int getLegendResult(String word) {
		mlist.clear();
		mLegendlist.clear();
		char[] sChars = word.toCharArray();
		String assWords = AssWordJNI.jtAW_GetAssWord(new String(sChars));
		if (assWords != null) {
			int nLen = assWords.length();
			Log.d(TAG, "nLen" + nLen);
			String item = "";
			int hasItem = 0;
			for (int i = 0; i < nLen; i++) {
				char c = assWords.charAt(i);
				if ('\uff0c' == c) { // 联想词以全角逗号分隔
					if (hasItem == 1) {
						mLegendlist.add(item.substring(0));
						item = "";
						hasItem = 0;
					}
				} else {
					item = item + c;
					hasItem = 1;
				}
			}
			if (hasItem == 1) {
				mLegendlist.add(item.substring(0));
			}
		}
		if (mHWMode == LANG_CH) {
			return 0;
		}
		if (mLegendlist.size() > 0) {
			return 0;
		}
		return getHWEnresult(word) ? 1 : 0;
	}

	public int getHWMode() {
		return mHWMode;
	}

	/**
	 * Stores the mode and pushes it to the engine at once.
	 */
	public void switchHWMode(int mode) {
		mHWMode = mode;
		setRecogLanguage(mHWMode);
	}

	/**
	 * 识别手写字。
	 * 
	 * @param language
	 *            目前尚未启用
	 */
	public int getHWRecogResult(int language, short[] aStrokeBuf,
			int aStrokeCnt, boolean isAppend) {

		// A count under 5 is rejected before the lists or the engine are touched.
		if (aStrokeCnt < 5) {
			return -1;
		}
		SetRecogRange(isAppend);

		// Snapshots are taken so that a recognition with no result leaves the previous candidates
		// visible.
		List tempStroke = new ArrayList();
		List tempLegend = new ArrayList();
		tempStroke.addAll(mlist);
		tempLegend.addAll(mLegendlist);
		mlist.clear();
		mLegendlist.clear();
		
		// Both flags are reset, so only a callback made during jtFW_Recognize can mark a result.
		// mlist is already empty, so onResultBackProc appends to nothing.
		isResult = false;
		is_recognized = false;
		int brs = FreeWriteJNI.jtFW_Recognize(aStrokeBuf, aStrokeCnt);
		if (!isResult) {
			// 没有识别结果时恢复原有候选
			mlist.addAll(tempStroke);
			mLegendlist.addAll(tempLegend);
			return -1;
		}

		return brs;
	}

	/**
	 * Pinyin-type keyboards are passed on to the pinyin manager. Handwriting keyboards only reset
	 * mHWMode to Chinese, and the engine picks this up at the next SetRecogRange. Every path
	 * returns false.
	 */
	public boolean switchInputMode(int kid) {
		boolean handled = false;
		mCurKeyboardId = kid;
		switch (kid) {
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			mInputPyEngineMgr.switchInputMode(kid);
			break;
		case KeyboardID.KEYBOARD_ID_HW:
			mHWMode = LANG_CH;
			break;
		case KeyboardID.KEYBOARD_ID_WINDOW_HW:
			mHWMode = LANG_CH;
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * In LENGEN_MODE the candidate list is left as it is.
	 */
	public void getCurPage(int keyboardId) { // 获取当前页
		if (mService.getMode() != InputEasyService.LENGEN_MODE) {
			mInputPyEngineMgr.getCurPage(mlist, keyboardId);
		}
	}

	public void DelSelCandidate(int index) { // 删除指定的候选词
		mInputPyEngineMgr.DelSelCandidate(mlist, index);

	}

	public int SynUDBFromFile() {
		return mInputPyEngineMgr.SynUDBFromFile(FILEPATH);
	}

	/**
	 * Fills mlist for the 9-key pinyin keyboard by getting the current page and then advancing to
	 * the next one.
	 */
	public void getCurSyllable() {
		getCurPage(KeyboardID.KEYBOARD_ID_9_PINYIN);
		getNextPage(KeyboardID.KEYBOARD_ID_9_PINYIN);
	}

	public void setJianPin() {
		mInputPyEngineMgr.setJianPin();
	}

	public void getPrePage(int keyboardId) { // 显示前一页
		if (mService.getMode() != InputEasyService.LENGEN_MODE) {
			mInputPyEngineMgr.getPrePage(mlist, keyboardId);
		}

	}

	public boolean getNextPage(int keyboardId) { // 显示下一页
		if (mService.getMode() == InputEasyService.LENGEN_MODE) {
			return false;
		} else {
			return mInputPyEngineMgr.getNextPage(mlist, keyboardId);
		}

	}

	public void CommitWordToUDB(String word) {
		mInputPyEngineMgr.CommitWordToUDB(word);
	}

	/**
	 * mlist is cleared only when the pinyin manager reports that input is complete.
	 */
	public boolean inputCompleted() {
		boolean rs = mInputPyEngineMgr.inputCompleted();
		if (rs) {
			mlist.clear();
		}
		return rs;
	}

	public String getOutputStr() {
		return mInputPyEngineMgr.getOutputStr();
	}

	public String getOutputStrAndUDBHandle() {
		return mInputPyEngineMgr.getOutputStrAndUDBHandle();
	}

	public int SetFuzzy(int mode) {
		return mInputPyEngineMgr.setFuzzy(mode);
	}

	public int selectSyllable(int pyindex) {
		return mInputPyEngineMgr.selectSyllable(pyindex);
	}

	public int getSyllableCount() {
		return mInputPyEngineMgr.getSyllableCount();
	}

	public int getSyllableByIdx() {
		return mInputPyEngineMgr.getSyllableByIdx(mSyllabelList);
	}

	public String getSyllableByIdx(int idx) {
		return mInputPyEngineMgr.getSyllableByIdx(idx);
	}

	public void appendRecChar(final char schar, int keyboardId) {
		mInputPyEngineMgr.appendRecChar(mlist, schar, keyboardId);
	}

	public boolean getSelectMatch(int index, int keyboardId) {
		return mInputPyEngineMgr.getSelectMatch(mlist, index, keyboardId);
	}

	public void appendAssnWord(int candidateId, int keyboardId) {
		mInputPyEngineMgr.appendAssnWord(mlist, candidateId, keyboardId);
	}

	/**
	 * Same call as getSelectMatch.
	 */
	public boolean SelectCandidate(int cid, int keyboardId) {
		return mInputPyEngineMgr.getSelectMatch(mlist, cid, keyboardId);
	}

	public void backSpace(int keyboardId) {
		mInputPyEngineMgr.backSpace(mlist, keyboardId);
	}

	/**
	 * Uses the FtInput engine, not the pinyin manager. mlist is cleared first, so it stays empty
	 * when the delete fails. On success the list is rebuilt from FtInput, skipping null or empty
	 * candidates, and the selection resets to 0.
	 */
	public boolean backSpace2() {
		int i = 0;
		mlist.clear();
		if (mFtinput.DelSelCandidate() > 0) {
			mSelectIndex = 0;
			int cnt = mFtinput.GetCandidateCnt();
			for (i = 0; i < cnt; i++) {
				String cand = mFtinput.GetIdxCandidateData(i);
				if (cand != null && cand.length() > 0) {
					mlist.add(cand);
				}
			}
			return true;
		}
		return false;
	}

	public String getComposing(boolean flag) {
		return mInputPyEngineMgr.getComposing(flag);
	}

	/**
	 * 获取未解码部分
	 */
	public String getComposingStr() {
		return mInputPyEngineMgr.getComposingStr();
	}

	/**
	 * Releases only the handwriting engine; the other engines and the lists are not touched.
	 */
	public void unInit() {
		FreeWriteJNI.jtFW_Uninit();
	}

	// ==================================
	public String read(Context context, String fileName) {
		String str = "";
		try {
			FileInputStream inputStream = context.openFileInput(fileName);
			byte[] buffer;
			try {
				buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
			} finally {
				inputStream.close();
			}
			str = new String(buffer, "UTF-8");
		} catch (Exception e) {
			str = "";
		}
		return str;
	}

	/**
	 * MODE_PRIVATE replaces the file's contents. The text is written in the platform default
	 * charset, and both exceptions are silently swallowed.
	 */
	public void write(Context context, String fileName, String content) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				fos.write(content.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * UTF-16 encoding in Java is big-endian with a two-byte BOM, which is the first four hex
	 * digits removed below. Each code unit becomes one entity: "A" gives FEFF0041, then 0041, then
	 * "&#x0041;". A supplementary character yields two entities.
	 */
	public static String enCode(String str) {
		String ucS = str;
		// Null input gives an empty string, not "null".
		if (ucS == null) {
			return "";
		}
		try {
			byte[] b = ucS.getBytes("UTF-16"); // 前两个字节为 BOM
			String s = "";
			String s4;
			for (int i = 0; i < b.length; i++) {
				// Masking with 0xFF keeps negative bytes as two hex digits instead of a
				// sign-extended int.
				s4 = Integer.toHexString(b[i] & 0xFF);
				if (s4.length() == 1) {
					s = s + '0' + s4;
				} else {
					s = s + s4;
				}
				if ((i < b.length - 1)) {
					s = "" + s;
				}
			}
			s = s.toUpperCase();
			s = s.substring(4); // 去掉 BOM
			char[] sChars = s.toCharArray();
			s = "";
			// Each four hex digits are one UTF-16 code unit after the BOM is removed.
			for (int i = 0; i < sChars.length; i += 4) {
				s += "&#x" + sChars[i] + sChars[i + 1] + sChars[i + 2]
						+ sChars[i + 3] + ";";
			}
			return s;

		} catch (Exception localException) {
			System.out.print(localException.getMessage());
		}
		// Reached only if encoding threw, and then the input comes back unchanged.
		return str;
	}

	public void saveUDB() {
	}

	/**
	 * The context must be an InputEasyService, or the cast throws.
	 */
	public void setContext(Context context) {
		mService = (InputEasyService) context;
	}

	public boolean loadUsrDat() {
		return false;
	}

	public int WriteUDBToFile() {
		return mInputPyEngineMgr.WriteUDBToFile(FILEPATH);
	}

	public boolean IniDefInputMode(int language) {
		return mInputPyEngineMgr.IniDefInputMode(language);
	}

	public void setOrientation(boolean side) {
		mLandScape = side; // 横屏
	}

	/**
	 * When self-learning is enabled, the committed text is added to the Chinese association
	 * dictionary so later lookups can offer it.
	 */
	public void updateCandSelect(String finalResult) {
		if (GlobalSetting.bAssWordSelfLearn){
			char[] sChars = finalResult.toCharArray();
			String input = new String(sChars);
			AssWordJNI.jtAW_AddWord(input);
		}

	}

	public boolean IsMatchComplete() {
		return mInputPyEngineMgr.IsMatchComplete();
	}

}
