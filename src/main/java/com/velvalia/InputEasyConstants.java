package com.velvalia;

import android.os.Environment;

public class InputEasyConstants {
	public static final String SHARED_DATA_NAME = "InputEasySharedData";
	public static final String STRING_VALUE_UNDEFINED = "ValueUndefined";
	public static final int INTEGER_VALUE_UNDEFINED = -1;
	public static final String FILE_SUFFIX = ".txt";
	public static final String KEY_INSTALL_NOTIFY_URL = "InstallNotifyURL";
	public static final String KEY_INSTALLED_APP_VERSION = "InstalledAppVersion";
	
	// for AppStore_Freeware: the system property inputeasy.store points it elsewhere (runs here set this machine).
	public static final String APP_DOMAIN_URL = System.getProperty("inputeasy.store", "http://store.example");
	/**
	 * These paths begin with a slash and APP_DOMAIN_URL has none at its end, so plain
	 * concatenation yields a single separator.
	 */
	public static final String APP_ID_URL = "/AppStore/GetAppId";
	public static final String APP_DOWNLOAD_URL = "/AppStore/Download/";
	public static final String HOT_RECOMMEND_URL = "/AppStore/GetHotRecommend";
	/**
	 * Ends with a slash so a file name can be appended directly; on the external storage (/sdcard).
	 */
	public static final String APP_APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/velvalia/inputeasy/";
	public static final String APP_APK_NAME = "InputEasy_(version).apk";
}
