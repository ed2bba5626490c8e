/*
 * Builds the request header list once, in the constructor, from several sources: telephony
 * identifiers, the SDK version, the package name and version, assets/config.xml, the static cookie
 * map and the account stored in SharedPreferences. The tasks create a new instance for every
 * request and copy getHeader() into their HttpGet or HttpPost, so every value reflects the state
 * at that moment.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velvalia.net.utils.XmlSaxParser;
import com.velvalia.net.utils.XorEncoder;
import com.velvalia.utils.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicHeader;

/** 配置文件的HTTP Header域封装类，以便在HTTP传输过程中方面使用 */
public class HttpHeader {

	private final String TAG = "HttpHeader";

	/** header中的键 */
	private final String KEY_SUBSCRIBER_ID = "x-imsi";
	private final String KEY_PLATFORM_ID = "x-platformid";
	private final String KEY_PHONE_NUMBER = "x-up-calling-line-id";
	private final String KEY_APP_NAME = "x-app-name";
	private final String KEY_APP_VERSION = "x-app-version";
	private final String KEY_HANDSET_VENDOR = "x-handset-vendor";
	private final String KEY_HANDSET_MODEL = "x-handset-model";
	private final String KEY_CHANNEL_ID = "x-channelid";
	private final String KEY_AUTH = "x-auth";
	private final String KEY_MOBILE_PACKAGE = "x-mobilepackage";
	public final String KEY_COOKIE = "Cookie";

	/* Android包名，若包名字段以"com.velvalia."开头，获取最后一个"."后面的字段作为应用名称，否则值为“velvalia”  */
	private final String PACKAGE_NAME_PREFIX = "com.velvalia.";
	private final String PACKAGE_NAME_SPLIT = ".";
	private final String DEFAULT_APP_NAME = "velvalia";
	/**
	 * The trailing space separates it from the SDK value, e.g. "Android " + "8" gives "Android 8".
	 * If that catch runs, the header is "Android " alone.
	 */
	private final String APP_PLATFORM = "Android ";

	private Context mContext;
	private List mListHeader;

	// 登录信息
	private String mStrUserID;
	private String mStrPassword;

	/**
	 * Each header is created, logged through Debug and appended in a fixed order. The cookie
	 * header is the only optional one. x-auth is always added, with an empty value when no
	 * credentials are stored.
	 */
	public HttpHeader(Context context) {
		this.mContext = context;
		mListHeader = new ArrayList();

		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取用户手机号
		String phoneNumber = telManager.getLine1Number();
		BasicHeader header = new BasicHeader(KEY_PHONE_NUMBER, phoneNumber);
		Debug.i(TAG, KEY_PHONE_NUMBER + " = " + phoneNumber);
		mListHeader.add(header);

		// 获取的手机SIM卡用户的IMSI号
		String subscriberID = telManager.getSubscriberId();
		header = new BasicHeader(KEY_SUBSCRIBER_ID, subscriberID);
		Debug.i(TAG, KEY_SUBSCRIBER_ID + " = " + subscriberID);
		mListHeader.add(header);

		// 获取Android Platform Version
		String platformFlag = "";
		try {
			platformFlag = APP_PLATFORM + android.os.Build.VERSION.SDK;
		} catch (NumberFormatException e) {
			Log.e(TAG, "NumberFormatException: " + e);
			platformFlag = APP_PLATFORM;
		}
		header = new BasicHeader(KEY_PLATFORM_ID, platformFlag);
		Debug.i(TAG, KEY_PLATFORM_ID + " = " + platformFlag);
		mListHeader.add(header);

		// application name
		String packageName = mContext.getPackageName();
		String appName;
		// For "com.velvalia.foo.bar", the name is "bar", the part after the last dot; any package
		// outside that prefix is sent as "velvalia".
		if (packageName.startsWith(PACKAGE_NAME_PREFIX)) {
			appName = packageName.substring(packageName
					.lastIndexOf(PACKAGE_NAME_SPLIT) + 1);
		} else {
			appName = DEFAULT_APP_NAME;
		}
		header = new BasicHeader(KEY_APP_NAME, appName);
		Debug.i(TAG, KEY_APP_NAME + " = " + appName);
		mListHeader.add(header);

		// application version
		PackageManager pm = mContext.getPackageManager();
		String appVersion = "";
		try {
			// If the lookup throws, the header is sent with an empty version.
			appVersion = pm.getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			Log.e(TAG, "Get PackageInfo Exception: " + e);
		}
		header = new BasicHeader(KEY_APP_VERSION, appVersion);
		Debug.i(TAG, KEY_APP_VERSION + " = " + appVersion);
		mListHeader.add(header);

		// add Android Common Properties from config file (xml file)
		String mobileVendor;
		String channelId;
		String mobilePackage;

		XmlConfigHandler xmlConfigHandler = new XmlConfigHandler();
		AssetManager assetMgr = mContext.getResources().getAssets();
		InputStream is;
		try {
			is = assetMgr.open("config.xml");
		} catch (IOException e) {
			is = null;
			e.printStackTrace();
		}
		// Without config.xml the vendor, package and channel fall back to fixed defaults, with
		// channel "0".
		if (null != is) {
			// The handler fills its vendor, channel and package fields during parsing, so its
			// getters are read only after this call.
			XmlSaxParser xmlParser = new XmlSaxParser(is, xmlConfigHandler);
			xmlConfigHandler = (XmlConfigHandler) xmlParser.getXMLHandler();
			mobileVendor = xmlConfigHandler.getVendor();
			channelId = xmlConfigHandler.getChannelId();
			mobilePackage = xmlConfigHandler.getMobilePackage();
		} else {
			mobileVendor = "BeijingInfoQuick";
			mobilePackage = "android-common";
			channelId = "0";
		}

		header = new BasicHeader(KEY_HANDSET_VENDOR, mobileVendor);
		Debug.i(TAG, KEY_HANDSET_VENDOR + " = " + mobileVendor);
		mListHeader.add(header);

		header = new BasicHeader(KEY_CHANNEL_ID, channelId);
		Debug.i(TAG, KEY_CHANNEL_ID + " = " + channelId);
		mListHeader.add(header);

		header = new BasicHeader(KEY_MOBILE_PACKAGE, mobilePackage);
		Debug.i(TAG, KEY_MOBILE_PACKAGE + " = " + mobilePackage);
		mListHeader.add(header);

		String handsetModel = android.os.Build.MODEL;
		header = new BasicHeader(KEY_HANDSET_MODEL, handsetModel);
		Debug.i(TAG, KEY_HANDSET_MODEL + " = " + handsetModel);
		mListHeader.add(header);

		// Cookie添加到Http header中
		if (!HttpConstants.mapCookie.isEmpty()) {
			String cookie = getCookie();
			header = new BasicHeader(KEY_COOKIE, cookie);
			Debug.i(TAG, KEY_COOKIE + " = " + cookie);
			mListHeader.add(header);
		}

		// User ID: Password encoded with XorEncoder
		getAccountInfo();
		String encodedUserInfo = "";
		// Both values must be stored; if either still equals the sentinel, x-auth goes out as "".
		if (!mStrUserID.equals(HttpConstants.SHARED_DATA_EMPTY)
				&& !mStrPassword.equals(HttpConstants.SHARED_DATA_EMPTY)) {
			// Joined as "user:pass" before XorEncoder.Encode; only the fact that the header was
			// set is logged, not its value.
			String strUserInfo = mStrUserID + ":" + mStrPassword;
			Debug.i(TAG, "UserID = " + mStrUserID);
			encodedUserInfo = XorEncoder.Encode(strUserInfo);
		}
		header = new BasicHeader(KEY_AUTH, encodedUserInfo);
		Debug.i(TAG, KEY_AUTH + " set");
		mListHeader.add(header);
	}

	// 从SharedPreferences中获取之前保存的登录验证信息
	private void getAccountInfo() {
		// Missing keys come back as SHARED_DATA_EMPTY rather than null.
		SharedPreferences share = mContext.getSharedPreferences(
				HttpConstants.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		mStrUserID = share.getString(HttpConstants.KEY_USER_ID,
				HttpConstants.SHARED_DATA_EMPTY);
		mStrPassword = share.getString(HttpConstants.KEY_PASSWORD,
				HttpConstants.SHARED_DATA_EMPTY);
	}

	// 根据map的组织形式，输出 key=value; 的字符串形式
	private String getCookie() {
		// A map of {a=1, b=2} gives "a=1;b=2;". Order follows the HashMap key set, and every pair
		// ends with ";", including the last one.
		StringBuffer buffer = new StringBuffer();
		Set keySet = HttpConstants.mapCookie.keySet();

		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = (String) HttpConstants.mapCookie.get(key);
			buffer.append(key).append("=").append(value).append(";");
		}

		return buffer.toString();
	}

	/**
	 * Returns the field itself; it is fully built by the time the constructor returns.
	 */
	public List getHeader() {
		return mListHeader;
	}
}
