/*
 * Shows the about layout. The version line comes from the about_version string, formatted with the
 * version name that Utils.getAppVersionName returns for this app.
 */
package com.velvalia.inputeasy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velvalia.utils.Utils;

/**
 * Shows the app's name and version, from the settings screen's "about" entry.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView tvVersion = (TextView) findViewById(R.id.version);
		tvVersion.setText(getString(R.string.about_version, Utils.getAppVersionName(this)));
	}
}
