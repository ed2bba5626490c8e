/*
 * Wraps android.util.Log so that each call is dropped unless the shared static DEBUG flag is set.
 */
package com.velvalia.utils;

import android.util.Log;

/**
 * Debug tool class
 */
public class Debug {
	/**
	 * Public and mutable, so setting it false anywhere silences all five methods.
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		// Writes at info level, not debug, so its output is the same as i().
		if (DEBUG) Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG) Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG) Log.w(tag, msg);
	}
}
