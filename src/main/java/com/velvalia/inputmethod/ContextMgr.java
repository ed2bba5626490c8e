/*
 * Holds a shared Context, given through setContext, and uses it to open the contexts of other
 * installed packages. instance creates the singleton lazily, while init replaces it with a fresh
 * one and drops any context set before.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class ContextMgr 
{
	private Context mService = null;
	
	public Context mChangeContext = null;
	
	private ContextMgr()
	{
		// Exists only to thwart instantiation		
	}
	
	// Context管理实例
	private static ContextMgr sContextMgr = null;
		
	public static ContextMgr instance()
	{
		if ( sContextMgr == null )
		{
			sContextMgr = new ContextMgr();
		}
			
		return sContextMgr;
	}
	
	// 获取包名上下文
	public Context getPackageContext( String pkgname )
	{
		Context ctxContext = null;		
		Log.i( "SKIN", "pkgname:" + pkgname );
		
		// A null, empty or uninstalled package name gives null. The lookup needs setContext to
		// have been called first.
		if ( pkgname != null 
				&& pkgname.length() > 0 ) 
		{
			try 
			{
				ctxContext = mService.createPackageContext( pkgname, Context.CONTEXT_IGNORE_SECURITY );	
			}
			catch ( PackageManager.NameNotFoundException e ) 
			{
				e.printStackTrace();
			}	
		}
		return ctxContext;	
	}
	
	public boolean init()
	{
		sContextMgr = new ContextMgr();
		return true;
	}
	
	public void setContext( Context context )
	{
		mService = context;
	}
}
