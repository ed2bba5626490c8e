/*
 * Performs one request in the background: a GET when no form list is set, otherwise a POST with a
 * UTF-8 URL-encoded form. Both carry the HttpHeader headers. The response body is fed to a
 * caller-supplied SAX handler, and selected response headers are copied into an HttpResHeaderSet.
 * Callers read getXMLHandler() and getResHeaderSet() after the task finishes. The connection
 * manager is shut down after every run.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velvalia.net.utils.XmlSaxParser;
import com.velvalia.utils.Debug;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.helpers.DefaultHandler;

/** HTTP交互的任务的封装类 */
public class HttpRequestTask extends AsyncTask<String, Integer, String> {

	private final String TAG = "HttpRequestTask";
	private HttpClient mHttpClient;
	private Context mContext;
	private List mListEntity;
	private DefaultHandler mDefaultHandler;
	/**
	 * Stays null until a response arrives, so it is still null if the request throws before
	 * setResHeaders.
	 */
	private HttpResHeaderSet mResHeaderSet;

	public HttpRequestTask(Context context, DefaultHandler defaultHandler) {
		this.mContext = context;
		this.mHttpClient = new DefaultHttpClient();
		this.mDefaultHandler = defaultHandler;
	}

	/**
	 * Only the eight known names are kept, and unknown headers are dropped. If a name repeats, the
	 * later value overwrites the earlier one.
	 */
	private void setResHeaders(Header[] headers) {
		mResHeaderSet = new HttpResHeaderSet();
		for (Header header : headers) {
			Debug.i(TAG, header.toString());
			if (header.getName().equalsIgnoreCase(HttpConstants.HEADER_CONTENT_TYPE)) {
				mResHeaderSet.setContentType(header.getValue());
			} else if (header.getName().equalsIgnoreCase(
					HttpConstants.HEADER_CONTENT_ENCODING)) {
				mResHeaderSet.setContentEncoding(header.getValue());
			} else if (header.getName().equalsIgnoreCase(
					HttpConstants.HEADER_CONTENT_LENGTH)) {
				mResHeaderSet.setContentLength(header.getValue());
			} else if (header.getName().equalsIgnoreCase(HttpConstants.HEADER_CACHE_CONTROL)) {
				mResHeaderSet.setCacheControl(header.getValue());
			} else if (header.getName().equalsIgnoreCase(HttpConstants.HEADER_EXPIRES)) {
				mResHeaderSet.setExpires(header.getValue());
			} else if (header.getName().equalsIgnoreCase(
					HttpConstants.HEADER_LAST_MODIFIED)) {
				mResHeaderSet.setLastModified(header.getValue());
			} else if (header.getName().equalsIgnoreCase(HttpConstants.HEADER_ETAG)) {
				mResHeaderSet.setEtag(header.getValue());
			} else if (header.getName().equalsIgnoreCase(HttpConstants.HEADER_LOCATION)) {
				mResHeaderSet.setLocation(header.getValue());
			}
		}
	}

	/**
	 * params[0] is the URL. The result is "status;reason", for example "404;Not Found", or null
	 * when any exception occurs, including a parse error.
	 */
	protected String doInBackground(String... params) {
		Debug.i(TAG, "HttpRequestTask.doInBackground");
		String strRegisterStatus = null;
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;

		try {
			String urlToShakeHand = params[0];
			// Null and empty both select GET, so setListEntity must be called before execute to
			// get a POST.
			if (mListEntity == null || mListEntity.isEmpty()) {
				// 使用Get方式进行验证通讯
				Debug.i(TAG, "HttpGet");
				HttpGet httpGet = new HttpGet(urlToShakeHand);
				List headerList = (new HttpHeader(mContext)).getHeader();
				for (int i = 0, size = headerList.size(); i < size; i++) {
					httpGet.addHeader((Header) headerList.get(i));
				}
				httpResponse = mHttpClient.execute(httpGet);
				httpEntity = httpResponse.getEntity();
				setResHeaders(httpResponse.getAllHeaders());

				// 验证注册信息
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				String reasonPhrase = httpResponse.getStatusLine()
						.getReasonPhrase();
				strRegisterStatus = String.valueOf(statusCode)
						+ HttpConstants.HTTP_RESPONSE_SPLIT + reasonPhrase;
				// 保存接收到的数据流
				InputStream is = httpEntity.getContent();
				if (is != null) {
					// 创建SAX类型XML解析的辅助类
					mDefaultHandler = (new XmlSaxParser(is, mDefaultHandler))
							.getXMLHandler();
				}
			} else {
				// 使用Post方式进行验证通讯
				Debug.i(TAG, "HttpPost");
				HttpPost httpPost = new HttpPost(urlToShakeHand);
				// For pairs (a,1) and (b,"x y"), the body is "a=1&b=x+y".
				httpPost.setEntity(new UrlEncodedFormEntity(mListEntity,
						"UTF-8"));
				List headerList = (new HttpHeader(mContext)).getHeader();
				for (int i = 0, size = headerList.size(); i < size; i++) {
					httpPost.addHeader((Header) headerList.get(i));
				}
				httpResponse = mHttpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				setResHeaders(httpResponse.getAllHeaders());

				// 验证注册信息
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				String reasonPhrase = httpResponse.getStatusLine()
						.getReasonPhrase();
				strRegisterStatus = String.valueOf(statusCode)
						+ HttpConstants.HTTP_RESPONSE_SPLIT + reasonPhrase;

				// 保存接收到的数据流
				InputStream is = httpEntity.getContent();
				if (is != null) {
					// 创建SAX类型XML解析的辅助类
					mDefaultHandler = (new XmlSaxParser(is, mDefaultHandler))
							.getXMLHandler();
				}
			}
		} catch (Exception e) {
			mHttpClient.getConnectionManager().shutdown();
			Log.e(TAG, "doInBackground Exception: " + e);
			return null;
		}
		mHttpClient.getConnectionManager().shutdown();
		return strRegisterStatus;
	}

	/**
	 * Null if the request failed before any response headers were read.
	 */
	public HttpResHeaderSet getResHeaderSet() {
		return mResHeaderSet;
	}

	public DefaultHandler getXMLHandler() {
		return mDefaultHandler;
	}

	/**
	 * Shuts the client down so that a cancelled task releases its connection.
	 */
	protected void onCancelled() {
		super.onCancelled();
		mHttpClient.getConnectionManager().shutdown();
		Log.i(TAG, "onCancelled ");
	}

	public void setListEntity(List listEntity) {
		this.mListEntity = listEntity;
	}
}
