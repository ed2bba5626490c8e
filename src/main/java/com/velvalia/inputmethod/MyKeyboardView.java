/*
 * Draws the current MyKeyboard and turns touches into calls on an OnKeyboardActionListener. A
 * touch down selects the key under the finger and arms a long-press timer, moving can hand the
 * press to another key, and lifting fires the key's action. After the long-press delay, a repeat
 * tick every REPAR_TIME_OUT ms resends the action for keys marked repeat, until lifting,
 * cancelling or leaving the key stops the timers. Redraws go through mDirtyRect, which collects
 * the bounds of touched keys.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvalia.inputeasy.InputEasyKeyboard;

public class MyKeyboardView extends View {

	final String TAG = "MyKeyboardView";

	private MyKeyboard mCurKeyboard = null;
	protected MyKeyboard.Key mCurKey = null;

	// structure for long press
	private static final int LONG_PRESS_MSG = 1;
	private static final int REPAR_TIME_OUT = 30;
	private static final int LONG_PRESS_TIME_OUT = 300;
	private static final int REPEAT_MSG = 2;

	public boolean isLongPress;

	private OnKeyboardActionListener mKeyActListener = null;

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context);
		clearDirty();
	}

	public MyKeyboardView(Context context) {
		super(context);
		clearDirty();
	}

	private void onComKeyAction(MyKeyboard.Key key) {
		if (key.text != null && mKeyActListener != null) {
			mKeyActListener.onText(key.text);
		}
	}

	private void onCtrlKeyAction(MyKeyboard.Key key) {
		if (mKeyActListener != null) {
			mKeyActListener.onKeyRelease(key.code);
		}
	}

	/**
	 * The COM range is checked first and goes to onText, codes at or above the symbol minimum go
	 * to onSymbolText, and all others go to onKeyRelease. Those other codes redraw the whole view
	 * unless they are one of the three listed keys.
	 */
	final void onKeyAction(MyKeyboard.Key key) {
		if (key.code >= KeyCode.KEYCODE_COM_MIN && key.code <= KeyCode.KEYCODE_COM_MAX) {
			onComKeyAction(key);
		} else if (key.code >= KeyCode.KEYCODE_SYMBOL_MIN) {
			onSymbolAction(key);
		} else {
			onCtrlKeyAction(key);
			// codes -1, -2 and -3 do not redraw the whole view
			if (key.code == KeyCode.KEYCODE_DEL
					|| key.code == KeyCode.KEYCODE_ENTER
					|| key.code == KeyCode.KEYCODE_SPACE) {
			} else {
				invalidate();
			}
		}
	}

	private void onSymbolAction(MyKeyboard.Key key) {
		if (key.text != null && mKeyActListener != null) {
			mKeyActListener.onSymbolText(key);
		}
	}

	/**
	 * This rectangle only grows through union with key bounds; it is emptied by clearDirty, which
	 * both constructors call.
	 */
	private Rect mDirtyRect = new Rect();

	/**
	 * A key still held from an earlier touch is released and redrawn first. mCurKeyboard must
	 * already be set and must be an InputEasyKeyboard, because showTip casts it and runs even when
	 * no key is hit. The long-press timer is armed only when a key was found.
	 */
	private void onTouchDown(int x, int y) {
		if (mCurKey != null) {
			mDirtyRect.union(mCurKey.x, mCurKey.y, mCurKey.x
					+ mCurKey.width, mCurKey.y + mCurKey.height);
			mCurKey.releaseKey();
			invalidate(mDirtyRect);
		}
		MyKeyboard.Key key = mCurKeyboard.getKey(x, y);
		if (key != null) {
			mDirtyRect.union(key.x, key.y, key.x+ key.width, key.y + key.height);
			key.onTouchDown(x, y);
			invalidate(mDirtyRect);
		}

		TipMgr.instance().showTip(key, mCurKeyboard.getKeyboardHeight(),
				(InputEasyKeyboard) mCurKeyboard);
		mCurKey = key;
		
        if(mCurKey != null){
        	startLongPressTimer();
        }
	}

	/**
	 * If the held key accepts the move, it stays current and its timers keep running. Otherwise
	 * both timers stop, so a repeat ends when the finger leaves a key, and the key under the new
	 * point becomes current without a new long-press timer.
	 */
	private void onTouchMove(int x, int y) {
		if (mCurKey != null) {
			mDirtyRect.union(mCurKey.x, mCurKey.y, mCurKey.x + mCurKey.width, mCurKey.y + mCurKey.height);
			if (mCurKey.onTouchMove(x, y)) {
				invalidate(mDirtyRect);
				return;
			} else {
				invalidate(mDirtyRect);
			}
		}
		mHandler.removeMessages(LONG_PRESS_MSG);
        mHandler.removeMessages(REPEAT_MSG);
        
		MyKeyboard.Key key = mCurKeyboard.getKey(x, y);
		if (key != null) {
			mDirtyRect.union(key.x, key.y, key.x + key.width, key.y
					+ key.height);
			key.onTouchMove(x, y);
			invalidate(mDirtyRect);
		}
		TipMgr.instance().showTip(key, mCurKeyboard.getKeyboardHeight(),
				(InputEasyKeyboard) mCurKeyboard);
		mCurKey = key;
	}

	/**
	 * Timers are cancelled before the action is sent, so no repeat tick can fire after the
	 * release.
	 */
	private void onTouchUp(int x, int y) {
		mHandler.removeMessages(LONG_PRESS_MSG);
		mHandler.removeMessages(REPEAT_MSG);

		TipMgr.instance().hideTip();

		if (mCurKey != null) {
			MyKeyboard.Key key = mCurKey;
			if (key != null) {
				key.onTouchUp(x, y);
				mDirtyRect.union(key.x, key.y, key.x
						+ key.width, key.y + key.height);

				onKeyAction(key);

				invalidate(mDirtyRect);
			}
			mCurKey = null;
		}
	}

	private void startLongPressTimer() {
		mHandler.removeMessages(LONG_PRESS_MSG);
		mHandler.removeMessages(REPEAT_MSG);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(LONG_PRESS_MSG),
				LONG_PRESS_TIME_OUT);
	}

	private void startRepeatTimer() {
		mHandler.removeMessages(REPEAT_MSG);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(REPEAT_MSG),
				REPAR_TIME_OUT);
	}

	Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// The first repeat tick comes LONG_PRESS_TIME_OUT plus REPAR_TIME_OUT after touch
			// down, 300 + 30 = 330 ms, and then one every 30 ms.
			case LONG_PRESS_MSG:
				startRepeatTimer();
				break;
			case REPEAT_MSG:
				MyKeyboard.Key curKey = mCurKey;
				if (curKey != null && curKey.repeat) {
					onKeyAction(curKey);
				}
				// The tick is rescheduled even when the key lacks the repeat flag, so ticks keep
				// coming with no effect until a removal stops them.
				startRepeatTimer();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	public void clearDirty() {
		mDirtyRect.setEmpty();
	}

	public MyKeyboard getKeyboard() {
		return mCurKeyboard;
	}

	public OnKeyboardActionListener getKeyboardActionListener() {
		return mKeyActListener;
	}

	public void onCancelReaptPress() {
		mHandler.removeMessages(LONG_PRESS_MSG);
        mHandler.removeMessages(REPEAT_MSG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurKeyboard != null) {
			mCurKeyboard.draw(canvas);
		}
	}

	/**
	 * The parent's measure specs are ignored; the view takes exactly the keyboard's size, or 0 by
	 * 0 when no keyboard is set.
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = 0;
		int height = 0;
		if (mCurKeyboard != null) {
			width = mCurKeyboard.width;
			height = mCurKeyboard.height;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		int action = me.getAction();
		int x = (int) me.getX();
		int y = (int) me.getY();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			onTouchMove(x, y);
			break;
		case MotionEvent.ACTION_DOWN:
			onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(x, y);
			break;
		// Cancel releases the key and stops its timers; no key action is sent.
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeMessages(LONG_PRESS_MSG);
			mHandler.removeMessages(REPEAT_MSG);
			if (mCurKey != null) {
				mDirtyRect.union(mCurKey.x, mCurKey.y, mCurKey.x + mCurKey.width, mCurKey.y + mCurKey.height);
				mCurKey.releaseKey();
				invalidate(mDirtyRect);
				mCurKey = null;
			}
			TipMgr.instance().hideTip();
			break;
		}
		// Returning true for every event keeps the whole gesture, including moves and the final
		// up, coming to this view.
		return true;
	}

	public void resetInputView() {
		isLongPress = false;
	}

	public void setKeyboard(MyKeyboard keyboard) {
		mCurKeyboard = keyboard;
		if (mCurKeyboard != null) {
			mCurKeyboard.onAttachKeyboardView(this);
		}
	}

	public void setKeyboardActionListener(OnKeyboardActionListener listener) {
		mKeyActListener = listener;
	}

	public void update() {
		invalidate();
	}

	public void update(Rect drawRect) {
		invalidate(drawRect);
	}
}
