/*
 * Keyboard view for the input service that adds gesture handling and a stroke window to
 * MyKeyboardView. Each touch goes first to a GestureDetector for which the view is its own
 * listener: a qualifying horizontal fling asks the owning InputEasyService to switch keyboards,
 * and a long press on the settings key flags the keyboard and shows a tip. Most other methods
 * forward to the current InputEasyKeyboard and do nothing while none is attached. onDraw keeps the
 * stroke window's visibility in step with the keyboard id and mHwState.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.velvalia.inputmethod.KeyCode;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardView;
import com.velvalia.inputmethod.TipMgr;

public class InputEasyView extends MyKeyboardView implements GestureDetector.OnGestureListener
{
	/**
	 * Set by a cast in the constructor, so the view can only be built with an InputEasyService as
	 * its Context; any other Context throws ClassCastException.
	 */
	private InputEasyService context;

	private boolean bFlingable;
	private boolean bLongPress;
	
	private StrokeWindow mStrokeWindow = null;
	
	/**
	 * Fixed at construction: a 720-pixel-wide screen gives 240. If screenWidth is still 0, a fling
	 * with dx of 0 also passes the leftward test.
	 */
	private final int FLING_MIN_DISTANCE = GlobalSetting.screenWidth / 3;
	/**
	 * Fling speeds from 200 to 4000 px/s, measured on X only and both ends included, are accepted.
	 */
	private final int FLING_MIN_VELOCITY = 200;
	private final int FLING_MAX_VELOCITY = 4000;
	
	public static final int HW_STATE = 0;
	public static final int OPTION_STATE = 1;
		
	/**
	 * HW_STATE or OPTION_STATE; on the KEYBOARD_ID_HW keyboard, only HW_STATE shows the stroke
	 * window.
	 */
	private int mHwState =  HW_STATE; 
	
	private GestureDetector mGestureDetector;

	public InputEasyView(Context context, ViewParent parent) 
	{
		super(context);
		this.context = (InputEasyService)context;
		bFlingable = true;
		bLongPress = false;
		// The view is its own listener, so the onFling and onLongPress(MotionEvent) callbacks
		// below are driven by events fed in from onTouchEvent.
		mGestureDetector = new GestureDetector(this);
	}

	public void cancelLongPress() 
	{
		bLongPress = false;
	}

	void changeCtrlKey(String label, Drawable icon, int code, int keyCode) 
	{
		// Like the other forwarding methods, this casts the attached keyboard and silently skips
		// the call when no keyboard is set.
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setKey(label, code, icon, input.getKeyboardId(), keyCode);
		}

	}

	public MyKeyboard.Key getCurKey() 
	{
		return mCurKey;
	}

	public int getHwState(){
		return mHwState;
	}
	
	public int getKeyboardHeight() 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			return input.getKeyboardHeight();
		}
		return 0;
	}

	public int getKeyboardId() 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			return input.getKeyboardId();
		}
		// With no keyboard attached the id is KEYBOARD_ID_NULL, which makes onDraw take its hide
		// branch.
		return KeyboardID.KEYBOARD_ID_NULL;
	}
	
	public boolean isHandingWirte()
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			return input.isHandingWirte();
		}
		
		return false;
	}

	public boolean isLongPress() 
	{
		return bLongPress;
	}

	public boolean onDown(MotionEvent motionevent) 
	{
		// Returning false leaves ACTION_DOWN unclaimed by the detector, so it reaches
		// super.onTouchEvent and normal key pressing begins.
		return false;
	}

	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// Skipped entirely until setStrokeWindow supplies a window.
		if (mStrokeWindow != null) 
		{
			if (getKeyboardId() == KeyboardID.KEYBOARD_ID_HW)
			{
				// Example: KEYBOARD_ID_HW in OPTION_STATE hides the window, while
				// KEYBOARD_ID_WINDOW_HW shows it whatever the state.
				if (mHwState == HW_STATE)
				{
					mStrokeWindow.show();	

				}
				else
				{
					mStrokeWindow.hide();
				}
			}
			else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW)
			{
				mStrokeWindow.show();				
			}
			else
			{
				mStrokeWindow.hide();
			}
		}
	}

	/**
	 * A horizontal fling across a third of the screen switches keyboards: leftwards through
	 * switchLeftKeyboard, rightwards through switchRightKeyboard.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (!bFlingable || e1 == null || Math.abs(velocityX) < FLING_MIN_VELOCITY
				|| Math.abs(velocityX) > FLING_MAX_VELOCITY) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// Example on a 720-pixel screen: dx of -300 at 1500 px/s switches left, while the same
		// move at 5000 px/s was already rejected above.
		if (dx <= -FLING_MIN_DISTANCE) {
			context.switchLeftKeyboard(getKeyboardId());
			return true;
		} else if (dx >= FLING_MIN_DISTANCE) {
			context.switchRightKeyboard(getKeyboardId());
			return true;
		}
		return false;
	}
	
	

	public void onLongPress() 
	{
		Intent intent = new Intent();
		intent.setClass(context,  InputEasyPref.class);
		// NEW_TASK is needed to start an activity from the service's non-Activity context;
		// CLEAR_TOP reuses an open settings screen instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent); 
		
		context.switchClear();
		context.hideSoftInput();
	}

	public void onLongPress(MotionEvent motionEvent) 
	{
		// Only the settings key reacts; the flag is mirrored into the keyboard's pop-setting state
		// before the tip is shown.
		if( mCurKey != null 
				&& mCurKey.code == KeyCode.KEYCODE_SET)
		{			
			InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
			
			bLongPress = true;
			setPopSetting(bLongPress);
			TipMgr.instance().showTip(mCurKey, input.getKeyboardHeight(), input);
		}

	}

	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1,
			float f, float f1) {
		return false;
	}

	public void onShowPress(MotionEvent motionevent) 
	{
	}

	public boolean onSingleTapUp(MotionEvent motionevent) 
	{
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean bEventConsumed = false;
		// Among this view's callbacks only onFling can return true, so this branch handles a
		// finished fling: the tip is hidden, the current key gets a touch-up and a release, and
		// super never sees the event.
		if(mGestureDetector.onTouchEvent(event))
		{
			//手势处理了
			TipMgr.instance().hideTip();
			bEventConsumed = true;
			if ( mCurKey != null)
			{
				mCurKey.onTouchUp((int)event.getX(), (int)event.getY());
				mCurKey.releaseKey();
			}
		}
		else if( mCurKey!= null )
		{
			// A long-press flag from the settings key is dropped once the touch is on a different
			// key.
			if(bLongPress && mCurKey.code != KeyCode.KEYCODE_SET )
			{
				bLongPress = false;
				setPopSetting(false);
			}
		}
		else if( event.getAction() != MotionEvent.ACTION_UP)
		{
			bLongPress = false;
			setPopSetting(false);
		}
		
		// Events the detector did not claim still get the base keyboard handling.
		if (!bEventConsumed)
		{
			bEventConsumed = super.onTouchEvent(event);
		}
		return bEventConsumed;
	}

	public void reloadStrokeSetting() 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.reloadStrokeSetting();
		}
	}

	void resetCtrlKey()
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.resetCtrlKey(input.getKeyboardId());
		}
	}
	
	public void setCandiateKey(int left) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setCandidateKey(left);
		}
	}

	public void setComposing(String composing) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setComposing(composing);
		}		
	}

	public void setFlingable(boolean bFlingable) 
	{
		this.bFlingable = bFlingable;

	}

	/**
	 * Does not redraw; the stroke window only changes visibility on the next onDraw.
	 */
	public void setHwState(int mHwState) {
		this.mHwState = mHwState;
	}

	void setImeOptions(Resources resources, int imeOptions) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setImeOptions(resources, imeOptions);
		}
	}

	public void setLongPress(boolean bLongPress) 
	{
		this.bLongPress = bLongPress;
	}

	public void setPopSetting(boolean value) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setPopSetting(value);
		}
	}

	public void setResultKey(int keyboardId, int left) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setResultKey(keyboardId, left);
		}
	}

	public void setSelectedKey(int left, int right, int keyCode, int keyboardId) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setSelectedKey(left, right, keyCode, keyboardId);
		}
		
	}

	void setShiftKey(Resources resources, boolean shift) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setShiftKey(resources, shift);
		}
	}

	public void setStrokeWindow(StrokeWindow strokeWindow) 
	{
	    // May be null; onDraw then leaves the stroke window alone.
	    mStrokeWindow = strokeWindow;
	}
	
	public void setSwitchKey() 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setSwitchKey(mHwState);
		}
	}

	void setVoiceInitResult(boolean result, int errCode)
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setVoiceInitResult(result, errCode);
		}
	}

	void setVoiceLevel(int step)
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setVoiceLevel(step);
		}
	}

	void setVoiceRecoging(boolean recoging)
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setVoiceRecogingShow(recoging);
		}
		
	}
	
	public void setWindowCandiateKey() 
	{
		InputEasyKeyboard input = (InputEasyKeyboard)getKeyboard();
		if(input != null)
		{
			input.setWindowCandiateKey();
		}
	}


	/****************************************************************
	 * 
	 * 
	 * 更新当前键盘的模式
	 * 
	 *****************************************************************/
	public void updateHWMode(int curMode) 
	{
		InputEasyKeyboard input = (InputEasyKeyboard) getKeyboard();

		if (input != null)
		{
			input.setHWMode(curMode);
		}
		
		// Redraws even without a keyboard, which also re-runs the stroke window check in onDraw.
		invalidate();
	}


	/**
	 * 更新符号
	 * 
	 * @param symbolType 符号类型
	 */
	public void updateSymbol(int symbolType)
	{
		InputEasyKeyboard input = (InputEasyKeyboard) getKeyboard();

		if (input != null) {
			input.updateSymbolKeys(symbolType);
		}

		invalidate();
	}


}
