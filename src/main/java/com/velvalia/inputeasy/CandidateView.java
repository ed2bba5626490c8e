/*
 * Draws the input method's candidate strip and turns touches on it into actions. When the engine
 * has no candidates and no legend entries, it shows a start bar with a logo, setting, edit and
 * voice buttons and a close button; otherwise it lays words out in pages. setSuggestion and
 * setLegendSug split a string list into pages by measured text width, storing each word's cell in
 * ResultInfo and each page's range in PageInfo; onDraw and the touch handlers then read those
 * lists at the current page index. Press and move events mark a highlighted cell and show a tip;
 * release clears both and fires the listener or a bar action.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velvalia.inputmethod.DrawableMgr;
import com.velvalia.inputmethod.FontMgr;
import com.velvalia.inputmethod.MyKeyboardFunc;
import com.velvalia.inputmethod.TipMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CandidateView extends View {

	private final static String TAG = "CandidateView";

	/**
	 * Used as the border paint's stroke width and also as extra room in the page overflow test, so
	 * a word must end at least this many pixels before the usable width.
	 */
	private final static int TEXT_STROKE_WIDTH = 3;
	/**
	 * Padding added to every word cell's width; setLegendSug and setSuggestion also subtract it
	 * from the usable width next to the arrow.
	 */
	private final static int X_GAP = 30;
	/**
	 * Smallest cell width for short words; initView replaces this default with the font manager's
	 * word_width dimension.
	 */
	private int TEXT_MIN_WIDTH = 30;

	private int candidateHeight = 0;

	/**
	 * mWidth and mHeight are set only in onSizeChanged; all layout in setSuggestion, setLegendSug
	 * and onDraw reads them, so lists set before the first size change are paged against a width
	 * of 0.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Preferred height used by measureHeight when the parent does not fix the height exactly.
	 */
	private int mCandidateHeight;

	private Drawable mBackgroundDrawableDown = null;
	private Drawable mBackgroundDrawableUp = null;
	/**
	 * Receives the chosen word, its index in the whole list and a false flag on release over a
	 * word cell; a null listener makes selection a no-op.
	 */
	public OnCandActionListener mCandActListener = null;

	private Drawable mpForwardDrawable;
	private Drawable mTipDrawable;
	private Drawable mLineDrawable;
	private Drawable mCloseDrawable;
	private Drawable mTianxingDrawable;
	private Drawable mTianxingIconDrawable;
	private Drawable mEditDrawable;
	private Drawable mVoiceRecogDrawable;
	private Drawable mLogoDrawable;

	/**
	 * Highlight drawable whose bounds the touch handlers move onto the pressed cell; onDraw draws
	 * it there while bSelected is true.
	 */
	private Drawable selectDrawable;

	private Paint mRectPaint;
	private Paint mRectFillPaint;
	private Paint mTextPaint;
	private Paint mLinePaint;

	/**
	 * Index into mPageInfoList of the page being shown; it is reset to 0 by setSuggestion.
	 */
	private int mCurPageIndex = 0;
	private int mCurLegendPageIndex = 0;
	private int pageIndexTemp = 0;
	private int mPageCount = 0;
	private int mLegendPageCount = 0;

	/**
	 * mPageInfoList holds PageInfo ranges that index into mSugInfoList; the legend pair
	 * mLegendPageInfoList and mLegendSugInfoList follow the same scheme.
	 */
	private List mPageInfoList = new ArrayList();
	private List mLegendPageInfoList = new ArrayList();
	private List mSugInfoList = new ArrayList();
	private List mLegendSugInfoList = new ArrayList();
	private List mPageTianxingInfoList = new ArrayList();

	public int SEARCH_WIDTH = 38;
	public int TIANXING_WIDTH = 38;
	private Rect rcSearch = new Rect();

	public int TIANYI_WIDTH = 38;
	private int ARROW_WIDTH = 40;
	/**
	 * Right-edge strip ARROW_WIDTH wide, set in onSizeChanged; it is hit-tested before any word
	 * cell.
	 */
	private Rect rcForward = new Rect();
	private Rect rcBackward = new Rect();
	private boolean bForwardEnable = false, bBackwardEnable = false;
	private boolean bLegForwardEnable = false, bLegBackwardEnable = false;
	/**
	 * True while a cell or the arrow is pressed; when false, the draw code gives the first word of
	 * the page a default highlight instead.
	 */
	private boolean bSelected = false;
	private Rect rcTianxing = new Rect();

	/**
	 * Mode codes; resetMode only ever chooses MODE_START or MODE_NORMAL, while onDraw and the
	 * touch handlers also branch on MODE_HW and MODE_WINDOW_HW.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_TIANXING = 1;
	public static int MODE_DONE = 2;
	public static int MODE_START = 3;
	public static int MODE_HW = 4;
	public static int MODE_WINDOW_HW = 5;
	private int mMode = MODE_START;
	private int mLastMode = MODE_START;

	private int mTianxingMode = 0;

	/**
	 * Text size set in onSizeChanged to three fifths of the height and passed to every tip.
	 */
	private int mFontSize;

	private Rect rcTianxingForward = new Rect();
	private Rect rcTianxingBackward = new Rect();
	private int mCurTianxingPageIndex = 0;
	private int mTianxingPageCount = 0;

	/**
	 * Start bar hit and draw rectangles, all computed in onSizeChanged.
	 */
	private Rect tianXing = new Rect();
	private Rect edit = new Rect();
	private Rect search = new Rect();
	private Rect voice_search = new Rect();
	private Rect close = new Rect();
	private Rect mLogoRect = new Rect();
	private int LOGO_WIDTH = 40;
	private int CLOSE_WIDTH = 40;

	/**
	 * The hosting service, taken by casting the constructor's context; a context of any other type
	 * makes the constructors throw ClassCastException.
	 */
	private InputEasyService mContext;
	private ViewParent parent;

	/**
	 * Labels drawn over the start bar buttons.
	 */
	private String SET = "设置";
	private String EDIT = "编辑";
	private String SEARCH = "搜索";
	private String VOICE = "语音";
	/**
	 * Horizontal margin of the start bar, one sixteenth of the width.
	 */
	private int MARGIN = 0;

	/**
	 * The AttributeSet is not forwarded to the superclass, so XML attributes have no effect on
	 * this view.
	 */
	public CandidateView(Context _context, AttributeSet attrs) {
		super(_context);
		mContext = (InputEasyService) _context;

		initView(_context);
	}

	/**
	 * Same as the other constructor but also keeps the given parent.
	 */
	public CandidateView(Context _context, ViewParent _parent) {
		super(_context);
		mContext = (InputEasyService) _context;
		parent = _parent;
		initView(_context);
	}

	public void hide() {
	}

	public void show() {

	}

	/*
	 * 显示联想结果
	 */
	private void drawLegendListResult(Canvas canvas) {

		// The next-page arrow is drawn centred in rcForward; this checks bForwardEnable, not the
		// legend flag, together with a non-empty legend cell list.
		if (bForwardEnable && mLegendSugInfoList.size() != 0) {
			int bmW = mpForwardDrawable.getMinimumWidth();
			int bmH = mpForwardDrawable.getMinimumHeight();

			int x = rcForward.left + (ARROW_WIDTH - bmW) / 2;
			int y = rcForward.top + (mHeight - bmH) / 2;
			mpForwardDrawable.setBounds(x, y, x + bmW, y + bmH);
			mpForwardDrawable.draw(canvas);
		}

		// Relies on setLegendSug having built at least one page for the current index; get throws
		// if the page list is empty.
		PageInfo pageInfo = (PageInfo) mLegendPageInfoList
				.get(mCurLegendPageIndex);
		int curIndex = pageInfo.startIndex;
		int idCount = pageInfo.count;

		Rect defRect = new Rect();
		for (int i = 0; i < idCount; i++) {
			ResultInfo info = (ResultInfo) mLegendSugInfoList.get(curIndex);

			// With nothing pressed, the first word on the page gets the highlight as its default
			// selection.
			if (i == 0 && !bSelected) {
				defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
				selectDrawable.setBounds(defRect);
				selectDrawable.draw(canvas);
			}

			// process recommended word
			canvas.drawText(info.string,
					info.x + (info.width - mTextPaint.measureText(info.string))
							/ 2, info.y, mTextPaint);

			// The word above is centred in its cell: with info.width 90 and a measured text width
			// of 50 it starts at info.x + 20. A divider is then drawn just past the cell's right
			// edge.
			mLineDrawable.setBounds(info.x + info.width, 1, info.x + info.width
					+ mLineDrawable.getMinimumWidth(), mHeight);
			mLineDrawable.draw(canvas);

			curIndex++;
		}
	}

	/*
	 * 显示候选结果
	 */
	private void drawListResult(Canvas canvas) {

		// Same arrow drawing as the legend version, gated on the candidate cell list instead.
		if (bForwardEnable && mSugInfoList.size() != 0) {
			int bmW = mpForwardDrawable.getMinimumWidth();
			int bmH = mpForwardDrawable.getMinimumHeight();

			int x = rcForward.left + (ARROW_WIDTH - bmW) / 2;
			int y = rcForward.top + (mHeight - bmH) / 2;
			mpForwardDrawable.setBounds(x, y, x + bmW, y + bmH);
			mpForwardDrawable.draw(canvas);
		}

		// Needs a page built by setSuggestion at mCurPageIndex; get throws if none exists.
		PageInfo pageInfo = (PageInfo) mPageInfoList.get(mCurPageIndex);
		int curIndex = pageInfo.startIndex;
		int idCount = pageInfo.count;

		Rect defRect = new Rect();
		for (int i = 0; i < idCount; i++) {
			ResultInfo info = (ResultInfo) mSugInfoList.get(curIndex);

			// Default highlight on the first word while no cell is pressed.
			if (i == 0 && !bSelected) {
				defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
				selectDrawable.setBounds(defRect);
				selectDrawable.draw(canvas);
			}

			// process recommended word
			canvas.drawText(info.string,
					info.x + (info.width - mTextPaint.measureText(info.string))
							/ 2, info.y, mTextPaint);

			mLineDrawable.setBounds(info.x + info.width, 1, info.x + info.width
					+ mLineDrawable.getMinimumWidth(), mHeight);
			mLineDrawable.draw(canvas);

			curIndex++;
		}

	}

	/*
	 * 获取当前模式
	 */
	public int getCurMode() {
		// Returns one of the MODE_ constants, as last set by resetMode.
		return mMode;
	}

	/*
	 * 获取前一模式
	 */
	public int getLastMode() {
		return mLastMode;
	}

	/*
	 * 初始化控件
	 */
	private void initView(Context _context) {

		// The value from string2Int for "45%p" is divided by 4 in landscape, and the one for
		// "40%p" by 5 in portrait.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mCandidateHeight = MyKeyboardFunc.string2Int("45%p",
					GlobalSetting.screenHeight) / 4;
		} else {
			mCandidateHeight = MyKeyboardFunc.string2Int("40%p",
					GlobalSetting.screenHeight) / 5;
		}
		mBackgroundDrawableDown = DrawableMgr.instance().getDrawable(
				"@drawable/candidate_bar");
		
		// Colours, sizes and drawables all come from the shared managers, so updateCandiateView
		// can re-run this to pick up new values.
		TEXT_MIN_WIDTH = FontMgr.instance().getFontSize("@dimen/word_width");
		int candColor = DrawableMgr.instance().getColor("@color/candiate_text");
		int sideColor = DrawableMgr.instance().getColor("@color/candiate_side");
		int rectColor = DrawableMgr.instance().getColor("@color/candiate_rect");
		int lineColor = DrawableMgr.instance().getColor("@color/candiate_line");

		// text paint
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		// Initial text size only; onSizeChanged overrides it with three fifths of the view height.
		int textSize = FontMgr.instance().getFontSize("@dimen/candidate_height");
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(candColor);
		
		// line paint
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(lineColor);
		
		// stroke paint
		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setColor(sideColor);
		// Border paint; its stroke width is the same TEXT_STROKE_WIDTH used as overflow margin in
		// pagination.
		mRectPaint.setStyle(Style.STROKE);
		mRectPaint.setStrokeWidth(TEXT_STROKE_WIDTH);
		
		// fill paint
		mRectFillPaint = new Paint();
		mRectFillPaint.setAntiAlias(true);
		mRectFillPaint.setColor(rectColor);
		mRectFillPaint.setStyle(Style.FILL);
		
		mLineDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/line");
		mpForwardDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/errow");
		mCloseDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/close");
		mTianxingDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/candidate_menu_left_n");
		mEditDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/candidate_menu_middle_n");
		mVoiceRecogDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/candidate_menu_right_n");
		mLogoDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/logo");
		selectDrawable = DrawableMgr.instance().getDrawable(
				"@drawable/candidate_hl_bg");
		// Forcing enabled, focused, window-focused and pressed states makes a state-aware
		// highlight drawable show its pressed look wherever it is drawn.
		selectDrawable.setState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused,
				android.R.attr.state_window_focused,
				android.R.attr.state_pressed });
	}

	/*
	 * 计算精确高度
	 */
	private int measureHeight(int measureSpec) {
		// An EXACTLY spec wins; AT_MOST and UNSPECIFIED both yield mCandidateHeight, even when
		// that is larger than an AT_MOST limit.
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		int result = 0;

		if (specMode == MeasureSpec.EXACTLY) {// 明确指定宽高情况下
			result = specSize;
		} else {
			result = mCandidateHeight;
		}

		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec size and height follows measureHeight.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/*
	 * 计算精确宽度
	 */
	private int measureWidth(int measureSpec) {
		// The spec size is taken whatever the mode, so an UNSPECIFIED width spec may give a width
		// of 0.
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		result = specSize;
		return result;
	}

	/*
	 * 当出现模式为列表模式以及Legend列表模式时，如果鼠标在当前列表项中移动则出现提示信息，并作相关处理
	 */
	private void onLegendListTouchDown(int x, int y) {

		// The arrow is tested first; pressing it highlights only when paging is enabled and the
		// legend list has cells.
		if(rcForward.contains(x, y)){
			if (!bForwardEnable || mLegendSugInfoList.size() == 0)
				return;
			bSelected = true;
			selectDrawable.setBounds(rcForward);
		}
		else {

			// Otherwise the cells of the current legend page are hit-tested with rectangles from y
			// 1 to mHeight - 1, and the first hit wins.
			PageInfo pageInfo = (PageInfo) mLegendPageInfoList
					.get(mCurLegendPageIndex);
			int curIndex = pageInfo.startIndex;
			int idCount = pageInfo.count;

			Rect defRect = new Rect();
			for (int i = 0; i < idCount; i++) {
				ResultInfo info = (ResultInfo) mLegendSugInfoList.get(curIndex);

				defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
				if (defRect.contains(x, y)) {

					// Shows a tip for the word using the cell's x, width and the bar height, plus
					// the keyboard height and mFontSize.
					TipMgr.instance().showTip(info.string, null, info.x, 0,
							info.width, mHeight, mContext.getKbdHeight(),mFontSize);
					// bSelected with these bounds makes onDraw draw the highlight on this cell
					// instead of the default first cell.
					bSelected = true;
					selectDrawable.setBounds(defRect);
					break;
				}
				curIndex++;
			}
		}
	}

	/*
	 * 当出现模式为列表模式时，如果鼠标在当前列表项中移动则出现提示信息，并作相关处理
	 */
	private void onListTouchDown(int x, int y) {

		// While the stroke view is handwriting, touches here are ignored so strokes over the bar
		// do not select words.
		if (mContext.mStrokeWindow.mStrokeView != null)
			if (mContext.mStrokeWindow.mStrokeView.isHandingWrite()) {
				return;
			}

		if (rcForward.contains(x, y)){
			if (!bForwardEnable || mSugInfoList.size() == 0)
				return;
			bSelected = true;
			selectDrawable.setBounds(rcForward);
		}
		else {

			PageInfo pageInfo = (PageInfo) mPageInfoList.get(mCurPageIndex);
			int curIndex = pageInfo.startIndex;
			int idCount = pageInfo.count;

			Rect defRect = new Rect();
			for (int i = 0; i < idCount; i++) {
				ResultInfo info = (ResultInfo) mSugInfoList.get(curIndex);

				defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
				if (defRect.contains(x, y)) {

					TipMgr.instance().showTip(info.string, null, info.x, 0,
							info.width, mHeight,mContext.getKbdHeight(), mFontSize);
					bSelected = true;
					selectDrawable.setBounds(defRect);
					break;
				}
				curIndex++;
			}
		}
	}

	/*
	 * 当出现模式为列表模式以及Legend列表模式时，如果鼠标在当前列表项上按下并收起则用相关处理 (如这里是对选词的选中)
	 */
	private void onLegendListTouchUp(int x, int y) {

		// A release on the arrow calls goToNextPage, which asks the service for a page and clears
		// bForwardEnable; the scan below still runs on the unchanged mCurLegendPageIndex.
		if(rcForward.contains(x, y)){
			goToNextPage();
		}
			PageInfo pageInfo = (PageInfo) mLegendPageInfoList
					.get(mCurLegendPageIndex);
			int curIndex = pageInfo.startIndex;
			int idCount = pageInfo.count;

			Rect defRect = new Rect();
			for (int i = 0; i < idCount; i++) {
				ResultInfo info = (ResultInfo) mLegendSugInfoList.get(curIndex);

				// Release hit rectangles span the full height from 0 to mHeight, slightly taller
				// than the ones used on press.
				defRect.set(info.x, 0, info.x + info.width, mHeight);
				if (defRect.contains(x, y)) {

					if (mCandActListener != null) {
						// curIndex is the word's position in the whole legend list, not within the
						// page.
						mCandActListener.onCandText(info.string, curIndex,
								false);
					}
					break;
				}
				curIndex++;
			}

	}

	/*
	 * 当出现模式为列表模式时，如果鼠标在当前列表项上按下并收起则用相关处理 (如这里是对选词的选中)
	 */
	private void onListTouchUp(int x, int y) {
		// Same handwriting guard as onListTouchDown.
		if (mContext.mStrokeWindow.mStrokeView != null)
			if (mContext.mStrokeWindow.mStrokeView.isHandingWrite()) {
				return;
			}

		if(rcForward.contains(x, y)){
			goToNextPage();
		}
			// touch events
			PageInfo pageInfo = (PageInfo) mPageInfoList.get(mCurPageIndex);
			int curIndex = pageInfo.startIndex;
			int idCount = pageInfo.count;

			Rect defRect = new Rect();
			for (int i = 0; i < idCount; i++) {
				ResultInfo info = (ResultInfo) mSugInfoList.get(curIndex);
				// Each scanned cell's text is replaced by the engine's entry at the same index, so
				// the word passed on is the engine's full string and any shortened "..." text is
				// overwritten; mlist must be at least as long as the cells scanned.
				info.string = (String) InputEngineMgr.instance().mlist
						.get(curIndex);

				defRect.set(info.x, 0, info.x + info.width, mHeight);
				if (defRect.contains(x, y)) {

					if (mCandActListener != null) {
						mCandActListener.onCandText(info.string, curIndex,
								false);
					}
					break;
				}
				curIndex++;
			}
	}

	private void onTouchDown(int x, int y) {

		// Start mode swaps the touched button to its "_h" drawable; onTouchUp and resetMode put
		// back the "_n" drawables.
		if (mMode == MODE_START) {

			if (tianXing.contains(x, y)) {
				mTianxingDrawable = DrawableMgr.instance()
						.getDrawable("@drawable/candidate_menu_left_h");
			} else if (edit.contains(x, y)) {
				mEditDrawable = DrawableMgr.instance()
						.getDrawable("@drawable/candidate_menu_middle_h");
			} else if (voice_search.contains(x, y)) {
				mVoiceRecogDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_right_h");
			}

			// invalidate schedules onDraw so the new drawable or highlight appears.
			invalidate();

		} else if (mMode == MODE_NORMAL) {

			// Legend entries take priority over candidates, matching the order onDraw uses.
			if (rcTianxing.contains(x, y)) {
				bSelected = true;
				selectDrawable.setBounds(rcTianxing);
			} else if (InputEngineMgr.instance().mLegendlist.size() > 0) {

				onLegendListTouchDown(x, y);

			} else if (InputEngineMgr.instance().mlist.size() > 0) {

				onListTouchDown(x, y);

			}

			invalidate();

		} else if (mMode == MODE_HW) {

			// In MODE_HW the candidate cells sit on a second row, from mHeight + 1 to 2 * mHeight
			// - 1, matching the baseline shift setSuggestion applies in that mode.
			if (!rcTianxing.contains(x, y) && mPageCount > 0) {

				PageInfo pageInfo = (PageInfo) mPageInfoList.get(mCurPageIndex);
				int curIndex = pageInfo.startIndex;
				int idCount = pageInfo.count;

				Rect defRect = new Rect();
				for (int i = 0; i < idCount; i++) {
					ResultInfo info = (ResultInfo) mSugInfoList.get(curIndex);

					defRect.set(info.x, mHeight + 1, info.x + info.width,
							mHeight * 2 - 1);
					if (defRect.contains(x, y)) {

						TipMgr.instance().showTip(info.string, null, info.x, 0,
								info.width, mHeight,mContext.getKbdHeight(),mFontSize);
						bSelected = true;
						selectDrawable.setBounds(defRect);
						break;
					}
					curIndex++;
				}
			}

			// Legend cells stay on the first row here, and their tip is placed one bar height
			// higher by passing -mHeight as y.
			if (mLegendPageCount > 0) {
				if(rcForward.contains(x, y)){
					if (bForwardEnable && mLegendSugInfoList.size() != 0) {
						bSelected = true;
						selectDrawable.setBounds(rcForward);
					}
				} else {
					PageInfo pageInfo = (PageInfo) mLegendPageInfoList.get(mCurLegendPageIndex);
					int curIndex = pageInfo.startIndex;
					int idCount = pageInfo.count;

					Rect defRect = new Rect();
					for (int i = 0; i < idCount; i++) {
						ResultInfo info = (ResultInfo) mLegendSugInfoList.get(curIndex);

						defRect.set(info.x, 1, info.x + info.width, mHeight - 2);
						if (defRect.contains(x, y)) {

							TipMgr.instance().showTip(info.string, null, info.x,
									-mHeight, info.width, mHeight,mContext.getKbdHeight(),mFontSize);
							bSelected = true;
							selectDrawable.setBounds(defRect);
							break;
						}
						curIndex++;
					}
				}
			}

			invalidate();
		} else if (mMode == MODE_WINDOW_HW) {

			// Window handwriting mode only has legend cells, and so only tests those and the
			// arrow.
			if (!rcTianxing.contains(x, y) && mLegendPageCount > 0) {

				if(rcForward.contains(x, y)){
					if (bForwardEnable && mLegendSugInfoList.size() != 0) {
						bSelected = true;
						selectDrawable.setBounds(rcForward);
					}
				} else {
					PageInfo pageInfo = (PageInfo) mLegendPageInfoList
							.get(mCurLegendPageIndex);
					int curIndex = pageInfo.startIndex;
					int idCount = pageInfo.count;

					Rect defRect = new Rect();
					for (int i = 0; i < idCount; i++) {
						ResultInfo info = (ResultInfo) mLegendSugInfoList.get(curIndex);

						defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
						if (defRect.contains(x, y)) {

							TipMgr.instance().showTip(info.string, null, info.x, 0,
									info.width, mHeight,mContext.getKbdHeight(),mFontSize);
							bSelected = true;
							selectDrawable.setBounds(defRect);
							break;
						}
						curIndex++;
					}
				}
			}

			invalidate();
		}
	}

	/*
	 * 当出现模式为列表模式以及Legend列表模式时，如果鼠标在当前列表项上滑动则出现提示信息，并作相关处理 (如这里是对选词的选中)
	 */
	private void onTouchMove(int x, int y) {

		// Unlike press, moving also resets the other two buttons to "_n", so only the button under
		// the finger is highlighted; moving outside all three leaves the drawables as they were.
		if (mMode == MODE_START) {

			if (tianXing.contains(x, y)) {
				mTianxingDrawable = DrawableMgr.instance()
						.getDrawable("@drawable/candidate_menu_left_h");
				mEditDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_middle_n");
				mVoiceRecogDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_right_n");
			} else if (edit.contains(x, y)) {
				mTianxingDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_left_n");
				mEditDrawable = DrawableMgr.instance()
						.getDrawable("@drawable/candidate_menu_middle_h");
				mVoiceRecogDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_right_n");
			} else if (voice_search.contains(x, y)) {
				mTianxingDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_left_n");
				mEditDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_middle_n");
				mVoiceRecogDrawable = DrawableMgr.instance().getDrawable(
						"@drawable/candidate_menu_right_h");
			}

			invalidate();

		} else if (mMode == MODE_NORMAL) {

			// Press and move share the same hit-testing in normal mode, so the highlight and tip
			// follow the finger across cells.
			if (rcTianxing.contains(x, y)) {
				bSelected = true;
				selectDrawable.setBounds(rcTianxing);
			} else if (InputEngineMgr.instance().mLegendlist.size() > 0) {

				onLegendListTouchDown(x, y);

			} else if (InputEngineMgr.instance().mlist.size() > 0) {

				onListTouchDown(x, y);

			}

			invalidate();

		} else if (mMode == MODE_HW) {

			// Second-row candidate hit-test, identical to the one in onTouchDown.
			if (!rcTianxing.contains(x, y) && mPageCount > 0) {

				PageInfo pageInfo = (PageInfo) mPageInfoList.get(mCurPageIndex);
				int curIndex = pageInfo.startIndex;
				int idCount = pageInfo.count;

				Rect defRect = new Rect();
				for (int i = 0; i < idCount; i++) {
					ResultInfo info = (ResultInfo) mSugInfoList.get(curIndex);

					defRect.set(info.x, mHeight + 1, info.x + info.width,
							mHeight * 2 - 1);
					if (defRect.contains(x, y)) {

						TipMgr.instance().showTip(info.string, null, info.x, 0,
								info.width, mHeight,mContext.getKbdHeight(),mFontSize);
						bSelected = true;
						selectDrawable.setBounds(defRect);
						break;
					}
					curIndex++;
				}
			}

			// Legend row and arrow handling, identical to the press case.
			if (mLegendPageCount > 0) {

				if(rcForward.contains(x, y)){
					if (bForwardEnable && mLegendSugInfoList.size() != 0) {
						bSelected = true;
						selectDrawable.setBounds(rcForward);
					}
				} else {
					PageInfo pageInfo = (PageInfo) mLegendPageInfoList
							.get(mCurLegendPageIndex);
					int curIndex = pageInfo.startIndex;
					int idCount = pageInfo.count;

					Rect defRect = new Rect();
					for (int i = 0; i < idCount; i++) {
						ResultInfo info = (ResultInfo) mLegendSugInfoList
								.get(curIndex);

						defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
						if (defRect.contains(x, y)) {

							TipMgr.instance().showTip(info.string, null, info.x,
									-mHeight, info.width, mHeight,mContext.getKbdHeight(),mFontSize);
							bSelected = true;
							selectDrawable.setBounds(defRect);
							break;
						}
						curIndex++;
					}
					
				}

			}

			invalidate();

		} else if (mMode == MODE_WINDOW_HW) {

			// Legend-only handling, identical to the press case.
			if (!rcTianxing.contains(x, y) && mLegendPageCount > 0) {

				if(rcForward.contains(x, y)){
					if (bForwardEnable && mLegendSugInfoList.size() != 0) {
						bSelected = true;
						selectDrawable.setBounds(rcForward);
					}
				} else {
				PageInfo pageInfo = (PageInfo) mLegendPageInfoList
						.get(mCurLegendPageIndex);
				int curIndex = pageInfo.startIndex;
				int idCount = pageInfo.count;

				Rect defRect = new Rect();
				for (int i = 0; i < idCount; i++) {
					ResultInfo info = (ResultInfo) mLegendSugInfoList
							.get(curIndex);

					defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
					if (defRect.contains(x, y)) {

						TipMgr.instance().showTip(info.string, null, info.x, 0,
								info.width, mHeight,mContext.getKbdHeight(),mFontSize);
						bSelected = true;
						selectDrawable.setBounds(defRect);
						break;
					}
					curIndex++;
				}
				}
			}

			invalidate();

		}
	}

	/*
	 * 当鼠标弹起时，执行相关操作
	 */
	private void onTouchUp(int x, int y) {

		// Every release clears the highlight and hides the tip before any action runs, whatever
		// the mode.
		bSelected = false;
		TipMgr.instance().hideTip();
		if (mMode == MODE_START) {

			// Buttons go back to their "_n" look before the action, so the bar is drawn unpressed
			// afterwards.
			mTianxingDrawable = DrawableMgr.instance().getDrawable(
					"@drawable/candidate_menu_left_n");
			mEditDrawable = DrawableMgr.instance().getDrawable(
					"@drawable/candidate_menu_middle_n");
			mVoiceRecogDrawable = DrawableMgr.instance().getDrawable(
					"@drawable/candidate_menu_right_n");

			if (tianXing.contains(x, y)) {
				mContext.openSetting();
			} else if (edit.contains(x, y)) {
				// Edit is opened only when the edit keyboard is not already showing.
				if( mContext.getKeyboardId() != KeyboardID.KEYBOARD_ID_EDIT){
					mContext.openEdit();
				}
			} else if (voice_search.contains(x, y)) {
				mContext.changeVoiceKeyboard();
			}else if (close.contains(x, y)) {
				mContext.hideSoftInput();
			}
			invalidate();

		} else if (mMode == MODE_NORMAL) {

			// Same legend-before-candidates priority as on press; MODE_HW has no release branch,
			// so a release there only clears the highlight and tip.
			if (InputEngineMgr.instance().mLegendlist.size() > 0) {
				onLegendListTouchUp(x, y);
			} else if (InputEngineMgr.instance().mlist.size() > 0) {
				onListTouchUp(x, y);
			}

			 invalidate();

		} else if (mMode == MODE_WINDOW_HW) {
			// Window handwriting release mirrors onLegendListTouchUp: arrow paging first, then
			// commit the word under the finger.
			if (mLegendPageCount > 0) {

				if(rcForward.contains(x, y)){
					goToNextPage();
				}
					PageInfo pageInfo = (PageInfo) mLegendPageInfoList
							.get(mCurLegendPageIndex);
					int curIndex = pageInfo.startIndex;
					int idCount = pageInfo.count;

					Rect defRect = new Rect();
					for (int i = 0; i < idCount; i++) {
						ResultInfo info = (ResultInfo) mLegendSugInfoList
								.get(curIndex);

						defRect.set(info.x, 0, info.x + info.width, mHeight);
						if (defRect.contains(x, y)) {

							if (mCandActListener != null) {
								mCandActListener.onCandText(info.string,
										curIndex, false);
							}

							break;
						}
						curIndex++;
					}
			}

			invalidate();

		}
	}

	/*
	 * 按键的事件监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");
		// Only DOWN, UP and MOVE are dispatched; other actions are ignored but still consumed,
		// since the method returns true for every event so the view keeps receiving the gesture.
		int act = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (act) {
		case MotionEvent.ACTION_DOWN:

			onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_UP:

			onTouchUp(x, y);
			break;
		case MotionEvent.ACTION_MOVE:

			onTouchMove(x, y);
			break;
		}

		return true;
	}

	public void setLegendSug(List list) {

		// All legend paging state is cleared first, so a null list leaves no legend pages.
		mCurLegendPageIndex = 0;
		mLegendPageCount = 0;
		mLegendPageInfoList.clear();
		mLegendSugInfoList.clear();
		bLegForwardEnable = false;
		bLegBackwardEnable = false;

		// The mode comes from the engine's lists, not from the argument, so it is decided before
		// the null check.
		resetMode(list);

		if (list == null)
			return;

		int x = 0;
		int y = 0, whiteWidth = 0;
		// The baseline centres the text vertically: with mHeight 50, a text size of 30 and an
		// ascent of -28, y = 10 + 28 = 38. All three branches use the same usable width; with
		// width 720 and ARROW_WIDTH 37 that is 720 - 37 - 30 = 653.
		if (mMode == MODE_HW) {
			x = 0;
			y = (int) ((mHeight - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			whiteWidth = mWidth - ARROW_WIDTH - X_GAP;

		} else if (mMode == MODE_WINDOW_HW) {
			x = TIANXING_WIDTH;
			y = (int) ((mHeight - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			whiteWidth = mWidth - ARROW_WIDTH - X_GAP;

		} else {
			x = TIANXING_WIDTH;
			y = (int) ((mHeight - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			whiteWidth = mWidth - ARROW_WIDTH - X_GAP;

		}

		int startIndex = 0, maxIndex = list.size();
		int itemWidth = 0;
		int i;
		// Greedy paging: each word takes its measured width, or at least TEXT_MIN_WIDTH, and is
		// added while x + width + 3 stays below the usable width. With 100-pixel words and a
		// usable width of 653, words start at x 0, 130, 260, 390 and 520, and the sixth word's
		// test 650 + 103 >= 653 closes the first page at five words.
		for (i = 0; i < maxIndex; i++) {
			ResultInfo info = new ResultInfo();
			info.string = new String((String) list.get(i));

			itemWidth = (int) mTextPaint.measureText(info.string);
			if (itemWidth < TEXT_MIN_WIDTH) {
				itemWidth = TEXT_MIN_WIDTH + 0;
			}
			if (x + itemWidth + TEXT_STROKE_WIDTH >= whiteWidth) {

				// A first word wider than the whole row is trimmed one character at a time until
				// it fits, then its last five characters become "..."; it forms a one-word page
				// and the loop stops, dropping later words.
				if (i == 0) {
					// cut off the excessive character
					while (itemWidth > whiteWidth - x - TEXT_STROKE_WIDTH) {
						info.string = info.string.substring(0,
								info.string.length() - 1);
						itemWidth = (int) mTextPaint.measureText(info.string);
					}

					info.string = info.string.substring(0,
							info.string.length() - 5)
							+ "...";

					mLegendPageCount++;
					PageInfo pageInfo = new PageInfo();
					pageInfo.startIndex = startIndex;
					pageInfo.count = 1;

					mLegendPageInfoList.add(pageInfo);

					info.x = x;
					info.y = y;
					// A cell's width includes X_GAP, so a divider drawn at x + width leaves the
					// gap on the right of the text.
					info.width = itemWidth + X_GAP;
					mLegendSugInfoList.add(info);
					break;
				}

				// A full page takes the words from startIndex to i - 1, and word i becomes the
				// first word of the next page.
				mLegendPageCount++;
				PageInfo pageInfo = new PageInfo();
				pageInfo.startIndex = startIndex;
				pageInfo.count = i - startIndex;
				mLegendPageInfoList.add(pageInfo);

				startIndex = i;
			}

			info.x = x;
			info.y = y;
			info.width = itemWidth + X_GAP;
			mLegendSugInfoList.add(info);
			x += X_GAP + itemWidth;

		}
		// The last, partly filled page is always added; with an empty list this yields one page
		// holding zero words.
		mLegendPageCount++;

		PageInfo pageInfo = new PageInfo();
		pageInfo.startIndex = startIndex;
		pageInfo.count = i - startIndex;
		mLegendPageInfoList.add(pageInfo);

		// Marks legend paging as available; the drawing and touch code test bForwardEnable
		// instead.
		bLegForwardEnable = true;
	}

	/*
	 * 设置候选操作监听
	 */
	public void setListener(OnCandActionListener listener) {
		mCandActListener = listener;
	}

	/*
	 * 设置候选词列表并计算分页
	 */
	public void setSuggestion(List list) {

		// Clears candidate paging state; setSuggestion and setLegendSug reset separate lists but
		// share mMode through resetMode.
		mCurPageIndex = 0;
		mPageCount = 0;
		mPageInfoList.clear();
		mSugInfoList.clear();
		bForwardEnable = false;
		bBackwardEnable = false;

		resetMode(list);
		if (list == null)
			return;

		int x = TIANXING_WIDTH;
		int y = 0, whiteWidth = 0;
		// In MODE_HW candidates go on a second row: the baseline moves down by mHeight and the
		// usable width is mWidth - 30, with no room kept for the arrow.
		if (mMode == MODE_HW) {
			x = TIANXING_WIDTH;
			y = (int) ((mHeight - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			whiteWidth = mWidth - 30;
			y += mHeight;
		} else {
			x = TIANXING_WIDTH;
			y = (int) ((mHeight - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			whiteWidth = mWidth - ARROW_WIDTH - X_GAP;
		}

		int startIndex = 0, maxIndex = list.size();
		int itemWidth = 0;
		int i;
		// Same greedy paging as setLegendSug; see the worked trace there.
		for (i = 0; i < maxIndex; i++) {
			ResultInfo info = new ResultInfo();
			info.string = new String((String) list.get(i));

			itemWidth = (int) mTextPaint.measureText(info.string);
			if (itemWidth < TEXT_MIN_WIDTH) {
				itemWidth = TEXT_MIN_WIDTH;
			}

			if (x + itemWidth + TEXT_STROKE_WIDTH >= whiteWidth) {

				// The trimming is the same as for legend entries, but only the last three
				// characters become "...".
				if (i == 0) {
					// cut off the excessive character
					while (itemWidth > whiteWidth - x - TEXT_STROKE_WIDTH) {
						info.string = info.string.substring(0,
								info.string.length() - 1);
						itemWidth = (int) mTextPaint.measureText(info.string);
					}

					info.string = info.string.substring(0,
							info.string.length() - 3)
							+ "...";
					mPageCount++;
					// startIndex is left at its default of 0, which matches the only word at index
					// 0.
					PageInfo pageInfo = new PageInfo();
					pageInfo.count = 1;
					mPageInfoList.add(pageInfo);

					info.x = x;
					info.y = y;
					info.width = itemWidth + X_GAP;
					mSugInfoList.add(info);
					Log.d("TAG", "" + info.string);
					break;

				}

				mPageCount++;
				PageInfo pageInfo = new PageInfo();
				pageInfo.startIndex = startIndex;
				pageInfo.count = i - startIndex;
				mPageInfoList.add(pageInfo);

				startIndex = i;
			}

			info.x = x;
			info.y = y;
			info.width = itemWidth + X_GAP;
			mSugInfoList.add(info);
			x += X_GAP + itemWidth;

		}
		// The final page is always appended, so an empty list also gives one page of zero words.
		mPageCount++;

		PageInfo pageInfo = new PageInfo();
		pageInfo.startIndex = startIndex;
		pageInfo.count = i - startIndex;
		mPageInfoList.add(pageInfo);

		// Enables the arrow; goToNextPage clears this flag again, and only a later setSuggestion
		// sets it back.
		bForwardEnable = true;
	}

	/*
	 * 尺寸改变时，重新计算各区域位置
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		mWidth = w;// get view width
		mHeight = h;// get view height

		// With a height of 50, the font is 30 and ARROW_WIDTH below is 37.
		mFontSize = mHeight * 3 / 5;
		mTextPaint.setTextSize(mFontSize);

		TIANXING_WIDTH = 0;
		ARROW_WIDTH = mHeight * 3 / 4;
		SEARCH_WIDTH = 0;

		// MARGIN is a sixteenth of the width, and the vertical inset of the buttons is a sixteenth
		// of the height.
		MARGIN = mWidth / 16;
		int gap = mHeight / 16;

		int closeHeight = mCloseDrawable.getMinimumHeight();
		int logoHeight = mLogoDrawable.getMinimumHeight();
		CLOSE_WIDTH = mCloseDrawable.getMinimumWidth();
		LOGO_WIDTH = mLogoDrawable.getMinimumWidth();

		// The three buttons share the width left after three margins, the close icon and the logo:
		// with width 720, MARGIN 45 and 40-pixel icons, itemWidth = (720 - 135 - 80) / 3 = 168, so
		// setting spans 107 to 275, edit 275 to 443 and voice 443 to 611, close 635 to 675 and the
		// logo 45 to 85.
		int itemWidth = (mWidth - MARGIN * 3 - CLOSE_WIDTH - LOGO_WIDTH) / 3;
		tianXing.set(MARGIN * 3 / 2 + LOGO_WIDTH, gap + 1,
				MARGIN * 3 / 2 + LOGO_WIDTH + itemWidth, mHeight - gap);
		edit.set(MARGIN * 3 / 2 + LOGO_WIDTH + itemWidth, gap + 1, MARGIN * 3
				/ 2 + LOGO_WIDTH + itemWidth * 2, mHeight - gap);
		search.set(MARGIN * 2 + LOGO_WIDTH + itemWidth * 2, gap + 1, MARGIN
				* 2 + LOGO_WIDTH + itemWidth * 3, mHeight - gap);
		close.set(mWidth - CLOSE_WIDTH - MARGIN, (mHeight - closeHeight) / 2,
				mWidth - MARGIN, (mHeight + closeHeight) / 2);
		mLogoRect.set(MARGIN, (mHeight - logoHeight) / 2, MARGIN + LOGO_WIDTH,
				(mHeight + logoHeight) / 2);
		voice_search.set(MARGIN * 3 / 2 + LOGO_WIDTH + itemWidth * 2, gap + 1,
				MARGIN * 3 / 2 + LOGO_WIDTH + itemWidth * 3, mHeight - gap);
		// With width 720 and ARROW_WIDTH 37, the arrow strip is x 683 to 720.
		rcForward.set(mWidth - ARROW_WIDTH, 1, mWidth, mHeight - 1);
		rcBackward.set(SEARCH_WIDTH, 0, ARROW_WIDTH + SEARCH_WIDTH, mHeight);

		rcSearch.set(1, 1, SEARCH_WIDTH - 1, mHeight - 2);

		// Pre-sets the arrow bounds, centred in rcForward; the draw code recomputes the same
		// values each frame.
		int bmW = mpForwardDrawable.getMinimumWidth();
		int bmH = mpForwardDrawable.getMinimumHeight();

		int x = rcForward.left + (ARROW_WIDTH - bmW) / 2;
		int y = rcForward.top + (mHeight - bmH) / 2;
		mpForwardDrawable.setBounds(x, y, x + bmW, y + bmH);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		int x = 0;
		int y = 0;

		// Only MODE_START, MODE_NORMAL and MODE_WINDOW_HW draw anything; other modes leave the
		// view blank.
		if (mMode == MODE_START) {

			// TIANXING_WIDTH is 0 after onSizeChanged, so the border and fill cover the full
			// width.
			canvas.drawRect(TIANXING_WIDTH, 0, mWidth - TIANXING_WIDTH, mHeight,
					mRectPaint);
			canvas.drawRect(TIANXING_WIDTH, 1, mWidth - TIANXING_WIDTH, mHeight,
					mRectFillPaint);

			mTianxingDrawable.setBounds(tianXing);
			mTianxingDrawable.draw(canvas);

			mEditDrawable.setBounds(edit);
			mEditDrawable.draw(canvas);

			mVoiceRecogDrawable.setBounds(voice_search);
			mVoiceRecogDrawable.draw(canvas);

			mCloseDrawable.setBounds(close);
			mCloseDrawable.draw(canvas);

			mLogoDrawable.setBounds(mLogoRect);
			mLogoDrawable.draw(canvas);

			// Labels use the edit_height font size for now; the size is restored to three fifths
			// of the height below, so candidate drawing matches the size used when the pages were
			// measured.
			int textSize = FontMgr.instance().getFontSize("@dimen/edit_height");
			mTextPaint.setTextSize(textSize);

			x = tianXing.left
					+ (int) (tianXing.width() - mTextPaint.measureText(SET)) /2;
			// The baseline centres text in a band of the button's height measured from y 0, not
			// from the button's top edge.
			y = (int) ((tianXing.height() - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			canvas.drawText(SET, x, y, mTextPaint);
			
			x = edit.left
					+ (int) (edit.width() - mTextPaint.measureText(EDIT)) / 2;
			y = (int) ((edit.height() - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			canvas.drawText(EDIT, x, y, mTextPaint);
			
			x = voice_search.left
					+ (int) (voice_search.width() - mTextPaint.measureText(VOICE)) / 2;
			y = (int) ((voice_search.height() - mTextPaint.getTextSize()) / 2 - mTextPaint
					.ascent());
			canvas.drawText(VOICE, x, y, mTextPaint);
			
			mTextPaint.setTextSize(mHeight * 3 / 5);

		} else if (mMode == MODE_NORMAL) {
			canvas.drawRect(TIANXING_WIDTH, 0, mWidth - TIANXING_WIDTH, mHeight,
					mRectPaint);
			canvas.drawRect(TIANXING_WIDTH, 1, mWidth - TIANXING_WIDTH, mHeight,
					mRectFillPaint);
			// The pressed highlight is drawn before the words so the text appears over it.
			if (bSelected) {
				selectDrawable.draw(canvas);
			}

			// When both lists are non-empty, only the legend page is drawn.
			if (InputEngineMgr.instance().mLegendlist.size() > 0) {
				drawLegendListResult(canvas);
			} else if (InputEngineMgr.instance().mlist.size() > 0) {

				// draw list result
				drawListResult(canvas);
			}

		} else if (mMode == MODE_WINDOW_HW) {
			// Window handwriting mode draws the arrow and the current legend page inline, with the
			// same default-highlight and centring rules as drawLegendListResult.
			canvas.drawRect(TIANXING_WIDTH, 0, mWidth - TIANXING_WIDTH, mHeight,
					mRectPaint);
			canvas.drawRect(TIANXING_WIDTH, 1, mWidth - TIANXING_WIDTH, mHeight,
					mRectFillPaint);

			if (bSelected) {
				selectDrawable.draw(canvas);
			}

			// draw forward
			if (bForwardEnable) {

				if(mLegendSugInfoList.size() != 0){
					int bmW = mpForwardDrawable.getMinimumWidth();
					int bmH = mpForwardDrawable.getMinimumHeight();

					x = rcForward.left + (ARROW_WIDTH - bmW) / 2;
					y = rcForward.top + (mHeight - bmH) / 2;
					mpForwardDrawable.setBounds(x, y, x + bmW, y + bmH);
					mpForwardDrawable.draw(canvas);
				}
			}

			// Guarded by the page count, so a null legend list draws no words.
			if (mLegendPageCount > 0) {
				PageInfo pageInfo = (PageInfo) mLegendPageInfoList
						.get(mCurLegendPageIndex);
				int curIndex = pageInfo.startIndex;
				int idCount = pageInfo.count;

				Rect defRect = new Rect();
				for (int i = 0; i < idCount; i++) {
					ResultInfo info = (ResultInfo) mLegendSugInfoList
							.get(curIndex);

					if (i == 0 && !bSelected) {
						defRect.set(info.x, 1, info.x + info.width, mHeight - 1);
						selectDrawable.setBounds(defRect);
						selectDrawable.draw(canvas);
					}
					// process recommended word
					canvas.drawText(
							info.string,
							info.x
									+ (info.width - mTextPaint
											.measureText(info.string)) / 2,
							info.y, mTextPaint);

					mLineDrawable.setBounds(info.x + info.width, 1, info.x
							+ info.width + mLineDrawable.getMinimumWidth(),
							mHeight);
					mLineDrawable.draw(canvas);

					curIndex++;
				}
			}
		}
	}

	/*
	 * 更新
	 */
	public void updateCandiateView(Context context) {
		// Reloads resources, which also resets the text size to candidate_height, then requests a
		// new layout so measureHeight uses the new mCandidateHeight; onSizeChanged, which sets the
		// text size from the height, runs only if the size changes.
		initView(context);
		requestLayout();
	}

	/*
	 * Legend Table到下一页
	 */
	private void goToNextPage() {
		// No local page index is advanced here; the service's getCurPage is called and its result
		// is not used. The forward flag is then cleared in both branches.
		if (mMode == MODE_WINDOW_HW) {

			if (mLegendSugInfoList.size() > 0) {
				 mContext.getCurPage();
			}

			bForwardEnable = false;

		}  else {

			if (mLegendSugInfoList.size() > 0) {
				mContext.getCurPage();
			} else if (mSugInfoList.size() > 0) {
				mContext.getCurPage();
			}
			bForwardEnable = false;
		}
	}

	/*
	 * 候选列表到上一页
	 */
	private void goToPrevPage() {
		// Steps back one page and stops at 0. Example: with mPageCount 3 and index 1, the index
		// becomes 0, backward is disabled and forward is enabled.
		mCurPageIndex--;
		if (mCurPageIndex <= 0) {
			mCurPageIndex = 0;
			bBackwardEnable = false;
		}

		if (mCurPageIndex < mPageCount - 1) {
			bForwardEnable = true;
		}

	}

	public void backLastMode() {
	}

	/*
	 * 将列表写入外部存储文件
	 */
	private void writeFile(List list) {
		// Overwrites info1.txt in the external storage root, writing each string followed by two
		// spaces in the platform's default charset.
		File sdCardDir = Environment.getExternalStorageDirectory();
		File saveFile = new File(sdCardDir, "info1.txt");
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(saveFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < list.size(); i++) {

			String strTemp = ((String) list.get(i)) + "  ";

			try {
				fos.write(strTemp.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The mode is chosen from the engine's mlist and mLegendlist; the argument is not read. An
	 * empty engine restores the "_n" start bar drawables.
	 */
	private void resetMode(List list) {

		// 如果文字为空重新初始化模式
		if (InputEngineMgr.instance().mlist.size() == 0
				&& InputEngineMgr.instance().mLegendlist.size() == 0) {
			mMode = MODE_START;
			mTianxingDrawable = DrawableMgr.instance().getDrawable(
					"@drawable/candidate_menu_left_n");
			mEditDrawable = DrawableMgr.instance().getDrawable(
					"@drawable/candidate_menu_middle_n");
			mVoiceRecogDrawable = DrawableMgr.instance().getDrawable(
					"@drawable/candidate_menu_right_n");

		} else {
			mMode = MODE_NORMAL;
		}

		mCurTianxingPageIndex = 0;
		// Both modes are equal after every reset.
		mLastMode = mMode;
	}

	/**
	 * A page as a range of the matching ResultInfo list: the first index and the number of words.
	 */
	class PageInfo {
		public int startIndex;
		public int count;

		PageInfo(){

		}
	}

	/**
	 * Same shape as PageInfo.
	 */
	class PageTianyiInfo {
		public int startIndex;
		public int count;

		private PageTianyiInfo(){

		}
	}

	/**
	 * One word cell: x is the left edge, y the text baseline, width the text width plus X_GAP, and
	 * string the text as displayed.
	 */
	class ResultInfo {
		public int x;
		public int y;
		public int width;
		public String string;

		ResultInfo(){

		}
	}

}
