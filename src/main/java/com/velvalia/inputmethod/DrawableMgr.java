/*
 * Resolves names of the form @type/entry against the stored context's package and returns colors,
 * drawables or raw ids. Drawables that are found are cached by their full name until
 * clearDrawableMap or reset empties the map. Colors and ids are looked up each time. Without a
 * context, each lookup returns its default: black, null or 0.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class DrawableMgr 
{
	private Context mContext = null;
	
	// 保存内部或外包资源
	private Map mDrawableMap = new HashMap();
	
	private static DrawableMgr sDrawableMgr = null;
	
	protected DrawableMgr()
	{
		// Exists only to thwart instantiation		
	}
	
	public static DrawableMgr instance()
	{	
		if ( sDrawableMgr == null )
		{
			sDrawableMgr = new DrawableMgr();
		}
			
		return sDrawableMgr;
	}
	
	public void clearDrawableMap() 
	{
		if ( mDrawableMap != null ) 
		{
			mDrawableMap.clear();
		}
	}
	
	
	public int getColor( String name )
	{
		int nColor = Color.BLACK;
		
		if ( mContext != null )
		{

			// The name must be non-null and non-empty, since charAt(0) is read first. A name
			// without a leading @ falls through to black.
			if ( name.charAt(0) == '@' )
			{
				int nId = 0;
				// 如果为包资源
				String resName = mContext.getPackageName() 
									+ ":"
									+ name.subSequence( 1, name.length() );
				// The part after the @ is joined to the package name with no default type or
				// package. So @color/text resolves to the color entry text in this package, and an
				// unknown name gives id 0 and black.
				nId = mContext.getResources().getIdentifier( resName, null, null );
				
				if ( nId != 0 )
				{
					nColor = mContext.getResources().getColor( nId );
					return nColor;
				}
			}
		}
		
		return nColor;
	}
	
	// 取的图片资源接口
	public Drawable getDrawable( String name)
	{
		Drawable drawableRet = null;
		
		if ( mContext != null )
		{
			drawableRet = (Drawable) mDrawableMap.get( name );
		
			if ( null == drawableRet )
			{
				if ( name.charAt( 0 ) == '@' )
				{
					int nId = 0;
					// 如果为包资源
					String resName = mContext.getPackageName() 
										+ ":"
										+ name.subSequence( 1, name.length() );
					nId = mContext.getResources().getIdentifier( resName, null, null );
					
					if ( nId != 0 )
					{
						drawableRet = mContext.getResources().getDrawable(nId);
						if (drawableRet != null) 
						{
							// Only successful lookups are cached, so a missing name is looked up
							// again on every call.
							mDrawableMap.put( name , drawableRet );
						}
					}
				}
			}
		}
	
		return drawableRet;
	}

	public int getResId( String name )
	{
		int nRet = 0;
		
		if ( mContext != null )
		{
			if ( name.charAt(0) == '@')
			{
				// 如果为包资源
				String resName = mContext.getPackageName() 
									+ ":"
									+ name.subSequence( 1, name.length() );
				nRet = mContext.getResources().getIdentifier( resName, null, null );
			}
		}
		
		return nRet;
	}
		
	public void reset()
	{
		mDrawableMap.clear();
	}
	
	/**
	 * @param context the mContext to set
	 */
	public void setContext( Context context) 
	{
		this.mContext = context;
	}
}
