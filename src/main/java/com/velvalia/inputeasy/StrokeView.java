/*
 * Captures handwriting strokes on a touch surface, draws them, and hands the collected points to a
 * recognizer once the writer pauses. onTouchEvent appends each touch point to the shared StrokeMgr
 * buffer, with (-1, 0) marking a pen-up, and builds a smoothed Path that onDraw renders; finished
 * strokes are kept as PathInfo entries for redraw and fading. Each pen-up restarts a timer through
 * mHandler and each pen-down cancels it, so recognition runs only after no writing for
 * GlobalSetting.mUpTime. When the timer fires, the view clears itself, closes the stroke set in
 * StrokeMgr and calls the service with a script type and the symbol-recognition flag. An optional
 * listener can claim a gesture at pen-down and then receives that gesture's events with y measured
 * upward from the visible bottom.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StrokeView extends View 
{
	/**
	 * What code of the delayed message posted at pen-up; its arrival means the writer paused long
	 * enough.
	 */
	private static final int TIMEUP_MSG = 1;
	private static final String TAG = "StrokeView";
    /**
     * Dirty rectangle: bounds of the live path padded by the stroke width on each side, used to
     * invalidate only that area; fadePoints also unions the faded strokes' rects into it.
     */
    private Rect mRect = new Rect();
    InputEasyService mService;
    
    private OnStrokeTouchListener mSTListener = null;
	/**
	 * True while the stroke listener owns the current gesture, from the pen-down it accepted until
	 * pen-up; while set, events are forwarded and nothing is drawn.
	 */
	private boolean bListening = false;
    /**
     * True from a pen-down until clear(); while set, the listener is not consulted and the
     * symbol-recognition choice from the first pen-down stays fixed.
     */
    private boolean bHandwriting = false;
    /**
     * mCurX/mCurY hold the last touch sample; mPrevX/mPrevY hold the end of the last smoothed
     * segment, a midpoint between samples.
     */
    private int mCurX;
    private int mCurY;
    private int mPrevX;
    private int mPrevY;
    
    private Paint mPaint;
    private int viewW;
    private int viewH;
    private EmbossMaskFilter mEmboss;
    
    
    private boolean mIsSupportSymbolRecog = false;
    /**
     * Lower-right third of the view, shifted up by the keyboard height; a first stroke starting
     * inside it turns on symbol recognition.
     */
    private Rect mRectSymbolRecogArea = new Rect();
    private int mSymbolRecogAreaOffsetY = 0;
    
    /**
     * Decided at the first pen-down of a session and passed to the service both at pen-up and at
     * timeout.
     */
    boolean mSymbolRecog = false;
    
    // path array to draw strokes.
    List mPathInfo = new ArrayList();
    /**
     * Stroke in progress; a fresh Path is made at each pen-down, so finished strokes survive only
     * through mPathInfo.
     */
    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    
    // for fade 
    private int mColorIndex = 0;
    public static int[] mMultiColor = new int[]{
    	-65536, -59136, -52736, -46336, -39936, -33536, -27136, -20736, -14336, -7936,
    	-256, -1966336, -3604736, -5243136, -6881536, -8519936, -10092800, -11796736, -13435136, -15073536,
    	-16711936, -16711911, -16711886, -16711861, -16711836, -16711811, -16711786, -16711761, -16711736,
    	-16711711, -16711681, -16719361, -16725761, -16732161, -16738561, -16744961, -16751361, -16757761,
    	-16764161, -16770561, -16776961, -15138561, -13500161, -11861761, -10157825, -8584961, -6946561, -5308161,
    	-3669761, -2031361, -65281, -65311, -65336, -65361, -65386, -65411, -65436, -65461, -65486, -65511, -65536
    };
    /**
     * Masks applied newest-first by fadePoints: each keeps the RGB bits and lowers alpha, from
     * opaque at index 0 to fully transparent at index 15, matching the 16 strokes that are faded.
     */
    private int[] mFadeColor = new int[]{0xffffffff,0xeeffffff,0xaaffffff,0x77ffffff,0x55ffffff,0x44ffffff,0x33ffffff,0x29ffffff,0x27ffffff,0x25ffffff,0x22ffffff,0x17ffffff,0x11ffffff,0x09ffffff,0x05ffffff,0x00ffffff};
    
	// Create a new handler inline.  
    private Handler mHandler = new Handler() 
	{
        @Override
        public final void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
            	case TIMEUP_MSG:
            		clear();
            		StrokeMgr.instance().addEndStroke();
            		if(mService != null)
            		{
            			// The windowed handwriting keyboard gets a script type from where the
            			// points fall horizontally; any other keyboard passes 3.
            			if(mService.getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW )
            			{
                            int scriptType = getStrokeRecogType();
                            
                            mService.onStrokeTimerOut(scriptType, mSymbolRecog);
            			}
            			else
            			{
                            mService.onStrokeTimerOut(3, mSymbolRecog);            				
            			}

            		}
            		break;
            	default:
            		super.handleMessage(msg);
            		break;
            }
        }
    }; 

	private void createBitmap()
	{
	}

	/**
	 * Midpoint smoothing: each segment curves from the previous midpoint, using the old sample
	 * (x1,y1) as control point, to the midpoint toward the new sample (x2,y2), which becomes the
	 * next start. E.g. old (10,10) and new (20,30) end the curve at (15,20), and mPrevX/mPrevY
	 * become 15 and 20.
	 */
	private void drawPoint(int x1, int y1, int x2, int y2)
	{
        mPath.moveTo(mPrevX, mPrevY);
        mPath.quadTo(x1, y1, ((x1 + x2) / 2), ((y1 + y2) / 2));
        mPrevX = (x1 + x2) / 2;
        mPrevY = (y1 + y2) / 2;
	}

	private void drawQuadLine(int x1, int y1, int x2, int y2)
	{
	}
	
	/**
	 * Dashed gray outline of the symbol-recognition area, drawn under the strokes.
	 */
	private void drawSymbolRecogArea(Canvas canvas)
	{
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        Paint p = new Paint();
        p.setColor(Color.GRAY);
        p.setStyle(Paint.Style.STROKE);
        p.setPathEffect(dashPath);
        p.setStrokeWidth(3);
        Path path = new Path();
        path.addRect(mRectSymbolRecogArea.left, mRectSymbolRecogArea.top, mRectSymbolRecogArea.right, mRectSymbolRecogArea.bottom, Path.Direction.CW);
        canvas.drawPath(path, p);
	}	

	/**
	 * Walks the newest 16 saved strokes newest-first, forcing each colour opaque and then masking
	 * it by age, so the newest keeps full alpha and the 16th newest becomes transparent. Because
	 * alpha is reset before masking, each later pen-up recomputes a stroke's alpha from its new
	 * age rather than stacking fades. E.g. with 5 strokes, entries 4 down to 0 get masks 0 to 4.
	 */
	private void fadePoints()
	{
		int nRedrawPoint = 16;
		int nStartDrawIndex = 0;
		int nColorIndex = 0;

        // draw points on path
        nStartDrawIndex = mPathInfo.size() - nRedrawPoint;
        if (nStartDrawIndex < 0)
        {
            nStartDrawIndex = 0;
        }
        for ( int i = mPathInfo.size()-1; i >= nStartDrawIndex; i-- )
        {
            PathInfo p = (PathInfo) mPathInfo.get(i);
            int c = p.color;
            c |= 0xff000000;            
            c &= mFadeColor[nColorIndex];
            p.color = c;
            
            mRect.union(p.rect);
            nColorIndex++;
        }
	}
	
	/**
	 * Reads the x of each x,y pair in StrokeMgr's buffer, taking nCount as the number of pairs and
	 * skipping pen-up markers by their negative x. Returns 1 if every point lies left of the
	 * middle, 2 if every point lies right of it, and 0 if both sides occur or there are no points.
	 * E.g. width 400: x 50 and 120 give 1; adding x 250 gives 0.
	 */
	final int getStrokeRecogType()
	{
        short[] strokeInfo = StrokeMgr.instance().getStroke();
        int nCount = StrokeMgr.instance().getStrokeCount();
        int halfWidth = viewW / 2;
        boolean bLeft = false;
        boolean bRight = false;
        for ( int i=0; i<nCount*2; i+=2) {
        	if (strokeInfo[i] < 0) {
        		continue;
        	}
            if (strokeInfo[i] < halfWidth){
                bLeft = true;
            }
            else{
                bRight = true;
            }
            if(bLeft  && bRight == true)
            {
            	break;
            }
        }
        
        if(bLeft && bRight){
            return 0;
        }
        else if(bLeft){
            return 1;
        }
        else if(bRight){
            return 2;
        }
        return 0;
	}

	/**
	 * One shared paint with round caps and joins, taking width and colour from GlobalSetting;
	 * reloadStrokeSetting refreshes both later.
	 */
	private void initView()
	{
        
        mPath = new Path();
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(GlobalSetting.mScriptWidth);
        mPaint.setColor(GlobalSetting.mScriptColor);

	}

	private int measureHeight(int measSpec) {
		return MeasureSpec.getSize(measSpec);
   }

	private int measureWidth(int measSpec) {
		return MeasureSpec.getSize(measSpec);
    }
   
   public StrokeView(Context context, AttributeSet attrs)
   {
       super(context, attrs);
       initView();
   }

   public StrokeView(Context context)
   {
       super(context);
       initView();
   }   

	/**
	 * Ends the writing session as well as erasing, so the next pen-down re-decides the symbol area
	 * and may be offered to the listener again.
	 */
	public void clear()
	{
		mPath.reset();
		mPathInfo.clear();
		mRect.setEmpty(); 	
		this.invalidate();

		bHandwriting = false;
	}

	public void drawBmp(float x, float y, Bitmap mBmp) {
	}

	public void drawBmp(int x, int y, int w, int h, int nCol, short[][] map) {
	}

	public void freeBitmap() {
	}

	public boolean isHandingWrite() {
		return bHandwriting;
	}

	public void lineTo(float x, float y) {
	}
	
	/**
	 * Saved strokes come first, each switching the paint to its own colour when its rect meets the
	 * clip bounds; the live stroke is then drawn in the global script colour.
	 */
	@Override
   protected void onDraw(Canvas canvas)
   {
		// draw symbol rectangle
		if (mIsSupportSymbolRecog) {
			drawSymbolRecogArea(canvas);
		}
		
		// paths intersecting the canvas clip rectangle are drawn in their own colour.
		Rect rect = canvas.getClipBounds(); 

		for(int i=0; i<mPathInfo.size(); i++)
		{
			PathInfo pi = (PathInfo) mPathInfo.get(i);

			if ( Rect.intersects(rect, pi.rect)){
				mPaint.setColor(pi.color);
			}
			canvas.drawPath(pi.path, mPaint);
		}
			
        mPaint.setColor(GlobalSetting.mScriptColor);
		canvas.drawPath(mPath, mPaint);
   }
	
	@Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
       // Takes the size the parent offers whatever the measure mode.
       setMeasuredDimension(measureWidth(widthMeasureSpec),   
           measureHeight(heightMeasureSpec));
   }
	
	/**
	 * Sets the symbol area to x from width*2/3 to width and y from height*2/3 to height, then
	 * shifts it by the gap between the visible bottom and the height plus the keyboard offset.
	 * E.g. 900x1200, visible bottom 1200, keyboard 300: (600,800)-(900,1200) moves to
	 * (600,500)-(900,900).
	 */
	@Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) 
	{
		// save shape info
		viewW = width;
		viewH = height;

		Rect frame = new Rect();
		this.getLocalVisibleRect(frame);
		int deltaY = frame.bottom - height;
		Log.i(TAG,"deltaY = " + deltaY);
		
		mRectSymbolRecogArea.set( width * 2 / 3, height * 2/ 3, width, height);
		mRectSymbolRecogArea.offset(0, deltaY + mSymbolRecogAreaOffsetY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
        int action = event.getAction();

        // now we are not in speeching prehandle state.
        // listenging =false and action = down may happen when last action is action_up.
        if(mSTListener != null && !bHandwriting && (bListening == true || action == MotionEvent.ACTION_DOWN) )
        {
        	float x = event.getX();
        	float y = event.getY();

        	// The listener gets a copy, so the coordinate change below does not alter the event
        	// the view itself uses.
        	MotionEvent ev = MotionEvent.obtain(event);
        	
        	// in SteokeView's parent ScrollView, the origin should be the top lefet point 
        	// of the whole stroke and draw full view. so it's origin point should be the bottom-left point.
        	// so convert it's origin to another point. 
        	Rect rect = new Rect();
        	getLocalVisibleRect(rect);
        	
        	// Simplifies to rect.bottom - y, the distance above the visible bottom edge: visible
        	// bottom 800 and touch y 700 give 100.
        	y = getHeight() - y - (getHeight()-rect.bottom);
        	ev.setLocation(x,y);
        	// Once claimed, every event of the gesture goes to the listener until pen-up releases
        	// it.
        	if(bListening == true)
        	{
        		mSTListener.onTouch(ev);
            	if(action == MotionEvent.ACTION_UP)
            	{
            		bListening = false;
            	}	
        		
        		return true;
        	}
        	else if(action == MotionEvent.ACTION_DOWN)
        	{
        		//judge if this is speech in handwriting region
            	if(mSTListener.onTouch(ev) == true)
            	{
                	bListening = true;
                	
                	return true;
            	}	
        	}	 
        }

		if( action == MotionEvent.ACTION_DOWN)
		{
			createBitmap();
			
			// Cancelling the pending timeout lets consecutive strokes be recognized together as
			// one input.
			stopUpTimer();
			mCurX = (int) event.getX();
			mCurY = (int) event.getY();
			mPrevX = mCurX;
			mPrevY = mCurY;
            StrokeMgr.instance().addStroke((short)mCurX, (short)mCurY);

            // Only the first stroke of a session decides symbol recognition.
            if (bHandwriting == false)
            {
            	// judge symbol recog
            	if ( mIsSupportSymbolRecog && mRectSymbolRecogArea.contains(mCurX, mCurY)){
            		mSymbolRecog = true;            		
            	} else {
            		mSymbolRecog = false;            		
            	}
            }
            bHandwriting = true;

            // initial path
            mPath = new Path();            
            mPath.moveTo(mCurX, mCurY);
		}
		else
		{
			// Samples batched into one move event are replayed first, so the path and StrokeMgr
			// both get every point in order.
			int count = event.getHistorySize();
			
            for(int i = 0; i < count; i++)
            {
            	int x = (int) event.getHistoricalX(i);
            	int y = (int) event.getHistoricalY(i);
				drawPoint(mCurX, mCurY, x, y);
				mCurX = x;
				mCurY = y;
	            StrokeMgr.instance().addStroke((short)mCurX, (short)mCurY);
            }
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// draw path
			drawPoint(mCurX, mCurY, x, y);			
			mCurX = x;
			mCurY = y;
            StrokeMgr.instance().addStroke((short)mCurX, (short)mCurY);
			if(action == MotionEvent.ACTION_MOVE)
			{
				mPath.computeBounds(mRectF, true);
				mRect.set((int)mRectF.left - GlobalSetting.mScriptWidth, (int)mRectF.top - GlobalSetting.mScriptWidth,  (int)mRectF.right + GlobalSetting.mScriptWidth, (int)mRectF.bottom + GlobalSetting.mScriptWidth);
			}
			else if(action == MotionEvent.ACTION_UP)
			{
	            // Pen-up marker; getStrokeRecogType skips it by its negative x.
	            StrokeMgr.instance().addStroke((short)-1, (short)0);
	            
				mPath.computeBounds(mRectF, true);
				mRect.set((int)mRectF.left - GlobalSetting.mScriptWidth, (int)mRectF.top - GlobalSetting.mScriptWidth,  (int)mRectF.right + GlobalSetting.mScriptWidth, (int)mRectF.bottom + GlobalSetting.mScriptWidth);
				
				// save path to path info array
				//  used to :   1. fadeout, 
				//				2. check if need to redraw after a new stroke completed.
				
				PathInfo p = new PathInfo(mPath, mRect); 
				// Saved stroke copies mRect, so later changes to mRect do not move it.
				mPathInfo.add(p);
				// fade point
				if ( GlobalSetting.bOverrideSplitOpen && 
					 (   mService.getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW ||
					     mService.getKeyboardId() == KeyboardID.KEYBOARD_ID_HW)
				){
					// mService must be set here, since the keyboard check calls it.
					fadePoints();
				}
				mCurX = -1;
				mCurY = 0;
				// Starts the pause timer; a pen-down before it fires cancels it.
				startUpTimer();
			}
			invalidate(mRect);
		}

		return true;
	}
    
    public void recyleBitmap()
    {
    }
    /**
     * Drops any listener claim and reapplies the global width and colour to the paint.
     */
    public void reloadStrokeSetting()
    {
    	bListening = false;
        mPaint.setColor(GlobalSetting.mScriptColor);
        mPaint.setStrokeWidth(GlobalSetting.mScriptWidth);	 
    }

	public void setColor(int color) {
	}

	public void setIsSupportSymbolRecog(boolean b)
	{
		mIsSupportSymbolRecog = b;
	}
	public void setService(InputEasyService service)
	{
		mService = service;
	}
 
	public void setStrokeTouchListener(OnStrokeTouchListener l)
	{
		mSTListener = l;
	}

	/**
	 * Notifies the service first, then removes any pending timeout before posting, so only the
	 * latest pen-up's delay counts.
	 */
	public void startUpTimer()
	{
		mService.onTouchUp(mSymbolRecog);
		
        mHandler.removeMessages(TIMEUP_MSG); 
        mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMEUP_MSG), GlobalSetting.mUpTime);		
	}
	
	public void stopUpTimer()
	{
        mHandler.removeMessages(TIMEUP_MSG);
	}		
	
	/**
	 * Stored negated as the symbol area's vertical shift; it applies only at the next
	 * onSizeChanged.
	 */
	public void updateKeyboardHieght(int h)
	{
		Log.i(TAG, "updateKeyboardHeight = " + h);
		mSymbolRecogAreaOffsetY = -h;
	}

	/**
	 * Finished stroke: its path, bounds and a colour that fadePoints rewrites; the Rect-taking
	 * constructor copies the rect and starts from the global script colour, while the coordinate
	 * constructor leaves colour at 0.
	 */
	class PathInfo {
		Path path;
		Rect rect;
		int color;
		  public PathInfo(Path path, int l, int t, int r, int b)
		  {
		    this.path = path;
		    rect = new Rect(l, t, r, b);
		  }
		  public PathInfo(Path path, Rect rect)
		  {
		    this.path = path;
		    this.rect = new Rect(rect);
		    color = GlobalSetting.mScriptColor;
		  }
	}
}
