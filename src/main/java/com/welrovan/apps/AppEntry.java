/*
 * Holds one app entry built from a parsed list element: display name, icon drawable and its
 * resource id, target package and class, and a URL. All fields are public and mutable.
 */
package com.welrovan.apps;

import android.graphics.drawable.Drawable;

public final class AppEntry {

	public AppEntry(String name, int imgResId, Drawable icon,
			String packageName, String className, String url) {
		this.name = name;
		this.iconResId = imgResId;
		this.icon = icon;
		this.packageName = packageName;
		this.className = className;
		this.url = url;
	}

	public String name;
	public String packageName;
	public String className;
	public Drawable icon;
	public int iconResId;
	public String url; 
}
