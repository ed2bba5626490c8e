/*
 * Shows a floating preview bubble over the pressed key of the input method keyboard, drawing
 * either the key's label or an icon. One shared TipMgr, obtained through instance(), needs init()
 * with the service context and setParentView() before any show call. init builds the PopupWindow,
 * its inner TipView and the text paint, and records the screen size. Each show method sizes the
 * bubble from the key size and the measured label, centers it horizontally over the key, turns the
 * key's y into a distance from the bottom edge, and then either moves the visible window or shows
 * it.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.velvalia.inputeasy.GlobalSetting;
import com.velvalia.inputeasy.InputEasyKeyboard;
import com.velvalia.inputeasy.InputEasyService;
import com.velvalia.inputeasy.KeyboardID;

/*
 * 汉字弹出提示
 */
public class TipMgr {
	// 按键弹出预览窗口
	private PopupWindow mTipWindow;  
	private TipView mTipView;
	private View mParentView;
	private Drawable tipBackground = null;
	private PaintDrawable windowBackground = null;
	private static TipMgr sTipMgr = null;
	private InputEasyService mService;
	
	Paint mTextPaint;   	//绘制汉字的画笔
	
	protected TipMgr(){}	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; init
	 * must still be called on it before a tip is shown or hidden.
	 */
	public static TipMgr instance(){
		if(sTipMgr == null){
			sTipMgr = new TipMgr();
		}
		
		return sTipMgr;
	}

	
	/**
	 * Needs init to have created mTipWindow. It dismisses only while the window is showing, so
	 * repeated calls do nothing.
	 */
	public void hideTip( ){
		if(mTipWindow.isShowing())
			mTipWindow.dismiss();
	}
	private int mFontSize;
	
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private boolean bLandScape = false;
	
	/**
	 * May run more than once: a window left from an earlier call is dismissed first. The context
	 * must be the InputEasyService, because it is cast here and later asked for scroll and symbol
	 * panel offsets.
	 */
	public void init( Context context )
	{
		if( mTipWindow != null ){
			mTipWindow.dismiss();
		}		
		mService = (InputEasyService)context;
		mTipView = new TipView( context );	
		mTipWindow = new PopupWindow( context );
		
		windowBackground = new PaintDrawable(0xffffff);
		windowBackground.setCornerRadius(10);
		tipBackground = DrawableMgr.instance().getDrawable("@drawable/pop_back");
		
		
		mTipWindow.setContentView( mTipView );	
		mTipWindow.setTouchable(false);		
		mTipWindow.setBackgroundDrawable(windowBackground);
		
		mTipView.setBackgroundDrawable(tipBackground);
		
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);		
		// The key-based showTip restores this size before each use, because the other show
		// overload leaves the shared paint at a different size.
		mFontSize = 40;
		mTextPaint.setTextSize( mFontSize );
		mTextPaint.setColor(Color.WHITE);
		
		
		Configuration config = context.getResources().getConfiguration();  
	    if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
	     bLandScape = true; 
	    } else { 
	    	bLandScape = false; 
	    }
	    
	    // Screen size is captured only here; showTip uses the width to cap bubbles that are too
	    // wide.
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    mScreenHeight = metrics.heightPixels;
	    mScreenWidth = metrics.widthPixels;
	}
	
	
	public void setParentView(View parentView) {
		mParentView = parentView;
	}
	
	/*
	 * 天翼版本显示弹出提示
	 */
	public void showTianyiTip(String strTip, Drawable drawable, int x, int y, int width, int height, int offset){
		if( GlobalSetting.bBallon == false )
			return;


		// Sets the rounded window background again before each show.
		mTipWindow.setBackgroundDrawable(windowBackground);

		int popWidth,popHeight;
		if( height > width ){
			popWidth = width *3/2;

			popHeight =	height;
		}else{
			popWidth = 	width * 3/2;

			popHeight =	height*3/2;
		}

		if( strTip != null ){
			if( popWidth < mTextPaint.measureText(strTip) + 20 )
				popWidth = (int)mTextPaint.measureText(strTip) + 20;
			if( popHeight < mTextPaint.getTextSize() + 20 )
				popHeight = (int)mTextPaint.getTextSize() + 20;
		}

		int xx = x - (popWidth - width) / 2; 
		// With BOTTOM gravity the window's y counts up from the bottom edge, so the key's y is
		// subtracted from offset and the key height plus a 20 px gap is added.
		int yy = offset - y + height + 20;

		mTipView.setTipInfo( strTip, drawable );
		if( mTipWindow.isShowing() == true )
			mTipWindow.update(xx, yy, popWidth, popHeight);
		else{
			mTipWindow.setWidth(popWidth);
			mTipWindow.setHeight(popHeight);
			mTipWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT, xx, yy);			
		}
	}
	
	/*
	 * 显示弹出提示信息
	 */
	public void showTip( MyKeyboard.Key key, int offset, InputEasyKeyboard keyBoard) {
		if( GlobalSetting.bBallon == false || mParentView == null || key == null ){
			return;
		}

		if(key!=null && (key.label == null  ||  key.label.equals("")) && (key.icon == null)  )
			return;

		if(key!=null && key.popDisable)
			return;

		if( key.code == KeyCode.KEYCODE_WIN_HW_AREA )
			return;

		// Resets the shared paint, which the string overload leaves at fontSize + 10.
		mTextPaint.setTextSize( mFontSize );
		
		int popWidth  = key.width * 3/2;
		int popHeight = key.height * 3/2;

		// A bubble wider than the screen drops to three quarters of the screen width before the
		// label check, which may widen it again.
		if( popWidth > mScreenWidth )
			popWidth = mScreenWidth * 3/4;
		
		if( key.label != null ){
			if( popWidth < mTextPaint.measureText(key.label) + 10 )
				popWidth = (int)mTextPaint.measureText(key.label) + 10;
			if( popHeight < mTextPaint.getTextSize() + 10 )
				popHeight = (int)mTextPaint.getTextSize() + 10;
		}

		int xx = key.x - (popWidth - key.width) / 2; 

		// 按键盘ID计算弹出窗口的纵向位置
		int y;
		if( keyBoard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_TITLE ){
			offset = mService.getScrollViewHeight() + offset;
			y = key.y;
		}else if( keyBoard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_CN ){
			offset = mService.getScrollViewHeight();
			y = key.y + mService.getSymbolNumViewOffsetY();
		}else if( keyBoard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION ){
			offset = mService.getScrollViewHeight();
			y = Math.abs(key.y + mService.getSymbolEmotionOffsetY() + mService.getSymbolNumKbdHeight());
		}else if( keyBoard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_OTHER ){
			offset = mService.getScrollViewHeight();
			y = Math.abs(key.y + mService.getSymbolOtherOffsetY() +  mService.getSymbolEmotionKbdHeight() + mService.getSymbolNumKbdHeight());
		}else{
			y = key.y;
		}
		
		// Unlike the other show methods, this adds only the 20 px gap and not the key height.
		int yy = offset - y + 20;

		// Passes popicon, not the icon tested above; TipView draws it only when the label is null.
		mTipView.setTipInfo( key.label, key.popicon );
		if( mTipWindow.isShowing() == true )
			mTipWindow.update(xx, yy, popWidth, popHeight);
		else{
			mTipWindow.setWidth(popWidth);
			mTipWindow.setHeight(popHeight);
			mTipWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT, xx, yy);			
		}
	}
	
	/**
	 * Places a tip from raw coordinates with a caller-given font size, drawing the label 10 px
	 * larger and padding it by 50 px. A tall key keeps its height and widens by half; otherwise it
	 * keeps its width and grows by half in height.
	 */
	public void showTip( String label, Drawable drawable, int x, int y, int keyWidth, int keyHeight, int offset, int fontSize ) {
		if( GlobalSetting.bBallon )
		{
		    	// This size stays on the shared paint, and TipView draws with it until the
		    	// key-based showTip resets it.
		    	mTextPaint.setTextSize( fontSize + 10);
		    
			int popWidth,popHeight;
			if( keyHeight > keyWidth ){
				popWidth = keyWidth *3/2;
				popHeight =	keyHeight;
			}else{
				popWidth = 	keyWidth;
				popHeight =	keyHeight*3/2;
			}
			if( label != null ){
				if( popWidth < mTextPaint.measureText(label) + 50 )
					popWidth = (int)mTextPaint.measureText(label) + 50;
				if( popHeight < mTextPaint.getTextSize() + 50 )
					popHeight = (int)mTextPaint.getTextSize() + 50;
			}
			int xx = x - (popWidth - keyWidth) / 2;
			int yy = offset - y + keyHeight + 20;
			mTipView.setTipInfo( label, drawable );
			if( mTipWindow.isShowing() == true )
				mTipWindow.update(xx, yy, popWidth, popHeight);
			else{
				mTipWindow.setWidth(popWidth);
				mTipWindow.setHeight(popHeight);
				mTipWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT, xx, yy);			
			}
		}
	}

	/**
	 * Draws the tip content centered in its own size with the outer mTextPaint; the label wins,
	 * and the icon is drawn only when the label is null.
	 */
	public class TipView extends View {
		private String tipLabel;
		private Drawable tipIcon;
		private int tipWidth;
		private int tipHeight;
		
		
		public TipView( Context context ) {
			super( context );
		}
		@Override
		protected void onDraw(Canvas canvas) {
			if( tipLabel != null ){
				int xx = (int)(tipWidth-mTextPaint.measureText(tipLabel))/2;	//计算绘制的横坐标
				// ascent() is negative, so subtracting it moves the baseline down inside a
				// text-height box that is centered vertically.
				int yy = (int)((tipHeight - mTextPaint.getTextSize())/2 - mTextPaint.ascent());	//计算绘制的纵坐标
				canvas.drawText(  tipLabel, xx, yy, mTextPaint );
			}
			else if( tipIcon != null ){
				// Draws the icon at its minimum size, centered, instead of stretching it to the
				// bubble.
				int drawableWidth = tipIcon.getMinimumWidth();
				int drawableHeight = tipIcon.getMinimumHeight();
				int xx = (tipWidth-drawableWidth)/2;
				int yy = (tipHeight-drawableHeight)/2;
				tipIcon.setBounds(xx, yy, xx+drawableWidth, yy+drawableHeight);			
				tipIcon.draw(canvas);			
			}
		}
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			tipWidth = w;
			tipHeight = h;
		}
		
		public void setTipInfo( String label, Drawable icon ){
			tipLabel = label;
			tipIcon = icon;
			invalidate();
		}
	}
}
