/*
 * Posts either a logon or a register request, as an AsyncTask, depending on whether an account is
 * stored in the "AndroidAccountInfo" shared preferences. doInBackground reads the stored user ID
 * and password and hashes the password with Md5Encoder. It then builds the URL, copies the
 * HttpHeader headers onto a POST and executes it. Every Set-Cookie value goes into
 * HttpConstants.mapCookie, and the response body is fed to XmlSaxParser with the handler given to
 * the constructor. The caller gets "code;reason" or null as the task result, and reads the parsed
 * data through getXMLHandler once the task has finished.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.velvalia.net.utils.Md5Encoder;
import com.velvalia.net.utils.XmlSaxParser;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.xml.sax.helpers.DefaultHandler;

public class HttpShakeHands extends AsyncTask<String,Integer,String> {
	private final String TAG = "HttpShakeHands";
	
	private final String URL_REGISTER = "/Passport/Register/TXAndroid";
	private final String URL_LOGON = "/Passport/Logon/TXAndroid";

	private String mStrUserID;
	private String mStrPassword;

	private HttpClient mHttpClient;
	private DefaultHandler mDefaultHandler;

	private Context mContext;

	public HttpShakeHands(Context context, DefaultHandler defaultHandler){
		mContext 			= context;
		// "AccountInfoEmpty" is the marker for no account; getAccountInfo overwrites both fields
		// before they are used.
		mStrUserID 			= "AccountInfoEmpty";
		mStrPassword 		= "AccountInfoEmpty";
		mHttpClient 		= new DefaultHttpClient();
		mDefaultHandler 	= defaultHandler;
	}

	/**
	 * Get account information
	 * */
	private void getAccountInfo(){
		// Get Android device account information
		SharedPreferences settings = mContext.getSharedPreferences(
				"AndroidAccountInfo", Context.MODE_PRIVATE);

		// Missing preference keys fall back to the same marker, which sends doInBackground down
		// the register path.
		mStrUserID = settings.getString("UserID", "AccountInfoEmpty");
		String password = settings.getString("Password", "AccountInfoEmpty");
		// The marker is checked before hashing so that a missing password stays recognisable
		// instead of turning into the MD5 of the marker text.
		if (password.equals("AccountInfoEmpty")) {
			// Account Info ERROR
			mStrPassword = "AccountInfoEmpty";
		} else {
			// Calculate Md5 Code
			mStrPassword = Md5Encoder.toMd5(password.getBytes());
		}
	}

	/**
	 * Logs on with the stored account, or registers when no account is stored.
	 * @param urls urls[0] is the server address
	 * @return "statusCode;reasonPhrase", or null on failure
	 */
	protected String doInBackground(String... urls){
		String url = null;
		String reason = null;
		try{
			String httpAddress  = urls[0];
			getAccountInfo();
			// Either marker selects registration; otherwise the user ID and MD5 password are
			// appended as path segments, giving base + "/Passport/Logon/TXAndroid/" + id + "/" +
			// md5.
			if (mStrUserID.equals("AccountInfoEmpty") || mStrPassword.equals("AccountInfoEmpty")) {
				url  = httpAddress + URL_REGISTER;
			} else {
				url = httpAddress + URL_LOGON;
				url += "/" + mStrUserID;
				url += "/" + mStrPassword;
			}

			HttpPost httpPost = new HttpPost(url);
			HttpHeader httpHeader = new HttpHeader(mContext);
			List<Header> listHeader = httpHeader.getHeader();
			// Every header that HttpHeader builds from the context is added to the request in list
			// order.
			for(int loop = 0, loopRange = listHeader.size(); loop < loopRange; loop++){
				httpPost.addHeader(listHeader.get(loop));
			}
			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();

			Header []headers = httpResponse.getAllHeaders();
			for(Header head : headers){
				Log.i(TAG, head.getName());
			}
			// add cookie information, in order to be sent to the next Http request
			StringBuffer cookieValues = new StringBuffer();
			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			// Cookies are parsed against this fixed origin rather than against the request URL.
			CookieOrigin cookieOrigin = new CookieOrigin("http://portal.example", 99, "/", false);
			// cookie
			for(Header header : headers){
				if (header.getName().equalsIgnoreCase("Set-Cookie")) {
					// cookie head should be compated with browser, match cookieSpecBase
					List<Cookie> listcookie = cookieSpecBase.parse(header, cookieOrigin);
					for(Cookie cookie : listcookie){
						Log.i(TAG, cookie.getName());
						// Each cookie goes into the shared HttpConstants.mapCookie by name, so a
						// later cookie with the same name replaces the earlier value.
						HttpConstants.mapCookie.put(cookie.getName(), cookie.getValue());
						cookieValues.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
					}
				}
			}
			// response status
			int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			// response reason
			String httpReaseon = httpResponse.getStatusLine().getReasonPhrase();
			// For example, status 200 with reason "OK" gives "200;OK", which is what the task
			// returns on success.
			reason = String.valueOf(httpStatusCode) + ";" + httpReaseon;

			InputStream iptStream = httpEntity.getContent();
			// parse XML document
			if(null != iptStream) {
				// The parser returns the handler filled with the response data; getXMLHandler
				// exposes this instance afterwards.
				mDefaultHandler = new XmlSaxParser(iptStream, mDefaultHandler).getXMLHandler();
			}
		} catch (Exception e){
			// Any failure, including an empty urls array, shuts the client down and returns null,
			// so the caller gets no status string.
			mHttpClient.getConnectionManager().shutdown();
			Log.e(TAG, "doInBackground Exception: " + e);
			return null;
		}
		// The client is shut down after its single request as well, so an instance serves one
		// execution only.
		mHttpClient.getConnectionManager().shutdown();
		return reason;
	}

	/**
	 * Get XML Response parameter
	 * @return return the Default Handler, Who obtain the Response data
	 */
	public DefaultHandler getXMLHandler(){
		// Until doInBackground has parsed a body this is still the handler passed to the
		// constructor, so it should be read only after the task completes.
		return mDefaultHandler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancelling also releases the connections, in the same way both exits of doInBackground
		// do.
		mHttpClient.getConnectionManager().shutdown();
	}

}
