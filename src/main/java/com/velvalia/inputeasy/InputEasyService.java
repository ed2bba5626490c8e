/*
 * Runs an Android input method that turns key releases, candidate picks, touches and handwriting
 * strokes into editor text, dispatching each event on the id of the keyboard shown in mInputView.
 * Handlers keep the composing buffer mComposing in step with the candidate lists held by the
 * InputEngineMgr singleton (mlist, mLegendlist, mSyllabelList), and switchClear resets both when
 * keyboards or fields change. onInitializeInterface must build the keyboards before
 * onCreateInputView binds the views, and onStartInputView then picks a keyboard from the field's
 * input type. Handwriting points go to the RecogThread worker, whose results come back through
 * mHandler, as do the multi-tap and toast timers. Candidates that overflow the bar are paged onto
 * the More keyboards through mPageResult.
 */
package com.velvalia.inputeasy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.velvalia.AssWordJNI;
import com.velvalia.FreeWriteJNI;
import com.velvalia.HWRFuncsJNI;
import com.velvalia.inputmethod.ContextMgr;
import com.velvalia.inputmethod.DrawableMgr;
import com.velvalia.inputmethod.FontMgr;
import com.velvalia.inputmethod.KeyCode;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardFunc;
import com.velvalia.inputmethod.MyKeyboardLoader;
import com.velvalia.inputmethod.MyKeyboardView;
import com.velvalia.inputmethod.OnKeyboardActionListener;
import com.velvalia.inputmethod.TipMgr;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InputEasyService extends InputMethodService implements
        OnCandActionListener, OnStrokeTouchListener, OnKeyboardActionListener {
    /**
     * Message codes for mHandler: FIND_MSG, RECOG_DONE, WRITE_DONE, COUNT_MSG and TOAST_MSG here,
     * and UPDATE_CAND, UPDATE_LEVEL, UPDATE_PROSDLG and UPDATE_PROS_CLOSE further down. They must
     * stay distinct because handleMessage switches on them. COUNT_TIMER and TOAST_TIME are delays
     * in milliseconds, used by startimer and startToastTimer.
     */
    private static final int COUNT_MSG = 4;
    private static final int COUNT_TIMER = 1000;
    private static final int FACE_CLOSE = 0;
    private static final int FACE_OPEN = 1;
    private static final int FIND_MSG = 1;
    private static final int POS_9KB = 0;
    private static final int POS_HW = 2;
    private static final int POS_HWWND = 3;
    private static final int POS_QWERTY = 1;
    private static final int RECOG_DONE = 2;
    private static final int TOAST_TIME = 2000;
    private static final int WRITE_DONE = 3;

    private final String TAG = "InputEasyService";
    private ProgressDialog mVoiceDialog = null;
    /**
     * Floating stroke surface, recreated in onCreateInputView. Several entry points return early
     * while its stroke view reports handwriting in progress, so a key released under a pen stroke
     * is ignored.
     */
    StrokeWindow mStrokeWindow;
    /**
     * Worker started once in onCreate. onStrokeTimerOut writes mPoints and the recognition
     * settings while holding this object's monitor, then notifies it so it recognises them.
     */
    RecogThread mRecogThread;
    private static final int TOAST_MSG = 5;

    /**
     * INPUT_MODE is set by onText. onCandText sets LENGEN_MODE after a full match on the stroke
     * nine-key, pinyin nine-key and Chinese QWERTY keyboards; after that the next pick is
     * committed as it is and only refreshes the association list.
     */
    private int mCurMode;
    public static final int INPUT_MODE = 0;
    public static final int LENGEN_MODE = 1;

    private static final int MAX_PATH_FILE_LENGTH = 100;

    public int m9EngShift = 1;// 0isupcase 1islowcase 2isfirstupcase;
    int mShiftFlag = 0;// 0islowcase 1,2isupcase

    /**
     * Text being composed. commitComposStr decides where it is shown: in the floating
     * ComposingWindow or as composing text in the editor. onText refuses input once it holds
     * COMPOSING_MAX (21) characters and shows mToast instead. Many commits depend on it being
     * emptied first, because commitString(str, pos) only finishes composing while it is non-empty.
     */
    StringBuilder mComposing = new StringBuilder();
    private final int COMPOSING_MAX = 21;
    /**
     * Absolute path of usr_dict.dat in the app's files directory. initAssWord sets it, and
     * getUsrDictFileName copies it byte by byte into the buffer passed to the native side.
     */
    private String mUsr_dict_file;
    private ComposingView mComposingView;
    /**
     * Inflated from R.layout.composing in onCreateInputView. Its first child becomes
     * mComposingView and the container is handed to ComposingWindow.
     */
    private LinearLayout mFloatingContainer;

    /**
     * Which view the current gesture started in. onTouch chooses it on ACTION_DOWN, so later move
     * and up events keep going to the same view even after leaving its area.
     */
    private boolean bTouchInputView = false;
    private boolean bTouchCandidateView = false;

    /**
     * Pages visited on the More keyboards; pageResultIndex is the one shown. getCurPage and
     * getSyllablePage restart the list with page 0. getNextPage appends a page the first time it
     * is reached and reuses it afterwards, and getPrePage only steps back through stored pages.
     */
    private List<PageResult> mPageResult = new ArrayList<PageResult>();
    private int pageResultIndex;
    /**
     * Pinyin syllables are offered three per page. pageSyllableIndex is the page shown and
     * pageSyllableCount is ceil(size / 3): 7 syllables give 2 full pages plus 1, so 3 pages
     * numbered 0 to 2.
     */
    private int pageSyllableIndex;
    private int pageSyllableCount;
    private int mCurResult;
    private int mResultLength;
    /**
     * imeOptions of the current field. onStartInputView stores it, and it is reapplied with
     * setImeOptions after enter and on several keyboard switches so the action key keeps its
     * label.
     */
    private int mCurImeOptions;

    /**
     * Symbol lock. While it is false, picking a symbol whose key code is 210 or above closes the
     * symbol layout (see onSymbolText). The lock key toggles it, and URI and email fields start
     * with it true.
     */
    private boolean isLock = false;

    /**
     * Field-type flags, set together in onStartInputView. isPhoneEdit stops switchClear from
     * recording the keyboard as the last one and skips openLastKeyboard. isNetorEamilEdit makes
     * the symbol key open at the third symbol section.
     */
    private boolean isPassWordEdit = false;
    private boolean isNetorEamilEdit = false;
    private boolean isPhoneEdit = false;
    /**
     * QWERTY shift state, true while the shifted SQWERTY layout is meant to be used. After one
     * letter typed on SQWERTY with it set, onText clears it and falls back to mQwertyKbd.
     */
    private boolean isUpperFirst;

    /**
     * mShiftFlag at the previous multi-tap press. onTextEn9NoWord starts a new tap cycle on a key
     * change only when this equals the current mShiftFlag. setShiftKey(1) resets it to 0.
     */
    private int mLastShiftFlag;
    private boolean isEngResult = false;
    public final int EN_RESULT = 1;
    public final int CN_RESULT = 0;
    /**
     * Editor selection mode of the edit keyboard, mirrored on its shift key. switchClear, openEdit
     * and the finishing edit actions turn it off.
     */
    boolean mSelectMode;

    InputEasyView mInputView;
    CandidateView mCandidateView;
    private Context mContext;
    private AlertDialog mOptionsDialog;
    /**
     * Latest stroke points as x,y pairs, with room for 10240 points. mPointCount counts points, so
     * the first 2 * mPointCount shorts are valid. onStrokeTimerOut writes them inside its
     * synchronized block and RecogThread reads them under the same monitor.
     */
    short[] mPoints = new short[2 * 10240];
    int mPointCount = 0;
    /**
     * Landscape flag read in onInitializeInterface and passed to InputEngineMgr.setOrientation.
     */
    boolean mbLandScape = false;
    private static final int UPDATE_CAND = 6;
    /**
     * Made once in onCreate with PROMPT. onText shows it when mComposing is full, and TOAST_MSG
     * cancels it.
     */
    private Toast mToast;

    private static final int UPDATE_LEVEL = 7;
    private static final int UPDATE_PROSDLG = 8;
    private static final int UPDATE_PROS_CLOSE = 9;

    /**
     * Toast text shown when the composing buffer is full.
     */
    private final String PROMPT = "待上屏已达最大限制！";
    private ViewParent mViewParent;
    /**
     * Symbol layout inflated from R.layout.symbolview. setInputView swaps it with mViewParent
     * while mbSymbolView is true. Its ScrollView stacks the number, emotion and other symbol
     * keyboards in that order.
     */
    private LinearLayout mSymbolView;
    private ScrollView mScrollView;
    private MyKeyboardView mSymbolTitleView;
    private MyKeyboardView mSymbolNumView;
    private MyKeyboardView mSymbolEmotionView;
    private MyKeyboardView mSymbolOtherView;
    /**
     * True while the symbol layout is the input view. onKeyRelease then sends keys it does not
     * handle itself to handleSymbol, and onSymbolText commits symbols directly.
     */
    private boolean mbSymbolView = false;
    /**
     * Digit of the last multi-tap key in onTextEn9NoWord, or -1 after the shortcut symbol key. num
     * is the position inside the current key's letters and is reset to 0 whenever a cycle
     * restarts.
     */
    int lastValue;
    int index = 1;
    int count = 0;
    int num;
    int expect = 1;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the service. RecogThread posts here, and the delayed timer messages run here,
     * which lets these handlers touch views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FIND_MSG:
                // Refreshes the pinyin syllable keys and the candidate bar through updateResult.
                updateResult();
                break;
            // Sent after every recognition: accepted and ignored, onWriteDone shows the result.
            case RECOG_DONE:
                break;
            // Posted by RecogThread when mTimerUp is set. onWriteDone places the newest result,
            // then the count, index and expect counters go back to 0, 0 and 1.
            case WRITE_DONE:
                onWriteDone();
                count = 0;
                index = 0;
                expect = 1;
                break;
            // Fires TOAST_TIME after startToastTimer and hides mToast early.
            case TOAST_MSG:
                mToast.cancel();
                break;
            case UPDATE_CAND:
                updateCandidates();
                break;
            // The bundle key "level" carries the microphone level to draw.
            case UPDATE_LEVEL:
                UpdateVoiceLevel(msg.getData().getInt("level"));
                break;
            // The bundle flag "recog_condition" decides the spinner: true shows it, false hides it
            // and returns to the last keyboard exactly as a voice cancel key would.
            case UPDATE_PROSDLG:
                if (msg.getData().getBoolean("recog_condition")) {
                    showVoiceProgress(true);
                    break;
                }
                showVoiceProgress(false);
                handleVoice(KeyCode.KEYCODE_VOICE_CANCEL);
                break;
            case UPDATE_PROS_CLOSE:
                showVoiceProgress(false);
                break;
            // Multi-tap timeout. The character stays on screen, the composing state is dropped and
            // the tap cycle restarts, so the next press of the same key begins at its first
            // character. Shift is cleared only when it is 1 and lastValue is set.
            case COUNT_MSG:
                num = 0;
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                }
                if (mShiftFlag == 1 && lastValue != -1) {
                    mShiftFlag = 0;
                    setShiftKey(mShiftFlag);
                    mInputView.update();
                }
                mComposing.setLength(0);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Digit values of the nine-key letter keys. onTextEn9NoWord parses the key text as an int and
     * matches it here; the key sending "6" cycles m, n, o and then 6.
     */
    private final int ABC = 2;
    private final int DEF = 3;
    private final int GHI = 4;
    private final int JKL = 5;
    private final int MNO = 6;
    private final int PQRS = 7;
    private final int TUV = 8;
    private final int WXYZ = 9;
    /**
     * Characters that the shortcut symbol key cycles through with multi-tap on the English
     * nine-key keyboard (see onCommitStr).
     */
    private final String mShutCutsSymbol = "\u2026_@";
    /**
     * Set when the shortcut symbol key loads symbol candidates on a Chinese nine-key keyboard;
     * onCandText on pinyin then commits the pick without the engine. onText on pinyin clears it.
     */
    private boolean bSymbolCand = false;

    /**
     * Maps mShiftFlag to a case: 0 lower, 1 or 2 upper, so "Abc" becomes "ABC" for flag 2. Any
     * other flag returns an empty string.
     */
    private String changeStr(String str) {
        String ret = new String();
        if (mShiftFlag == 0) {
            ret = str.toLowerCase();
        } else if (mShiftFlag == 1) {
            ret = str.toUpperCase();
        } else if (mShiftFlag == 2) {
            ret = str.toUpperCase();
        }
        return ret;
    }

    /**
     * Applies the nine-key English case held in m9EngShift: 0 upper, 1 lower, 2 capitalises a
     * leading ASCII lowercase letter ("hello" becomes "Hello", "9am" stays). Other values return
     * an empty string. Case 2 reads charAt(0), so str must not be empty there.
     */
    private String changeUpLowcase(String str) {
        String ret = new String();
        if (m9EngShift == 0) {
            ret = str.toUpperCase();
            return ret;
        } else if (m9EngShift == 1) {
            ret = str.toLowerCase();
            return ret;
        } else if (m9EngShift == 2) {
            if (str.charAt(0) >= 'a' && str.charAt(0) <= 'z') {
                StringBuffer sb = new StringBuffer(str);
                sb.replace(0, 1, sb.substring(0, 1).toUpperCase());
                ret = sb.toString();
                return ret;
            }
            ret = str;
            return ret;
        } else {
            return ret;
        }
    }

    /**
     * Empties both candidate lists of the bar with a new list and redraws it; used once candidates
     * have moved onto a More keyboard.
     */
    private void clearCandidateView() {
        List list = new ArrayList();
        mCandidateView.setSuggestion(list);
        mCandidateView.setLegendSug(list);
        mCandidateView.invalidate();
    }

    /**
     * Commits str with the cursor after it. On the Chinese or English symbol keyboard a
     * two-character symbol is followed by a left arrow, which leaves the cursor between its two
     * characters. Nothing happens without an input connection.
     */
    private void commitString(String str) {
        InputConnection ic = getCurrentInputConnection();
        if (null != ic) {
            ic.commitText(str, 1);
            if ((getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_CN || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EN)
                    && str.length() == 2) {
                keyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }
    }

    /**
     * While mComposing is non-empty this only finishes the editor's composing region, keeping the
     * text already shown, and str is not committed; with mComposing empty it commits str. Callers
     * that want str typed therefore clear mComposing first. handleBackspace, for one remaining
     * character, clears it and passes "", which replaces the composing region with nothing.
     */
    private void commitString(String str, int newCursorPosition) {
        InputConnection ic = getCurrentInputConnection();
        if (null != ic) {
            if (mComposing.length() > 0) {
                ic.finishComposingText();
            } else {
                ic.commitText(str, newCursorPosition);
            }
        }
    }

    /**
     * Selects syllable 0 to 4 for the S0 to S4 keys of the pinyin nine-key keyboard. A return of 0
     * from selectSyllable means it was accepted: mComposing is rebuilt from the engine's output
     * string, shown through commitComposStr, and candidates are refreshed. On other keyboards
     * nothing happens; on pinyin the view is redrawn even when selection fails.
     */
    private void deal9SpecialKey(int code) {
        if (mInputView.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
            switch (code) {
            case KeyCode.KEYCODE_S0:
                if (0 == InputEngineMgr.instance().selectSyllable(0)) {
                    String composingStr = InputEngineMgr.instance()
                            .getOutputStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();
                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                }
                break;
            case KeyCode.KEYCODE_S1:
                if (0 == InputEngineMgr.instance().selectSyllable(1)) {
                    String composingStr = InputEngineMgr.instance()
                            .getOutputStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();
                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                }
                break;
            case KeyCode.KEYCODE_S2:
                if (0 == InputEngineMgr.instance().selectSyllable(2)) {
                    String composingStr = InputEngineMgr.instance()
                            .getOutputStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();
                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                }
                break;
            case KeyCode.KEYCODE_S3:
                if (0 == InputEngineMgr.instance().selectSyllable(3)) {
                    String composingStr = InputEngineMgr.instance()
                            .getOutputStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();
                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                }
                break;
            case KeyCode.KEYCODE_S4:
                if (0 == InputEngineMgr.instance().selectSyllable(4)) {
                    String composingStr = InputEngineMgr.instance()
                            .getOutputStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();
                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                }
                break;
            }
            mInputView.update();
        }
    }

    /**
     * Opens the first page of the full candidate list on a More keyboard, and returns at once
     * while a pen stroke is in progress. The keyboard shown is saved as mInputLastKeyboard unless
     * it is already a More keyboard, so KEYCODE_RETURN in handleMore can go back to it.
     */
    public void getCurPage() {
        if (mStrokeWindow.mStrokeView != null
                && mStrokeWindow.mStrokeView.isHandingWrite())
            return;
        if (getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE1
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE2
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE3
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE4) {
            // 存储上一个输入键盘盘类型
            mInputLastKeyboard = (InputEasyKeyboard) mInputView.getKeyboard();
        }
        InputEngineMgr.instance().getNextPage(getKeyboardId());

        InputEngineMgr.instance().getNextPage(getKeyboardId());

        // Paging restarts here: page 0 begins at candidate 0, and its end is set below from the
        // layout chosen.
        mPageResult.clear();
        pageResultIndex = 0;
        PageResult pr = new PageResult();
        pr.startIndex = 0;
        mPageResult.add(pr);

        // getKeyboardId(0) measures the first candidates. More-n holds 3n of them, so endIndex is
        // startIndex + 3n, which is 12 for More4. The default case leaves an empty page.
        switch (getKeyboardId(0)) {
        case KeyboardID.KEYBOARD_ID_MORE1:
            pr.endIndex = 1 * 3 + pr.startIndex;
            mInputView.setKeyboard(mMore1Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_MORE2:
            pr.endIndex = 2 * 3 + pr.startIndex;
            mInputView.setKeyboard(mMore2Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_MORE3:
            pr.endIndex = 3 * 3 + pr.startIndex;
            mInputView.setKeyboard(mMore3Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_MORE4:
            pr.endIndex = 4 * 3 + pr.startIndex;
            mInputView.setKeyboard(mMore4Kbd);
            break;
        default:
            pr.endIndex = 0 * 3 + pr.startIndex;
            break;
        }
        // For pinyin the syllable list is refreshed and paged three at a time: 5 syllables give 5
        // / 3 = 1 full page plus a partial one, so pageSyllableCount is 2. Other keyboards show
        // the composing string on the More keyboard.
        switch (mInputLastKeyboard.getKeyboardId()) {
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            InputEngineMgr.instance().getSyllableByIdx();
            int pageSyllable = InputEngineMgr.instance()
                    .mSyllabelList.size() / 3;
            if (InputEngineMgr.instance().mSyllabelList.size() % 3 == 0)
                pageSyllableCount = pageSyllable;
            else
                pageSyllableCount = pageSyllable + 1;
            mInputView.setCandiateKey(0);
            break;
        default:
            mInputView.setComposing(mComposing.toString());
            break;
        }

        // The page's candidates go onto the keys with KEYCODE_PRE as the selected key. The bar's
        // own lists are cleared below because the candidates now sit on the keyboard.
        mInputView.setSelectedKey(pr.startIndex, pr.endIndex, KeyCode.KEYCODE_PRE,
                mInputLastKeyboard.getKeyboardId());
        mInputView.setResultKey(mInputLastKeyboard.getKeyboardId(), 0);

        mInputView.requestLayout();
        updateInputViewShown();
        mInputView.update();
        List list = new ArrayList();
        mCandidateView.setSuggestion(list);
        mCandidateView.setLegendSug(list);
        mCandidateView.invalidate();
    }

    private int getKeyboardId(int start) {

        Paint letersPaint = new Paint();// 用来绘制英文字符文本
        letersPaint.setTextSize(FontMgr.instance().getFontSize("@dimen/more_height"));
        WindowManager wM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wM.getDefaultDisplay();

        if (InputEngineMgr.instance().mLegendlist.size() > 0) {
            boolean bUse = true;
            boolean bUse1 = true;
            boolean bUse2 = true;
            // Indexes past the list end are skipped, so a short tail passes: with 5 candidates
            // only indexes 0 to 4 are measured, and More4 is chosen if those five fit.
            for (int index = start; index < start + 12; index++) {
                if (index >= InputEngineMgr.instance().mLegendlist.size())
                    continue;
                String szDraw = (String) InputEngineMgr.instance().mLegendlist.get(index);
                if ((int) letersPaint.measureText(szDraw) > MyKeyboardFunc
                        .string2Int("20%p", display.getWidth()) - 10) {
                    bUse = false;
                    break;
                }
            }
            if (bUse) {
                return KeyboardID.KEYBOARD_ID_MORE4;// -----------4键盘
            }
            for (int index = start; index < start + 9; index++) {
                if (index >= InputEngineMgr.instance().mLegendlist.size())
                    continue;
                String szDraw = (String) InputEngineMgr.instance().mLegendlist.get(index);
                if ((int) letersPaint.measureText(szDraw) > MyKeyboardFunc
                        .string2Int("26%p", display.getWidth()) - 10) {
                    bUse1 = false;
                    break;
                }
            }

            if (bUse1) {
                return KeyboardID.KEYBOARD_ID_MORE3;// --------------------3键盘
            }
            for (int index = start; index < start + 6; index++) {
                if (index >= InputEngineMgr.instance().mLegendlist.size())
                    continue;
                String szDraw = (String) InputEngineMgr.instance().mLegendlist.get(index);
                if ((int) letersPaint.measureText(szDraw) > MyKeyboardFunc
                        .string2Int("40%p", display.getWidth()) - 10) {
                    bUse2 = false;
                    break;
                }
            }
            if (bUse2) {
                return KeyboardID.KEYBOARD_ID_MORE2;// -------------2键盘
            }
            return KeyboardID.KEYBOARD_ID_MORE1;
        } else {
            boolean bUse = true;
            boolean bUse1 = true;
            boolean bUse2 = true;
            for (int index = start; index < start + 12; index++) {
                if (index >= InputEngineMgr.instance().mlist.size())
                    continue;
                String szDraw = (String) InputEngineMgr.instance().mlist.get(index);
                if ((int) letersPaint.measureText(szDraw) > MyKeyboardFunc
                        .string2Int("20%p", display.getWidth()) - 10) {
                    bUse = false;
                    break;
                }
            }
            if (bUse) {
                return KeyboardID.KEYBOARD_ID_MORE4;// -----------4键盘
            }
            for (int index = start; index < start + 9; index++) {
                if (index >= InputEngineMgr.instance().mlist.size())
                    continue;
                String szDraw = (String) InputEngineMgr.instance().mlist.get(index);
                if ((int) letersPaint.measureText(szDraw) > MyKeyboardFunc
                        .string2Int("26%p", display.getWidth()) - 10) {
                    bUse1 = false;
                    break;
                }
            }

            if (bUse1) {
                return KeyboardID.KEYBOARD_ID_MORE3;// --------------------3键盘
            }
            for (int index = start; index < start + 6; index++) {
                if (index >= InputEngineMgr.instance().mlist.size())
                    continue;
                String szDraw = (String) InputEngineMgr.instance().mlist.get(index);
                if ((int) letersPaint.measureText(szDraw) > MyKeyboardFunc
                        .string2Int("40%p", display.getWidth()) - 10) {
                    bUse2 = false;
                    break;
                }
            }
            if (bUse2) {
                return KeyboardID.KEYBOARD_ID_MORE2;// -------------2键盘
            }
            return KeyboardID.KEYBOARD_ID_MORE1;
        }
    }

    /**
     * Id of the keyboard now shown in mInputView; the dispatch in this class keys off it.
     */
    public int getKeyboardId() {
        return mInputView.getKeyboardId();
    }

    /**
     * Rebuilds page 0 of the More keyboard after a syllable change while keeping the syllable
     * page, since pinyin candidate keys start at pageSyllableIndex * 3. Unlike getCurPage it
     * leaves mInputLastKeyboard alone and stores aSelectKey as the page's highlighted key. The
     * chosen layout sets the page size, so More2 gives endIndex 6; with no match endIndex equals
     * startIndex.
     */
    private void getSyllablePage(int aSelectKey) {
        InputEngineMgr.instance().getNextPage(getKeyboardId());
        mPageResult.clear();
        pageResultIndex = 0;
        PageResult pr = new PageResult();
        pr.startIndex = 0;
        mPageResult.add(pr);

        int page = 0;
        switch (getKeyboardId(0)) {
        case KeyboardID.KEYBOARD_ID_MORE1:
            mInputView.setKeyboard(mMore1Kbd);
            page = 1;
            break;
        case KeyboardID.KEYBOARD_ID_MORE2:
            mInputView.setKeyboard(mMore2Kbd);
            page = 2;
            break;
        case KeyboardID.KEYBOARD_ID_MORE3:
            mInputView.setKeyboard(mMore3Kbd);
            page = 3;
            break;
        case KeyboardID.KEYBOARD_ID_MORE4:
            mInputView.setKeyboard(mMore4Kbd);
            page = 4;
            break;
        default:
            break;
        }
        pr.endIndex = page * 3 + pr.startIndex;

        switch (mInputLastKeyboard.getKeyboardId()) {
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            if (InputEngineMgr.instance().mSyllabelList.size() > 0)
                mInputView.setCandiateKey(pageSyllableIndex * 3);
            else
                mInputView.setCandiateKey(0);
            break;
        default:
            mInputView.setComposing(mComposing.toString());
            break;
        }

        pr.selectKey = aSelectKey;
        mInputView.setSelectedKey(pr.startIndex, pr.endIndex,
                aSelectKey, mInputLastKeyboard.getKeyboardId());
        mInputView.setResultKey(mInputLastKeyboard.getKeyboardId(), 0);

        mInputView.requestLayout();
        updateInputViewShown();
        mInputView.update();
    }

    /**
     * Copies mUsr_dict_file into the buffer as a zero-terminated byte string, keeping only the low
     * 8 bits of each char. The buffer must be at least one byte longer than the path (initAssWord
     * sizes it so). The loop runs once; break only provides an early exit on a null buffer.
     */
    private boolean getUsrDictFileName(byte[] sUsrDictFileName) {
        boolean bRet = false;
        while (true) {
            if (sUsrDictFileName == null)
                break;
            for (int i = 0; i < mUsr_dict_file.length(); ++i) {
                sUsrDictFileName[i] = (byte) mUsr_dict_file.charAt(i);
            }
            sUsrDictFileName[mUsr_dict_file.length()] = 0;
            bRet = true;
            break;
        }
        return bRet;
    }

    /**
     * Parses the legacy Build.VERSION.SDK string, assuming 3 when it is not a number. Voice input
     * needs 8 or above, and openSearch picks the newer contacts URI above 4.
     */
    private int getSDKversion() {
        int sdkVer;
        try {
            sdkVer = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVer = 3;
        }

        Log.i("INPUT", "SDK VERSION " + sdkVer);
        return sdkVer;
    }

    /**
     * Backspace on the composing text: "abc" becomes "ab" and is shown again; a single character
     * is cleared and an empty string committed over it; with nothing composed, a DEL key goes to
     * the editor.
     */
    private void handleBackspace() {

        final int length = mComposing.length();
        if (length > 1) {
            mComposing.delete(length - 1, length);
            commitComposStr(mComposing.toString());
        } else if (length > 0) {
            mComposing.setLength(0);
            commitString("", 0);
        } else {
            keyDownUp(KeyEvent.KEYCODE_DEL);
        }
    }

    /**
     * Delete key, handled per keyboard. Engine keyboards first take a character off the
     * composition through the engine. With nothing composed, a first press only clears visible
     * association candidates and a later one deletes in the editor. Afterwards the bar is
     * refreshed and the composing window hidden if mComposing ended empty.
     */
    private void handleDelKey() {
        final int keyboardid = getKeyboardId();
        InputConnection ic = getCurrentInputConnection();
        switch (keyboardid) {
        case KeyboardID.KEYBOARD_ID_QWERTY:
        case KeyboardID.KEYBOARD_ID_SQWERTY:
            handleBackspace();
            // English QWERTY asks the engine for words matching what remains, or drops the
            // candidates once the composition is empty.
            if (mComposing.length() > 0)
                InputEngineMgr.instance().getEnresult(mComposing);
            else if (mComposing.length() == 0) {
                InputEngineMgr.instance().mlist.clear();
            }

            break;
        case KeyboardID.KEYBOARD_ID_HW:
        case KeyboardID.KEYBOARD_ID_WINDOW_HW:
            // Handwriting: the result shown as composing text is first fixed in the editor, then
            // one DEL removes its last character. Without a composition, a press while candidates
            // are showing only clears them.
            if (ic != null) {
                if (mComposing.length() > 0) {
                    ic.finishComposingText();
                    mComposing.setLength(0);
                    keyDownUp(KeyEvent.KEYCODE_DEL);
                    InputEngineMgr.instance().mlist.clear();
                    InputEngineMgr.instance().mLegendlist.clear();
                } else {
                    if (InputEngineMgr.instance().mLegendlist.size() <= 0
                            && InputEngineMgr.instance().mlist.size() <= 0) {
                        keyDownUp(KeyEvent.KEYCODE_DEL);
                    } else {
                        InputEngineMgr.instance().mlist.clear();
                        InputEngineMgr.instance().mLegendlist.clear();
                    }
                }
            }
            break;
        case KeyboardID.KEYBOARD_ID_9_NUMBER:
            keyDownUp(KeyEvent.KEYCODE_DEL);
            break;
        case KeyboardID.KEYBOARD_ID_9_ENG:
            // Multi-tap mode: the pending letter is fixed and a DEL sent, so "ab" with "b" still
            // composing leaves "a".
            if (!GlobalSetting.bWord) {
                if (ic != null) {
                    ic.finishComposingText();
                }
                keyDownUp(KeyEvent.KEYCODE_DEL);
                break;
            }

            // Word mode: after the engine's backspace the first candidate becomes the composition,
            // and it and every candidate are recased by changeUpLowcase. No candidates means the
            // composition is dropped and the engine reset.
            if (mComposing.length() > 0) {
                InputEngineMgr.instance().backSpace(getKeyboardId());
                String composingStr = "";
                if (InputEngineMgr.instance().mlist.size() > 0) {
                    mComposing.setLength(0);
                    mComposing.append((String) InputEngineMgr.instance().mlist.get(0));
                    if (InputEngineMgr.instance().mlist.size() > 0) {
                        for (int index = 0; index < InputEngineMgr.instance().mlist
                                .size(); index++) {
                            String str = (String) InputEngineMgr.instance().mlist.get(index);
                            str = changeUpLowcase(str);
                            InputEngineMgr.instance().mlist.set(index, str);
                        }
                    }

                    if (mComposing.length() > 0) {
                        composingStr = changeUpLowcase(mComposing.toString());
                        mComposing.setLength(0);
                        mComposing.append(composingStr);
                        commitComposStr(mComposing.toString());
                    }
                } else {
                    mComposing.setLength(0);
                }

                if (mComposing.length() == 0) {
                    InputEngineMgr.instance().mlist.clear();
                    InputEngineMgr.instance().cleanData(false);
                } else {
                    commitComposStr(mComposing.toString());
                }
            } else {
                keyDownUp(KeyEvent.KEYCODE_DEL);
                if (mComposing != null)
                    mComposing.setLength(0);
                InputEngineMgr.instance().mlist.clear();
                updateCandidates();
            }
            break;
        case KeyboardID.KEYBOARD_ID_9_BIHUA:
            // Stroke nine-key: the engine's backspace rebuilds the composition from
            // getComposingStr, and the engine is cleaned once nothing is left.
            if (mComposing.length() > 0) {
                InputEngineMgr.instance().backSpace(getKeyboardId());
                mComposing.setLength(0);
                mComposing.append(InputEngineMgr.instance().getComposingStr());

                if (mComposing.length() == 0) {
                    InputEngineMgr.instance().cleanData(false);
                } else {
                    commitComposStr(mComposing.toString());
                }
            }
            else if (mComposing.length() == 0) {
                if (InputEngineMgr.instance().mLegendlist.size() > 0) {
                    InputEngineMgr.instance().mLegendlist.clear();
                } else
                    handleBackspace();
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().cleanData(false);
            }
            break;
        case KeyboardID.KEYBOARD_ID_QWERTYCN:
            if (mComposing.length() > 0) {
                InputEngineMgr.instance().backSpace(getKeyboardId());
                mComposing.setLength(0);
                mComposing.append(InputEngineMgr.instance().getComposingStr());

                if (mComposing.length() == 0) {
                    InputEngineMgr.instance().cleanData(false);
                } else
                    commitComposStr(mComposing.toString());
            }
            else if (mComposing.length() == 0) {
                if (InputEngineMgr.instance().mLegendlist.size() > 0) {
                    InputEngineMgr.instance().mLegendlist.clear();
                } else
                    handleBackspace();
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().cleanData(false);

            }
            break;
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            // Pinyin: after the engine backspace the syllable keys are relabelled, or reset
            // together with the engine when nothing remains.
            if (mComposing.length() > 0) {
                InputEngineMgr.instance().backSpace(getKeyboardId());
                mComposing.setLength(0);
                mComposing.append(InputEngineMgr.instance().getComposingStr());

                commitComposStr(mComposing.toString());

                if (mComposing != null && mComposing.length() != 0) {
                    update9SpecialKey(KeyboardID.KEYBOARD_ID_9_PINYIN);
                } else {
                    InputEngineMgr.instance().cleanData(false);
                    mInputView.resetCtrlKey();
                    mInputView.update();

                }
            }
            else if (mComposing.length() == 0) {
                if (InputEngineMgr.instance().mLegendlist.size() > 0) {
                    InputEngineMgr.instance().mLegendlist.clear();
                } else
                    handleBackspace();
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().cleanData(false);

            }
            break;
        case KeyboardID.KEYBOARD_ID_EDIT:
            // Edit keyboard: selection mode is turned off and its shift key redrawn before the DEL
            // is sent.
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
            keyDownUp(KeyEvent.KEYCODE_DEL);
            break;
        default:
            handleBackspace();
            break;
        }
        updateCandidates();
        hideComposingWindow();
    }

    /**
     * Routes touches from the stroke window to the keyboard or the candidate bar. y is treated as
     * distance above the keyboard's bottom edge: ih - y gives the keyboard's y and ih + ch - y the
     * bar's. With ih 300 and ch 60, y 100 hits the keyboard at 200 and y 320 hits the bar at 40.
     * The target is chosen on ACTION_DOWN and reused until the next down; true means the event was
     * forwarded or handled.
     */
    @Override
    public boolean onTouch(MotionEvent ev) {
        float curx = ev.getX();
        float cury = ev.getY();
        boolean res = false;
        int ih = mInputView.getHeight();
        int ch = 0;
        if (mCandidateView.getVisibility() == View.VISIBLE)
            ch = mCandidateView.getHeight();

        // On the window handwriting keyboard only the candidate bar takes new touches and the
        // keyboard area is not forwarded. A gesture still flagged for the keyboard just releases
        // the pressed key and hides its tip.
        if (getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (ih + ch - cury >= 0 && ih + ch - cury <= ch) {
                    ev.setLocation(curx, ih + ch - cury);
                    mCandidateView.onTouchEvent(ev);
                    bTouchInputView = false;
                    bTouchCandidateView = true;
                    res = true;
                }
            } else {
                if (bTouchInputView) {
                    if (mInputView.getCurKey() != null) {
                        mInputView.getCurKey().releaseKey();
                        TipMgr.instance().hideTip();
                        mInputView.update();
                    }
                    res = true;
                } else if (bTouchCandidateView) {
                    ev.setLocation(curx, ih + ch - cury);
                    mCandidateView.onTouchEvent(ev);
                    res = true;
                }
            }
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (ih - cury >= 0 && ih - cury <= ih) {
                    ev.setLocation(curx, ih - cury);
                    mInputView.onTouchEvent(ev);
                    res = true;
                    bTouchInputView = true;
                    bTouchCandidateView = false;
                } else if (ih + ch - cury >= 0 && ih + ch - cury <= ch) {
                    ev.setLocation(curx, ih + ch - cury);
                    mCandidateView.onTouchEvent(ev);
                    bTouchInputView = false;
                    bTouchCandidateView = true;
                    res = true;
                }
            } else {
                if (bTouchInputView) {
                    ev.setLocation(curx, ih - cury);
                    mInputView.onTouchEvent(ev);
                    res = true;
                } else if (bTouchCandidateView) {
                    ev.setLocation(curx, ih + ch - cury);
                    mCandidateView.onTouchEvent(ev);
                    res = true;
                }
            }
        }

        return res;
    }

    /**
     * Handles a text key. Input stops with a toast once mComposing reaches 21 characters. Both
     * candidate lists are cleared, then each keyboard feeds the character in its own way: a plain
     * commit, multi-tap, or the engine, which returns the new composition and candidates. The bar
     * is refreshed at the end.
     */
    @Override
    public void onText(String variable) {
        mCandidateView.backLastMode();
        if (mComposing.length() >= COMPOSING_MAX) {
            mToast.show();
            return;
        }
        InputEngineMgr.instance().mLegendlist.clear();
        InputEngineMgr.instance().mlist.clear();

        InputConnection ic = getCurrentInputConnection();
        if (null != ic) {
            mCurMode = INPUT_MODE;
            InputEngineMgr.instance().mLegendlist.clear();
            int keyboardid = getKeyboardId();
            String composingStr = "";
            switch (keyboardid) {
            case KeyboardID.KEYBOARD_ID_QWERTY:
            case KeyboardID.KEYBOARD_ID_SQWERTY:
                // One letter typed on the shifted layout ends first-letter capitals, and the
                // lowercase QWERTY layout comes back.
                if (isUpperFirst && keyboardid != KeyboardID.KEYBOARD_ID_QWERTY) {
                    isUpperFirst = false;
                    mInputView.setKeyboard(mQwertyKbd);
                    mInputView.requestLayout();
                    updateInputViewShown();
                    mInputView.invalidate();
                }
                // Without word prediction the letter is committed at once; with it, the letter is
                // added to the composition and English candidates are requested.
                if (!GlobalSetting.bWord) {
                    commitString(variable, 1);
                    mComposing.setLength(0);
                    break;
                }

                mComposing.append(variable);

                commitComposStr(mComposing.toString());
                InputEngineMgr.instance().getEnresult(mComposing);
                break;
            case KeyboardID.KEYBOARD_ID_9_NUMBER:
                // mComposing holds the digit when commitString is first called, so that call only
                // finishes any composing region; the second call commits the digit itself.
                if (mComposing != null)
                    mComposing.setLength(0);
                mComposing.append(variable);
                commitString(mComposing.toString(), 1);
                mComposing.setLength(0);
                commitString(variable, 1);
                break;
            case KeyboardID.KEYBOARD_ID_9_ENG:
                // Multi-tap letters unless word prediction is on. With it, the engine receives the
                // key's first character, and the composition and every candidate are recased by
                // m9EngShift.
                if (!GlobalSetting.bWord) {
                    onTextEn9NoWord(variable);
                    break;
                }

                InputEngineMgr.instance().appendRecChar(variable.charAt(0),
                        keyboardid);
                if (ic != null) {
                    if (mComposing != null)
                        mComposing.setLength(0);
                    composingStr = InputEngineMgr.instance().getComposing(true);
                    if (InputEngineMgr.instance().mlist.size() > 0) {
                        for (int index = 0; index < InputEngineMgr.instance().mlist
                                .size(); index++) {
                            String str = (String) InputEngineMgr.instance().mlist.get(index);
                            str = changeUpLowcase(str);
                            InputEngineMgr.instance().mlist.set(index, str);
                        }
                    }

                    composingStr = changeUpLowcase(composingStr);
                    mComposing.append(composingStr);
                    commitComposStr(mComposing.toString());
                }
                break;
            case KeyboardID.KEYBOARD_ID_9_BIHUA:
                InputEngineMgr.instance().appendRecChar(variable.charAt(0),
                        keyboardid);
                if (ic != null) {
                    mComposing.setLength(0);
                    composingStr = InputEngineMgr.instance().getComposing(true);
                    mComposing.append(composingStr);
                    commitComposStr(mComposing.toString());
                }
                break;
            case KeyboardID.KEYBOARD_ID_QWERTYCN:
                mComposing.setLength(0);
                InputEngineMgr.instance().appendRecChar(variable.charAt(0),
                        keyboardid);
                composingStr = InputEngineMgr.instance().getComposingStr();
                mComposing.append(composingStr);
                commitComposStr(mComposing.toString());
                break;
            // Pinyin: the shortcut-symbol state ends. A non-empty composition is shown and the
            // syllable keys relabelled; an empty one changes nothing on screen.
            case KeyboardID.KEYBOARD_ID_9_PINYIN:
                bSymbolCand = false;
                InputEngineMgr.instance().appendRecChar(variable.charAt(0),
                        keyboardid);
                if (ic != null) {
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    composingStr = InputEngineMgr.instance().getComposingStr();
                    if (composingStr.length() > 0
                            && !composingStr.equals("")) {
                        mComposing.append(composingStr);
                        commitComposStr(mComposing.toString());
                        update9SpecialKey(KeyboardID.KEYBOARD_ID_9_PINYIN);
                    }
                }
                break;
            default:
                break;
            }
            updateCandidates();
        }
    }

    /**
     * Space key. With a candidate it picks the first one through onCandText with index 0;
     * otherwise it commits the composition, or types a space when nothing is composed. Handwriting
     * keyboards pass withSpace true.
     */
    private void handleSpace() {
        int length = mComposing.length();
        String resultTop = "";

        if (InputEngineMgr.instance().mlist.size() > 0)
            resultTop = (String) InputEngineMgr.instance().mlist.get(0);
        switch (getKeyboardId()) {
        case KeyboardID.KEYBOARD_ID_QWERTY:
        case KeyboardID.KEYBOARD_ID_SQWERTY:
            if (resultTop != "") {
                onCandText(resultTop, 0, false);
            } else {
                if (length > 0) {
                    String resultMix = mComposing.toString();
                    mComposing.setLength(0);
                    commitString(resultMix, 1);
                    InputEngineMgr.instance().mlist.clear();
                    mComposing.setLength(0);
                } else {
                    InputEngineMgr.instance().mlist.clear();
                    InputEngineMgr.instance().mLegendlist.clear();
                    keyDownUp(KeyEvent.KEYCODE_SPACE);
                }
            }
            break;
        case KeyboardID.KEYBOARD_ID_HW:
            Log.d("TAG", "" + resultTop);
            if (resultTop != "") {
                onCandText(resultTop, 0, true);
            } else {
                if (length > 0) {
                    commitString(mComposing.toString(), 1);
                    mComposing.setLength(0);
                } else {
                    InputEngineMgr.instance().mlist.clear();
                    InputEngineMgr.instance().mLegendlist.clear();
                    keyDownUp(KeyEvent.KEYCODE_SPACE);
                }
            }

            break;
        case KeyboardID.KEYBOARD_ID_9_ENG:
            // Word mode cleans the engine first. After a bare space, mShiftFlag 0 becomes 1
            // without the letter keys being redrawn.
            if (GlobalSetting.bWord) {
                InputEngineMgr.instance().cleanData(true);

                if (resultTop != "") {
                    onCandText(resultTop, 0, false);
                } else {
                    if (length > 0) {
                        String resultMix = mComposing.toString();
                        mComposing.setLength(0);
                        commitString(resultMix, 1);
                        InputEngineMgr.instance().mlist.clear();
                    } else {
                        InputEngineMgr.instance().mlist.clear();
                        InputEngineMgr.instance().mLegendlist.clear();
                        keyDownUp(KeyEvent.KEYCODE_SPACE);
                        if (mShiftFlag == 0) {
                            mShiftFlag = 1;
                        }
                    }
                }
            } else {
                // Multi-tap mode: a one-shot upper case is dropped, the pending letter fixed, and
                // a space typed.
                if (mShiftFlag == 1) {
                    mShiftFlag = 0;
                    setShiftKey(mShiftFlag);
                    mInputView.update();
                }

                InputConnection ic = getCurrentInputConnection();
                if (ic != null) {
                    ic.finishComposingText();
                    mComposing.setLength(0);
                }
                keyDownUp(KeyEvent.KEYCODE_SPACE);
            }

            break;
        case KeyboardID.KEYBOARD_ID_9_BIHUA:
        // Stroke and Chinese QWERTY commit the engine's output string, not mComposing, when there
        // is no candidate.
        case KeyboardID.KEYBOARD_ID_QWERTYCN:
            if (resultTop != "") {
                onCandText(resultTop, 0, false);
            } else if (length > 0) {
                mComposing.setLength(0);
                commitString(InputEngineMgr.instance().getOutputStr(), 1);
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().cleanData(false);
            } else {
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
                keyDownUp(KeyEvent.KEYCODE_SPACE);
            }
            break;
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            if (resultTop != "") {
                onCandText(resultTop, 0, false);
            } else if (length > 0) {
                String resultMix = mComposing.toString();
                mComposing.setLength(0);
                commitString(resultMix, 1);
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().cleanData(false);
                mComposing.setLength(0);
            } else {
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
                keyDownUp(KeyEvent.KEYCODE_SPACE);
            }
            // The pinyin syllable keys go back to their normal labels after any space.
            mInputView.resetCtrlKey();
            mInputView.update();
            break;
        case KeyboardID.KEYBOARD_ID_WINDOW_HW:
            if (resultTop != "") {
                onCandText(resultTop, 0, true);
            } else {
                if (length > 0) {
                    commitString(mComposing.toString(), 1);
                    mComposing.setLength(0);
                } else {
                    InputEngineMgr.instance().mlist.clear();
                    InputEngineMgr.instance().mLegendlist.clear();
                    keyDownUp(KeyEvent.KEYCODE_SPACE);
                }
            }
            break;
        case KeyboardID.KEYBOARD_ID_EDIT:
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
            keyDownUp(KeyEvent.KEYCODE_SPACE);
            break;
        default:
            keyDownUp(KeyEvent.KEYCODE_SPACE);
            break;
        }
        updateCandidates();
        hideComposingWindow();
    }

    /**
     * Enter key. A composition is committed as typed rather than replaced by a candidate; without
     * one a newline is sent. The action key's label is then reapplied from mCurImeOptions.
     */
    private void handleEnter() {
        int length = mComposing.length();
        String resultTop = mComposing.toString();

        switch (getKeyboardId()) {
        case KeyboardID.KEYBOARD_ID_QWERTY:
        case KeyboardID.KEYBOARD_ID_SQWERTY:
            if (length > 0) {
                mComposing.setLength(0);
                commitString(resultTop, 1);
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
            } else {
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
                keyDownUp(KeyEvent.KEYCODE_ENTER);
            }
            break;
        case KeyboardID.KEYBOARD_ID_HW:
            if (length > 0) {
                commitString(mComposing.toString(), 1);
                mComposing.setLength(0);
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
            } else {
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
                keyDownUp(KeyEvent.KEYCODE_ENTER);
            }
            // Handwriting leaves HW_STATE for OPTION_STATE after enter.
            if (mInputView.getHwState() == InputEasyView.HW_STATE) {
                mInputView.setHwState(InputEasyView.OPTION_STATE);
                mInputView.setSwitchKey();
                mInputView.update();
            }
            break;
        case KeyboardID.KEYBOARD_ID_9_ENG:
            if (length > 0) {
                mComposing.setLength(0);
                commitString(resultTop, 1);
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().cleanData(true);
            } else {
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                // After a bare enter on English nine-key, mShiftFlag 0 becomes 1 without the keys
                // being redrawn.
                if (mShiftFlag == 0) {
                    mShiftFlag = 1;
                }
            }
            break;
        case KeyboardID.KEYBOARD_ID_9_BIHUA:
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
        case KeyboardID.KEYBOARD_ID_QWERTYCN:
            if (length > 0) {
                mComposing.setLength(0);
                commitString(resultTop, 1);
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().cleanData(false);
            } else {
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
                keyDownUp(KeyEvent.KEYCODE_ENTER);
            }
            if (getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                mInputView.resetCtrlKey();
                mInputView.update();
            }
            break;
        case KeyboardID.KEYBOARD_ID_WINDOW_HW:
            if (length > 0) {
                commitString(mComposing.toString(), 1);
                mComposing.setLength(0);
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
            } else {
                InputEngineMgr.instance().mlist.clear();
                InputEngineMgr.instance().mLegendlist.clear();
                keyDownUp(KeyEvent.KEYCODE_ENTER);
            }
            break;
        case KeyboardID.KEYBOARD_ID_EDIT:
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
            keyDownUp(KeyEvent.KEYCODE_ENTER);
            break;
        default:
            keyDownUp(KeyEvent.KEYCODE_ENTER);
            break;
        }
        mInputView.setImeOptions(this.getResources(), mCurImeOptions);
        updateCandidates();
        hideComposingWindow();
    }

    // 切换手写
    // 1、根据手写键盘当前的状态
    // 2、点击的键值
    // 3、切换到的手写键盘状态
    private void handleHw(int primaryCode) {
        // The switch key flips the handwriting keyboard between HW_STATE and OPTION_STATE.
        if (primaryCode == KeyCode.KEYCODE_SWITCH) {
            int hwState = mInputView.getHwState();
            if (hwState == InputEasyView.HW_STATE) {
                mInputView.setHwState(InputEasyView.OPTION_STATE);

            } else

                mInputView.setHwState(InputEasyView.HW_STATE);

            mInputView.setSwitchKey();
            mInputView.update();
        } else if (primaryCode == KeyCode.KEYCODE_CHEN) {
            if (InputEngineMgr.instance().getHWMode() == InputEngineMgr.LANG_CH)
                InputEngineMgr.instance().switchHWMode(InputEngineMgr.LANG_EN);
            else
                InputEngineMgr.instance().switchHWMode(InputEngineMgr.LANG_CH);
            mInputView.updateHWMode(InputEngineMgr
                    .instance().getHWMode());
            mInputView.updateSymbol(InputEngineMgr
                    .instance().getHWMode());

        } else if (primaryCode == KeyCode.KEYCODE_HANDWRITE) {

            // Moves to the window handwriting keyboard. mInputLastHWKeyboard is set after
            // switchClear, so the next keyboard switch restores this one.
            mInputView.setKeyboard(mWindowHWKbd);
            InputEngineMgr.instance().switchInputMode(
                    mWindowHWKbd.getKeyboardId());

            mInputView.requestLayout();
            updateInputViewShown();
            switchClear();
            mInputLastHWKeyboard = (InputEasyKeyboard) mInputView
                    .getKeyboard();
        }

    }

    /**
     * Keys of the More keyboards. NEXT and PRE page the candidates. SYLLABLE1 to 3 choose syllable
     * pageSyllableIndex * 3 + 0, 1 or 2, so page 1's second button selects syllable 4, and then
     * rebuild page 0 of the candidates. FORWARD and BACKWARD step the syllable page with
     * wrap-around and select its first syllable. RETURN goes back to mInputLastKeyboard.
     */
    private void handleMore(int primaryCode) {
        if (primaryCode == KeyCode.KEYCODE_NEXT) {
            getNextPage();
        } else if (primaryCode == KeyCode.KEYCODE_PRE) {
            getPrePage();
        } else if (primaryCode == KeyCode.KEYCODE_SYLLABLE1) {
            if (mInputLastKeyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                int syllableIndex = pageSyllableIndex * 3;
                if (0 == InputEngineMgr.instance().selectSyllable(
                        syllableIndex)) {
                    String composingStr = InputEngineMgr.instance()
                            .getComposingStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();
                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                    getSyllablePage(primaryCode);
                    List list = new ArrayList();
                    mCandidateView.setSuggestion(list);
                    mCandidateView.setLegendSug(list);
                    mCandidateView.invalidate();
                }
            }
        } else if (primaryCode == KeyCode.KEYCODE_SYLLABLE2) {
            if (mInputLastKeyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                int syllableIndex = pageSyllableIndex * 3 + 1;
                if (0 == InputEngineMgr.instance().selectSyllable(
                        syllableIndex)) {
                    String composingStr = InputEngineMgr.instance()
                            .getComposingStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();

                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                    getSyllablePage(primaryCode);
                    clearCandidateView();
                }
            }
        } else if (primaryCode == KeyCode.KEYCODE_SYLLABLE3) {
            if (mInputLastKeyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                int syllableIndex = pageSyllableIndex * 3 + 2;
                if (0 == InputEngineMgr.instance().selectSyllable(
                        syllableIndex)) {
                    String composingStr = InputEngineMgr.instance()
                            .getComposingStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    getCurrentInputConnection();

                    commitComposStr(mComposing.toString());

                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                    getSyllablePage(primaryCode);
                    clearCandidateView();
                }
            }
        } else if (primaryCode == KeyCode.KEYCODE_FORWARD) {
            if (InputEngineMgr.instance().mSyllabelList.size() > 0
                    && mInputLastKeyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                // Wrap-around: with 3 pages, forward from page 2 goes to page 0.
                pageSyllableIndex++;
                if (pageSyllableIndex == pageSyllableCount)
                    pageSyllableIndex = 0;
                int syllableIndex = pageSyllableIndex * 3;
                if (0 == InputEngineMgr.instance().selectSyllable(
                        syllableIndex)
                        && InputEngineMgr.instance().mSyllabelList.size() > 0) {
                    String composingStr = InputEngineMgr.instance()
                            .getComposingStr();
                    if (mComposing != null && mComposing.length() > 0) {
                        mComposing.setLength(0);
                    }
                    mComposing.append(composingStr);
                    // Here the composition is written into the editor's composing region directly
                    // rather than through commitComposStr.
                    getCurrentInputConnection().setComposingText(mComposing, 1);
                    InputEngineMgr.instance().getCurSyllable();
                    updateCandidates();
                    getSyllablePage(primaryCode);
                    clearCandidateView();
                }
            }
        } else if (primaryCode == KeyCode.KEYCODE_BACKWARD) {
            if (InputEngineMgr.instance().mSyllabelList.size() > 0
                    && mInputLastKeyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                pageSyllableIndex--;
                // Backward from page 0 goes to pageSyllableCount - 1.
                if (pageSyllableIndex < 0)
                    pageSyllableIndex = pageSyllableCount - 1;
                int syllableIndex = pageSyllableIndex * 3;
                if (0 == InputEngineMgr.instance().selectSyllable(
                        syllableIndex)) {
                    if (InputEngineMgr.instance().mSyllabelList.size() > 0) {
                        String composingStr = InputEngineMgr.instance()
                                .getComposingStr();
                        if (mComposing != null && mComposing.length() > 0) {
                            mComposing.setLength(0);
                        }
                        mComposing.append(composingStr);
                        getCurrentInputConnection().setComposingText(mComposing,
                                1);
                        InputEngineMgr.instance().getCurSyllable();
                        updateCandidates();
                        getSyllablePage(primaryCode);
                        clearCandidateView();
                    }
                }
            }
        } else if (primaryCode == KeyCode.KEYCODE_RETURN) {
            // Leaving the More keyboard drops page and syllable state and shows the candidate bar
            // again.
            mPageResult.clear();
            InputEngineMgr.instance().mSyllabelList.clear();
            mInputView.setCandiateKey(0);
            pageSyllableIndex = 0;
            mCandidateView.show();
            mInputView.setKeyboard(mInputLastKeyboard);
            if (getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW)
                mInputView.setWindowCandiateKey();
            mInputView.requestLayout();
            updateInputViewShown();
            updateCandidates();
            mInputView.update();
        }
    }

    // 九键键盘处理
    private void handleNineKbd(int keyCode) {

        // Shift on English nine-key advances the case through setShiftKey(m9EngShift), then
        // recases every candidate and the composition to match.
        if (keyCode == KeyCode.KEYCODE_SHIFT) {
            if (mInputView.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG) {
                setShiftKey(m9EngShift);
                if (InputEngineMgr.instance().mlist.size() > 0) {
                    for (int index = 0; index < InputEngineMgr.instance().mlist
                            .size(); index++) {
                        String str = (String) InputEngineMgr.instance().mlist.get(index);

                        str = changeUpLowcase(str);
                        InputEngineMgr.instance().mlist.set(index, str);
                    }
                }

                String composingStr = "";
                if (mComposing.length() > 0) {
                    composingStr = changeUpLowcase(mComposing.toString());
                    mComposing.setLength(0);
                    mComposing.append(composingStr);
                    commitComposStr(mComposing.toString());
                }
                updateCandidates();
            }
        } else if (keyCode == KeyCode.KEYCODE_SHORTCUT_SYMBOL) {
            // On English nine-key this key multi-taps through mShutCutsSymbol. Elsewhere it
            // commits the current best text (first association, else first candidate, else the raw
            // composition), resets the engine and loads symbol candidates, which the next
            // onCandText on pinyin commits directly.
            if (mInputView.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG) {
                onCommitStr(mShutCutsSymbol);
            } else {
                bSymbolCand = true;

                String ch;
                if (InputEngineMgr.instance().mLegendlist.size() > 0)
                    ch = (String) InputEngineMgr.instance().mLegendlist.get(0);
                else if (InputEngineMgr.instance().mlist.size() > 0)
                    ch = (String) InputEngineMgr.instance().mlist.get(0);
                else
                    ch = mComposing.toString();
                mComposing.setLength(0);
                commitString(ch, 1);
                mInputView.resetCtrlKey();

                InputEngineMgr.instance().cleanData(false);
                if (mComposing.length() == 0) {
                    ComposingWindow.instance().hideComposing();
                }
                InputEngineMgr.instance().getSymbolResult();
                updateCandidates();
            }
        } else if (change9Keyboard(keyCode)) {
            updateCandidates();
        } else {
            deal9SpecialKey(keyCode);
        }
    }

    /**
     * Mode keys of the QWERTY keyboards: NUM opens the numeric QWERTY, EN the lowercase QWERTY, CH
     * the Chinese QWERTY with its engine mode, each followed by switchClear.
     */
    private void handleQwerty(int priKey) {
        // 切换到数字键盘
        if (priKey == KeyCode.KEYCODE_NUM) {
            mInputView.setKeyboard(mQwertyNumKbd);
            mInputView.requestLayout();
            updateInputViewShown();
            mInputView.update();
            switchClear();
        }

        else if (priKey == KeyCode.KEYCODE_EN) {
            isUpperFirst = false;
            mInputView.setKeyboard(mQwertyKbd);
            mInputView.setImeOptions(getResources(), mCurImeOptions);
            mInputView.requestLayout();

            if (isUpperFirst) {
                mInputView.setKeyboard(mSQwertyKbd);
                mInputView.setShiftKey(getResources(), isUpperFirst);
            } else
                mInputView.setKeyboard(mQwertyKbd);

            updateInputViewShown();
            mInputView.update();
            switchClear();

        } else if (priKey == KeyCode.KEYCODE_CH) {

            mInputView.setKeyboard(mQwertyCnKbd);
            mInputView.setImeOptions(getResources(), mCurImeOptions);
            mInputView.requestLayout();

            updateInputViewShown();
            mInputView.update();
            InputEngineMgr.instance().switchInputMode(getKeyboardId());
            switchClear();
        } else if (priKey == KeyCode.KEYCODE_SHIFT) {
            // Shift cycle traced: on QWERTY with isUpperFirst false, a press shows SQWERTY and
            // sets it true; on SQWERTY with it true, a press clears it and keeps SQWERTY; a
            // further press on SQWERTY returns to QWERTY. The result is saved as
            // mInputLastKeyboard.
            int keyid = mInputView.getKeyboardId();
            if (keyid == KeyboardID.KEYBOARD_ID_QWERTY) {
                if (!isUpperFirst) {
                    isUpperFirst = true;
                    mInputView.setKeyboard(mSQwertyKbd);
                } else {
                    isUpperFirst = false;
                    mInputView.setKeyboard(mSQwertyKbd);
                }
                mInputView.setImeOptions(getResources(), mCurImeOptions);
                mInputView.setShiftKey(getResources(), isUpperFirst);
                mInputView.requestLayout();
                updateInputViewShown();
                mInputLastKeyboard = (InputEasyKeyboard) mInputView.getKeyboard();
            } else if (keyid == KeyboardID.KEYBOARD_ID_SQWERTY) {
                if (!isUpperFirst)
                    mInputView.setKeyboard(mQwertyKbd);
                else {
                    isUpperFirst = false;
                    mInputView.setKeyboard(mSQwertyKbd);
                }
                mInputView.setImeOptions(getResources(), mCurImeOptions);
                mInputView.setShiftKey(getResources(), isUpperFirst);
                mInputView.requestLayout();
                updateInputViewShown();
                mInputLastKeyboard = (InputEasyKeyboard) mInputView.getKeyboard();
            }
        }
    }

    /**
     * Edit keyboard. mSelectMode tracks the editor's selection mode: -611 toggles it, copy and cut act
     * only while it is on, and each finishing action turns it off and redraws the shift key to
     * match. -6 leaves for the number keyboard in phone fields and for mInputLastKeyboard
     * elsewhere.
     */
    private void handleEdit(int primaryCode) {

        InputConnection ic = getCurrentInputConnection();
        if (primaryCode == KeyCode.KEYCODE_RETURN) {
            ic.performContextMenuAction(android.R.id.stopSelectingText);
            mSelectMode = false;
            if (isPhoneEdit)
                mInputView.setKeyboard(mNumberKbd);
            else {
                mInputView.setKeyboard(mInputLastKeyboard);
            }
            mInputView.requestLayout();
            updateInputViewShown();
            mInputView.update();
        } else if (primaryCode == KeyCode.KEYCODE_SELECT) {
            if (!mSelectMode) {
                ic.performContextMenuAction(android.R.id.startSelectingText);
                mSelectMode = true;
            } else {
                ic.performContextMenuAction(android.R.id.stopSelectingText);
                mSelectMode = false;
            }
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
        } else if (primaryCode == KeyCode.KEYCODE_LEFT) {
            this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (primaryCode == KeyCode.KEYCODE_RIGHT) {
            this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        } else if (primaryCode == KeyCode.KEYCODE_DOWN) {
            this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (primaryCode == KeyCode.KEYCODE_UP) {
            this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
        } else if (primaryCode == KeyCode.KEYCODE_COPY) {
            if (mSelectMode) {
                ic.performContextMenuAction(android.R.id.copy);
                ic.performContextMenuAction(android.R.id.stopSelectingText);
                mSelectMode = false;
                mInputView.setShiftKey(getResources(), mSelectMode);
                mInputView.update();
            }
        } else if (primaryCode == KeyCode.KEYCODE_COPY_ALL) {
            ic.performContextMenuAction(android.R.id.selectAll);
            ic.performContextMenuAction(android.R.id.copy);
            ic.performContextMenuAction(android.R.id.stopSelectingText);
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
        } else if (primaryCode == KeyCode.KEYCODE_CUT) {
            if (mSelectMode) {
                ic.performContextMenuAction(android.R.id.cut);
                ic.performContextMenuAction(android.R.id.stopSelectingText);
                mSelectMode = false;
                mInputView.setShiftKey(getResources(), mSelectMode);
                mInputView.update();
            }
        } else if (primaryCode == KeyCode.KEYCODE_CUT_ALL) {
            ic.performContextMenuAction(android.R.id.selectAll);
            ic.performContextMenuAction(android.R.id.cut);
            ic.performContextMenuAction(android.R.id.stopSelectingText);
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
        } else if (primaryCode == KeyCode.KEYCODE_PASTE) {
            ic.performContextMenuAction(android.R.id.paste);
            ic.performContextMenuAction(android.R.id.stopSelectingText);
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
        } else if (primaryCode == KeyCode.KEYCODE_TAB) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_TAB);
            ic.performContextMenuAction(android.R.id.stopSelectingText);
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
        } else if (primaryCode == KeyCode.KEYCODE_CLEAR) {
            // Clear: select all, then a DEL removes the whole selection.
            ic.performContextMenuAction(android.R.id.selectAll);
            keyDownUp(KeyEvent.KEYCODE_DEL);
            mSelectMode = false;
            mInputView.setShiftKey(getResources(), mSelectMode);
            mInputView.update();
        }
    }

    /**
     * Commits a picked candidate; index is its position in the engine's list. Each keyboard
     * chooses between committing resultTop, the engine's full match, or a shorter composition when
     * the engine consumed only part of the input. The bar and composing window are refreshed at
     * the end, except on the early returns of association mode.
     */
    @Override
    public void onCandText(String resultTop, int index, boolean withSpace) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            switch (getKeyboardId()) {
            case KeyboardID.KEYBOARD_ID_QWERTY:
            case KeyboardID.KEYBOARD_ID_SQWERTY:
                // The shifted layout is restored after a pick while isUpperFirst is set, and a
                // space follows the word when bEnSpace is on.
                if (isUpperFirst) {
                    mInputView.setKeyboard(mSQwertyKbd);
                    mInputView.setShiftKey(getResources(), isUpperFirst);
                    mInputView.requestLayout();
                    updateInputViewShown();
                    mInputView.update();

                }
                mComposing.setLength(0);
                if (GlobalSetting.bEnSpace)
                    commitString(resultTop + " ", 1);
                else
                    commitString(resultTop, 1);

                InputEngineMgr.instance().mlist.clear();
                break;
            case KeyboardID.KEYBOARD_ID_HW:
            case KeyboardID.KEYBOARD_ID_WINDOW_HW:
                // withSpace true leaves mComposing as it is, so while it holds the shown result
                // commitString only finishes that region; false clears it, so resultTop is
                // committed as new text. Chinese picks then load associations for the committed
                // text; English picks clear them.
                if (!withSpace)
                    mComposing.setLength(0);
                if (InputEngineMgr.instance().mlist.size() > 0)
                    InputEngineMgr.instance().updateCandSelect(resultTop);

                if (InputEngineMgr.instance().getHWMode() == InputEngineMgr.LANG_CH) {
                    commitString(resultTop, 1);
                    InputEngineMgr.instance().getLegendResult(resultTop);
                } else {
                    if (GlobalSetting.bEnSpace)
                        commitString(resultTop + " ", 1);
                    else
                        commitString(resultTop, 1);
                    InputEngineMgr.instance().mLegendlist.clear();
                }
                mComposing.setLength(0);
                InputEngineMgr.instance().mlist.clear();

                mInputView.setWindowCandiateKey();
                mInputView.update();
                break;
            case KeyboardID.KEYBOARD_ID_9_ENG:
                mComposing.setLength(0);
                // Both branches commit the same text; getSelectMatch still tells the engine which
                // candidate was chosen before the engine is cleaned.
                if (InputEngineMgr.instance().getSelectMatch(index, getKeyboardId())) {
                    mComposing.setLength(0);
                    if (GlobalSetting.bEnSpace)
                        commitString(resultTop + " ", 1);
                    else
                        commitString(resultTop, 1);
                } else {
                    mComposing.setLength(0);
                    if (GlobalSetting.bEnSpace)
                        commitString(resultTop + " ", 1);
                    else
                        commitString(resultTop, 1);
                }

                InputEngineMgr.instance().cleanData(true);

                mComposing.setLength(0);
                break;
            case KeyboardID.KEYBOARD_ID_9_BIHUA: {
                mComposing.setLength(0);
                // Association mode: the pick is committed, its own associations are loaded, and
                // the method returns.
                if (mCurMode == LENGEN_MODE) {
                    commitString(resultTop, 1);
                    InputEngineMgr.instance().getLegendResult(resultTop);
                    updateCandidates();
                    hideComposingWindow();
                    return;
                } else if (InputEngineMgr.instance().getSelectMatch(
                        index, getKeyboardId())) {
                    mComposing.setLength(0);

                    String resultMix = InputEngineMgr
                            .instance().getOutputStrAndUDBHandle();
                    if (resultMix.length() > 0) {
                        commitString(resultMix, 1);
                        InputEngineMgr.instance()
                                .CommitWordToUDB(resultMix);
                    } else
                        commitString(resultTop, 1);
                    InputEngineMgr.instance().getLegendResult(resultTop);
                    mCurMode = LENGEN_MODE;
                } else {
                    String composingStr = InputEngineMgr.instance().getComposingStr();
                    mComposing.setLength(0);
                    if (composingStr.length() > 0) {
                        mComposing.setLength(0);
                        mComposing.append(composingStr);
                        commitComposStr(mComposing.toString());

                    } else {
                        commitString(resultTop, 1);
                    }
                    InputEngineMgr.instance().getCurPage(getKeyboardId());
                    InputEngineMgr.instance().getNextPage(getKeyboardId());
                }
                break;
            }
            case KeyboardID.KEYBOARD_ID_9_PINYIN: {
                mComposing.setLength(0);

                // Candidates loaded by the shortcut symbol key are committed without going through
                // the engine.
                if (bSymbolCand) {
                    commitString(resultTop, 1);
                    InputEngineMgr.instance().mlist.clear();
                    break;
                }

                if (mCurMode == LENGEN_MODE) {
                    commitString(resultTop, 1);
                    InputEngineMgr.instance().getLegendResult(resultTop);
                    updateCandidates();
                    hideComposingWindow();
                    return;
                } else if (InputEngineMgr.instance().getSelectMatch(
                        index, getKeyboardId())) {
                    mComposing.setLength(0);
                    String resultMix = InputEngineMgr
                            .instance().getOutputStrAndUDBHandle();
                    if (resultMix.length() > 0) {
                        commitString(resultMix, 1);
                        InputEngineMgr.instance().CommitWordToUDB(
                                resultMix);
                    } else
                        commitString(resultTop, 1);
                    InputEngineMgr.instance().getLegendResult(resultTop);
                    // A full pinyin match also drops the syllable list and restores the syllable
                    // keys.
                    mCurMode = LENGEN_MODE;
                    InputEngineMgr.instance().mSyllabelList.clear();
                    mInputView.resetCtrlKey();
                    mInputView.update();
                } else {
                    String composingStr = InputEngineMgr.instance()
                            .getComposingStr();
                    mComposing.setLength(0);
                    if (composingStr.length() > 0) {
                        mComposing.setLength(0);
                        mComposing.append(composingStr);
                        commitComposStr(mComposing.toString());
                    } else {
                        commitString(resultTop, 1);
                    }
                    InputEngineMgr.instance().getCurPage(getKeyboardId());
                    InputEngineMgr.instance().getNextPage(getKeyboardId());
                    // Partial pinyin match: the syllable keys are relabelled for the input that is
                    // left.
                    update9SpecialKey(KeyboardID.KEYBOARD_ID_9_PINYIN);
                }

                break;
            }
            case KeyboardID.KEYBOARD_ID_QWERTYCN: {
                if (mCurMode == LENGEN_MODE) {
                    commitString(resultTop, 1);
                    InputEngineMgr.instance().getLegendResult(resultTop);
                    updateCandidates();
                    if (mComposing.length() == 0) {
                        ComposingWindow.instance().hideComposing();
                    }
                    return;
                } else if (InputEngineMgr.instance().getSelectMatch(
                        index, getKeyboardId())) {
                    mComposing.setLength(0);
                    String resultMix = InputEngineMgr
                            .instance().getOutputStrAndUDBHandle();
                    if (resultMix.length() > 0) {
                        // Chinese QWERTY records the full match with updateCandSelect before
                        // committing; its partial path shows the engine's output string as the
                        // composition.
                        InputEngineMgr.instance().updateCandSelect(resultMix);
                        commitString(resultMix, 1);
                        InputEngineMgr.instance().CommitWordToUDB(
                                resultMix);
                    } else
                        commitString(resultTop, 1);
                    InputEngineMgr.instance().getLegendResult(resultTop);
                    mCurMode = LENGEN_MODE;
                } else {
                    String outputStr = InputEngineMgr.instance()
                            .getOutputStr();

                    if (outputStr.length() > 0) {
                        commitComposStr(outputStr);
                    } else {
                        commitString(resultTop, 1);
                    }

                    InputEngineMgr.instance().getCurPage(getKeyboardId());
                    InputEngineMgr.instance().getNextPage(getKeyboardId());
                }
                break;
            }
            default:
                break;
            }

            updateCandidates();
            hideComposingWindow();
        }
    }

    /**
     * Keys of the symbol layout. BACK returns to the main view, and LOCK toggles isLock and
     * redraws its key. The section keys scroll to a section's top: sections are stacked number,
     * emotion, other, so with heights 400 and 300 they sit at 0, 400 and 700.
     */
    private void handleSymbol(int primaryCode) {
        switch (primaryCode) {
        case KeyCode.KEYCODE_BACK:
            setInputView(mViewParent);
            TipMgr.instance().setParentView(mViewParent);
            mbSymbolView = false;
            break;
        case KeyCode.KEYCODE_LOCK:
            if (isLock) {
                isLock = false;
            } else
                isLock = true;
            mSymbolTitle.setShiftKey(getResources(), isLock);
            mSymbolTitleView.update();
            break;
        case KeyCode.KEYCODE_SYMBOL_OTHER:
            mScrollView.scrollTo(0, getSymbolNumKbdHeight() + getSymbolEmotionKbdHeight());
            break;
        case KeyCode.KEYCODE_SYMBOL_EMOTION:
            mScrollView.scrollTo(0, getSymbolNumKbdHeight());
            break;
        case KeyCode.KEYCODE_SYMBOL_NUMBER:
            mScrollView.scrollTo(0, 0);
            break;
        }
    }

    /**
     * The handwrite key on the window keyboard returns to mHWKbd in HW_STATE with the current
     * language, and records it as the last handwriting keyboard.
     */
    private void handleWindowHw(int priKey) {
        if (priKey == KeyCode.KEYCODE_HANDWRITE) {
            mInputView.setKeyboard(mHWKbd);
            InputEngineMgr.instance().switchInputMode(
                    mHWKbd.getKeyboardId());

            int mode = InputEngineMgr.instance().getHWMode();
            mInputView.updateHWMode(mode);
            mInputView.setHwState(InputEasyView.HW_STATE);
            mInputView.setSwitchKey();

            mInputView.requestLayout();
            updateInputViewShown();
            switchClear();
            mInputLastHWKeyboard = (InputEasyKeyboard) mInputView
                    .getKeyboard();
        }

    }

    /**
     * Initialises AssWordJNI with the dictionary asset and the user dictionary path. Failures are
     * only logged and the service carries on.
     */
    private void initAssWord() {

        String assword_version = AssWordJNI.jtAW_GetVersion();
        Log.i(TAG, "assword version = " + assword_version);

        mUsr_dict_file = getFileStreamPath("usr_dict.dat").getPath();
        Log.i(TAG, "mUsr_dict_file = " + mUsr_dict_file);
        // openFileOutput creates the app's private files directory when it is missing, so the
        // directory of mUsr_dict_file exists; the empty file is closed at once and errors are
        // ignored.
        try {
            FileOutputStream fos = openFileOutput("dummy",
                    Context.MODE_PRIVATE);
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        // At least 100 bytes, and one more than the path for the terminating zero: a 60-character
        // path gets 100 bytes, a 120-character one gets 121.
        byte[] sUsrDictFileName = new byte[Math.max(MAX_PATH_FILE_LENGTH, mUsr_dict_file.length() + 1)];
        if (getUsrDictFileName(sUsrDictFileName)) {
            Log.i(TAG, "getUsrDictFileName success");
        }

        // openFd hands the asset over as a region of the package file, so the file descriptor
        // travels with its start offset and length; openFd needs the asset stored uncompressed.
        try {
            AssetFileDescriptor afd = getResources().getAssets()
                    .openFd("assword.mp3");
            Log.i(TAG, "Dict: start=" + afd.getStartOffset() + ", length="
                    + afd.getLength() + ", fd=" + afd.getParcelFileDescriptor());
            int ret = AssWordJNI.jtAW_Init(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength(), sUsrDictFileName);
            Log.i(TAG, "assword init ret = " + ret);
            afd.close();
        } catch (Exception e) {
            Log.i(TAG, "exception = " + e.getMessage());
        }
    }

    /**
     * True only while the options dialog exists and is showing.
     */
    private boolean isDialogShow() {
        if (null != mOptionsDialog)
            return mOptionsDialog.isShowing();
        else
            return false;
    }

    /**
     * Sends an editor key: space is committed as text, enter goes through sendKeyChar('\n'), and
     * other codes go as a down and up KeyEvent pair. Nothing is sent without an input connection.
     */
    private void keyDownUp(int keyEventCode) {
        InputConnection ic = getCurrentInputConnection();

        if (ic != null) {
            if (keyEventCode == KeyEvent.KEYCODE_SPACE)
                ic.commitText(" ", 1);
            else if (keyEventCode == KeyEvent.KEYCODE_ENTER) {
                sendKeyChar('\n');
            } else {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
            }
        }

    }

    /**
     * Returns mHandler for posting the message codes handled above.
     */
    public Handler getMainHandler() {
        return mHandler;
    }

    /**
     * Keyboard to restore after the More, edit and voice keyboards and on a new field;
     * switchClear, getCurPage and QWERTY shift update it. mInputLastHWKeyboard remembers which of
     * the two handwriting keyboards to reopen.
     */
    InputEasyKeyboard mInputLastKeyboard;
    InputEasyKeyboard mInputLastHWKeyboard;

    public InputEasyKeyboard getInputLastKeyboard() {
        return mInputLastKeyboard;
    }

    /**
     * Multi-tap over the characters of str. When lastValue is not -1, as after a digit key, the
     * pending letter is fixed in the editor and the cycle restarts at 0. The timeout is rearmed,
     * then the character at num is shown as highlighted composing text; num wraps at the end, so
     * with three characters taps show index 0, 1, 2, 0. COUNT_MSG ends the cycle once taps stop.
     */
    private void onCommitStr(String str) {

        if (-1 != lastValue) {
            InputConnection ic = getCurrentInputConnection();
            if (null != ic) {
                ic.finishComposingText();
                mComposing.setLength(0);
                num = 0;
            }
        }
        lastValue = -1;
        startimer();
        if (num >= str.length())
            num = 0;
        String last = str.substring(num, num + 1);
        Log.d(TAG, "" + last);
        num++;
        mComposing.setLength(0);
        mComposing.append(last);
        InputConnection ic = getCurrentInputConnection();
        SpannableStringBuilder ssb = new SpannableStringBuilder(last);
        ssb.setSpan(new BackgroundColorSpan(Color.CYAN), 0, last.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlineSpan(), 0, last.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (null != ic) {
            ic.setComposingText(ssb, 1);
        }

    }

    /**
     * Sets up the engines before any view exists: symbol statistics, InputEngineMgr from the
     * license.mp3 and fw.mp3 asset regions, the recognition worker, AssWordJNI and, on SDK 8 or
     * later, voice. An IOException while opening the assets skips engine init without a message.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        SymbolWeightStat.instance().init(this);
        SymbolWeightStat.instance().test();
        mContext = this;

        InputEngineMgr.instance().setContext(this);
        try {
            AssetFileDescriptor afdl = getAssets()
                    .openFd("license.mp3");
            long start = afdl.getStartOffset();
            long length = afdl.getLength();
            Log.i("foo", "license: start=" + start + ", length=" + length);

            AssetFileDescriptor afd = getAssets().openFd("fw.mp3");
            long start1 = afd.getStartOffset();
            long length1 = afd.getLength();
            Log.i("foo", "fw: start=" + start1 + ", length=" + length1);

            // Each asset goes in as file descriptor, start offset and length; the last triple is
            // null and two zeros.
            InputEngineMgr.instance().init(afdl.getFileDescriptor(), start,
                    length, afd.getFileDescriptor(), start1, length1, null, 0L, 0L);

            afdl.close();
            afd.close();
        } catch (IOException e) {
        }

        // Started here so it is already waiting before strokes arrive; onStrokeTimerOut wakes it.
        mRecogThread = new RecogThread();
        mRecogThread.start();

        initAssWord();

        if (getSDKversion() >= 8) {
            if (false == VoiceEngineMgr.instance().initVoiceEngine(this)) {
                Log.e(TAG, "initialize voice engine failed");
            }
        } else {
            Log.e(TAG, "system not support voice recognize");
        }
        mToast = Toast.makeText(this, PROMPT, Toast.LENGTH_SHORT);
    }

    /**
     * No separate candidates view: the candidate bar is part of the ViewParent built in
     * onCreateInputView.
     */
    @Override
    public View onCreateCandidatesView() {
        return null;
    }

    /**
     * Builds the input view tree, the stroke window, the floating composing window and the symbol
     * layout, and wires this service as their listener. The keyboards from onInitializeInterface
     * must exist by now. It also maps the remembered keyboards onto the current instances and sets
     * the engine mode for the last keyboard.
     */
    @Override
    public View onCreateInputView() {
        mViewParent = new ViewParent(this);
        mInputView = mViewParent.getInputView();
        mCandidateView = mViewParent.getCandidateView();
        mCandidateView.setListener(this);

        // A previous stroke window is hidden before being replaced, since onStartInputView runs
        // this method again after a skin reset.
        if (mStrokeWindow != null)
            mStrokeWindow.hide();

        mStrokeWindow = new StrokeWindow(this);
        mStrokeWindow.setStrokeTouchListener(this);

        mInputView.setKeyboardActionListener(this);


        mStrokeWindow.setParentView(mInputView);
        mInputView.setStrokeWindow(mStrokeWindow);
        TipMgr.instance().setParentView(mViewParent);

        // 初始化合成窗口
        LayoutInflater inflater = getLayoutInflater();
        mFloatingContainer = (LinearLayout) inflater.inflate(
                R.layout.composing, null);

        mComposingView = (ComposingView) mFloatingContainer.getChildAt(0);
        ComposingWindow.instance().init(this, mFloatingContainer);

        ComposingWindow.instance().setParentView(mViewParent);

        //初始化符号布局
        mSymbolView = (LinearLayout) inflater.inflate(R.layout.symbolview, null);
        // Children are looked up by position, so these indexes must match R.layout.symbolview:
        // child 2 holds the title keyboard, child 3 is the ScrollView holding the number, emotion
        // and other keyboards.
        LinearLayout uponLayout = (LinearLayout) mSymbolView.getChildAt(0);

        LinearLayout uponButtonLayout = (LinearLayout) uponLayout.getChildAt(2);
        mSymbolTitleView = (MyKeyboardView) uponButtonLayout.getChildAt(0);
        mScrollView = (ScrollView) uponLayout.getChildAt(3);
        LinearLayout scrollLayout = (LinearLayout) mScrollView.getChildAt(0);
        LinearLayout symbolNumViewLayout = (LinearLayout) scrollLayout.getChildAt(0);
        mSymbolNumView = (MyKeyboardView) symbolNumViewLayout.getChildAt(0);
        LinearLayout symbolEmotionViewLayout = (LinearLayout) scrollLayout.getChildAt(1);
        mSymbolEmotionView = (MyKeyboardView) symbolEmotionViewLayout.getChildAt(0);
        LinearLayout symbolOtherViewLayout = (LinearLayout) scrollLayout.getChildAt(2);
        mSymbolOtherView = (MyKeyboardView) symbolOtherViewLayout.getChildAt(0);

        mSymbolTitleView.setKeyboard(mSymbolTitle);
        mSymbolTitleView.setKeyboardActionListener(this);
        mSymbolNumView.setKeyboard(mSymbolCnKbd);
        mSymbolNumView.setKeyboardActionListener(this);
        mSymbolEmotionView.setKeyboard(mSymbolEmotionKbd);
        mSymbolEmotionView.setKeyboardActionListener(this);
        mSymbolOtherView.setKeyboard(mSymbolOtherKbd);
        mSymbolOtherView.setKeyboardActionListener(this);

        // onInitializeInterface may have rebuilt the keyboards, and code such as
        // switchLeftKeyboard compares with ==, so the remembered keyboards are mapped by id onto
        // the current objects. With nothing remembered yet, handwriting is used.
        if (mInputLastHWKeyboard == null)
            mInputLastHWKeyboard = mHWKbd;
        else {
            if (mInputLastHWKeyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_HW)
                mInputLastHWKeyboard = mHWKbd;

            else
                mInputLastHWKeyboard = mWindowHWKbd;

        }
        if (mInputLastKeyboard == null) {
            mInputLastKeyboard = mHWKbd;
        } else {
            int type = mInputLastKeyboard.getKeyboardId();
            // Pinyin and Chinese QWERTY also set the engine's default mode and reload the user
            // dictionary from file; an unknown id falls back to pinyin nine-key.
            if (type == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                mInputLastKeyboard = mPinyin9Kbd;
                InputEngineMgr.instance().IniDefInputMode(KeyboardID.KEYBOARD_ID_9_PINYIN);
                InputEngineMgr.instance().SynUDBFromFile();
            } else if (type == KeyboardID.KEYBOARD_ID_9_BIHUA) {
                mInputLastKeyboard = mBihua9Kbd;
                InputEngineMgr.instance().IniDefInputMode(KeyboardID.KEYBOARD_ID_9_BIHUA);
            } else if (type == KeyboardID.KEYBOARD_ID_9_ENG) {
                mInputLastKeyboard = mEng9Kbd;
                InputEngineMgr.instance().IniDefInputMode(KeyboardID.KEYBOARD_ID_9_ENG);
            } else if (type == KeyboardID.KEYBOARD_ID_9_NUMBER) {
                mInputLastKeyboard = mNumber9Kbd;
            } else if (type == KeyboardID.KEYBOARD_ID_HW) {
                mInputLastKeyboard = mHWKbd;
            } else if (type == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
                mInputLastKeyboard = mWindowHWKbd;
            } else if (type == KeyboardID.KEYBOARD_ID_QWERTYCN) {
                mInputLastKeyboard = mQwertyCnKbd;
                InputEngineMgr.instance().IniDefInputMode(KeyboardID.KEYBOARD_ID_QWERTYCN);
                InputEngineMgr.instance().SynUDBFromFile();
            } else if (type == KeyboardID.KEYBOARD_ID_QWERTY) {
                mInputLastKeyboard = mQwertyKbd;
            } else if (type == KeyboardID.KEYBOARD_ID_SQWERTY) {
                mInputLastKeyboard = mSQwertyKbd;
            } else if (type == KeyboardID.KEYBOARD_ID_QWERTYNUM) {
                mInputLastKeyboard = mQwertyNumKbd;
            } else {
                mInputLastKeyboard = mPinyin9Kbd;
                InputEngineMgr.instance().IniDefInputMode(KeyboardID.KEYBOARD_ID_9_PINYIN);
            }
        }

        InputEngineMgr.instance().switchInputMode(
                mInputLastKeyboard.getKeyboardId());
        return mViewParent;
    }

    /**
     * Writes the user dictionary before unInit releases the engine, cancels voice on SDK 8 or
     * later and releases the sound player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SymbolWeightStat.instance().unInit(this);
        InputEngineMgr.instance().WriteUDBToFile();
        InputEngineMgr.instance().unInit();
        if (getSDKversion() >= 8) {
            VoiceEngineMgr.instance().cancel();
        }
        mediaStop();
    }

    /**
     * Returning true asks the framework to show the input view even where it would otherwise hide
     * it, such as with a hardware keyboard.
     */
    @Override
    public boolean onEvaluateInputViewShown() {
        return true;
    }

    // 处理结束输入
    @Override
    public void onFinishInputView(boolean finishingInput) {
        // mComposing is emptied first, so switchClear commits an empty string and a pending
        // composition is dropped rather than committed.
        super.onFinishInputView(finishingInput);

        mComposing.setLength(0);
        switchClear();
    }

    // 初始化各个键盘
    @Override
    public void onInitializeInterface() {
        // round records the screen size first; on a later call, once views exist, it also resets
        // them.
        round();
        // The skin chosen in SkinList lends its package's art; the default skin leaves it null.
        Context skin = ContextMgr.instance().mChangeContext;
        DrawableMgr.instance().setContext(skin != null ? skin : mContext);
        MyKeyboardLoader.instance().setContext(this);
        // Keyboards are built from their XML, each tagged with its KeyboardID; mSymbolKbd starts
        // as the Chinese symbol keyboard.
        mQwertyCnKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_QWERTYCN, this, R.xml.cn_qwerty);
        mQwertyKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_QWERTY, this, R.xml.qwerty);
        mSQwertyKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_SQWERTY, this, R.xml.sqwerty);
        mVoiceKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_VOICE, this, R.xml.voice_qwerty);
        mMore1Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_MORE1, this, R.xml.more1);
        mMore2Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_MORE2, this, R.xml.more2);
        mMore3Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_MORE3, this, R.xml.more3);
        mMore4Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_MORE4, this, R.xml.more4);
        mSymbolCnKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_SYMBOL_CN, this, R.xml.cn_symbol);
        mSymbolEmotionKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION, this, R.xml.emotion_symbol);
        mSymbolTitle = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_SYMBOL_TITLE, this, R.xml.symbol_title);
        mSymbolOtherKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_SYMBOL_OTHER, this, R.xml.other_symbol);
        mSymbolKbd = mSymbolCnKbd;
        mHWKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_HW, this, R.xml.handwrite);
        mWindowHWKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_WINDOW_HW, this, R.xml.whandwrite);
        mNumberKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_NUMBER, this, R.xml.number);
        mQwertyNumKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_QWERTYNUM, this, R.xml.num_qwerty);
        mPinyin9Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_9_PINYIN, this, R.xml.pinyin9);
        mNumber9Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_9_NUMBER, this, R.xml.number9);
        mBihua9Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_9_BIHUA, this, R.xml.bihua9);
        mEng9Kbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_9_ENG, this, R.xml.english9);
        mEditKbd = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_EDIT, this, R.xml.edit);
        TipMgr.instance().init(this);
        FontMgr.instance().setContext(this);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mbLandScape = true;

        } else
            mbLandScape = false;

        // Orientation is read here and passed to the engine, which is told the layout before
        // settings load.
        InputEngineMgr.instance().setOrientation(mbLandScape);

        loadGlobalSetting();
    }

    // 处理键盘按键抬起
    @Override
    public void onKeyRelease(int keyCode) {
        if (mStrokeWindow.mStrokeView != null
                && mStrokeWindow.mStrokeView.isHandingWrite())
            return;

        mCandidateView.backLastMode();
        if (keyCode == KeyCode.KEYCODE_SPACE) {
            handleSpace();
        }
        else if (keyCode == KeyCode.KEYCODE_ENTER) {
            handleEnter();

        }
        else if (keyCode == KeyCode.KEYCODE_SET)
        {
            // A long press on the settings key is handled by the view and its flags cleared; a
            // short press opens the options menu.
            if (mInputView.isLongPress()) {
                mInputView.onLongPress();
                mInputView.setLongPress(false);
                mInputView.setPopSetting(false);

            }
            else {
                ShowOptionsMenu();
            }

        } else if (keyCode == KeyCode.KEYCODE_DEL) {

            handleDelKey();
        }
        else if (keyCode == KeyCode.KEYCODE_SYMBOL) {
            // Opening the symbol layout resets input first; URI and email fields scroll straight
            // past the number and emotion sections.
            switchClear();
            mbSymbolView = true;
            mSymbolTitle.setShiftKey(getResources(), isLock);
            setInputView(mSymbolView);
            if (isNetorEamilEdit) {

                mScrollView.scrollTo(0, getSymbolNumKbdHeight() + getSymbolEmotionKbdHeight());
            }
            TipMgr.instance().setParentView(mSymbolView);
        } else if (keyCode == KeyCode.KEYCODE_VOICE_CANCEL) {
            handleVoice(keyCode);
        } else if (this.mbSymbolView == false) {
            if (getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTY
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTYCN
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTYNUM
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_SQWERTY)
                handleQwerty(keyCode);

            else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE1
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE2
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE3
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE4)
                handleMore(keyCode);
            else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_EDIT) {
                handleEdit(keyCode);
            }
            else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_HW) {
                handleHw(keyCode);
            }
            else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
                handleWindowHw(keyCode);
            } else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_9_BIHUA
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_9_NUMBER ||
                    getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                handleNineKbd(keyCode);
            }

        }
        else
            handleSymbol(keyCode);
    }

    /**
     * Nothing beyond the framework's default; field set-up happens in onStartInputView.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

    }

    // 启动键盘输入
    @Override
    public void onStartInputView(EditorInfo ed, boolean restarting) {
        // Prepares the keyboard for a new field. A pending skin change rebuilds keyboards and
        // views first; then settings and fuzzy matching (bRectify) are reloaded and a keyboard
        // chosen from the field's input class. Number and phone get mNumberKbd, date and time open
        // the symbol layout and return, passwords force English QWERTY, URI and email use QWERTY
        // with isLock true, and other fields reopen mInputLastKeyboard.
        super.onStartInputView(ed, restarting);
        // A skin chosen since the last field: keyboards and views are rebuilt with its art.
        if (SkinMgr.mNeedReset) {
            SkinMgr.mNeedReset = false;
            DrawableMgr.instance().reset();
            onInitializeInterface();
            onCreateInputView();
        }
        showStatusIcon(R.drawable.icon);
        loadGlobalSetting();
        setInputView(mViewParent);
        TipMgr.instance().setParentView(mViewParent);
        if (GlobalSetting.bRectify)
            InputEngineMgr.instance().SetFuzzy(1);
        else
            InputEngineMgr.instance().SetFuzzy(0);
        mbSymbolView = false;

        if (mStrokeWindow != null)
            mStrokeWindow.reloadStrokeSetting();
        // Class and variation are separate bit fields: TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD masks to class TEXT here, then to variation PASSWORD below.
        switch (ed.inputType & InputType.TYPE_MASK_CLASS) {
        case InputType.TYPE_CLASS_NUMBER: {
            isPhoneEdit = true;
            isNetorEamilEdit = false;
            isPassWordEdit = false;
            isLock = false;
            mInputView.setKeyboard(mNumberKbd);

        }

            break;
        case InputType.TYPE_CLASS_PHONE: {
            isPhoneEdit = true;
            isNetorEamilEdit = false;
            isPassWordEdit = false;
            isLock = false;
            mInputView.setKeyboard(mNumberKbd);
        }
            break;
        case InputType.TYPE_CLASS_DATETIME: {
            switchClear();
            mbSymbolView = true;
            mSymbolTitle.setShiftKey(getResources(), isLock);
            setInputView(mSymbolView);
            TipMgr.instance().setParentView(mSymbolView);

            return;
        }
        case InputType.TYPE_CLASS_TEXT: {

            switch (ed.inputType & InputType.TYPE_MASK_VARIATION) {
            case InputType.TYPE_TEXT_VARIATION_PASSWORD:
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: {
                // bWord was reloaded above by loadGlobalSetting, so turning word prediction off
                // here lasts only until the next field starts.
                GlobalSetting.bWord = false;
                isPassWordEdit = true;
                isNetorEamilEdit = false;
                isPhoneEdit = false;
                isLock = false;
                mSymbolKbd = mSymbolCnKbd;
                mInputLastKeyboard = mQwertyKbd;
                mInputView.setKeyboard(mInputLastKeyboard);
            }
                break;
            case InputType.TYPE_TEXT_VARIATION_URI:
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: {

                isNetorEamilEdit = true;
                isPassWordEdit = false;
                isLock = true;
                isPhoneEdit = false;
                mSymbolKbd = mSymbolNetKbd;
                mInputLastKeyboard = mQwertyKbd;
                mInputView.setKeyboard(mInputLastKeyboard);
            }
                break;
            default: {
                mSymbolKbd = mSymbolCnKbd;
                isNetorEamilEdit = false;
                isPassWordEdit = false;
                isPhoneEdit = false;
                isLock = false;

                mInputView.setKeyboard(mInputLastKeyboard);
                InputEngineMgr.instance().switchInputMode(
                        mInputLastKeyboard.getKeyboardId());

            }

            }

            break;
        }
        default: {
            mSymbolKbd = mSymbolCnKbd;
            isNetorEamilEdit = false;
            isPassWordEdit = false;
            isPhoneEdit = false;
            isLock = false;
            if (mInputLastKeyboard != null) {
                mInputView.setKeyboard(mInputLastKeyboard);
                InputEngineMgr.instance().switchInputMode(
                        mInputLastKeyboard.getKeyboardId());
            }

        }
        }


        // openLastKeyboard then picks the concrete layout, such as SQWERTY when isUpperFirst is
        // set; phone fields keep the number keyboard.
        if (!isPhoneEdit && mInputLastKeyboard != null)
            openLastKeyboard();

        int mode = InputEngineMgr.instance().getHWMode();
        mInputView.updateHWMode(mode);
        // Stored for the later setImeOptions calls that label the action key.
        mCurImeOptions = ed.imeOptions;
        mInputView.requestLayout();
        mCandidateView.requestLayout();
        updateInputViewShown();
        mInputView.update();
        mViewParent.setMode(ViewParent.MODE_NO_SYMBOL);
    }

    /**
     * Hands the finished strokes to RecogThread. Inside its monitor the points are copied into
     * mPoints, StrokeMgr is reset so new strokes start empty, and type, symbol flag and timer-up
     * are set before notify. The worker keeps the monitor through its loop except inside wait(),
     * so this block runs only while it waits or before it first takes the lock, and a copy never
     * overlaps a recognition.
     */
    public void onStrokeTimerOut(int recogType, boolean isSymbolRecog) {

        Log.i(TAG, "onStrokeTimerOut nRecogType = " + recogType
                + " IsSymbolRecog = " + isSymbolRecog);


            synchronized (mRecogThread) {
                int strokecount = StrokeMgr.instance().getStrokeCount();
                // 将最新写的部分放到recogThread中
                short[] t = StrokeMgr.instance().getStroke();
                // strokecount counts points here: twice that many shorts are copied, as x,y pairs.
                for (int k = 0; k < strokecount * 2; k++)
                    mPoints[k] = t[k];
                mPointCount = strokecount;
                StrokeMgr.instance().resetStroke();

                mRecogThread.setIsSymbolRecog(isSymbolRecog);
                mRecogThread.setRecogType(recogType);
                mRecogThread.setTimerUp(true);
                mRecogThread.notify();
            }



    }

    /**
     * Handles keys that carry text (curKey.text): symbols, candidates on the More keyboards, and
     * punctuation typed after a composition. Returns during a pen stroke.
     */
    @Override
    public void onSymbolText(MyKeyboard.Key curKey) {
        if (mStrokeWindow.mStrokeView != null
                && mStrokeWindow.mStrokeView.isHandingWrite())
            return;
        String variable = curKey.text;
        mCandidateView.backLastMode();
        String resultTop;
        // Symbol layout: the symbol is committed, its use counted for codes under 250, and a
        // doubleKey symbol moves the cursor back between its halves. Codes 210 and above close the
        // layout unless isLock is set.
        if (mbSymbolView) {
            commitString(variable, 1);

            if (curKey.code < 250)
                SymbolWeightStat.instance().increaseWeight(variable);
            mInputView.updateSymbol(InputEngineMgr.instance().getHWMode());

            if (curKey.doubleKey)
                keyDownUp(KeyEvent.KEYCODE_DPAD_LEFT);
            if (!isLock && curKey.code >= 210) {
                setInputView(mViewParent);
                TipMgr.instance().setParentView(mViewParent);
                mbSymbolView = false;
            }
        } else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE1
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE2
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE3
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE4) {
            if (variable != "") {

                // Candidate keys use codes from 200, so the list index is the page start plus code
                // - 200: a page starting at 6 with key code 202 gives candidate 8.
                int index = mPageResult.get(pageResultIndex).startIndex
                        + curKey.code
                        - 200;

                mPageResult.clear();

                pageSyllableIndex = 0;
                mInputView.setKeyboard(mInputLastKeyboard);
                mInputView.requestLayout();
                updateInputViewShown();

                mInputView.update();
                // onCandText runs after the last keyboard is back, because it dispatches on the
                // keyboard shown.
                if (mInputLastKeyboard != mWindowHWKbd &&
                        mInputLastKeyboard != mHWKbd)
                    onCandText(variable, index, false);
                else
                    onCandText(variable, index, false);
                // The More keyboard reopens when a composition and candidates remain; otherwise
                // the syllable list is dropped.
                if (mComposing.length() > 0
                        && (InputEngineMgr.instance().mlist.size() > 0 || InputEngineMgr
                        .instance().mLegendlist.size() > 0))
                    getCurPage();
                else
                    InputEngineMgr.instance().mSyllabelList.clear();

            }
        } else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_9_BIHUA) {
            // Nine-key keyboards: the top candidate, or the raw composition, is committed together
            // with the symbol, and the engine cleaned (with true in English mode).
            if (InputEngineMgr.instance().mlist.size() > 0)
                resultTop = (String) InputEngineMgr.instance().mlist.get(0);
            else
                resultTop = mComposing.toString();
            mComposing.setLength(0);
            commitString(resultTop + variable, 1);

            if (getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG)
                InputEngineMgr.instance().cleanData(true);
            else
                InputEngineMgr.instance().cleanData(false);
            if (getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
                mInputView.resetCtrlKey();
                mInputView.update();
            }
            InputEngineMgr.instance().mlist.clear();
            InputEngineMgr.instance().mLegendlist.clear();
            updateCandidates();
        }
        else {
            // Other keyboards do the same; Chinese QWERTY cleans its engine with true.
            if (InputEngineMgr.instance().mlist.size() > 0)
                resultTop = (String) InputEngineMgr.instance().mlist.get(0);
            else
                resultTop = mComposing.toString();
            mComposing.setLength(0);
            commitString(resultTop + variable, 1);
            if (getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTYCN)
                InputEngineMgr.instance().cleanData(true);
            InputEngineMgr.instance().mlist.clear();
            InputEngineMgr.instance().mLegendlist.clear();
            updateCandidates();
        }
        hideComposingWindow();
    }

    public void onTouchUp(boolean active) {
    }

    /**
     * Hides the status icon and resets input when the keyboard window goes away.
     */
    @Override
    public void onWindowHidden() {
        hideStatusIcon();
        super.onWindowHidden();
        switchClear();
    }

    /**
     * Runs on WRITE_DONE. A result still composing is fixed in the editor: mComposing is
     * non-empty, so commitString only finishes the region. Candidates are kept only on handwriting
     * and More keyboards outside the symbol layout; the top one then becomes the new composition,
     * and English mode asks for English suggestions. After writing one character and then another,
     * the first stays typed and the second is composing.
     */
    public void onWriteDone() {
        if (mComposing.length() > 0) {
            commitString(mComposing.toString(), 1);
            mComposing.setLength(0);
        }

        if (getKeyboardId() != KeyboardID.KEYBOARD_ID_HW &&
                getKeyboardId() != KeyboardID.KEYBOARD_ID_WINDOW_HW &&
                getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE1 &&
                getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE2 &&
                getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE3 &&
                getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE4) {
            InputEngineMgr.instance().mlist.clear();
        }

        if (mbSymbolView)
            InputEngineMgr.instance().mlist.clear();

        if (InputEngineMgr.instance().mlist.size() > 0) {
            mComposing.append((String) InputEngineMgr.instance().mlist.get(0));
            commitComposStr((String) InputEngineMgr.instance().mlist.get(0));
            if (InputEngineMgr.instance().getHWMode() == InputEngineMgr.LANG_EN)
                InputEngineMgr.instance().getHWEnresult(mComposing.toString());
            updateCandidates();
        }
    }

    /**
     * Shows the edit keyboard with selection off. From the symbol layout the main view returns
     * first; switchClear is skipped only on the voice keyboard.
     */
    public void openEdit() {
        if (mStrokeWindow.mStrokeView != null
                && mStrokeWindow.mStrokeView.isHandingWrite())
            return;
        if (mbSymbolView == true) {
            mbSymbolView = false;
            setInputView(mViewParent);
            TipMgr.instance().setParentView(mViewParent);
            switchClear();
        } else {
            if (getKeyboardId() != KeyboardID.KEYBOARD_ID_VOICE)
                this.switchClear();
        }
        mInputView.setKeyboard(mEditKbd);
        mInputView.requestLayout();
        mSelectMode = false;
        mInputView.setShiftKey(getResources(), mSelectMode);
        updateInputViewShown();
        mInputView.update();
    }

    /**
     * Opens LocalSearch after checking that the contacts provider answers a query; the URI depends
     * on the SDK level, and a null cursor shows a not-supported toast instead.
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
     */
    public void openSearch() {
       if (mStrokeWindow.mStrokeView != null
                && mStrokeWindow.mStrokeView.isHandingWrite()) {
            return;
        } else {
            Uri uri;
            int sdkver = getSDKversion();
            if (sdkver > 4)
                uri = Uri.parse("content://com.android.contacts/contacts");
            else
                uri = Contacts.People.CONTENT_URI;

            Cursor cursor = this.getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor == null)
                Toast.makeText(this, "不支持该功能！", Toast.LENGTH_SHORT).show();
            else {
                cursor.close();
                Intent intent = new Intent();
                intent.setClass(this, LocalSearch.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Starts the settings activity, resets input and hides the keyboard; ignored during a pen
     * stroke.
     */
    public void openSetting() {
        if (mStrokeWindow.mStrokeView != null
                && mStrokeWindow.mStrokeView.isHandingWrite())
            return;

        Intent intent = new Intent();
        intent.setClass(this, InputEasyPref.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        switchClear();
        hideSoftInput();
    }

    /**
     * Reloads stroke settings only when one of the two handwriting keyboards is shown.
     */
    public void reloadStrokeSetting() {
        int keyboardId = getKeyboardId();
        if (keyboardId == KeyboardID.KEYBOARD_ID_HW) {
            mStrokeWindow.reloadStrokeSetting();
        } else if (keyboardId == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
            mStrokeWindow.reloadStrokeSetting();
        }
    }

    // 显示语音引擎信息
    public void setVoiceTip(boolean status, int nRetCode) {
        // Passes the voice engine's init status and code to the view, then relays out and redraws.
        mInputView.setVoiceInitResult(status, nRetCode);
        mInputView.requestLayout();
        updateInputViewShown();
        mInputView.update();
    }

    /**
     * Draws the microphone level carried by UPDATE_LEVEL.
     */
    public void UpdateVoiceLevel(int level) {
        mInputView.setVoiceLevel(level);
        mInputView.requestLayout();
        updateInputViewShown();
        mInputView.update();
    }

    /**
     * Voice cancel leaves the symbol layout if it is open and restores mInputLastKeyboard; other
     * codes are ignored.
     */
    public void handleVoice(int keyCode) {
        switch (keyCode) {
        case KeyCode.KEYCODE_VOICE_CANCEL:
            if (mbSymbolView) {
                mbSymbolView = false;
                setInputView(mViewParent);
                TipMgr.instance().setParentView(mViewParent);
            }
            mInputView.setKeyboard(mInputLastKeyboard);
            mInputView.requestLayout();
            updateInputViewShown();
            mInputView.update();
            break;
        default:
            break;
        }
    }

    /**
     * Spinner shown during voice recognition. A service has no activity window, so the dialog is
     * attached to the input view's window token as TYPE_APPLICATION_ATTACHED_DIALOG. It is created
     * once and reused; hiding dismisses it only if it is showing.
     */
    public void showVoiceProgress(boolean show) {
        if (show) {
            if (null == mVoiceDialog) {
                mVoiceDialog = new ProgressDialog(getApplicationContext());
                mVoiceDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mVoiceDialog.setMessage("识别中，请稍后...");
                mVoiceDialog.setCancelable(false);

                Window window = mVoiceDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.token = mInputView.getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                mVoiceDialog.show();
            } else if (null != mVoiceDialog && !mVoiceDialog.isShowing())
                mVoiceDialog.show();
        } else {
            if (null != mVoiceDialog && mVoiceDialog.isShowing())
                mVoiceDialog.dismiss();
        }
    }

    /**
     * Any pending toast timeout is removed before a new one is posted, so repeated calls push the
     * deadline out by TOAST_TIME.
     */
    public void startToastTimer() {
        mHandler.removeMessages(TOAST_MSG);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(TOAST_MSG),
                TOAST_TIME);
    }

    /**
     * Each tap restarts the COUNT_TIMER window: 1000 ms after the last tap, COUNT_MSG fixes the
     * letter.
     */
    public void startimer() {
        mHandler.removeMessages(COUNT_MSG);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(COUNT_MSG), COUNT_TIMER);
    }

    public void stopTimer() {
        mHandler.removeMessages(COUNT_MSG);
    }

    public void stopToastTimer() {
        mHandler.removeMessages(TOAST_MSG);
    }

    // 清除输入相关状态
    public void switchClear() {
        if (getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_CN && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_EN
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_NET && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_EMAIL && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_GRAPHICS
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_NUM && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_HIRAGANA
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_KATAKANA && getKeyboardId() != KeyboardID.KEYBOARD_ID_SYMBOL_GREECE
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE1 && getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE2
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE3 && getKeyboardId() != KeyboardID.KEYBOARD_ID_MORE4
                && getKeyboardId() != KeyboardID.KEYBOARD_ID_EDIT
                && !isPhoneEdit)
        {
            mInputLastKeyboard = (InputEasyKeyboard) mInputView.getKeyboard();
            if (getKeyboardId() == KeyboardID.KEYBOARD_ID_HW
                    || getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW)
                mInputLastHWKeyboard = (InputEasyKeyboard) mInputView.getKeyboard();
        }
        mSelectMode = false;
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // With mComposing non-empty this only finishes the editor's composing region, so text
            // there stays; a composition shown only in the floating window is not committed before
            // mComposing is cleared.
            commitString(mComposing.toString(), 1);
            mComposing.setLength(0);
            ic.performContextMenuAction(android.R.id.stopSelectingText);
        }
        InputEngineMgr.instance().mlist.clear();
        InputEngineMgr.instance().mLegendlist.clear();
        if (mInputView.getKeyboard() != mWindowHWKbd
                && mInputView.getKeyboard() != mHWKbd) {
            // English nine-key cleans with true, the others with false; handwriting keyboards keep
            // their engine state.
            if (mInputView.getKeyboardId() != KeyboardID.KEYBOARD_ID_9_ENG) {
                InputEngineMgr.instance().cleanData(false);
            } else {
                InputEngineMgr.instance().cleanData(true);
            }
        }

        mCandidateView.requestLayout();
        mInputView.resetCtrlKey();

        mInputView.setPopSetting(false);
        mInputView.update();

        updateCandidates();
        if (isDialogShow())
            mOptionsDialog.dismiss();
        if (mInputView.getCurKey() != null)
            mInputView.getCurKey().releaseKey();
        if (mInputView.getKeyboard() == mWindowHWKbd
                || mInputView.getKeyboard() == mHWKbd) {
            mStrokeWindow.clearStroke();
        }

        TipMgr.instance().hideTip();
        mStrokeWindow.hide();

        if (mComposing.length() == 0)
            ComposingWindow.instance().hideComposing();
    }

    // 切换左键
    public void switchLeftKeyboard(int keyboardId) {
        // Switching left cycles QWERTY to pinyin nine-key, nine-key to the last handwriting
        // keyboard, and handwriting to Chinese QWERTY; keyboardId is the shown keyboard's id.
        // Symbol, more-candidates and edit keyboards ignore the switch.
        if (getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_CN || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EN
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NET || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMAIL || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_GRAPHICS
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NUM || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_HIRAGANA
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_KATAKANA || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_GREECE
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE1 || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE2
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE3 || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE4
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_EDIT)
            return;

        switch (keyboardId) {
        case KeyboardID.KEYBOARD_ID_QWERTY:
        case KeyboardID.KEYBOARD_ID_SQWERTY:
        case KeyboardID.KEYBOARD_ID_QWERTYCN:
        case KeyboardID.KEYBOARD_ID_QWERTYNUM:
            this.mInputView.setKeyboard(mPinyin9Kbd);
            InputEngineMgr.instance().switchInputMode(mPinyin9Kbd.getKeyboardId());
            break;
        case KeyboardID.KEYBOARD_ID_HW:
        case KeyboardID.KEYBOARD_ID_WINDOW_HW:
            this.mInputView.setKeyboard(mQwertyCnKbd);
            InputEngineMgr.instance().switchInputMode(mQwertyCnKbd.getKeyboardId());
            break;
        case KeyboardID.KEYBOARD_ID_9_NUMBER:
        case KeyboardID.KEYBOARD_ID_9_ENG:
        case KeyboardID.KEYBOARD_ID_9_BIHUA:
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            // Compared by identity, which is why onCreateInputView maps mInputLastHWKeyboard onto
            // the current keyboard objects.
            if (mInputLastHWKeyboard == mHWKbd)
                mInputView.setKeyboard(mHWKbd);
            else
                mInputView.setKeyboard(mWindowHWKbd);
            break;
        }

        // switchClear runs after the new keyboard is set, so it records the new keyboard as
        // mInputLastKeyboard.
        mInputView.requestLayout();
        updateInputViewShown();

        mInputView.update();
        switchClear();
    }

    // 切换右键键盘
    public void switchRightKeyboard(int keyboardId) {
        // Reverse of switchLeftKeyboard: handwriting goes to pinyin nine-key, QWERTY keyboards to
        // the last handwriting keyboard, nine-key to Chinese QWERTY. Symbol, More and edit
        // keyboards ignore the switch, and switchClear again runs last.
        if (getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_CN || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EN
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NET || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMAIL || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_GRAPHICS
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NUM || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_HIRAGANA
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_KATAKANA || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_GREECE
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE1 || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE2
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE3 || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE4
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_EDIT)
            return;
        switch (keyboardId) {
        case KeyboardID.KEYBOARD_ID_HW:
        case KeyboardID.KEYBOARD_ID_WINDOW_HW:
            this.mInputView.setKeyboard(mPinyin9Kbd);
            InputEngineMgr.instance().switchInputMode(
                    mPinyin9Kbd.getKeyboardId());
            break;
        case KeyboardID.KEYBOARD_ID_QWERTY:
        case KeyboardID.KEYBOARD_ID_SQWERTY:
        case KeyboardID.KEYBOARD_ID_QWERTYCN:
        case KeyboardID.KEYBOARD_ID_QWERTYNUM:
            if (mInputLastHWKeyboard == mHWKbd)
                mInputView.setKeyboard(mHWKbd);
            else
                mInputView.setKeyboard(mWindowHWKbd);
            break;
        case KeyboardID.KEYBOARD_ID_9_NUMBER:
        case KeyboardID.KEYBOARD_ID_9_ENG:
        case KeyboardID.KEYBOARD_ID_9_BIHUA:
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            this.mInputView.setKeyboard(mQwertyCnKbd);
            InputEngineMgr.instance().switchInputMode(mQwertyCnKbd.getKeyboardId());
            break;
        }

        mInputView.requestLayout();
        updateInputViewShown();

        mInputView.update();
        switchClear();
    }

    // 更新候选
    final void updateCandidates()
    {
        // Binds the engine's mlist and mLegendlist to the bar. With both empty while the bar's
        // last mode is MODE_START, it returns and leaves the bar as it is.
        if (InputEngineMgr.instance().mlist.size() == 0
                && InputEngineMgr.instance().mLegendlist.size() == 0) {
            if (mCandidateView.getLastMode() == CandidateView.MODE_START)
             return;
        }
        mCandidateView.setSuggestion(InputEngineMgr.instance().mlist);
        mCandidateView.setLegendSug(InputEngineMgr.instance().mLegendlist);
        mCandidateView.invalidate();
    }

    // 更新结果
    final void updateResult() {

        // Posted as FIND_MSG: pinyin relabels its syllable keys before the bar is refreshed.
        mCandidateView.backLastMode();
        switch (getKeyboardId())
        {
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            update9SpecialKey(KeyboardID.KEYBOARD_ID_9_PINYIN);
            break;
        default:
            break;
        }
        updateCandidates();


    }

    /**
     * Options dialog with four items handled by position: 0 settings, 1 voice keyboard, 2 contacts
     * search, 3 hide the keyboard. Like the voice spinner it is attached to the input view's
     * window token. isDialogShow and switchClear use mOptionsDialog to dismiss it.
     */
    public void ShowOptionsMenu() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.icon);
        builder.setNegativeButton(android.R.string.cancel, null);
        String itemSettings = getString(R.string.setting_item_9);
        String itemVoice = getString(R.string.setting_item_qwerty);
        String itemAddressBook = getString(R.string.setting_item_hw);
        String itemExit = getString(R.string.setting_item_hw_wnd);
        String title = getString(R.string.inputMethod);

        builder.setItems(new CharSequence[] { itemSettings, itemVoice,
                itemAddressBook, itemExit }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int position) {
                di.dismiss();
                switch (position) {
                case 0:
                    openSetting();
                    break;
                case 1:

                    changeVoiceKeyboard();
                    break;
                case 2:
                    openSearch();

                    break;
                case 3:
                    requestHideSelf(0);
                    break;
                }
            }
        });
        builder.setTitle(title);
        mOptionsDialog = builder.create();
        Window window = mOptionsDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mInputView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mOptionsDialog.show();
    }

    /**
     * Relabels the six syllable keys of the pinyin keyboard from the engine: key i gets syllable i
     * and codes -200 - i and 601 + i, and keys past the count are blanked. With 3 syllables, keys
     * 0 to 2 show them and 3 to 5 are empty. Only a strip as wide as the S0 key, from the left
     * edge and the view's full height, is redrawn.
     */
    public void update9SpecialKey(int keyboardid) {
        if (keyboardid == KeyboardID.KEYBOARD_ID_9_PINYIN)
        {
            int syllableCount = InputEngineMgr.instance().getSyllableByIdx();
            Drawable bg = null;
            bg = DrawableMgr.instance().getDrawable("@drawable/v9_switch");

            int keywidth = 0;
            for (int i = 0; i <= 5; i++) {

                if (i < syllableCount)
                {
                    String str = InputEngineMgr.instance().getSyllableByIdx(i);

                    mInputView.changeCtrlKey(str, bg, -200 - i, 601 + i);

                }
                else {
                    mInputView.changeCtrlKey("", bg,
                            -200 - i,
                            601 + i
                            );
                }
                keywidth = mInputView.getKeyboard().getKey(KeyCode.KEYCODE_S0).width;
            }
            Rect rect = new Rect();
            rect.set(0, 0, keywidth, mInputView.getHeight());
            mInputView.update(rect);
        }
    }



    /**
     * Shows the layout matching mInputLastKeyboard's id. QWERTY and SQWERTY show SQWERTY with its
     * shift key drawn when isUpperFirst is set; pinyin and Chinese QWERTY also switch the engine
     * mode, and English nine-key reapplies the shift labels. Unknown ids leave the keyboard
     * unchanged.
     */
    private void openLastKeyboard() {
        int lastId = mInputLastKeyboard.getKeyboardId();
        switch (lastId) {
        case KeyboardID.KEYBOARD_ID_QWERTY:
            if (isUpperFirst) {
                this.mInputView.setKeyboard(mSQwertyKbd);
                this.mInputView.setShiftKey(getResources(), isUpperFirst);
                break;
            }
            this.mInputView.setKeyboard(mQwertyKbd);
            break;
        case KeyboardID.KEYBOARD_ID_SQWERTY:
            if (isUpperFirst) {
                this.mInputView.setKeyboard(mSQwertyKbd);
                this.mInputView.setShiftKey(getResources(), isUpperFirst);
                break;
            }
            this.mInputView.setKeyboard(mSQwertyKbd);
            break;
        case KeyboardID.KEYBOARD_ID_HW:
            this.mInputView.setKeyboard(mHWKbd);
            this.mInputView.setHwState(InputEasyView.HW_STATE);
            this.mInputView.setSwitchKey();
            break;
        case KeyboardID.KEYBOARD_ID_9_NUMBER:
            this.mInputView.setKeyboard(mNumber9Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_9_ENG:
            this.mInputView.setKeyboard(mEng9Kbd);
            this.setShiftKey(mShiftFlag);
            break;
        case KeyboardID.KEYBOARD_ID_9_BIHUA:
            this.mInputView.setKeyboard(mBihua9Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            this.mInputView.setKeyboard(mPinyin9Kbd);
            InputEngineMgr.instance().switchInputMode(mPinyin9Kbd.getKeyboardId());
            break;
        case KeyboardID.KEYBOARD_ID_WINDOW_HW:
            this.mInputView.setKeyboard(mWindowHWKbd);
            break;
        case KeyboardID.KEYBOARD_ID_QWERTYCN:
            this.mInputView.setKeyboard(mQwertyCnKbd);
            InputEngineMgr.instance().switchInputMode(mQwertyCnKbd.getKeyboardId());
            break;
        case KeyboardID.KEYBOARD_ID_QWERTYNUM:
            this.mInputView.setKeyboard(mQwertyNumKbd);
            break;
        default:
            break;
        }
    }

    /**
     * Declared layout height of the symbol ScrollView, 0 before it exists; MATCH_PARENT or
     * WRAP_CONTENT come back as their negative constants.
     */
    public int getScrollViewHeight() {
        int scrollViewHeight = 0;
        if (mScrollView != null)
            scrollViewHeight = mScrollView.getLayoutParams().height;

        return scrollViewHeight;
    }

    // //获取EmotionOffsetY
    public int getSymbolEmotionOffsetY() {
        int offsetY = 0;
        Rect rect = new Rect();
        Point point = new Point();
        if (mScrollView != null && mSymbolEmotionView != null) {
            mScrollView.getChildVisibleRect(mSymbolEmotionView, rect, point);
        }
        offsetY = point.y;
        return offsetY;
    }

    // //获取SymbolNumViewOffsetY
    public int getSymbolNumViewOffsetY() {
        int offsetY = 0;
        Rect rect = new Rect();
        Point point = new Point();
        if (mScrollView != null && mSymbolNumView != null) {
            mScrollView.getChildVisibleRect(mSymbolNumView, rect, point);
        }
        offsetY = point.y;
        return offsetY;
    }

    // //获取OtherOffsetY
    public int getSymbolOtherOffsetY() {
        int offsetY = 0;
        Rect rect = new Rect();
        Point point = new Point();
        if (mScrollView != null && mSymbolOtherView != null) {
            mScrollView.getChildVisibleRect(mSymbolOtherView, rect, point);
        }
        offsetY = point.y;
        return offsetY;
    }

    /**
     * Height of the shown keyboard, or 0 when reading it throws, as before a keyboard is set.
     */
    public int getKbdHeight() {
        int hight = 0;
        try {
            hight = mInputView.getKeyboard().height;
        } catch (Exception ex) {
        }
        return hight;
    }

    /**
     * Heights of the symbol section keyboards, 0 until onInitializeInterface builds them;
     * handleSymbol and the symbol key sum them into scroll offsets.
     */
    public int getSymbolNumKbdHeight() {
        int height = 0;
        if (mSymbolCnKbd != null) {
            height = mSymbolCnKbd.height;
        } else {
            height = 0;
        }
        return height;
    }

    public int getSymbolEmotionKbdHeight() {
        int height = 0;
        if (mSymbolEmotionKbd != null) {
            height = mSymbolEmotionKbd.height;
        } else {
            height = 0;
        }
        return height;
    }

    public int getSymbolOtherKbdHeight() {
        int height = 0;
        if (mSymbolOtherKbd != null) {
            height = mSymbolOtherKbd.height;
        } else {
            height = 0;
        }
        return height;
    }

    /**
     * Measured height of the whole input view, 0 before its first measure.
     */
    public int getTotalHeight() {
        int height = mViewParent.getMeasuredHeight();
        return height;
    }

    public void changeUpLowcase(int caseIndex) {

        if (caseIndex == 0) {
            for (int index = 0; index < InputEngineMgr.instance().mlist.size(); index++) {
                ((String) InputEngineMgr.instance().mlist.get(index)).toUpperCase();
            }
        } else if (caseIndex == 1) {
            for (int index = 0; index < InputEngineMgr.instance().mlist.size(); index++) {
                ((String) InputEngineMgr.instance().mlist.get(index))
                        .toLowerCase();
            }
        }
    }

     // //9键盘的切换
    public boolean change9Keyboard(int primaryCode) {
        // Codes -108 pinyin, -109 English, -110 number and -111 stroke switch the nine-key
        // keyboard and return true; other codes return false and change nothing. After a switch
        // the engine mode is set, switchClear records the new keyboard, and setShiftKey(0) draws
        // lowercase labels and leaves m9EngShift at 1.
        int inMode = 0;
        final int BIHUA_9_KEY = -111;
        final int NUM_9_KEY = -110;
        final int ENG_9_KEY = -109;
        final int PINYIN_9_KEY = -108;
        boolean valueBack = false;
        if (primaryCode <= PINYIN_9_KEY && primaryCode >= BIHUA_9_KEY) {
            valueBack = true;
            switch (primaryCode) {

            case PINYIN_9_KEY:
                mInputView.setKeyboard(mPinyin9Kbd);
                inMode = KeyboardID.KEYBOARD_ID_9_PINYIN;
                break;
            case ENG_9_KEY:
                mInputView.setKeyboard(mEng9Kbd);
                inMode = KeyboardID.KEYBOARD_ID_9_ENG;
                break;
            case NUM_9_KEY:
                mInputView.setKeyboard(mNumber9Kbd);
                inMode = KeyboardID.KEYBOARD_ID_9_NUMBER;
                break;
            case BIHUA_9_KEY:
                mInputView.setKeyboard(mBihua9Kbd);
                inMode = KeyboardID.KEYBOARD_ID_9_BIHUA;
                break;
            default:
                break;
            }
            {
                m9EngShift = 0;
                InputEngineMgr.instance().switchInputMode(inMode);
                switchClear();
                setShiftKey(m9EngShift);
                mInputView.requestLayout();
                updateInputViewShown();
            }
        }

        return valueBack;
    }

    public int getMode() {
        return this.mCurMode;
    }

    /**
     * Returns m9EngShift, the value changeUpLowcase recases by, rather than mShiftFlag.
     */
    public int getShiftFlag() {
        return m9EngShift;
    }

    /**
     * Opens the voice keyboard and starts recognition on SDK 8 or later when the voice engine is
     * open; from the symbol layout the main view returns first. Otherwise a not-supported toast is
     * shown.
     */
    public void changeVoiceKeyboard() {
        if (getSDKversion() >= 8) {
            if (mbSymbolView == true) {
                mbSymbolView = false;
                if (false == VoiceEngineMgr.instance().isOpen()) {
                    Toast.makeText(mContext, "您的系统不支持语音输入功能!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    this.setInputView(mViewParent);
                    TipMgr.instance().setParentView(mViewParent);
                    switchClear();
                    this.mInputView.setKeyboard(mVoiceKbd);
                    mInputView.requestLayout();
                    updateInputViewShown();
                    VoiceEngineMgr.instance().startRecog();
                }
            } else {
                if (false == VoiceEngineMgr.instance().isOpen()) {
                    Toast.makeText(mContext, "您的系统不支持语音输入功能!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    switchClear();
                    mInputView.setKeyboard(mVoiceKbd);
                    mInputView.setImeOptions(this.getResources(), mCurImeOptions);
                    mInputView.requestLayout();
                    updateInputViewShown();
                    VoiceEngineMgr.instance().startRecog();
                }
            }
        } else {
            Toast.makeText(mContext, "您的系统不支持语音输入功能!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Shows str as the composition. Handwriting keyboards put it plainly into the editor's
     * composing region. Chinese QWERTY, stroke and pinyin nine-key, English QWERTY and English
     * nine-key with word prediction use the floating ComposingWindow. Multi-tap English and the
     * remaining keyboards put it in the editor with a cyan background and underline.
     */
    public void commitComposStr(String str) {
       if (getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW || getKeyboardId() == KeyboardID.KEYBOARD_ID_HW) {
            InputConnection ic = getCurrentInputConnection();
            if (null != ic) {
                ic.setComposingText(str, 1);

            }
        } else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTYCN
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_9_BIHUA
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN) {
            ComposingWindow.instance().showComposing(str);
            mComposingView.setComposingInfo(str,
                    ComposingWindow.instance().getFontSize());
        } else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG) {
            if (GlobalSetting.bWord) {
                ComposingWindow.instance().showComposing(str);
                mComposingView.setComposingInfo(str,
                        ComposingWindow.instance().getFontSize());
            } else {
                InputConnection ic = getCurrentInputConnection();

                SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                ssb.setSpan(new BackgroundColorSpan(Color.CYAN), 0,
                        str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new UnderlineSpan(), 0, str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (null != ic) {
                    ic.setComposingText(ssb, 1);
                }
            }
        } else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTY
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SQWERTY) {
            ComposingWindow.instance().showComposing(str);
            mComposingView.setComposingInfo(str,
                    ComposingWindow.instance().getFontSize());
        } else {
            InputConnection ic = getCurrentInputConnection();
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            ssb.setSpan(new BackgroundColorSpan(Color.CYAN), 0, str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new UnderlineSpan(), 0, str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (null != ic) {
                ic.setComposingText(ssb, 1);

            }
        }
    }

    /**
     * Sets mShiftFlag and redraws the nine-key letters and shift icon, storing the following case
     * in m9EngShift, so presses through handleNineKbd cycle lowercase (0), one-shot upper (1), all
     * upper (2). From 0, setShiftKey(1) sets m9EngShift to 2, so the next press gives
     * setShiftKey(2), which sets it to 0. Other values only store the flag.
     */
    final void setShiftKey(int shiftFlag)
    {
        mShiftFlag = shiftFlag;
        switch (shiftFlag)
        {
        case 0:
            mInputView.changeCtrlKey("abc", null, KeyCode.KEYCODE_2, KeyCode.KEYCODE_2);// a,b,c
            mInputView.changeCtrlKey("def", null, KeyCode.KEYCODE_3, KeyCode.KEYCODE_3);// d,e,f
            mInputView.changeCtrlKey("ghi", null, KeyCode.KEYCODE_4, KeyCode.KEYCODE_4);// g,h,i
            mInputView.changeCtrlKey("jkl", null, KeyCode.KEYCODE_5, KeyCode.KEYCODE_5);// j,k,l
            mInputView.changeCtrlKey("mno", null, KeyCode.KEYCODE_6, KeyCode.KEYCODE_6);// m,n,o
            mInputView.changeCtrlKey("pqrs", null, KeyCode.KEYCODE_7, KeyCode.KEYCODE_7);
            mInputView.changeCtrlKey("tuv", null, KeyCode.KEYCODE_8, KeyCode.KEYCODE_8);// t,u,v
            mInputView.changeCtrlKey("wxyz", null, KeyCode.KEYCODE_9, KeyCode.KEYCODE_9);// w,x,y,z
            m9EngShift = 1;
            mInputView.changeCtrlKey("", DrawableMgr.instance().getDrawable("@drawable/shift_lowcase"), KeyCode.KEYCODE_SHIFT, KeyCode.KEYCODE_SHIFT);
            break;
        case 1:
            mInputView.changeCtrlKey("ABC", null, KeyCode.KEYCODE_2, KeyCode.KEYCODE_2);// A,B,C
            mInputView.changeCtrlKey("DEF", null, KeyCode.KEYCODE_3, KeyCode.KEYCODE_3);// D,E,F
            mInputView.changeCtrlKey("GHI", null, KeyCode.KEYCODE_4, KeyCode.KEYCODE_4);// G,H,I
            mInputView.changeCtrlKey("JKL", null, KeyCode.KEYCODE_5, KeyCode.KEYCODE_5);// J,K,L
            mInputView.changeCtrlKey("MNO", null, KeyCode.KEYCODE_6, KeyCode.KEYCODE_6);// M,N,O
            mInputView.changeCtrlKey("PQRS", null, KeyCode.KEYCODE_7, KeyCode.KEYCODE_7);// P,Q,R,S
            mInputView.changeCtrlKey("TUV", null, KeyCode.KEYCODE_8, KeyCode.KEYCODE_8);// T,U,V
            mInputView.changeCtrlKey("WXYZ", null, KeyCode.KEYCODE_9, KeyCode.KEYCODE_9);// W,X,Y,Z
            m9EngShift = 2;
            mInputView.changeCtrlKey("", DrawableMgr.instance().getDrawable("@drawable/shift_upcase"), KeyCode.KEYCODE_SHIFT, KeyCode.KEYCODE_SHIFT);
            mLastShiftFlag = 0;
            break;
        case 2:
            mInputView.changeCtrlKey("ABC", null, KeyCode.KEYCODE_2, KeyCode.KEYCODE_2);// A,B,C
            mInputView.changeCtrlKey("DEF", null, KeyCode.KEYCODE_3, KeyCode.KEYCODE_3);// D,E,F
            mInputView.changeCtrlKey("GHI", null, KeyCode.KEYCODE_4, KeyCode.KEYCODE_4);// G,H,I
            mInputView.changeCtrlKey("JKL", null, KeyCode.KEYCODE_5, KeyCode.KEYCODE_5);// J,K,L
            mInputView.changeCtrlKey("MNO", null, KeyCode.KEYCODE_6, KeyCode.KEYCODE_6);// M,N,O
            mInputView.changeCtrlKey("PQRS", null, KeyCode.KEYCODE_7, KeyCode.KEYCODE_7);// P,Q,R,S
            mInputView.changeCtrlKey("TUV", null, KeyCode.KEYCODE_8, KeyCode.KEYCODE_8);// T,U,V
            mInputView.changeCtrlKey("WXYZ", null, KeyCode.KEYCODE_9, KeyCode.KEYCODE_9);// W,X,Y,Z
            m9EngShift = 0;
            mInputView.changeCtrlKey("", DrawableMgr.instance().getDrawable("@drawable/shift_upcase"), KeyCode.KEYCODE_SHIFT, KeyCode.KEYCODE_SHIFT);
            break;
        default:
            break;
        }
    }

    /**
     * Multi-tap letters for English nine-key without word prediction. A different key with
     * unchanged shift state starts a new cycle: the pending letter is fixed, num reset and a
     * one-shot upper case dropped. num then picks the letter: a three-letter key gives a, b, c, 2
     * and back to a (num -1 then ++ gives 0); PQRS and WXYZ give four letters then the digit.
     * Other keys output their digit, and COUNT_TIMER restarts.
     */
    private void onTextEn9NoWord(String variable) {
        int keycode = Integer.parseInt(variable);

        if (mLastShiftFlag == mShiftFlag && keycode != lastValue) {
            InputConnection ic = getCurrentInputConnection();

            if (mShiftFlag == 1) {
                mShiftFlag = 0;
                setShiftKey(mShiftFlag);
                mInputView.update();

            }

            if (null != ic) {
                ic.finishComposingText();
                mComposing.setLength(0);
                num = 0;
            }
        }
        startimer();
        String ret;
        switch (keycode) {
        // A num above 3 on a three-letter key, possible when the shift state changed between keys
        // so num was not reset, yields the digit.
        case MNO:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "m";
                else if (num == 1) {
                    ret = "n";
                } else if (num == 2)
                    ret = "o";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;
            } else {
                if (num == 0)
                    ret = "M";
                else if (num == 1) {
                    ret = "N";
                } else if (num == 2)
                    ret = "O";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;

            }
            num++;
            break;

        case JKL:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "j";
                else if (num == 1) {
                    ret = "k";
                } else if (num == 2)
                    ret = "l";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;
            } else {
                if (num == 0)
                    ret = "J";
                else if (num == 1) {
                    ret = "K";
                } else if (num == 2)
                    ret = "L";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;

            }
            num++;

            break;

        case GHI:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "g";
                else if (num == 1) {
                    ret = "h";
                } else if (num == 2)
                    ret = "i";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;
            } else {
                if (num == 0)
                    ret = "G";
                else if (num == 1) {
                    ret = "H";
                } else if (num == 2)
                    ret = "I";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;

            }
            num++;
            break;

        case DEF:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "d";
                else if (num == 1) {
                    ret = "e";
                } else if (num == 2)
                    ret = "f";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;
            } else {
                if (num == 0)
                    ret = "D";
                else if (num == 1) {
                    ret = "E";
                } else if (num == 2)
                    ret = "F";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;

            }
            num++;
            break;

        case ABC:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "a";
                else if (num == 1) {
                    ret = "b";
                } else if (num == 2)
                    ret = "c";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;
            } else {
                if (num == 0)
                    ret = "A";
                else if (num == 1) {
                    ret = "B";
                } else if (num == 2)
                    ret = "C";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;

            }
            num++;
            break;

        case PQRS:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "p";
                else if (num == 1) {
                    ret = "q";
                } else if (num == 2)
                    ret = "r";
                else if (num == 3) {
                    ret = "s";
                } else {
                    num = -1;
                    ret = variable;
                }
            } else {
                if (num == 0)
                    ret = "P";
                else if (num == 1) {
                    ret = "Q";
                } else if (num == 2)
                    ret = "R";
                else if (num == 3) {
                    ret = "S";
                } else {
                    num = -1;
                    ret = variable;
                }

            }
            num++;
            break;

        case TUV:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "t";
                else if (num == 1) {
                    ret = "u";
                } else if (num == 2)
                    ret = "v";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;
            } else {
                if (num == 0)
                    ret = "T";
                else if (num == 1) {
                    ret = "U";
                } else if (num == 2)
                    ret = "V";
                else if (num == 3) {
                    ret = variable;
                    num = -1;
                } else
                    ret = variable;

            }
            num++;
            break;

        case WXYZ:
            if (mShiftFlag == 0) {
                if (num == 0)
                    ret = "w";
                else if (num == 1) {
                    ret = "x";
                } else if (num == 2)
                    ret = "y";
                else if (num == 3) {
                    ret = "z";
                } else {
                    num = -1;
                    ret = variable;
                }
            } else {
                if (num == 0)
                    ret = "W";
                else if (num == 1) {
                    ret = "X";
                } else if (num == 2)
                    ret = "Y";
                else if (num == 3) {
                    ret = "Z";
                } else {
                    num = -1;
                    ret = variable;
                }

            }
            num++;
            break;

        default:
            ret = variable;
            break;
        }
        // The composing text becomes just the current letter; lastValue and mLastShiftFlag are
        // saved for the next press.
        mComposing.setLength(0);
        mComposing.append(ret);

        lastValue = keycode;
        mLastShiftFlag = mShiftFlag;
        commitComposStr(ret);
    }

    /**
     * Hides the floating window only once the composition is empty.
     */
    private void hideComposingWindow() {
        if (mComposing.length() == 0) {
            ComposingWindow.instance().hideComposing();
        }
    }

    // 获取下一页
    public void getNextPage() {
        InputEngineMgr.instance().getNextPage(getKeyboardId());
        InputEngineMgr.instance().getNextPage(getKeyboardId());
        int pageIncrease = 0;
        switch (getKeyboardId()) {
        case KeyboardID.KEYBOARD_ID_MORE1:
            pageIncrease = 1;
            break;
        case KeyboardID.KEYBOARD_ID_MORE2:
            pageIncrease = 2;
            break;
        case KeyboardID.KEYBOARD_ID_MORE3:
            pageIncrease = 3;
            break;
        case KeyboardID.KEYBOARD_ID_MORE4:
            pageIncrease = 4;
            break;
        default:
            break;
        }
        PageResult pr;
        pageResultIndex++;
        if (InputEngineMgr.instance().mLegendlist.size() > 0)
        {

            if (pageResultIndex > mPageResult.size() - 1) {
                pr = new PageResult();
                pr.startIndex = mPageResult.get(pageResultIndex - 1).startIndex
                        + pageIncrease * 3;
                pr.selectKey = mPageResult.get(pageResultIndex - 1).selectKey;

                if (pr.startIndex >= InputEngineMgr.instance()
                        .mLegendlist.size()) {
                    pageResultIndex--;
                    return;
                }
                mPageResult.add(pr);
            } else
                pr = mPageResult.get(pageResultIndex);
        } else {
            if (pageResultIndex > mPageResult.size() - 1) {
                pr = new PageResult();
                pr.startIndex = mPageResult.get(pageResultIndex - 1).startIndex
                        + pageIncrease * 3;
                pr.selectKey = mPageResult.get(pageResultIndex - 1).selectKey;

                if (pr.startIndex >= InputEngineMgr.instance().mlist.size()) {
                    pageResultIndex--;
                    return;
                }
                mPageResult.add(pr);
            } else
                pr = mPageResult.get(pageResultIndex);
        }

        Log.d("TAGA", "" + pr.startIndex);
        switch (getKeyboardId(pr.startIndex)) {
        case KeyboardID.KEYBOARD_ID_MORE1:
            mInputView.setKeyboard(mMore1Kbd);
            pageIncrease = 1;
            break;
        case KeyboardID.KEYBOARD_ID_MORE2:
            mInputView.setKeyboard(mMore2Kbd);
            pageIncrease = 2;
            break;
        case KeyboardID.KEYBOARD_ID_MORE3:
            mInputView.setKeyboard(mMore3Kbd);
            pageIncrease = 3;
            break;
        case KeyboardID.KEYBOARD_ID_MORE4:
            mInputView.setKeyboard(mMore4Kbd);
            pageIncrease = 4;
            break;
        default:
            break;
        }
        pr.endIndex = pageIncrease * 3 + pr.startIndex;

        // Pinyin keeps the syllable keys on their current page; other keyboards show the
        // composition.
        switch (mInputLastKeyboard.getKeyboardId()) {
        case KeyboardID.KEYBOARD_ID_9_PINYIN:
            if (InputEngineMgr.instance().mSyllabelList.size() > 0)
                mInputView.setCandiateKey(pageSyllableIndex * 3);
            else
                mInputView.setCandiateKey(0);
            break;
        default:
            mInputView.setComposing(mComposing.toString());
            break;
        }

        mInputView.setResultKey(mInputLastKeyboard.getKeyboardId(),
                pr.startIndex);
        mInputView.setSelectedKey(pr.startIndex, pr.endIndex,
                pr.selectKey, mInputLastKeyboard.getKeyboardId());
        mInputView.requestLayout();
        updateInputViewShown();
        mInputView.update();
    }

    /**
     * Steps back one stored page, staying on page 0, and redraws it with the stored start, end and
     * selected key; the layout is measured again from the start.
     */
    public void getPrePage() {
        if (pageResultIndex == 0) {
            pageResultIndex = 0;
        }
        else
            pageResultIndex--;
        PageResult pr = mPageResult.get(pageResultIndex);
        switch (getKeyboardId(pr.startIndex)) {
        case KeyboardID.KEYBOARD_ID_MORE1:
            mInputView.setKeyboard(mMore1Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_MORE2:
            mInputView.setKeyboard(mMore2Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_MORE3:
            mInputView.setKeyboard(mMore3Kbd);
            break;
        case KeyboardID.KEYBOARD_ID_MORE4:
            mInputView.setKeyboard(mMore4Kbd);
            break;
        default:
            break;
        }
        mInputView.setResultKey(mInputLastKeyboard.getKeyboardId(),
                pr.startIndex);
        mInputView.setSelectedKey(pr.startIndex, pr.endIndex,
                pr.selectKey, mInputLastKeyboard.getKeyboardId());
        mInputView.requestLayout();
        updateInputViewShown();
        mInputView.update();

    }

    /**
     * Copies preferences into GlobalSetting and the handwriting engine. The script colour is the
     * entry of R.array.entry_script_color matching the saved name, ignoring case, mapped by
     * position to red, green, blue or HWRFuncsJNI.JTSCRIPT_COLOR; no match keeps red. Width
     * defaults to 6 and up time to 600, and the script type is fixed at 3.
     */
    public void loadGlobalSetting() {
        int image_color = Color.RED;
        SharedPreferences spf = PreferenceManager
                .getDefaultSharedPreferences(this);
        String color_name = spf.getString("script_color", getResources().getString(R.string.script_color_red));
        Log.i(TAG, "script_color = " + color_name);

        int image_width = spf.getInt("script_width", 6);

        int up_time = spf.getInt("up_time", 600);

        if (color_name != null && color_name.length() > 0) {
            String[] entries = getResources().getStringArray(
                    R.array.entry_script_color);
            int[] colors = new int[] { Color.RED, Color.GREEN, Color.BLUE,
                    HWRFuncsJNI.JTSCRIPT_COLOR };
            for (int i = 0; i < entries.length; i++) {
                if (color_name.equalsIgnoreCase(entries[i])) {
                    image_color = colors[i];
                    break;
                }
            }
        }

        int strokeType = 3;

        GlobalSetting.mScriptType = strokeType;
        GlobalSetting.mScriptColor = image_color;
        GlobalSetting.mScriptWidth = image_width;

        GlobalSetting.mUpTime = up_time;

        GlobalSetting.bSoundNotify = spf.getBoolean("ck_sound", false);
        GlobalSetting.bVibrate = spf.getBoolean("ck_vibrate", false);
        GlobalSetting.bEmtion = spf.getBoolean("ck_emtion", false);
        GlobalSetting.bWord = spf.getBoolean("ck_word", false);
        GlobalSetting.bBallon = spf.getBoolean("ck_ballon", false);

        GlobalSetting.mChSymbol1 = spf.getString("ch_symbol1", getResources()
                .getString(R.string.ch_symbol1));
        GlobalSetting.mChSymbol2 = spf.getString("ch_symbol2", getResources()
                .getString(R.string.ch_symbol2));
        GlobalSetting.mChSymbol3 = spf.getString("ch_symbol3", getResources()
                .getString(R.string.ch_symbol3));
        GlobalSetting.mChSymbol4 = spf.getString("ch_symbol4", getResources()
                .getString(R.string.ch_symbol4));

        GlobalSetting.mEnSymbol1 = spf.getString("en_symbol1", getResources()
                .getString(R.string.en_symbol1));
        GlobalSetting.mEnSymbol2 = spf.getString("en_symbol2", getResources()
                .getString(R.string.en_symbol2));
        GlobalSetting.bOverrideSplitOpen = spf.getBoolean("override_split",
                false);
        GlobalSetting.bAssWordSelfLearn = spf.getBoolean("assword_self_learn",
                false);

        GlobalSetting.bEnSpace = spf.getBoolean("ck_space", true); //英文自动空格
        GlobalSetting.bRectify = spf.getBoolean("ck_rectify", false);

        // conversion and output width are the handwriting engine's parameters
        GlobalSetting.complex_to_simplified = spf.getBoolean("complex_to_simplified", false);
        GlobalSetting.simplified_to_complex = spf.getBoolean("simplified_to_complex", false);
        GlobalSetting.recog_output_half = spf.getBoolean("recog_output_half", false);
        // complex_to_simplified wins when both flags are set, so both true gives
        // jFW_DP_TOSIMPLIFIED; neither gives no change.
        FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_DISPCODE, GlobalSetting.complex_to_simplified
                ? FreeWriteJNI.jFW_DP_TOSIMPLIFIED : GlobalSetting.simplified_to_complex
                ? FreeWriteJNI.jFW_DP_TOTRADITIONAL : FreeWriteJNI.jFW_DP_NOCHANGE);
        FreeWriteJNI.jtFW_SetParam(FreeWriteJNI.jFW_PARAM_FULLHALF, GlobalSetting.recog_output_half
                ? FreeWriteJNI.jFW_FH_HALF : FreeWriteJNI.jFW_FH_FULL);
    }

    /**
     * The player is created lazily from R.raw.standard. mediaStop releases it and clears the
     * field, so the next start creates a new one.
     */
    public void mediaStart() {
        if (mPlayer == null)
            mPlayer = MediaPlayer.create(this, R.raw.standard);
        mPlayer.start();
    }

    public void mediaStop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void mediaPause() {
        if (mPlayer != null)
            mPlayer.pause();
    }

    private MediaPlayer mPlayer = null;
    InputEasyKeyboard mQwertyKbd;
    InputEasyKeyboard mQwertyCnKbd;
    InputEasyKeyboard mSQwertyKbd;
    InputEasyKeyboard mQwertyNumKbd;
    InputEasyKeyboard mSSymbolKbd;
    InputEasyKeyboard mHWKbd;
    InputEasyKeyboard mWindowHWKbd;
    InputEasyKeyboard mVoiceKbd;
    InputEasyKeyboard mPinyin9Kbd;
    InputEasyKeyboard mNumber9Kbd;
    InputEasyKeyboard mEng9Kbd;
    InputEasyKeyboard mBihua9Kbd;
    InputEasyKeyboard mSymbolKbd;
    InputEasyKeyboard mSymbolCnKbd;
    InputEasyKeyboard mSymbolNetKbd;
    InputEasyKeyboard mSymbolNumKbd;
    InputEasyKeyboard mSymbolEnKbd;
    InputEasyKeyboard mSymbolHiraganaKbd;
    InputEasyKeyboard mSymbolKatakanaKbd;
    InputEasyKeyboard mSymbolGreeceKbd;
    InputEasyKeyboard mSymbolEmotionKbd;
    InputEasyKeyboard mSymbolGraphicsKbd;
    InputEasyKeyboard mSymbolOtherKbd;
    InputEasyKeyboard mSymbolTitle;
    InputEasyKeyboard mMore1Kbd;
    InputEasyKeyboard mMore2Kbd;
    InputEasyKeyboard mMore3Kbd;
    InputEasyKeyboard mMore4Kbd;
    InputEasyKeyboard mEditKbd;
    InputEasyKeyboard mNumberKbd;

    /**
     * One page of candidates on a More keyboard: startIndex is the first list index, endIndex is
     * startIndex + 3n for More-n, and selectKey is the key code passed to setSelectedKey.
     */
    class PageResult {
        int startIndex;
        int endIndex;
        int selectKey;
    }

    /**
     * Records the display size in GlobalSetting. Once the views exist it also calls
     * mWindowHWKbd.cancelTimerUp and mInputView.onCancelReaptPress, then switchClear; on the first
     * call mInputView is still null, so only the size is stored.
     */
    private void round() {
        WindowManager wM = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wM.getDefaultDisplay();
        GlobalSetting.screenWidth = display.getWidth();
        GlobalSetting.screenHeight = display.getHeight();
        if (mInputView != null) {
            if (this.mWindowHWKbd != null)
                mWindowHWKbd.cancelTimerUp();
            mInputView.onCancelReaptPress();
            switchClear();
        }
    }

    /**
     * On symbol and More keyboards the hide request becomes a KEYCODE_PRE release through
     * onKeyRelease; elsewhere the keyboard hides.
     */
    public void hideSoftInput() {
        if (getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_CN
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EN
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NET
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMAIL
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_GRAPHICS
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NUM
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_HIRAGANA
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_KATAKANA
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_GREECE
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE1
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE2
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE3
                || getKeyboardId() == KeyboardID.KEYBOARD_ID_MORE4) {
            onKeyRelease(KeyCode.KEYCODE_PRE);
        } else
            requestHideSelf(0);
    }

    /**
     * Background recogniser. run() holds the thread's own monitor for its whole loop and waits on
     * it; onStrokeTimerOut fills the shared fields under the same monitor and notifies. Each wake
     * recognises mPoints into InputEngineMgr, posts RECOG_DONE, and posts WRITE_DONE while
     * mTimerUp is set. The setters are synchronized too, so onStrokeTimerOut reenters the monitor
     * it already holds.
     */
    class RecogThread extends Thread
    {
    	/*
         *  识别类型：全字识别还是汉字识别
         */
        private int mType = 0;
    
        /**
         * 是否超时
         */
        private boolean mTimerUp = false;
    
        /**
         * 是否符号识别
         */
        private boolean mIsSymbolRecog = false;

    	@Override
    	public synchronized void run() 
    	{
    		while (true) 
    		{
    			try 
    			{
    				// wait() releases the monitor so the main thread can copy new points; once it
    				// returns the monitor is held again, so onStrokeTimerOut cannot rewrite
    				// mPoints mid-recognition.
    				wait();
    				InputEngineMgr.instance().getHWRecogResult(mType, mPoints, mPointCount, mIsSymbolRecog);
								
    				// Results are read on the handler's thread after these messages arrive;
    				// mTimerUp is not cleared here.
    				mHandler.sendEmptyMessage(RECOG_DONE);
				
    				if (mTimerUp) 
    				{
    					mHandler.sendEmptyMessage(WRITE_DONE);
    				}
    			} 
    			catch (InterruptedException e) 
    			{
    				e.printStackTrace();
    				// An interrupt ends the loop and with it the thread.
    				break;
    			}
    		}
    	}
	
    	/**
    	 * 设置识别类型
    	 * @param type
    	 */
    	public synchronized void setRecogType(int type) 
    	{
    		mType = type;
    	}
	
    	public synchronized void setTimerUp(boolean timeUp) 
    	{
    		mTimerUp = timeUp;
    	}
	
    	public synchronized void setIsSymbolRecog(boolean isSymbolRecg)
    	{
    		mIsSymbolRecog = isSymbolRecg;
    	}
    }
}
