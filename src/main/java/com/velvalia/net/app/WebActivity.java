/*
 * Shows the URL from the launching Intent in a full-screen WebView, covered by a white loading
 * panel (spinner plus text) while pages load. onCreate builds a FrameLayout holding both views,
 * copies the cookies from HttpConstants.mapCookie onto the URL, and installs a WebViewClient. That
 * client swaps the panel and the WebView as a load starts, as resources arrive and when it
 * finishes. With the ShowTips extra false, the panel is hidden at once and no client is set. The
 * back key steps through page history before leaving.
 */
package com.velvalia.net.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalia.inputeasy.R;
import com.velvalia.net.txprotocol.HttpConstants;

import java.util.Iterator;
import java.util.Set;

public class WebActivity extends Activity {
	private final String TAG = "WebActivity";
	private WebWaitView mProView;
	private TextView mTipsView; 
	LinearLayout mTipsLayout; 	//等待实例
	WebView webView;
	private Context mContext;
	private boolean mIsShowTips = true;
	/**
	 * Lets the first onLoadResource call pass without revealing the WebView; onPageFinished also
	 * clears it.
	 */
	boolean mIsFirst = true;
	


	/**
	 * Parses the leading decimal digits of a size such as "50dip" and scales them by screen
	 * density, rounding to nearest: at density 1.5, 50 gives (int)(75 + 0.5) = 75. The unit text
	 * is ignored, and value must begin with a digit for parseInt to succeed.
	 */
	private int getPixelSize( Context context, String value )
	{
		int num = value.length();
		int posunit = 0;
		while( posunit < num )
		{
			if( value.charAt(posunit) < '0' || value.charAt(posunit) > '9' )
				break;
			posunit++;
		}
		
		String number = value.substring( 0, posunit );
		int size = Integer.parseInt(number);
		
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		float density = dm.density;
		size = (int)(size * density + 0.5f);
		
		return size;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		mContext = this;
		
		FrameLayout rootLayout = new FrameLayout( mContext );
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
 
		webView = new WebView(mContext);		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.addView( webView, layoutParams );
		
		mTipsLayout = new LinearLayout(mContext);
		mTipsLayout.setBackgroundColor( Color.WHITE );
		mTipsLayout.setGravity(Gravity.CENTER);
		mTipsLayout.setOrientation( LinearLayout.VERTICAL );
		mProView = new WebWaitView(mContext);
		LinearLayout.LayoutParams proViewLayoutParams = new LinearLayout.LayoutParams(getPixelSize(mContext, "50dip"), getPixelSize(mContext, "50dip"));
		proViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mTipsLayout.addView(mProView, proViewLayoutParams);
		

		mTipsView = new TextView(mContext);
		mTipsView.setTextColor(Color.BLACK);
		mTipsView.setTextSize(20);
		mTipsView.setText(mContext.getString(R.string.isLoading));
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mTipsLayout.addView(mTipsView, textLayoutParams);

		LinearLayout.LayoutParams webproViewLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		webproViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		webproViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// Added after the WebView, so the loading panel is drawn on top until a page callback
		// changes visibility.
		rootLayout.addView( mTipsLayout );
		setContentView( rootLayout );
		
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		mIsShowTips =  intent.getBooleanExtra("ShowTips",true);
		
		// Cookies are set before loadUrl so the first request for url carries them; sync() writes
		// them to storage.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();

		if(!HttpConstants.mapCookie.isEmpty()){
			Set<String> cookieName = HttpConstants.mapCookie.keySet();
			for (Iterator<String> iterator = cookieName.iterator(); iterator
					.hasNext();) {
				String cookie = iterator.next();
				StringBuffer cookieString = new StringBuffer();
				cookieString.append(cookie).append("=")
						.append((String) HttpConstants.mapCookie.get(cookie));
				// Each map entry becomes a name=value cookie string set for the target URL.
				cookieManager.setCookie(url, cookieString.toString());
			}
			CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
			cookieSyncManager.sync();
		}
		
		webView.getSettings().setBuiltInZoomControls(true);  
		webView.getSettings().setJavaScriptEnabled(true);
		
		WebViewClient webViewClient = new WebViewClient(){
			
		     @Override		     
		     public final void onPageFinished( WebView view, String url )
		     {    			   
		    	 super.onPageFinished( view, url );
		         Log.i(TAG, ".............finish page");
		         
		         mIsFirst = false;
		         mTipsLayout.setVisibility( View.GONE );
		    	 webView.setVisibility( View.VISIBLE );
					
		    	 webView.bringToFront();		    	     
		    	 
		     }
		     
		     @Override		     
		     public final void onPageStarted( WebView view, String url, Bitmap favicon )
		     {    			   
		    	 super.onPageStarted( view, url, favicon );
		         Log.i(TAG, ".............start page");
		     	 // Each new page hides the WebView behind the loading panel until it finishes or
		     	 // loads a later resource.
		     	 webView.setVisibility( View.GONE );
		    	 mTipsLayout.setVisibility( View.VISIBLE );
		    	 mTipsLayout.bringToFront();		    	    
		    	 
		     }
		     
		     @Override		     
		     public final void onLoadResource( WebView view, String url )
		     {    			   
		    	 super.onLoadResource( view, url );
		         Log.i(TAG, ".............load resource");
		          
		 
		         // Skips the first resource of the first load; later resources show the page
		         // before onPageFinished.
		         if( !mIsFirst )
		         {
		    		mTipsLayout.setVisibility( View.GONE );
		    		webView.setVisibility( View.VISIBLE );
					
		    		webView.bringToFront(); 
		         }else{
		        	 mIsFirst = false;
		         }
		     }
		};
		
		if( mIsShowTips )
			webView.setWebViewClient(webViewClient);
		else{
			mTipsLayout.setVisibility( View.GONE );
			webView.setVisibility( View.VISIBLE );
			
			webView.bringToFront(); 
		}
		
		webView.loadUrl( url );
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the spinner's self-reposting handler messages, which would otherwise keep
		// arriving.
		mProView.onDestroy();
		mProView = null;
		
		webView.clearCache( true );
		webView.destroyDrawingCache();
		webView.destroy();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean retvalue = false;
		
		// Back goes to the previous page while the WebView has history; otherwise the key gets the
		// default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() )
		{
			webView.goBack();	
			retvalue = true;
		}else
			retvalue = super.onKeyDown( keyCode, event );
		
		return retvalue;
	}
}
