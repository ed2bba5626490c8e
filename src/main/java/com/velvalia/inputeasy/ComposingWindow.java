/*
 * Singleton owning the popup that holds the composing layout. init must run first: it sets the
 * content and reads the font size from FontMgr. setParentView must also run before showComposing
 * shows anything. showComposing sizes the popup from the text width and font size, then either
 * shows it or updates it in place. hideComposing dismisses it. The size is measured here with this
 * class's own paint.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvalia.inputmethod.FontMgr;

/**
 * Popup above the input view that holds the composing layout (floating_container).
 */
public class ComposingWindow {
	private static final int PADDING = 6;
	private static ComposingWindow sComposingWindow = null;
	private PopupWindow mPopWindow = null;
	private View mParentView = null;
	private Paint mPaint = new Paint();
	private int mFontSize;

	protected ComposingWindow() {
	}

	public static ComposingWindow instance() {
		if (sComposingWindow == null) {
			sComposingWindow = new ComposingWindow();
		}
		return sComposingWindow;
	}

	public void init(Context context, LinearLayout container) {
		// A repeated init dismisses the popup it replaces, so the old one does not stay on screen.
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
		mPopWindow = new PopupWindow(context);
		mPopWindow.setContentView(container);
		// The popup takes no touch events.
		mPopWindow.setTouchable(false);
		mFontSize = FontMgr.instance().getFontSize("@dimen/candidate_height");
		mPaint.setTextSize(mFontSize);
	}

	public void setParentView(View parentView) {
		mParentView = parentView;
	}

	/**
	 * Shown only once the parent view has a window; the popup's bottom sits on the parent's top.
	 */
	public void showComposing(String text) {
		if (mPopWindow == null || mParentView == null
				|| mParentView.getWindowToken() == null) {
			return;
		}
		// Twice PADDING is added on each side. For text measuring 100 at font size 30, the popup
		// is 124 by 54.
		int width = (int) mPaint.measureText(text) + 4 * PADDING;
		int height = mFontSize + 4 * PADDING;
		if (mPopWindow.isShowing()) {
			// A popup already on screen is moved and resized in place, so new text does not need a
			// dismiss and show.
			mPopWindow.update(0, mParentView.getHeight(), width, height);
		} else {
			mPopWindow.setWidth(width);
			mPopWindow.setHeight(height);
			mPopWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT,
					0, mParentView.getHeight());
		}
	}

	public void hideComposing() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	public int getFontSize() {
		return mFontSize;
	}
}
