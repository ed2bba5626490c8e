/*
 * Models an Android soft keyboard built from XML key definitions. The keyboard ID given at
 * construction decides which of the created keys are kept in fields or lists, so later calls can
 * relabel, re-icon or resize them in place. The inner HWKey turns touches inside the handwriting
 * area into ink on its own bitmap and into points in StrokeMgr. After each pen-up it posts a
 * delayed message on a Handler; if no new touch arrives first, the strokes go to the service for
 * recognition. The setters only work after the layout has been parsed, because most of them read
 * the captured key fields and lists.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.velvalia.HWRFuncsJNI;
import com.velvalia.inputmethod.DrawableMgr;
import com.velvalia.inputmethod.FontMgr;
import com.velvalia.inputmethod.KeyCode;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardFunc;
import com.velvalia.jtScriptPoint;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class InputEasyKeyboard extends MyKeyboard {
	
	private static String TAG = "InputEasyKeyboard";
	
	/**
	 * Package-private and set for any keyboard whose layout has a KEYCODE_SYMBOL1 key.
	 * HWKey.TimeUpTimerOut adds its width to the repaint area, so that path needs this key to be
	 * set.
	 */
	MyKeyboard.Key mSymbol1Key = null;
	
	private Key mSymbol2Key = null;
    private Key mSymbol3Key = null;
    private Key mSymbol4Key = null;
	
	private Key mSymbol5Key = null;
	private Key mEnterKey = null;
	private Key mPinYinKey = null;
	private Key mEnglishKey = null;
	private Key mNumberKey = null;
	private Key mBihuaKey = null;
	private Key mSettingKey = null;
	
	private Key mABCKey = null;
	private Key mDEFKey = null;
	private Key mGHIKey = null;
	private Key mJKLKey = null;
	private Key mMNOKey = null; 
	private Key mPQRSKey = null;
	private Key mTUVKey = null;
	private Key mWXYZKey = null;
	
	private Key mShiftKey = null;	
	
	/**
	 * The handwriting key that isHandingWirte, cancelTimerUp and reloadStrokeSetting forward to.
	 * While it is null, those calls do nothing or return false.
	 */
	private HWKey mWinHWKey = null;
    private Key mChEnKey;
    private Key mPagePre;
    private Key mPageNext;
    /**
     * Filled only on the MORE1 to MORE4 keyboards, with keys whose code is at least 200, in the
     * order the layout creates them. setResultKey writes candidate text into them by index.
     */
    private List mResultKey = new ArrayList();
    /**
     * Filled only on the MORE1 to MORE4 keyboards, with keys whose code is at most -800, in layout
     * order. setComposing and setSelectedKey read indexes 0, 1 and 2 directly, so those layouts
     * need at least three such keys.
     */
    private List mCandidateKey = new ArrayList();
    private Key mSelectKey;
    
    private Key mLockKey = null;
    
	/**
	 * Decides which branch createKeyFromXmlAttr takes and which case setShiftKey handles;
	 * getKeyboardId returns it unchanged.
	 */
	private int mKeyboardID = KeyboardID.KEYBOARD_ID_NULL;    
    
    private Key mSwitchKey;
    private Key mVoiceTip;
    private Key mVoice01;
    private Key mVoice02;

    private Key mVoice03;
    private Key mVoice04;
    private Key mVoice05;
    
    private Key mPinSymbol1Key = null;
	private Key mPinSymbol2Key = null;
	private Key mPinSymbol3Key = null;
	private Key mPinSymbol4Key = null;
    
    InputEasyService mService;
	
	/**
	 * mService is the Context cast to InputEasyService, so any other kind of Context throws
	 * ClassCastException here.
	 */
	public InputEasyKeyboard(int keyboardID, Context context, String popUpKey) {
		super(context, popUpKey);
		mService = (InputEasyService)context;
		mKeyboardID = keyboardID;
	}
	
	/**
	 * For the four MORE keyboards this calls the superclass attach hook directly with a null view.
	 * That skips this class's override, so it does not refresh the symbol keys or reload stroke
	 * settings.
	 */
	public InputEasyKeyboard(int keyboardID, Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
		mService = (InputEasyService)context;
		mKeyboardID = keyboardID;
		
		if (keyboardID == KeyboardID.KEYBOARD_ID_MORE1 || keyboardID == KeyboardID.KEYBOARD_ID_MORE2
	    		|| keyboardID == KeyboardID.KEYBOARD_ID_MORE3 || keyboardID == KeyboardID.KEYBOARD_ID_MORE4) {
			super.onAttachKeyboardView(null);
	    }
	}
	
	/**
	 * Key subclass that acts as a handwriting pad only when its code is KEYCODE_WIN_HW_AREA. Keys
	 * with any other code pass touches to the superclass, and its draw override paints nothing for
	 * them.
	 */
	public class HWKey extends Key 
	{
		/**
		 * The Handler's message code for "pen idle long enough". The same code is removed on every
		 * touch down and re-posted on every touch up.
		 */
		private static final int TIME_UP_MSG = 2;
		final InputEasyKeyboard mKeyboard;
		
		private Path mPath = new Path();
	    private RectF mRectF = new RectF();
	    private Rect mRect = new Rect();
	    
	    /**
	     * Set on touch down and cleared when the idle timer fires or clear() runs; onTouchMove and
	     * onTouchUp act only while it is true.
	     */
	    boolean bHandwriting = false;
	    private Handler mHandler = null;	    
	    
	    jtScriptPoint mspPoint = new jtScriptPoint();
	    
	    /**
	     * mPrevX/mPrevY hold the end of the last smoothed segment (a midpoint); mCurX/mCurY hold
	     * the latest touch point in key-local coordinates. Touch up sets mCurX to -1, and lineTo
	     * uses that as a pen-up mark.
	     */
	    private int mPrevX;
	    private int mPrevY;
	    private int mCurX;
	    private int mCurY;
	    
		/**
		 * Only the handwriting-area code gets a paint, bitmap, canvas and Handler. Keys with other
		 * codes keep those fields null and rely on the superclass for touches.
		 */
		public HWKey(InputEasyKeyboard keyboard, MyKeyboard keyboard2,
				Row row, Attributes atts) {
			super(keyboard, row, atts);
			mKeyboard = keyboard;	
			
			if (this.code == KeyCode.KEYCODE_WIN_HW_AREA) 
			{
				mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				mPaint.setStrokeWidth(GlobalSetting.mScriptWidth);
				mPaint.setColor(GlobalSetting.mScriptColor);				
				
				// The off-screen bitmap matches the key's width and height, and any existing
				// mBitmap content is copied across first. The key's background is painted into it,
				// so the bitmap alone is the whole visible face of the key.
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas();
				canvas.setBitmap(bitmap);
				if (mBitmap != null) 
				{
					canvas.drawBitmap(mBitmap, 0, 0, null);
				}
				mBitmap = bitmap;
				mCanvas = canvas;
				
				background.setBounds(0, 0, width, height);
				background.draw(mCanvas);				
				
				// Created with no Looper argument, so it runs on the thread that built the key.
				// handleMessage clears bHandwriting before TimeUpTimerOut, so a touch that arrives
				// during recognition starts a new session.
				mHandler = new Handler() {
					@Override
					public final void handleMessage(Message msg) {
						switch (msg.what)
						{
						case TIME_UP_MSG: 
						{							
							bHandwriting = false;
							TimeUpTimerOut(); //done time up
							break;
						}
						default: {
							super.handleMessage(msg);
							break;
						}
						}

					}
				};

				WindowScriptCB scriptCB = new WindowScriptCB(this);
				// A non-zero mScriptType switches ink rendering to the HWRFuncsJNI script calls,
				// with scriptCB wrapping this key. When it is zero, onTouchMove and onTouchUp draw
				// with the local Path instead.
				if (GlobalSetting.mScriptType != 0)
				{
					HWRFuncsJNI.jtScript_InitScript(GlobalSetting.mScriptType, GlobalSetting.mScriptColor, GlobalSetting.mScriptWidth, 100);
					HWRFuncsJNI.jtScript_SetScriptCB(scriptCB);
				}
			}			
		}
		
		/**
		 * Ends a writing session: it turns flinging back on, erases the ink, closes the stroke
		 * buffer, classifies which half of the pad was used, and tells the service. The order
		 * matters because getStrokeRecogType reads the buffer after the end marker has been added.
		 */
		final void TimeUpTimerOut()
		{
			InputEasyView baseView = (InputEasyView) mKeyboard.parentView;
			baseView.setFlingable(true);
			clear();
			// Painting the background over the whole bitmap wipes out all ink drawn during the
			// session.
			background.setBounds(0, 0, width, height);
			background.draw(mCanvas);
			
			StrokeMgr.instance().addEndStroke();			
			
			int recogType = getStrokeRecogType();
			
			if (mKeyboard.mService != null)
			{
				// The second argument is always false from this path; the recognition type is 0, 1
				// or 2 as returned by getStrokeRecogType.
				mKeyboard.mService.onStrokeTimerOut(recogType, false);
			}
			
			((InputEasyView) mKeyboard.parentView).setWindowCandiateKey();
			
			// Repaints the pad's row from the left edge, across the pad's width plus the symbol-1
			// key's width, so the key next to the pad is refreshed too.
			mKeyboard.parentView.invalidate(0, y, width + mKeyboard.mSymbol1Key.width, y + height);
		}
		
		/**
		 * Removing any pending message first means at most one idle timer is queued at a time.
		 */
		private void startTimeUpTimer() 
		{
			mHandler.removeMessages(TIME_UP_MSG);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(TIME_UP_MSG), GlobalSetting.mUpTime);
		}
		
		private void cancelTimeUpTimer() 
		{
			mHandler.removeMessages(TIME_UP_MSG);
		}
		
		/**
		 * Public form of the cancel, used by the outer keyboard's cancelTimerUp.
		 */
		public void cancelTimerUp() {
			mHandler.removeMessages(TIME_UP_MSG);
		}
		
		public void invalidate() 
		{
			mKeyboard.parentView.invalidate();
		}
		
		public void invalidate(Rect r)
		{			
			mKeyboard.parentView.invalidate(r);
		}
		
		public boolean isHandingWirte() {
			return bHandwriting;
		}
		
		/**
		 * Draws one straight segment in key-local coordinates; nothing happens if the bitmap was
		 * never created.
		 */
		private void drawPoint(int x, int y, int x2, int y2) 
	    {   
	        if(mBitmap != null) 
	        {    
	            mCanvas.drawLine(x, y, x2, y2, mPaint);
	        }
	    }
	    
	    /**
	     * Smooths ink by drawing a quadratic curve from the last midpoint, with the previous touch
	     * as control point, to the midpoint of the previous and new touches. For example, prev
	     * (10,10), previous touch (20,20) and new touch (30,40) give a curve from (10,10) through
	     * control (20,20) to (25,30), and (25,30) becomes the next start.
	     */
	    private void drawQuadLine(int x1, int y1, int x2, int y2) 
	    {
	        mPath.moveTo(mPrevX, mPrevY);	        
	        mPath.quadTo(x1, y1, (x1 + x2)/2, (y1 + y2)/2);
	        
	        // The bounds are taken before reset() empties the path, because they define the area
	        // to repaint.
	        mPath.computeBounds(mRectF, true);
	        mPrevX = (x1 + x2) / 2;
	        mPrevY = (y1 + y2) / 2;	 
	        // In multi-colour mode each segment moves one step through StrokeView.mMultiColor and
	        // wraps back to index 0 after the last colour.
	        if (GlobalSetting.mScriptColor == HWRFuncsJNI.JTSCRIPT_COLOR)
			{
	        	mColorIndex++;
	        	if (mColorIndex >= StrokeView.mMultiColor.length)
	        	{
	        		mColorIndex = 0;
	        	}
	        	mPaint.setColor(StrokeView.mMultiColor[mColorIndex]);
			}
	        mCanvas.drawPath(mPath, mPaint);
	        mPath.reset();
	        mRect.set((int)mRectF.left, (int)mRectF.top, (int)mRectF.right, (int)mRectF.bottom);
	        // The insets are negative, so the dirty rectangle grows by one stroke width on every
	        // side and thick lines with round caps are repainted fully.
	        mRect.inset(-GlobalSetting.mScriptWidth, -GlobalSetting.mScriptWidth);
	        invalidate(mRect);
	    }
	    
	    /**
	     * Draws from the current touch point to (x, y) only when both x coordinates are positive,
	     * so nothing is drawn after a pen-up (mCurX is -1). It does not move mCurX/mCurY.
	     */
	    public void lineTo(float x, float y)
	    {
	    	if (mCurX > 0 && x > 0)
			{
				int fx = mCurX;
				int fy = mCurY;
				int tx = (int) x;
				int ty = (int) y;

				if (mBitmap != null) 
				{    
		            mCanvas.drawLine(fx, fy, tx, ty, mPaint);
		        }
			}
	    }
	    
	    private Bitmap mBitmap;
	    private Canvas mCanvas;
	    private Paint mPaint;
	    
	    public void drawBmp(float x, float y, Bitmap bmp)
	    {
	    	// Blits bmp into the pad's bitmap at (x, y); the caller must still invalidate for it
	    	// to appear.
	    	mCanvas.drawBitmap(bmp, x, y, null);
	    }
	    
	    /**
	     * Paints the pixels whose mat entry is 0 with the given colour forced fully opaque; for
	     * example, colour 0x003366 becomes 0xff003366. Any negative origin cancels the whole call.
	     * Cells past the bitmap's right or bottom edge are skipped, and mat must have at least h
	     * rows of w entries.
	     */
	    public void drawBmp(int x, int y, int w, int h, int color, short[][] mat)
	    {
	    	if (x < 0 || y < 0)
	    	{
	    		return;
	    	}
	    	if (mBitmap != null)
	    	{
	    		int i;	    		 
			    int j;
			    for(i = 0; i < h; i++)
			    {
			    	for(j = 0; j < w; j++ )
			        {
			    		if (mat[i][j] == 0 && j + x < mBitmap.getWidth()
			    				&& y + i < mBitmap.getHeight())
			    		{
			    			mBitmap.setPixel(j + x, y + i, 0xff000000 | color);
			    		}
			        }
			    }
			}
	    }
	    
        /**
         * Forces the alpha byte to 0xff, so passing an RGB value alone gives an opaque pen; it is
         * ignored when the key has no paint.
         */
        public void setColor(int color)
        {
        	if (mPaint != null)
        	{
        		mPaint.setColor(0xff000000 | color);
        	}
        }
	    
	    @Override
		public void draw(Canvas canvas) {
			// Translates to the key's origin to draw the bitmap, then translates back, so keys
			// drawn after it on the same canvas keep their offsets.
			if (code == KeyCode.KEYCODE_WIN_HW_AREA) {
				if(mBitmap == null) {
					return;
				}				
				canvas.translate(x, y);
				
				canvas.drawBitmap(mBitmap, 0, 0, null);				
				
				canvas.translate(-x, -y);
			}
		}
	    
	    /**
	     * True once the idle timer has ended the session or clear() has run.
	     */
	    public boolean isCompletWrite()
	    {
	    	return !bHandwriting;
	    }
	    
	    public void clear()
	    {
	    	// Only resets the flag; erasing the ink is left to the caller, as TimeUpTimerOut does.
	    	bHandwriting = false;
	    } 
	    
	    // 1: strokes only in the left half, 2: only in the right half, 0: both or none
	    private int getStrokeRecogType()
	    {
	    	// The buffer holds x,y pairs of shorts, and the loop reads only the x values. Pen-up
	    	// markers have x = -1 and are skipped. With width 200 the split is at 100: points at
	    	// x=30 and x=60 give 1, and adding x=150 returns 0 at once.
	    	short[] pStrokeBuff = StrokeMgr.instance().getStroke();
	    	int nStrokeCount = StrokeMgr.instance().getStrokeCount();
	    	int width2 = width / 2;
	    	boolean bLeft = false;
	    	boolean bRight = false;
	    	// Loops over getStrokeCount() pairs, so the count must not exceed half the buffer
	    	// length.
	    	int total = nStrokeCount * 2;
	    	for (int i = 0; i < total; i += 2)
			{
				if (pStrokeBuff[i] < 0)
				{
					continue;					 
				}
				if (pStrokeBuff[i] < width2)
				{
					bLeft = true;
				} else {
					bRight = true;
				}
				if (bLeft && bRight)
				{
					return 0;
				}                       
			}
			if (bLeft && !bRight)
			{
				return 1;
			}
			if (bRight && !bLeft)
			{
				return 2;
			}
			return 0;
					
	    }
	    
	    /**
	     * Position in StrokeView.mMultiColor; it carries over between strokes because only
	     * drawQuadLine changes it.
	     */
	    private int mColorIndex = 0;
	    @Override
		public boolean onTouchDown(int x2, int y2) 
	    {
	    	if (code == KeyCode.KEYCODE_WIN_HW_AREA)
			{
	    		bHandwriting = true;
	    		InputEasyView baseView = (InputEasyView) mKeyboard.parentView;
	    		// Flinging stays off until TimeUpTimerOut turns it back on, so pen movement is not
	    		// taken as a swipe.
	    		baseView.setFlingable(false);
	    		// Converts to key-local coordinates plus 1; for a key at x=40, a touch at 45 gives
	    		// mCurX = 6. The same offset is used in move and up, so stored points stay
	    		// consistent.
	    		mCurX = x2 - x + 1;
	    		mCurY = y2 - y + 1;
	    		mPrevX = mCurX;
	    		mPrevY = mCurY;
	    		
	    		StrokeMgr.instance().addStroke((short)mCurX, (short)mCurY);
	    		
	    		// In script mode the point goes to the native renderer; otherwise the local Path
	    		// is started here, and drawQuadLine continues from mPrevX/mPrevY.
	    		if (GlobalSetting.mScriptType != 0)
				{
	    			mspPoint = new jtScriptPoint();
					mspPoint.x = mCurX;
					mspPoint.y = mCurY;
					HWRFuncsJNI.jtScript_GetScript(mspPoint);
				}
	    		else
	    		{
				    mPath.reset();
				    mPath.moveTo(mCurX, mCurY);					    		
	    		}
		        
			    mHandler.removeMessages(TIME_UP_MSG);
		        bHandwriting =  true;
		        return true;
			}
	    	return super.onTouchDown(x2, y2);
	    }

	    @Override
		public boolean onTouchMove(int x2, int y2) {
			if (bHandwriting && code == KeyCode.KEYCODE_WIN_HW_AREA) {				
				if (GlobalSetting.mScriptType != 0)
				{	
					mspPoint = new jtScriptPoint();
					mspPoint.x = x2 - x + 1;
					mspPoint.y = y2 - y + 1;
					HWRFuncsJNI.jtScript_GetScript(mspPoint);
				}	
				else
				{
					  // Passes the previous touch as control point, so mCurX/mCurY must be updated
					  // only after this call.
					  drawQuadLine(mCurX, mCurY, x2 - x + 1, y2 - y + 1);
				}				
				mCurX = x2 - x + 1;
		        mCurY = y2 - y + 1;		        
			    StrokeMgr.instance().addStroke((short)mCurX, (short)mCurY);
				return true;
			}

			return super.onTouchMove(x2, y2);
		}

		@Override
		public boolean onTouchUp(int x2, int y2) 
		{
			if (bHandwriting && code == KeyCode.KEYCODE_WIN_HW_AREA) 
			{
				mCurX = x2 - x + 1;
		        mCurY = y2 - y + 1;		        				
				
				if (GlobalSetting.mScriptType != 0)
				{
					mspPoint = new jtScriptPoint();
					// The script renderer gets the same pen-up convention as the stroke buffer: x
					// = -1, y = 0.
					mspPoint.x = -1;
					mspPoint.y = 0;
					HWRFuncsJNI.jtScript_GetScript(mspPoint);
				}
				else
				{
					// A straight piece from the last midpoint to the lift point fills the gap the
					// midpoint smoothing leaves at the end of a stroke.
					mPath.moveTo(mPrevX, mPrevY);
			        mPath.lineTo(mCurX, mCurY);
			        mCanvas.drawPath(mPath, mPaint);
			        mPath.computeBounds(mRectF, true);			        
			        mRect.set((int)mRectF.left, (int)mRectF.top, (int)mRectF.right, (int)mRectF.bottom);
			        // Grows the repaint box by half the stroke width plus 2 pixels on each side;
			        // for a width of 6 that is 5 pixels.
			        mRect.inset(-GlobalSetting.mScriptWidth / 2 - 2, -GlobalSetting.mScriptWidth / 2 - 2);
			        invalidate(mRect);
			        mPath.reset();
				}
		        
				// (-1, 0) in the stroke buffer separates strokes; getStrokeRecogType skips it
				// because its x is negative, and lineTo draws nothing while mCurX is -1.
				mCurX = -1;
		        mCurY = 0;
			    StrokeMgr.instance().addStroke((short)mCurX, (short)mCurY);
			    
				mHandler.removeMessages(TIME_UP_MSG);
				// If no touch down removes this message within mUpTime milliseconds, the Handler
				// runs TimeUpTimerOut.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(TIME_UP_MSG), GlobalSetting.mUpTime);
		           
				return true;
			}
			return super.onTouchUp(x2, y2);
		}
		
		/**
		 * Applies the current GlobalSetting colour and width. In script mode the native side is
		 * re-initialised and given a new callback for this key, as in the constructor.
		 */
		public void reloadStrokeSetting()
		{
			if (GlobalSetting.mScriptType != 0)
			{
				WindowScriptCB scriptCB = new WindowScriptCB(this);
				HWRFuncsJNI.jtScript_InitScript(GlobalSetting.mScriptType, GlobalSetting.mScriptColor, GlobalSetting.mScriptWidth, 100);
				HWRFuncsJNI.jtScript_SetScriptCB(scriptCB);
			}
			mPaint.setColor(GlobalSetting.mScriptColor);
			mPaint.setStrokeWidth(GlobalSetting.mScriptWidth);
		}				
	}
	
	@Override
	public Key createKeyFromXmlAttr(Row parent, Attributes atts) 
	{
		MyKeyboardFunc.string2Int(atts.getValue("keycode"), 0);
		Key keyFromXmlAttr;
		
		if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_PINYIN)
    	{
            keyFromXmlAttr = new Key(this, parent, atts);

			if (keyFromXmlAttr.code == KeyCode.KEYCODE_SET)
			{
				mSettingKey = keyFromXmlAttr;
			}
            
            switch (keyFromXmlAttr.code){
	            case KeyCode.KEYCODE_PIN_SYMBOL1:
	            	mPinSymbol1Key = keyFromXmlAttr;
	            	break;
				case KeyCode.KEYCODE_PIN_SYMBOL2:
					mPinSymbol2Key = keyFromXmlAttr;
					break;
				case KeyCode.KEYCODE_PIN_SYMBOL3:
					mPinSymbol3Key = keyFromXmlAttr;
					break;
				case KeyCode.KEYCODE_PIN_SYMBOL4:
					mPinSymbol4Key = keyFromXmlAttr;
					break;
            }	
            
    	} 
		else if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_ENG) 
    	{
            keyFromXmlAttr = new Key(this, parent, atts);
            switch (keyFromXmlAttr.code)
            {
            	case KeyCode.KEYCODE_2:
            		mABCKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_3:
            		mDEFKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_4:
            		mGHIKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_5:
            		mJKLKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_6:
            		mMNOKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_7:
            		mPQRSKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_8:
            		mTUVKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_9:
            		mWXYZKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_SHIFT:
            		mShiftKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_SET:
            		mSettingKey = keyFromXmlAttr;
            		break;
            }           
            
		} 
		else if(mKeyboardID == KeyboardID.KEYBOARD_ID_VOICE) 
        {
            keyFromXmlAttr = new Key(this, parent, atts);            
            switch (keyFromXmlAttr.code)
            {                
                case KeyCode.KEYCODE_VOICE_LEVEL1:
                	mVoice01 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL2:
                	mVoice02 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL3:
                	mVoice03 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL4:
                	mVoice04 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL5:
                	mVoice05 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_TIP:
                	mVoiceTip = keyFromXmlAttr;
                	break;
            }            
            
        }
    	else
    	{    		    		
            // Only this branch goes through the superclass factory, which may return a subclass
            // for special codes.
            keyFromXmlAttr = super.createKeyFromXmlAttr(parent, atts);
            if (keyFromXmlAttr.code == KeyCode.KEYCODE_PRE)
	        	{
	        		mPagePre = keyFromXmlAttr;
	        	} else if (keyFromXmlAttr.code == KeyCode.KEYCODE_NEXT)
	        	{
	        		mPageNext = keyFromXmlAttr;
	        	}
            switch (keyFromXmlAttr.code) 
            {            
	                case KeyCode.KEYCODE_ENTER:
	                {
	                    mEnterKey = keyFromXmlAttr;
	                    break;
	                }
	                case KeyCode.KEYCODE_SET:
	                {
	                    mSettingKey = keyFromXmlAttr;
	                    break;
	                }
	                case KeyCode.KEYCODE_SHIFT:
	                {
	                	mShiftKey = keyFromXmlAttr;
	                	break;
	                }
	                case KeyCode.KEYCODE_LOCK: 
	                {
	                	mLockKey = keyFromXmlAttr;
	                	break;
	                }
	            }	        
        
            // On MORE keyboards, codes of 200 and above are result slots and codes of -800 and
            // below are candidate slots; for example, 205 is a result, -801 is a candidate and -5
            // is neither.
            switch(mKeyboardID)
            {
            	case KeyboardID.KEYBOARD_ID_MORE1:
            	case KeyboardID.KEYBOARD_ID_MORE2:
    	        case KeyboardID.KEYBOARD_ID_MORE3:
                case KeyboardID.KEYBOARD_ID_MORE4:
            	{
            		if (keyFromXmlAttr.code >= 200)
            		{
            			mResultKey.add(keyFromXmlAttr);
            		} 
            		else if (keyFromXmlAttr.code <= -800)
            		{
            			mCandidateKey.add(keyFromXmlAttr);
            		}
            		break;
            	}            	
	            case KeyboardID.KEYBOARD_ID_EDIT:
	            {
	            	if (keyFromXmlAttr.code == KeyCode.KEYCODE_SELECT)
	            	{
	            		mSelectKey = keyFromXmlAttr;
	            	}
	            	break;
	            }  
	            case KeyboardID.KEYBOARD_ID_HW:
	            {
	            	if (keyFromXmlAttr.code == KeyCode.KEYCODE_SWITCH)
	            	{
	            		mSwitchKey = keyFromXmlAttr;
	            	}
	            	if (keyFromXmlAttr.code == KeyCode.KEYCODE_CHEN)
	            	{
	            		mChEnKey = keyFromXmlAttr;
	            	}
	                break;
	            } 
	        }
        }
		
		// Applies on every keyboard ID, so a symbol key in any layout is picked up for
		// updateSymbolKeys.
		switch (keyFromXmlAttr.code) 
        {
	        case KeyCode.KEYCODE_SYMBOL1:
	            mSymbol1Key = keyFromXmlAttr;
	            break;
	        case KeyCode.KEYCODE_SYMBOL2:
	            mSymbol2Key = keyFromXmlAttr;
	            break;
	        case KeyCode.KEYCODE_SYMBOL3:
	            mSymbol3Key = keyFromXmlAttr;
	            break;
	        case KeyCode.KEYCODE_SYMBOL4:
	            mSymbol4Key = keyFromXmlAttr;
	            break;	        
        }	
        return keyFromXmlAttr;		
	}
	
	@Override
	public Key createKeyFromXmlAttr(Row row, XmlResourceParser atts) {
		MyKeyboardFunc.string2Int(atts.getAttributeValue(null, "keycode"), 0);
		Key keyFromXmlAttr;
		
		if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_PINYIN)
    	{
            keyFromXmlAttr = new Key(this, row, atts);

			if (keyFromXmlAttr.code == KeyCode.KEYCODE_SET)
			{
				mSettingKey = keyFromXmlAttr;
			}
            
            switch (keyFromXmlAttr.code){
	            case KeyCode.KEYCODE_PIN_SYMBOL1:
	            	mPinSymbol1Key = keyFromXmlAttr;
	            	break;
				case KeyCode.KEYCODE_PIN_SYMBOL2:
					mPinSymbol2Key = keyFromXmlAttr;
					break;
				case KeyCode.KEYCODE_PIN_SYMBOL3:
					mPinSymbol3Key = keyFromXmlAttr;
					break;
				case KeyCode.KEYCODE_PIN_SYMBOL4:
					mPinSymbol4Key = keyFromXmlAttr;
					break;
            }	
            
    	} else if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_ENG) 
    	{
            keyFromXmlAttr = new Key(this, row, atts);
            switch (keyFromXmlAttr.code) {
            	case KeyCode.KEYCODE_2:
            		mABCKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_3:
            		mDEFKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_4:
            		mGHIKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_5:
            		mJKLKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_6:
            		mMNOKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_7:
            		mPQRSKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_8:
            		mTUVKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_9:
            		mWXYZKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_SHIFT:
            		mShiftKey = keyFromXmlAttr;
            		break;
            	case KeyCode.KEYCODE_SET:
            		mSettingKey = keyFromXmlAttr;
            		break;
            }           
            
		} else if(mKeyboardID == KeyboardID.KEYBOARD_ID_VOICE) 
        {
            keyFromXmlAttr = new Key(this, row, atts);            
            switch (keyFromXmlAttr.code) 
            {                
                case KeyCode.KEYCODE_VOICE_LEVEL1:
                	mVoice01 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL2:
                	mVoice02 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL3:
                	mVoice03 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL4:
                	mVoice04 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_LEVEL5:
                	mVoice05 = keyFromXmlAttr;
                	break;
                case KeyCode.KEYCODE_VOICE_TIP:
                	mVoiceTip = keyFromXmlAttr;
                	break;
            }                        
            
        }
		else
        {        	
            keyFromXmlAttr = super.createKeyFromXmlAttr(row, atts);
            if (keyFromXmlAttr.code == KeyCode.KEYCODE_PRE)
	        	{
	        		mPagePre = keyFromXmlAttr;
	        	} else if (keyFromXmlAttr.code == KeyCode.KEYCODE_NEXT)
	        	{
	        		mPageNext = keyFromXmlAttr;
	        	}
            switch (keyFromXmlAttr.code) 
            {            
	                case KeyCode.KEYCODE_ENTER:
	                {
	                    mEnterKey = keyFromXmlAttr;
	                    break;
	                }
	                case KeyCode.KEYCODE_SET:
	                {
	                    mSettingKey = keyFromXmlAttr;
	                    break;
	                }
	                case KeyCode.KEYCODE_SHIFT:
	                {
	                	mShiftKey = keyFromXmlAttr;
	                	break;
	                }
	                case KeyCode.KEYCODE_LOCK: 
	                {
	                	mLockKey = keyFromXmlAttr;
	                	break;
	                }
	            }	        
        
            switch(mKeyboardID)
            {
            	case KeyboardID.KEYBOARD_ID_MORE1:
            	case KeyboardID.KEYBOARD_ID_MORE2:
            	case KeyboardID.KEYBOARD_ID_MORE3:
    	        case KeyboardID.KEYBOARD_ID_MORE4:
            	{
            		if (keyFromXmlAttr.code >= 200)
            		{
            			mResultKey.add(keyFromXmlAttr);
            		}
            		else if (keyFromXmlAttr.code <= -800)
            		{
            			mCandidateKey.add(keyFromXmlAttr);
            		}
            		break;
            	}            	
	            case KeyboardID.KEYBOARD_ID_EDIT:
	            {
	            	if (keyFromXmlAttr.code == KeyCode.KEYCODE_SELECT)
	            	{
	            		mSelectKey = keyFromXmlAttr;
	            	}
	            	break;
	            }
	            case KeyboardID.KEYBOARD_ID_HW:
	            {
	            	if (keyFromXmlAttr.code == KeyCode.KEYCODE_SWITCH)
	            	{
	            		mSwitchKey = keyFromXmlAttr;
	            	}
	            	if (keyFromXmlAttr.code == KeyCode.KEYCODE_CHEN)
	            	{
	            		mChEnKey = keyFromXmlAttr;
	            	}
	                break;
	            }	           
	        }
        }
		
		switch (keyFromXmlAttr.code) 
        {
	        case KeyCode.KEYCODE_SYMBOL1:
	            mSymbol1Key = keyFromXmlAttr;
	            break;
	        case KeyCode.KEYCODE_SYMBOL2:
	            mSymbol2Key = keyFromXmlAttr;
	            break;
	        case KeyCode.KEYCODE_SYMBOL3:
	            mSymbol3Key = keyFromXmlAttr;
	            break;
	        case KeyCode.KEYCODE_SYMBOL4:
	            mSymbol4Key = keyFromXmlAttr;
	            break;	        
        }	
        return keyFromXmlAttr;		
	}
	
	/**
	 * False when no handwriting key is attached.
	 */
	public boolean isHandingWirte()
	{
		if (mWinHWKey != null)
		{
			return mWinHWKey.isHandingWirte();
		}
		return false;
	}
	
	/**
	 * Stops a pending idle timer so strokes written so far are not sent for recognition.
	 */
	public void cancelTimerUp()
	{
		if (mWinHWKey != null)
		{
			mWinHWKey.cancelTimerUp();
		}
	}
	
	public int getKeyboardId()
	{
		return mKeyboardID;
	}
	
	public void reloadStrokeSetting()
	{
		if (mWinHWKey != null)
		{
			mWinHWKey.reloadStrokeSetting();
		}
	}
	
	/**
	 * Swaps only the popup icon of the captured setting key; it does nothing if the layout had
	 * none.
	 */
	public void setPopSetting(boolean bShowIcon)
	{
		if (mSettingKey != null)
		{
			if (bShowIcon)
			{
				mSettingKey.popicon = DrawableMgr.instance().getDrawable("@drawable/pop_setting");
			}
			else
			{
				mSettingKey.popicon = DrawableMgr.instance().getDrawable("@drawable/setting_pop_123");
			}
		}
	}
	
	/**
	 * Updates state-dependent drawables for the current keyboard; the resources argument is not
	 * read. On QWERTY only the icon changes with shift. On SQWERTY the backgrounds change too.
	 * EDIT reuses the flag for the select key's background, and SYMBOL_TITLE uses it as the lock
	 * state. Other IDs are ignored.
	 */
	void setShiftKey(Resources resources, boolean shift) {
		switch (getKeyboardId()) {
		case KeyboardID.KEYBOARD_ID_QWERTY:
		{
		    if (mShiftKey != null){
		        if (shift) 
		        {
		       	 mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_lowcasep");
		         mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_lowcase");
		         mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_upcase");
		        } 
		        else 
		        {    
		        	mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_lowcasep");
		            mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_lowcase");
		            mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_lowcase");
		        }
		    }
    		break;
		}
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		{
			if (mShiftKey != null)
			{
				if (shift) 
				{
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_lowcasep");
			        mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_lowcase");
				    mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_upcase");
				} 
				else 
				{
				     mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_upcase");
				     mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_upcase");
				     mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/qwerty_shift_upcasep");
				}
			}
			break;
		}
		case KeyboardID.KEYBOARD_ID_EDIT:
		{
			if (mSelectKey != null)
			{
				if (shift)
				{
					mSelectKey.background = DrawableMgr.instance().getDrawable("@drawable/symbol_g");
				}
				else
				{
					mSelectKey.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w"); 
				}
			}
			break;			
		}		
		case KeyboardID.KEYBOARD_ID_SYMBOL_TITLE:
		{
			if (mLockKey != null)
			{
				if (shift) 
				{
				     mLockKey.icon = DrawableMgr.instance().getDrawable("@drawable/lock");				     
				     mLockKey.popicon = DrawableMgr.instance().getDrawable("@drawable/lock_pop");
				}
				else
				{
					mLockKey.icon = DrawableMgr.instance().getDrawable("@drawable/unlock");				     
				    mLockKey.popicon = DrawableMgr.instance().getDrawable("@drawable/unlock_pop");
				}
			}
			break;			
		}
		}
	}
	
	/**
	 * After the superclass attaches the view, the symbol keys are relabelled for the engine's
	 * current handwriting language and the service reloads stroke settings.
	 */
	@Override
	public void onAttachKeyboardView(View keyboardView)
	{		
		super.onAttachKeyboardView(keyboardView);		
		
		updateSymbolKeys(InputEngineMgr.instance().getHWMode());					
		mService.reloadStrokeSetting();
	}
	
    void updateSymbolKeys(int hsType) 
    {
		// Takes the two highest-weighted symbols once, for keys 3 and 4.
		List lstHS = SymbolWeightStat.instance().getTopWeightSymbol(2);
		
		// Keys 1 and 2 come from the Chinese or English defaults in GlobalSetting; any mode other
		// than LANG_CH uses the English ones.
		if (hsType == InputEngineMgr.LANG_CH)
		{
			if (mSymbol1Key != null)
			{
				mSymbol1Key.label = GlobalSetting.mChSymbol1;
				mSymbol1Key.text = GlobalSetting.mChSymbol1;
			}
			if (mSymbol2Key != null)
			{
				mSymbol2Key.label = GlobalSetting.mChSymbol2;
				mSymbol2Key.text = GlobalSetting.mChSymbol2;
			}
		} 
		else
		{
			if (mSymbol1Key != null)
			{
				mSymbol1Key.label = GlobalSetting.mEnSymbol1;
				mSymbol1Key.text = GlobalSetting.mEnSymbol1;
			}
			if (mSymbol2Key != null)
			{
				mSymbol2Key.label = GlobalSetting.mEnSymbol2;
				mSymbol2Key.text = GlobalSetting.mEnSymbol2;
			}
		}
		
		if (mSymbol3Key != null)
		{
			// With one entry in the weighted list, key 3 gets that symbol and key 4 falls back to
			// its default. The fallbacks for keys 3 and 4 are the Chinese defaults in both
			// language modes.
			if (lstHS != null && lstHS.size() > 0)
			{
				mSymbol3Key.label = (String) lstHS.get(0);
				mSymbol3Key.text = (String) lstHS.get(0);
			}
			else
			{
				mSymbol3Key.label = GlobalSetting.mChSymbol3;
				mSymbol3Key.text = GlobalSetting.mChSymbol3;
			}
		}
		
		if (mSymbol4Key != null)
		{
			if (lstHS != null && lstHS.size() > 1)
			{		
				mSymbol4Key.label = (String) lstHS.get(1);
				mSymbol4Key.text = (String) lstHS.get(1);
			}
			else
			{
			    mSymbol4Key.label = GlobalSetting.mChSymbol4;
	            mSymbol4Key.text = GlobalSetting.mChSymbol4;
			}
		}		
    }
    
    /**
     * Restores the codes and labels that setKey can overwrite on the 9-key English or pinyin
     * keyboard. Every key it touches must have been captured, or it throws NullPointerException.
     */
    void resetCtrlKey(int keyboardId)
    {
    	switch (keyboardId)
    	{
    	case KeyboardID.KEYBOARD_ID_9_ENG:
    	{
    		mABCKey.code = KeyCode.KEYCODE_2;
    		mABCKey.label = "ABC";
    		mDEFKey.code = KeyCode.KEYCODE_3;
    		mDEFKey.label = "DEF";
    		mGHIKey.code = KeyCode.KEYCODE_4;
    		mGHIKey.label = "GHI";
    		mJKLKey.code = KeyCode.KEYCODE_5;
    		mJKLKey.label = "JKL";
    		mMNOKey.code = KeyCode.KEYCODE_6;
    		mMNOKey.label = "MNO";
    		mPQRSKey.code = KeyCode.KEYCODE_7;
    		mPQRSKey.label = "PQRS";
    		mTUVKey.code = KeyCode.KEYCODE_8;
    		mTUVKey.label = "TUV";
    		mWXYZKey.code = KeyCode.KEYCODE_9;
    		mWXYZKey.label = "WXYZ";
    		mShiftKey.code = KeyCode.KEYCODE_SHIFT;
    		mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_upcase");
    		break;
    	}
    	case KeyboardID.KEYBOARD_ID_9_PINYIN:
    	{
    		mPinSymbol1Key.code = KeyCode.KEYCODE_PIN_SYMBOL1;
    		mPinSymbol1Key.label = "，";
    		mPinSymbol1Key.text = "，";
    		mPinSymbol2Key.code = KeyCode.KEYCODE_PIN_SYMBOL2;
    		mPinSymbol2Key.label = "。";
    		mPinSymbol2Key.text = "。";
    		mPinSymbol3Key.code = KeyCode.KEYCODE_PIN_SYMBOL3;
    		mPinSymbol3Key.label = "…";
    		mPinSymbol3Key.text = "…";
    		mPinSymbol4Key.code = KeyCode.KEYCODE_PIN_SYMBOL4;
    		mPinSymbol4Key.label = "!";
    		mPinSymbol4Key.text = "！";
    		mSettingKey.code = KeyCode.KEYCODE_SET;
    		mSettingKey.icon = DrawableMgr.instance().getDrawable("@drawable/setting");
    		mSettingKey.popicon = DrawableMgr.instance().getDrawable("@drawable/setting_pop_123");
    		break;
    	}
    	}
    }
    
    /**
     * keyCode picks the key slot by its original code constant; code, label and icon are the new
     * values. A slot keeps the same keyCode even after its code was replaced, and resetCtrlKey
     * puts the original codes back.
     */
    void setKey(String label, int code, Drawable icon, int keyboardId, int keyCode)
    {
    	switch (keyboardId)
    	{
    	case KeyboardID.KEYBOARD_ID_9_ENG:
    	{
    		switch (keyCode)
    		{
    		case KeyCode.KEYCODE_SHIFT:
    			mShiftKey.code = code;
    			mShiftKey.icon = icon;
    			// A shift flag of 0 selects the upper-case backgrounds; any other value selects
    			// lower-case.
    			if (mService.getShiftFlag() == 0)
    			{
    				// Only the shift slot changes backgrounds and icon; the letter slots change
    				// just code and label.
    				mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/nine_shift_upcase");
    				mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/nine_shift_upcasep");
    			}
    			else
    			{
    				mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/nine_shift_lowcase");
    				mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/nine_shift_lowcasep");
    			}
    			break;
    		case KeyCode.KEYCODE_2:
    			mABCKey.code = code;
    			mABCKey.label = label;
    			break;
    		case KeyCode.KEYCODE_3:
    			mDEFKey.code = code;
    			mDEFKey.label = label;
    			break;
    		case KeyCode.KEYCODE_4:
    			mGHIKey.code = code;
    			mGHIKey.label = label;
    			break;
    		case KeyCode.KEYCODE_5:
    			mJKLKey.code = code;
    			mJKLKey.label = label;
    			break;
    		case KeyCode.KEYCODE_6:
    			mMNOKey.code = code;
    			mMNOKey.label = label;
    			break;
    		case KeyCode.KEYCODE_7:
    			mPQRSKey.code = code;
    			mPQRSKey.label = label;
    			break;
    		case KeyCode.KEYCODE_8:
    			mTUVKey.code = code;
    			mTUVKey.label = label;
    			break;
    		case KeyCode.KEYCODE_9:
    			mWXYZKey.code = code;
    			mWXYZKey.label = label;
    			break;
    		}
    		break;
    	}
    	case KeyboardID.KEYBOARD_ID_9_PINYIN:
    	{
    		switch (keyCode)
    		{
    		case KeyCode.KEYCODE_SET:
    			mSettingKey.code = code;
    			mSettingKey.label = label;
    			mSettingKey.icon = icon;
    			break;
    		case KeyCode.KEYCODE_PIN_SYMBOL1:
    			mPinSymbol1Key.code = code;
    			mPinSymbol1Key.label = label;
    			break;
    		case KeyCode.KEYCODE_PIN_SYMBOL2:
    			mPinSymbol2Key.code = code;
    			mPinSymbol2Key.label = label;
    			break;
    		case KeyCode.KEYCODE_PIN_SYMBOL3:
    			mPinSymbol3Key.code = code;
    			mPinSymbol3Key.label = label;
    			break;
    		case KeyCode.KEYCODE_PIN_SYMBOL4:
    			mPinSymbol4Key.code = code;
    			mPinSymbol4Key.label = label;
    			break;
    		}
    		break;
    	}
    	}
    }
	
	/**
	 * Switches the enter key between a text label for the done action and the standard icon. Both
	 * branches then set the input view to OPTION_STATE and refresh it. The resources argument is
	 * not read.
	 */
	public void setImeOptions(Resources resources, int imeOptions)
	{
		if (mEnterKey != null) {
			// The mask keeps the no-enter-action flag, so DONE combined with
			// IME_FLAG_NO_ENTER_ACTION does not equal IME_ACTION_DONE and falls to the icon
			// branch.
			switch (imeOptions & (EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION)) {
				case EditorInfo.IME_ACTION_DONE:
					mEnterKey.icon = null;
					mEnterKey.label = "完成";
					mService.mInputView.setHwState(InputEasyView.OPTION_STATE);
					mService.mInputView.setSwitchKey();
					mService.mInputView.update();
		            break;
				default:
					mEnterKey.icon = DrawableMgr.instance().getDrawable("@drawable/qwerty_enter");
					mEnterKey.label = null;
					mService.mInputView.setHwState(InputEasyView.OPTION_STATE);
					mService.mInputView.setSwitchKey();
					mService.mInputView.update();
					break;
	        }
		}
	}

	/**
	 * Shows the composing string in the first candidate slot, limited to the width string2Int
	 * derives from "60%p" and the display width. Longer text loses one character at a time until
	 * it fits, then three more, and "..." is added. Slots 1 and 2 get zero width so slot 0 fills
	 * the row.
	 */
	public void setComposing(String candidate) 
	{
    	Paint textpaint = new Paint();
    	textpaint.setTextSize(FontMgr.instance().getFontSize("@dimen/more_height"));
    	WindowManager wm = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
    	int width = wm.getDefaultDisplay().getWidth();
    	int mWidth = 0;
    	mWidth = MyKeyboardFunc.string2Int("60%p", width);    	
    	int textWidth = (int) textpaint.measureText(candidate);
    	String text = "";
    	if (textWidth > mWidth)
    	{
    		String ntext = candidate;
    		while(textWidth > mWidth)
    		{
    			ntext = ntext.substring(0, ntext.length() - 1);
    			textWidth = (int) textpaint.measureText(ntext);
    		}    		
    		text = ntext.substring(0, ntext.length() - 3) + "...";
    	} 
    	else 
    	{
    		text = candidate;
    	}
		// Horizontal padding on both sides is taken off, so the key's drawn area matches the
		// measured limit.
		int width1 = mWidth - defKeyHorizontalPadding * 2;    	
		
		((MyKeyboard.Key) mCandidateKey.get(0)).width = width1;						
		((MyKeyboard.Key) mCandidateKey.get(0)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
		((MyKeyboard.Key) mCandidateKey.get(0)).font_color = DrawableMgr.instance().getColor("@color/key_text");
		((MyKeyboard.Key) mCandidateKey.get(0)).label = text;
		((MyKeyboard.Key) mCandidateKey.get(0)).popDisable = true;
		((MyKeyboard.Key) mCandidateKey.get(1)).width = 0;						
		((MyKeyboard.Key) mCandidateKey.get(1)).label = "";
		((MyKeyboard.Key) mCandidateKey.get(2)).width = 0;						
		((MyKeyboard.Key) mCandidateKey.get(2)).label = "";
	}
	
	/**
	 * Fills each candidate slot from the engine's syllable list starting at mLeft; slots past the
	 * end get an empty label. For example, mLeft=3 with four syllables puts syllable 3 in slot 0
	 * and blanks the rest. Blank slots keep their previous popDisable value.
	 */
	public void setCandidateKey(int mLeft)
	{
		WindowManager wm = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
    	int width = wm.getDefaultDisplay().getWidth();
    	int mWidth = MyKeyboardFunc.string2Int("20%p", width) - defKeyHorizontalPadding * 2;
    	
		for (int j = 0; j < mCandidateKey.size(); j++)
		{
			MyKeyboard.Key key = (MyKeyboard.Key) mCandidateKey.get(j);
			if (mLeft + j < InputEngineMgr.instance().mSyllabelList.size())
			{
				key.label = (String) InputEngineMgr.instance().mSyllabelList.get(mLeft + j);
				key.font_size = FontMgr.instance().getFontSize("@dimen/v9_switch_height");
				key.width = mWidth;
				key.background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
				key.font_color = DrawableMgr.instance().getColor("@color/key_text");
				key.popDisable = false;
			}
			else
			{
				key.label = "";
				key.width = mWidth;
				key.background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
				key.font_color = DrawableMgr.instance().getColor("@color/key_text");
			}
		}
	}
	
	/**
	 * Highlights the pressed syllable slot (0, 1 or 2) and disables its popup while re-enabling
	 * the other two. On MORE keyboards, moving backward or forward resets the highlight to slot 0,
	 * and the page buttons are enabled or greyed from mLeft and mRight.
	 */
	public void setSelectedKey(int mLeft, int mRight, int keyCode, int mCur)
	{
		if (keyCode == KeyCode.KEYCODE_SYLLABLE1)
    	{
    		((MyKeyboard.Key) mCandidateKey.get(0)).background = DrawableMgr.instance().getDrawable("@drawable/switch_p");
    		((MyKeyboard.Key) mCandidateKey.get(0)).font_color = DrawableMgr.instance().getColor("@color/select");
    		((MyKeyboard.Key) mCandidateKey.get(1)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
    		((MyKeyboard.Key) mCandidateKey.get(1)).font_color = DrawableMgr.instance().getColor("@color/key_text");
    		((MyKeyboard.Key) mCandidateKey.get(2)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
    		((MyKeyboard.Key) mCandidateKey.get(2)).font_color = DrawableMgr.instance().getColor("@color/key_text");
    		((MyKeyboard.Key) mCandidateKey.get(0)).popDisable = true;
    		((MyKeyboard.Key) mCandidateKey.get(1)).popDisable = false;
    		((MyKeyboard.Key) mCandidateKey.get(2)).popDisable = false;
    	} 
    	else if (keyCode == KeyCode.KEYCODE_SYLLABLE2)
    	{
    		((MyKeyboard.Key) mCandidateKey.get(1)).background = DrawableMgr.instance().getDrawable("@drawable/switch_p");
    		((MyKeyboard.Key) mCandidateKey.get(1)).font_color = DrawableMgr.instance().getColor("@color/select");
    		((MyKeyboard.Key) mCandidateKey.get(0)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
    		((MyKeyboard.Key) mCandidateKey.get(0)).font_color = DrawableMgr.instance().getColor("@color/key_text");
    		((MyKeyboard.Key) mCandidateKey.get(2)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
    		((MyKeyboard.Key) mCandidateKey.get(2)).font_color = DrawableMgr.instance().getColor("@color/key_text");
    		((MyKeyboard.Key) mCandidateKey.get(0)).popDisable = false;
    		((MyKeyboard.Key) mCandidateKey.get(1)).popDisable = true;
    		((MyKeyboard.Key) mCandidateKey.get(2)).popDisable = false;
    	} 
    	else if (keyCode == KeyCode.KEYCODE_SYLLABLE3)
    	{
    		((MyKeyboard.Key) mCandidateKey.get(2)).background = DrawableMgr.instance().getDrawable("@drawable/switch_p");
    		((MyKeyboard.Key) mCandidateKey.get(2)).font_color = DrawableMgr.instance().getColor("@color/select");
    		((MyKeyboard.Key) mCandidateKey.get(0)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
    		((MyKeyboard.Key) mCandidateKey.get(0)).font_color = DrawableMgr.instance().getColor("@color/key_text");
    		((MyKeyboard.Key) mCandidateKey.get(1)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
    		((MyKeyboard.Key) mCandidateKey.get(1)).font_color = DrawableMgr.instance().getColor("@color/key_text");
    		((MyKeyboard.Key) mCandidateKey.get(0)).popDisable = false;
    		((MyKeyboard.Key) mCandidateKey.get(1)).popDisable = false;
    		((MyKeyboard.Key) mCandidateKey.get(2)).popDisable = true;
    	}
		
		// The MORE keyboards are tested as a numeric range from MORE1 to MORE4; mPagePre and
		// mPageNext must have been captured in that layout.
		if (mKeyboardID >= KeyboardID.KEYBOARD_ID_MORE1 
			&& mKeyboardID <= KeyboardID.KEYBOARD_ID_MORE4)
		{
			if (keyCode == KeyCode.KEYCODE_BACKWARD || keyCode == KeyCode.KEYCODE_FORWARD)
			{
				((MyKeyboard.Key) mCandidateKey.get(0)).background = DrawableMgr.instance().getDrawable("@drawable/switch_p");
				((MyKeyboard.Key) mCandidateKey.get(0)).font_color = DrawableMgr.instance().getColor("@color/select");
				((MyKeyboard.Key) mCandidateKey.get(1)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
				((MyKeyboard.Key) mCandidateKey.get(1)).font_color = DrawableMgr.instance().getColor("@color/key_text");
				((MyKeyboard.Key) mCandidateKey.get(2)).background = DrawableMgr.instance().getDrawable("@drawable/switch_w");
				((MyKeyboard.Key) mCandidateKey.get(2)).font_color = DrawableMgr.instance().getColor("@color/key_text");
				((MyKeyboard.Key) mCandidateKey.get(0)).popDisable = true;
	    		((MyKeyboard.Key) mCandidateKey.get(1)).popDisable = false;
	    		((MyKeyboard.Key) mCandidateKey.get(2)).popDisable = false;
			}
			
			// A non-empty legend list takes priority over mlist when working out paging; both
			// branches use the same rule.
			if (InputEngineMgr.instance().mLegendlist.size() > 0)
			{
				// With 10 entries, mLeft=0 and mRight=12 mean everything fits, so both buttons are
				// greyed. mLeft=0 with mRight=5 enables only next, and mLeft=5 with mRight=12
				// enables only previous. mRight equal to 9 is not past the end, so both stay
				// enabled when mLeft is above 0.
				if (mLeft == 0 && mRight > InputEngineMgr.instance().mLegendlist.size() - 1)
				{
					mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
					mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
					mPagePre.popDisable = true;
					mPageNext.popDisable = true;
				}
				else
					{												
					if (mLeft == 0 )						
	        			{												
						mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
						mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");		
						mPagePre.popDisable = true;
						mPageNext.popDisable = false;
	        		} 
	        		else if(mRight > InputEngineMgr.instance().mLegendlist.size() - 1)
	        			{	        				
						mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");
						mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");		
						mPagePre.popDisable = false;
						mPageNext.popDisable = true;
	        		} 
	        		else 
	        		{	        					        			
	        			mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");
						mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");		
						mPagePre.popDisable = false;
						mPageNext.popDisable = false;
	        		}
				}								
				
			} else 
			{
				if (mLeft == 0 && mRight > InputEngineMgr.instance().mlist.size() - 1)
				{
					mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
					mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
					mPagePre.popDisable = true;
					mPageNext.popDisable = true;
					return;	
				}
				else
					{												
					if (mLeft == 0 )						
        			{	        				
					mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
					mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");	
					mPagePre.popDisable = true;
					mPageNext.popDisable = false;
	        		} 
	        		else if(mRight > InputEngineMgr.instance().mlist.size() - 1)
	        		{	        				
					mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");
					mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
					mPagePre.popDisable = false;
					mPageNext.popDisable = true;
	        		}
	        		else 
	        		{
	        			mPagePre.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");
						mPageNext.background = DrawableMgr.instance().getDrawable("@drawable/symbol_b_ctrl");
						mPagePre.popDisable = false;
						mPageNext.popDisable = false;
	        		}	
				}
			}			
		}
	}
	
	public void setWindowCandiateKey()
	{		
		
	}
	
	/**
	 * Fills each result slot from the legend list, or from mlist if the legend list is empty,
	 * starting at mLeft. The label is cut to fit the width derived from "80%p" minus padding,
	 * using the same loop as setComposing. text keeps the full candidate, so only the shown label
	 * is shortened.
	 */
	public void setResultKey(int mIndex, int mLeft) 
	{
		String text = "";
		Paint textpaint = new Paint();
    	textpaint.setTextSize(FontMgr.instance().getFontSize("@dimen/more_height"));
    	
		WindowManager wm = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
    	int width = wm.getDefaultDisplay().getWidth();
    	int mWidth = MyKeyboardFunc.string2Int("80%p", width);
    	mWidth -= defKeyHorizontalPadding * 2;
    	
		int textWidth;
		if (InputEngineMgr.instance().mLegendlist.size() > 0)
		{
			for (int j = 0; j < mResultKey.size(); j++)
			{
				text = "";
				// Slots beyond the end of the list get empty label and text, so stale candidates
				// from the previous page do not remain.
				if (mLeft + j < InputEngineMgr.instance().mLegendlist.size())
				{
					String candidate = (String) InputEngineMgr.instance().mLegendlist.get(mLeft + j);
					textWidth = (int) textpaint.measureText(candidate);					
			    	if (textWidth > mWidth)
			    	{
			    		String ntext = candidate;
			    		while(textWidth > mWidth)
			    		{
			    			ntext = ntext.substring(0, ntext.length() - 1);
			    			textWidth = (int) textpaint.measureText(ntext);
			    		}
			    		text = ntext.substring(0, ntext.length() - 3) + "...";
			    	} 
			    	else 
			    	{
			    		text = candidate;
			    	}
					((MyKeyboard.Key) mResultKey.get(j)).label = text;					
					((MyKeyboard.Key) mResultKey.get(j)).text = (String) InputEngineMgr.instance().mLegendlist.get(mLeft + j);
				}
				else 
				{
					((MyKeyboard.Key) mResultKey.get(j)).label = "";
					((MyKeyboard.Key) mResultKey.get(j)).text = "";
				}
			}
		} else
		{
			for (int j = 0; j < mResultKey.size(); j++) {
				text = "";
				if (mLeft + j < InputEngineMgr.instance().mlist.size())
				{
					String candidate = (String) InputEngineMgr.instance().mlist.get(mLeft + j);
					textWidth = (int) textpaint.measureText(candidate);					
			    	if (textWidth > mWidth)
			    	{
			    		String ntext = candidate;
			    		while(textWidth > mWidth)
			    		{
			    			ntext = ntext.substring(0, ntext.length() - 1);
			    			textWidth = (int) textpaint.measureText(ntext);
			    		}
			    		text = ntext.substring(0, ntext.length() - 3) + "...";
			    	} 
			    	else 
			    	{
			    		text = candidate;
			    	}
					((MyKeyboard.Key) mResultKey.get(j)).label = text;
					((MyKeyboard.Key) mResultKey.get(j)).text = (String) InputEngineMgr.instance().mlist.get(mLeft + j);
				} else 
				{
					((MyKeyboard.Key) mResultKey.get(j)).label = "";
					((MyKeyboard.Key) mResultKey.get(j)).text = "";
				}
			}
		}
	}
	
	
	/**
	 * Sets the language key's label from the handwriting mode; any value other than LANG_CH gets
	 * the second label.
	 */
	public void setHWMode(int state) {
		if (mChEnKey != null)
		{
			if (state == InputEngineMgr.LANG_CH)
			{
				mChEnKey.label = new String("中");
			} 
			else
			{
				mChEnKey.label = new String("英");
			}
		}
	}
	
	/**
	 * Chooses the switch key's icons for the handwriting state or, for any other state, the
	 * alternative set.
	 */
	public void setSwitchKey(int iKeyState) 
	{
		if (mSwitchKey != null)
		{
			if (iKeyState == InputEasyView.HW_STATE)
			{
				mSwitchKey.icon = DrawableMgr.instance().getDrawable("@drawable/pen");
				mSwitchKey.popicon = DrawableMgr.instance().getDrawable("@drawable/pen_pop");
			} 
			else 
			{
				mSwitchKey.icon = DrawableMgr.instance().getDrawable("@drawable/mouse");
				mSwitchKey.popicon = DrawableMgr.instance().getDrawable("@drawable/mouse_pop");
			}
		}
	}
	
	public void setVoiceRecogingShow(boolean bShow)
	{
		
	}
	
	/**
	 * Sets the voice tip to a success message, or to a message for each SpeechRecognizer error
	 * code it lists. Error codes not listed leave the previous text in place.
	 */
	public void setVoiceInitResult(boolean bResult, int iErrCode)
	{
		if (mVoiceTip != null)
        {
            if (bResult)
            {
                mVoiceTip.label = "语音开启成功，请讲话";
            }
            else
            {                
                switch (iErrCode)
                {
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                {
                    mVoiceTip.label = "网络连接超时，请确认网络设置正确";
                    break;
                }
                case SpeechRecognizer.ERROR_NETWORK:
                {
                    mVoiceTip.label = "网络连接错误，请确认联网";
                    break;
                }
                case SpeechRecognizer.ERROR_AUDIO:
                {
                    mVoiceTip.label = "录音错误";
                    break;
                }        
                case SpeechRecognizer.ERROR_CLIENT:
                {
                    mVoiceTip.label = "没有指定接收客户端";
                    break;
                }
                case SpeechRecognizer.ERROR_SERVER:
                {
                    mVoiceTip.label = "服务器异常(4)";
                    break;
                }
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                {
                    mVoiceTip.label = "识别不到声音";
                    break;
                }
                case SpeechRecognizer.ERROR_NO_MATCH:
                {
                    mVoiceTip.label = "无识别结果";
                    break;
                }
                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                {
                    mVoiceTip.label = "识别正忙";
                    break;
                }
                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                {
                    mVoiceTip.label = "请添加语音权限";
                    break;
                }
                }
            }
        }
	}
	
	/**
	 * Level n shows the first n bars lit and the rest grey; for example, 3 lights bars 1 to 3.
	 * Levels outside 0 to 5 change nothing, and all five bar keys must be captured.
	 */
	public void setVoiceLevel(int level)
	{
		if (mVoice01 != null && mVoice02 != null 
				&& mVoice03 != null && mVoice04 != null 
				&& mVoice05 != null)
		{
			switch (level)
			{
			case 0:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_1");
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_2");
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_3");
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4");
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5");
				break;
			case 1:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1");
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_2");
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_3");
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4");
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5");
				break;
			case 2:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1");
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2");
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_3");
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4");
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5");
				break;
			case 3:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1");
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2");
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_3");
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4");
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5");
				break;
			case 4:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1");
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2");
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_3");
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_4");
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5");
				break;
			case 5:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1");
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2");
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_3");
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_4");
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_5");
				break;
			}
		}
	}
}
