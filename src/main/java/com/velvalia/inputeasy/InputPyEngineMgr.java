/*
 * Wraps one FtInput engine for the keyboard service: it maps KeyboardID values to engine input
 * modes and copies engine candidate pages into string lists supplied by the caller. A usual
 * sequence sets a mode, feeds keys through appendRecChar or backSpace, loads candidates with
 * getCurPage and then getNextPage, and commits a choice with SelectCandidate or getSelectMatch.
 * The pageIndex field links getCurPage to getNextPage, so getNextPage relies on an earlier
 * getCurPage. In 9-key English, the service's m9EngShift sets the casing of candidates, and
 * duplicate candidates are dropped.
 */
package com.velvalia.inputeasy;

import android.util.Log;

import com.peldedor.FtInput.FtInput;

import java.util.List;

public class InputPyEngineMgr
{
	private static final String TAG = "InputPyEngineMgr";
	/**
	 * Number of engine candidates fetched for the current input. getCurPage resets it to the first
	 * page's count and getNextPage adds each later page; it is the offset given to IsHaveNextPage
	 * and NextPage.
	 */
	private int pageIndex;
	private FtInput mFtinput = null;
	private InputEasyService mService;
	
	public InputPyEngineMgr(InputEasyService inputEasyService) {
		mService = inputEasyService;
		
		// The field initializer has already set mFtinput to null, so each manager creates its own
		// engine.
		if(mFtinput == null) {
			mFtinput = new FtInput();
		}
	}

	public void CommitWordToUDB(String sCandidate) {
		mFtinput.CommitWordToUDB(sCandidate, null);
	}

	public void DelSelCandidate(List<String> candidatesList, int keyboardType) {
		// The list is always emptied, and English or unhandled ids leave it empty. The Chinese
		// modes undo the selection in the engine and then reload the first two pages.
		candidatesList.clear();
		switch (keyboardType) {
			case KeyboardID.KEYBOARD_ID_9_BIHUA:
			case KeyboardID.KEYBOARD_ID_9_PINYIN:
			case KeyboardID.KEYBOARD_ID_QWERTYCN:
				mFtinput.DelSelCandidate();
				getCurPage(candidatesList, keyboardType);
				getNextPage(candidatesList, keyboardType);
				break;
		}
	}

	/**
	 * 初始输入法默认状态
	 */
	public boolean IniDefInputMode(int keyboardId) {
		// Both pinyin keyboards share FTCIMPinyin. Engine data is cleared only when InitInputModeL
		// returns 0, and unhandled ids return false.
		boolean result = false;
		switch (keyboardId) {
			case KeyboardID.KEYBOARD_ID_9_BIHUA:
				if (mFtinput.InitInputModeL((char) mFtinput.FTCIMStroke) == 0) {
					mFtinput.CleanData();
					result = true;
				}
				break;
			case KeyboardID.KEYBOARD_ID_9_ENG:
				if (mFtinput.InitInputModeL((char) mFtinput.FTCIMSmartABC) == 0) {
					mFtinput.CleanData();
					result = true;
				}
				break;
			case KeyboardID.KEYBOARD_ID_9_PINYIN:
				int rt = mFtinput.InitInputModeL((char) mFtinput.FTCIMPinyin);
				Log.i("INPUT", "switchInputMode:KEYBOARD_ID_9_PINYIN rt:"
						+ rt);
				if (rt == 0) {
					mFtinput.CleanData();
					result = true;
				}
				break;
			case KeyboardID.KEYBOARD_ID_QWERTYCN:
				if (mFtinput.InitInputModeL((char) mFtinput.FTCIMPinyin) == 0) {
					mFtinput.CleanData();
					result = true;
				}
				break;
		}
		return result;
	}
	
	public boolean IsMatchComplete() {
		// 判断是否匹配到要的字符串
		int rt = mFtinput.IsMatchComplete();
		return rt > 0;
	}

	/**
	 * 选择候选的候选词
	 */
	public boolean SelectCandidate(List<String> candidatesList, int candidateID, int keyboardType) {
		// candidateID is an index within the engine's current page. English skips the engine
		// selection and only reports completion. The list is left empty for the caller to refill.
		boolean flag = false;
		candidatesList.clear();
		switch (keyboardType) {
			case KeyboardID.KEYBOARD_ID_9_ENG:
				// english
				flag = IsMatchComplete();
				break;
			case KeyboardID.KEYBOARD_ID_9_BIHUA:
			case KeyboardID.KEYBOARD_ID_9_PINYIN:
			case KeyboardID.KEYBOARD_ID_QWERTYCN:
				mFtinput.SelectCandidate(candidateID);
				flag = IsMatchComplete();
				break;
		}
		return flag;
	}

	public int SynUDBFromFile(String sUdbPath) {
		// Both user-dictionary calls target the Chinese user dictionary, pass the service along,
		// and return the engine's code unchanged.
		return mFtinput.SynUDBFromFile(sUdbPath, mFtinput.FT_CHN_UDB, mService);
	}

	public int WriteUDBToFile(String sUdbPath) {
		return mFtinput.WriteUDBToFile(sUdbPath, mFtinput.FT_CHN_UDB, mService);
	}

	public void appendAssnWord(List<String> candidatesList, int candidateId, int type) {
		// The list is not cleared here, but getCurPage clears it before the first two pages are
		// loaded.
		mFtinput.AppendAssnWord(candidateId);
		getCurPage(candidatesList, type);
		getNextPage(candidatesList, type);
	}

	public void appendRecChar(List<String> candidatesList, char c, int type) {	
		// If AppendChar returns nonzero the list stays empty; on success only the first page is
		// loaded.
		candidatesList.clear();
		switch(type) {
		// 英文
		case KeyboardID.KEYBOARD_ID_9_ENG:
			if (mFtinput.AppendChar(c) == 0) {
				getCurPage(candidatesList, type);
			};
			break;
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			if (mFtinput.AppendChar(c) == 0) {
				getCurPage(candidatesList, type);
			};
			break;
		}
	}

	public void backSpace(List<String> candidatesList, int keyboardType) {
		candidatesList.clear();
		int rt = 0;
		switch(keyboardType) {
		case KeyboardID.KEYBOARD_ID_9_ENG:
			rt = mFtinput.Backspace();
			// The composing string is read after the deletion. Removing the last letter therefore
			// leaves the list empty even when Backspace succeeds.
			String sEnput = mFtinput.GetComposingStr();
			if (rt == 0 && sEnput.length() > 0) {
				getCurPage(candidatesList, keyboardType);				
			}
			break;
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			if (mFtinput.Backspace() == 0) {
				getCurPage(candidatesList, keyboardType);
			}
			break;
		}
	}
	
	public void cleanData(boolean f) {
		if (!f) {
			mFtinput.CleanData();
			return;
		}
		mFtinput.CleanData();
	}

	public String getComposing(boolean f) {
		if (!f) {
			return mFtinput.GetComposingStr();
		}
		return mFtinput.GetComposingStr();
	}

	public String getComposingStr() {
		return mFtinput.GetComposingStr();
	}
	
	public void getCurPage(List<String> candidatesList, int type) {
		// Ids other than those below leave the list empty and set pageIndex to 0.
		candidatesList.clear();
		int cnt = 0;
		switch(type) {
		case KeyboardID.KEYBOARD_ID_9_ENG:
			cnt = mFtinput.GetCandidateCnt();
			for(int i = 0; i < cnt; i++) {
				String s = mFtinput.GetIdxCandidateData(i);
				if(s != null && s.length() > 0) {
					// Shift 0 uppercases, 1 lowercases, and 2 capitalizes only a leading a-z
					// letter: under shift 2, "hello" becomes "Hello" while "3d" is kept. Casing
					// can make two candidates equal, so duplicates are skipped.
					if( mService.m9EngShift == 0) {
						s = s.toUpperCase();
					}else if(mService.m9EngShift == 1) {
						s = s.toLowerCase();
					}else if(mService.m9EngShift == 2) {
						if(s.charAt(0) >= 'a' && s.charAt(0) <= 'z') {
							StringBuffer sb = new StringBuffer(s);
							sb.replace(0, 1, sb.substring(0,1).toUpperCase());
							s = sb.toString();
						}
					}
					if (!candidatesList.contains(s)) {
						candidatesList.add(s);
					}
				}
			}
			break;
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			cnt = mFtinput.GetCandidateCnt();
			for(int i = 0; i < cnt; i++) {
				String s = mFtinput.GetIdxCandidateData(i);
				if(s != null && s.length() > 0) {
					candidatesList.add(s);
				}
			}
			break;
		}
		// This is set from the engine count, which includes skipped null or empty entries, so the
		// next-page offset follows the engine and not the list size.
		pageIndex = cnt;
	}

	public boolean getNextPage(List<String> candidatesList, int type) {
		// Appends without clearing, so after getCurPage the list holds two pages. Every handled id
		// returns true, and other ids leave pageIndex unchanged.
		boolean flag = false;
		int cnt = 0;
		switch(type) {
		case KeyboardID.KEYBOARD_ID_MORE1:
		case KeyboardID.KEYBOARD_ID_MORE2:
		case KeyboardID.KEYBOARD_ID_MORE3:
		case KeyboardID.KEYBOARD_ID_MORE4:
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			mFtinput.IsHaveNextPage(pageIndex);
			mFtinput.NextPage(pageIndex);
			cnt = mFtinput.GetCandidateCnt();
			for(int i = 0; i < cnt; i++) {
				candidatesList.add(mFtinput.GetIdxCandidateData(i));
			}
			flag = true;
			break;
		case KeyboardID.KEYBOARD_ID_9_ENG:
			mFtinput.IsHaveNextPage(pageIndex);
			mFtinput.NextPage(pageIndex);
			cnt = mFtinput.GetCandidateCnt();
			for(int i = 0; i < cnt; i++) {
				String s = mFtinput.GetIdxCandidateData(i);
				if(s != null && s.length() > 0) {
					if( mService.m9EngShift == 0) {
						s = s.toUpperCase();
					}else if(mService.m9EngShift == 1) {
						s = s.toLowerCase();
					}else if(mService.m9EngShift == 2) {
						if(s.charAt(0) >= 'a' && s.charAt(0) <= 'z') {
							StringBuffer sb = new StringBuffer(s);
							sb.replace(0, 1, sb.substring(0,1).toUpperCase());
							s = sb.toString();
						}
					}
					// The contains check covers the whole list, so a word already on the first
					// page is not added again.
					if (!candidatesList.contains(s)) {
						candidatesList.add(s);
					}
				}
			}
			flag = true;
			break;
		}
		pageIndex += cnt;
		return flag;
	}

	public String getOutputStr() {
		return mFtinput.GetOutputStr();
	}

	public String getOutputStrAndUDBHandle() {
		return mFtinput.GetOutputStrAndUDBHandle();
	}

	public void getPrePage(List<String> candidatesList, int keyboardType) {
		// Appends the previous page without clearing the list, only when the engine reports one
		// and PrevPage returns a positive value. pageIndex is not changed.
		switch(keyboardType) {
		case KeyboardID.KEYBOARD_ID_MORE1:
		case KeyboardID.KEYBOARD_ID_MORE2:
		case KeyboardID.KEYBOARD_ID_MORE3:
		case KeyboardID.KEYBOARD_ID_MORE4:
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			if(mFtinput.IsHavePrevPage() > 0) {
				if(mFtinput.PrevPage(0) > 0) {
					for(int i = 0; i < mFtinput.GetCandidateCnt(); i++) {
						candidatesList.add(mFtinput.GetIdxCandidateData(i));
					}
				}
			}
			break;
		case KeyboardID.KEYBOARD_ID_9_ENG:
			if(mFtinput.IsHavePrevPage() > 0) {
				if(mFtinput.PrevPage(0) > 0) {
					for(int i = 0; i < mFtinput.GetCandidateCnt(); i++) {
						candidatesList.add(mFtinput.GetIdxCandidateData(i));
					}
				}
			}
			break;
		}
	}

	/**
	 * pos is an index across all pages and must lie within the engine's candidates. A page of zero
	 * candidates would leave num unchanged, so 9-key English, whose space cleans the engine before
	 * it commits the top word, stops paging at such a page.
	 */
	public boolean getSelectMatch(List<String> candidatesList, int pos, int type) {
		int num = 0;
		boolean flag = false;
		switch(type) {
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			// Rewinding makes num count from the first candidate. After the loop, num is the end
			// of the page that holds pos, and cnt2 is that page's size.
			while( mFtinput.IsHavePrevPage() > 0) {
				mFtinput.PrevPage(0);
			}
			int cnt2 = mFtinput.GetCandidateCnt();
			num += cnt2;
			while(pos >= num) {
				mFtinput.IsHaveNextPage(num);
				mFtinput.NextPage(num);
				int cnt1 = mFtinput.GetCandidateCnt();
				cnt2 = cnt1;
				num += cnt1;
			}
			// j is pos minus the start of its page. Example with pages of 5 and pos 7: num goes 5,
			// then 10, and j = |10 - 7 - 5| = 2.
			int j = Math.abs(num - pos - cnt2);
			flag = SelectCandidate(candidatesList, j, type);
			break;
		case KeyboardID.KEYBOARD_ID_9_ENG:
			while(mFtinput.IsHavePrevPage() > 0) {
				mFtinput.PrevPage(0);
			}
			int cnt = mFtinput.GetCandidateCnt();
			num += cnt;
			while(pos >= num && cnt > 0) {
				mFtinput.IsHaveNextPage(num);
				mFtinput.NextPage(num);
				cnt = mFtinput.GetCandidateCnt();
				num += cnt;
			}
			flag = SelectCandidate(candidatesList, Math.abs((num - pos - cnt)), type);
			break;
		}
		return flag;
	}
	
	public int getSyllableByIdx(List<String> syllables) {
		// Replaces the list's contents with syllables 0 to count-1 and returns count.
		syllables.clear();
		int count = getSyllableCount();
		Log.d(TAG, count + "");
		for (int i = 0; i < count; i++) {
			syllables.add(getSyllableByIdx(i));
		}
		return count;
	}
	
	public String getSyllableByIdx(int idx) {
		return mFtinput.GetSyllableByIdx(idx);
	}
	public int getSyllableCount() {
		return mFtinput.GetSyllableCnt();
	} 
	public boolean initPyEngine() {
		int rt = mFtinput.SetupL();
		return (rt == 0);
	}

	public boolean inputCompleted() {
		// Clears the engine input and returns true only when CleanData returns a positive value.
		int rt = mFtinput.CleanData();
		return rt > 0;
	}
	
	public int selectSyllable(int idx) {
		int tmp = mFtinput.SelectSyllable(idx);
		Log.d(TAG, tmp + "");
		return tmp;
	}
	
	public int setFuzzy(int fuzzy) {
		return mFtinput.SetFuzzy(fuzzy);
	}
	
	public void setJianPin() {
		mFtinput.SetJianPin(mFtinput.FTCIMPinyin);
	}

	public boolean switchInputMode(int keyboardId) {
		// rt starts at 0, so an unhandled id returns true without switching.
		int rt = 0;
		switch(keyboardId) {
		case KeyboardID.KEYBOARD_ID_9_ENG:
			rt = mFtinput.SwitchInputMode((char) mFtinput.FTCIMSmartABC);
			break;
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
			rt = mFtinput.SwitchInputMode((char) mFtinput.FTCIMStroke);
			break;
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
			rt = mFtinput.SwitchInputMode((char) mFtinput.FTCIMPinyin);
			break;
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			rt = mFtinput.SwitchInputMode((char) mFtinput.FTCIMPinyin);
			break;
		}
		return (rt == 0);
	}
}
