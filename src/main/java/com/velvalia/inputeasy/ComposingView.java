/*
 * Draws one line of composing text and sizes itself to fit it. setComposingInfo sets the text, the
 * size and the color from DrawableMgr, then requests a new layout and a redraw, so both the size
 * and the text update.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvalia.inputmethod.DrawableMgr;

/**
 * Shows the text being composed, at the size the composing window gives.
 */
public class ComposingView extends View {
	private static final int PADDING = 6;
	private String mText = "";
	private Paint mPaint = new Paint();

	public ComposingView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		mPaint.setAntiAlias(true);
	}

	public void setComposingInfo(String text, int fontSize) {
		mText = (text == null) ? "" : text;
		mPaint.setTextSize(fontSize);
		mPaint.setColor(DrawableMgr.instance().getColor("@color/composing_color"));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the text width plus PADDING on each side. The height uses the text size as
		// the line height, so size 30 gives 30 + 12 = 42.
		setMeasuredDimension((int) mPaint.measureText(mText) + 2 * PADDING,
				(int) mPaint.getTextSize() + 2 * PADDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// drawText takes the baseline and ascent is negative, so subtracting it puts the top of
		// the glyphs PADDING below the view's top.
		canvas.drawText(mText, PADDING, PADDING - mPaint.ascent(), mPaint);
	}
}
