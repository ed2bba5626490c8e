/*
 * Draws a spinning ring of twelve dots as a loading indicator. A Handler started by each
 * constructor redraws the view and advances mProgress every 100 ms, reposting itself until
 * onDestroy removes its pending messages.
 */
package com.velvalia.net.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.velvalia.utils.Debug;

public class WebWaitView extends View { 
	private int mViewHeight; 
	private int mViewWidth; 
	int mProgress = 0;
	
	Handler mHandler = new Handler(){
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage( msg );
			invalidate();
			
			if( this != null )
			{
				// Reposting from inside the handler keeps the animation running; each tick turns
				// the ring by one dot position.
				mHandler.sendEmptyMessageDelayed( 0, 100 );
				mProgress++;
				Debug.e( "err", ".....................run" );
			}
		};
	};
	
	public WebWaitView(Context context) { 
        super(context); 
        mHandler.sendEmptyMessageDelayed( 0, 100 );
    }

    public WebWaitView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        mHandler.sendEmptyMessageDelayed( 0, 100 );
    } 

    private int measureHeight(int measureSpec) 
    {  
        int specSize = MeasureSpec.getSize(measureSpec); 
        return specSize; 
    } 
 
    private int measureWidth(int measureSpec) 
    { 
        int specSize = MeasureSpec.getSize(measureSpec); 
        return specSize; 
    } 
    
    public void onDestroy()
    {
    	mHandler.removeMessages( 0 );
    }
    

	/**
	 * Uses only the height: a 50 px high view gives center 25, radius 20, and dots 30 degrees
	 * apart. Dot i has alpha (12 - i) * 21, from 252 down to 21, so the trail fades, and adding
	 * mProgress to the position rotates it.
	 */
	@Override   
    protected void onDraw(Canvas canvas) { 
		 
        super.onDraw(canvas); 
        canvas.drawColor(Color.WHITE); 
        
        Paint paint = new Paint(); 
        int center = mViewHeight / 2; 
        int radius = center - 5; 
        
        for(int i = 0; i < 12; i++)   
        { 
        	int pos = (i + mProgress) % 12;
        	
        	double posX = radius * Math.cos(pos * Math.PI / 6) + center; 
            double posY = radius * Math.sin(pos * Math.PI / 6) + center; 
            paint.setStyle(Paint.Style.FILL); 
            int alphy = (12-i)*21;
            // Only the alpha byte is set, so every dot is black at that opacity.
            paint.setColor((alphy << 24));   
            canvas.drawCircle((float)posX, (float)posY, 5, paint); 
        } 
    } 
 
    /**
     * Takes the spec sizes as given, whatever the measure mode.
     */
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
    {  
        mViewWidth = measureWidth(widthMeasureSpec); 
        mViewHeight = measureHeight(heightMeasureSpec); 
        setMeasuredDimension(mViewWidth, mViewHeight); 
    } 
}
