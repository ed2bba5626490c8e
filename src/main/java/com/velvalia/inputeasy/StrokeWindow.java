/*
 * Hosts a StrokeView inside a PopupWindow and sizes and places it for the active keyboard. The
 * constructor makes the popup screen-sized; show uses the full screen with symbol recognition for
 * the handwriting keyboard, or the size of the handwriting-area key, offset right by the settings
 * key's width, for the windowed one. setParentView must be called before show, which anchors to
 * that view and asks it for the keyboard.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velvalia.inputmethod.KeyCode;

public class StrokeWindow 
{
	private static final String TAG = "StrokeWindow";
	StrokeView mStrokeView = null;
	PopupWindow mPopWindow = null;
	InputEasyService mSevice;

	private InputEasyView mParentView = null;
	
	// screen size
	private int mScreenWidth;
	private int mScreenHeight;
	
	public StrokeWindow(Context context) {
		// The context must be the InputEasyService, since it is cast and also handed to the view
		// as its service.
		mSevice = (InputEasyService)context;
		mPopWindow = new PopupWindow(context);

		mStrokeView = new StrokeView(context);
		mStrokeView.setService((InputEasyService)context);
		mStrokeView.setBackgroundDrawable(null);
		WindowManager wm = (WindowManager)
					context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// A colour with zero alpha, so the popup background is transparent.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
		mPopWindow.setContentView( mStrokeView);
		
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();			
		
		mPopWindow.setWidth(mScreenWidth);
		mPopWindow.setHeight(mScreenHeight);		
	}
	
	public void clearStroke()
	{
		mStrokeView.clear();
		mPopWindow.update();
	}
	
	public void hide()
	{
		mPopWindow.dismiss();
		mStrokeView.recyleBitmap();
	}

	public void reloadStrokeSetting()
	{
		mStrokeView.reloadStrokeSetting();
	}
	
	public void setParentView(InputEasyView parentView)
	{
		mParentView = parentView;
	}
	
	public void setStrokeTouchListener(OnStrokeTouchListener l)
	{
		mStrokeView.setStrokeTouchListener(l);
	}

	public void show() {
	    // An already showing popup is only updated, so new size or placement applies after hide
	    // and a later show.
	    if( !mPopWindow.isShowing() )
	    {
			mStrokeView.clear();
			if(mParentView.getKeyboardId() == KeyboardID.KEYBOARD_ID_HW)
			{
				int initX = 0;
				int initY =0;
				
				// Keyboard height is set before showing so the symbol area is offset when the view
				// is first sized.
				mStrokeView.updateKeyboardHieght(mSevice.getTotalHeight());
				mStrokeView.setIsSupportSymbolRecog(true);
				mPopWindow.setWidth(mScreenWidth);
				mPopWindow.setHeight(mScreenHeight);
			    mPopWindow.showAtLocation(mParentView,
			    		Gravity.BOTTOM | Gravity.LEFT, initX, initY);
						
			}
			else if(mParentView.getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW)
			{
				mStrokeView.setIsSupportSymbolRecog(false);
				int width = mParentView.getKeyboard().getKey(KeyCode.KEYCODE_WIN_HW_AREA).width;
				int height = mParentView.getKeyboard().getKey(KeyCode.KEYCODE_WIN_HW_AREA).height;
				int space = mParentView.getKeyboard().getKey(KeyCode.KEYCODE_SET).width;
				mPopWindow.setWidth(width);
				mPopWindow.setHeight(height);
			    mPopWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT, space, 0);
			}
	    }
	    else
	    {
	    	mPopWindow.update();
	    }
	}	
}
