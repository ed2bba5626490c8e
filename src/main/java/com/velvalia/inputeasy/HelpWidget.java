/*
 * Shows the bundled help page: onCreate inflates the help layout, turns on JavaScript for its
 * WebView and loads help.html from the app's assets.
 */
package com.velvalia.inputeasy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HelpWidget extends Activity {


	WebView webView;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		webView = (WebView) findViewById(R.id.helpwebview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled before the page loads so that any scripts in help.html run.
		webSettings.setJavaScriptEnabled(true);
		try {
			webView.loadUrl("file:///android_asset/help.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 装载本地assets文件夹中的help.html文件
	private void localHtml() {
		try {
			String customHtml = "file:///android_asset/help.html";
			webView.loadUrl(customHtml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
