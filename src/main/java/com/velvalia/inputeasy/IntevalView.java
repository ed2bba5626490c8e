/*
 * Thin separator view that fills its whole area with one opaque color. It takes the full offered
 * width, and its height is 4 pixels unless the parent sets an exact height.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

public class IntevalView extends View{
	private String TAG = "IntevalView";
	
	public IntevalView(Context context, ViewParent parent) {
		super(context);
	}

	public IntevalView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	private int measureHeight(int measureSpec){
		int mode = MeasureSpec.getMode(measureSpec);
		// An exact spec uses its size. AT_MOST and UNSPECIFIED fall back to 4 pixels.
		int result = (mode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(measureSpec) : 4;
		return result;
	}

	private int measureWidth(int measureSpec) {
		// Width uses the spec's size in every mode.
		return MeasureSpec.getSize(measureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff84969C);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = measureWidth(widthMeasureSpec);
		int h = measureHeight(heightMeasureSpec);
		Log.i(TAG, "onMeasure width = "+w+" height = "+h);
		setMeasuredDimension(w, h);
	}

}
