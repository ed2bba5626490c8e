/*
 * Stacks three child views vertically inside a ViewFlipper: the candidate strip at index 0, the
 * spacer at index 1 and the input window at index 2. onMeasure adds up the heights of the shown
 * children. onLayout then places them top to bottom, using the size saved by the last measure
 * pass. In symbol mode both passes skip index 0, so the candidate strip takes no space and is not
 * laid out.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

public class ViewParent extends ViewFlipper
{
	private String TAG = ViewParent.class.getSimpleName();
	
	/**
	 * Values for mMode. setMode only stores the value, so a change shows at the next measure and
	 * layout pass.
	 */
	static public int MODE_NO_SYMBOL = 0;
	static public int MODE_SYMBOL = 1;
	
	// 候选字区域控件
	private CandidateView mCandView = null;
	// 输入窗口控件
	private InputEasyView mInputView = null; 
	// 间隔区域控件
	private IntevalView mIntevalView = null;
	
	// 视图宽度和高度
	private int mWidth = 0;
	private int mHeight = 0;
	
	private int mMode = MODE_NO_SYMBOL;
	
	public ViewParent( Context context)
	{
		super( context );
		Log.i(TAG, "ViewParent");
		initView( context );
	}
	
	private void initView( Context context )
	{
		mInputView = new InputEasyView( context, this );
		mCandView = new CandidateView( context, this );
		mIntevalView = new IntevalView( context, this );
		
		// The measure and layout loops test these indices, so the candidate strip must stay at
		// index 0. addViewInLayout adds each child without requesting a layout.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
																	ViewGroup.LayoutParams.WRAP_CONTENT );
		
		// 加入候选字区域 
		this.addViewInLayout( mCandView, 0, params );
		
		// 加入间隔区域 
		this.addViewInLayout( mIntevalView, 1, params );
		
		// 加入输入窗口
		this.addViewInLayout( mInputView, 2, params );
	}
	
	private void setChildFrame(View child, int left, int top, int width, int height)
	{
		child.layout(left, top, left + width, top + height );
	}

	public CandidateView getCandidateView() {
		return mCandView;
	}

	public InputEasyView getInputView() {
		return mInputView;
	}
	
	public int getMode()
	{
		return mMode;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) 
	{
		Log.i(TAG, "onLayout");
		final int childCount = getChildCount();
		
		int allWidth = mWidth;
		int allHeight = mHeight;
		int childLeft = 0;
		int childTop = 0;
		for ( int i = 0 ; i < childCount ; i++ )
		{
			if( mMode == MODE_SYMBOL 
					&&  i == 0 )	// 符号模式下不显示候选字区域
			{
				continue;
			}
			
			final View child = getChildAt(i);
			
			int height = child.getMeasuredHeight();
						
			// Every child gets the full saved width. For heights 40, 10 and 200 the tops are 0, 40
			// and 50; in symbol mode the last two go at 0 and 10.
			child.layout( childLeft, childTop, childLeft + allWidth, childTop + height );
			childTop += height;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{		
		final int count = getChildCount();
        int totalWidth = 0;
        int totalHeight = 0;
        
        for ( int i = 0 ; i < count ; i++ )
        {
        	if( mMode == MODE_SYMBOL 
        			&& i == 0 )	// 符号模式下不显示候选字区域
        	{
        		continue;
        	}
        	
        	final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        	totalHeight += child.getMeasuredHeight();
        	// The width comes from the last child measured, not from a sum or a maximum, while the
        	// heights add up.
        	totalWidth = child.getMeasuredWidth();
        }
        
        setMeasuredDimension(totalWidth, totalHeight);
        
        // 保存控件大小
        mWidth = totalWidth;
        mHeight = totalHeight;
	}
	
	public void setMode( int mode )
	{
		mMode = mode;
	}
}
