/*
 * Turns a font size string into pixels using the stored context. It returns 20 when no context is
 * set or the name is null.
 */
package com.velvalia.inputmethod;

import android.content.Context;

public class FontMgr 
{
	private Context mContext = null;
	
	private static FontMgr sFontMgr = null;
	
	protected FontMgr()
	{
		// Exists only to thwart instantiation		
	}
	
	public static FontMgr instance()
	{	
		if ( sFontMgr == null )
		{
			sFontMgr = new FontMgr();
		}
			
		return sFontMgr;
	}

	
	
	/**
	 * 从string解析字体大小
	 * @param name 字体大小字符串
	 * @return 字体大小
	 */
	public int getFontSize( String name )
	{
		int nSize = 20;

		if ( mContext != null )
		{
			// 如果为空直接返回
			if ( name == null )
			{
				return nSize;
			}
			
			// 如果以@开头为资源
			if ( name.charAt( 0 ) == '@' )
			{
				// An @ name is read as a dimension resource in the context's package and converted
				// to whole pixels; if it does not resolve, the size stays 20. Other text goes to
				// MyKeyboardFunc.string2Int with 16 as its second argument.
				int nId = 0;
				// 如果为包资源
				String resName = mContext.getPackageName() 
									+ ":"
									+ name.subSequence( 1, name.length() );
				nId = mContext.getResources().getIdentifier( resName, null, null );
				
				if ( nId != 0 )
				{
					nSize = mContext.getResources().getDimensionPixelSize( nId );
				}		
			}
			else 	// 为字体大小字符创
			{
				nSize = MyKeyboardFunc.string2Int( name , 16 );
			}
		}
		
		return nSize;
	}
	
		
	public void setContext( Context context) 
	{
		this.mContext = context;
	}
}
