/*
 * Downloads one URL in the background and saves the body under the file name taken from the URL's
 * last path segment. It fills the request headers from HttpHeader and reports progress as a
 * percentage. The task result is a status string, or null on any failure. The connection manager
 * is shut down at the end of every run, so a task instance serves only one download.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** 下载任务封装类 */
public class HttpDownloadTask extends AsyncTask<String, Integer, String> {

	private final String TAG = "HttpDownloadTask";
	/**
	 * Bytes read per loop pass. Progress is published after each chunk, so a small buffer means
	 * many updates.
	 */
	private final int DOWNLOAD_BUFFER_SIZE = 128;

	private Context mContext;
	private HttpClient mHttpClient;
	private List mListEntity;
	/**
	 * When null, the file goes to the app's private files directory through openFileOutput;
	 * otherwise it is written to mFilePath + "/" + fileName.
	 */
	private String mFilePath; // 下载文件的存放路径

	public HttpDownloadTask(Context context) {
		this.mContext = context;
		this.mListEntity = new ArrayList();
		this.mHttpClient = new DefaultHttpClient();
	}

	/**
	 * params[0] is the URL. For a path ending in "/dir/a.apk" with status 200, the result is
	 * "200;OK;<content type>;a.apk". Any exception, including a missing Content-Type header,
	 * returns null instead.
	 */
	protected String doInBackground(String... params) {
		String strDownloadStatus = null;
		FileOutputStream fos = null;
		try {
			String urlToDownload = params[0];
			// If there is no "/", lastIndexOf gives -1 and +1 gives 0, so the whole URL becomes
			// the file name.
			String fileName = urlToDownload.substring(urlToDownload
					.lastIndexOf(HttpConstants.HTTP_URL_SPLIT) + 1);

			// 使用HttpGet方式获取服务器上的下载决定
			HttpGet get = new HttpGet(urlToDownload);
			// A fresh HttpHeader per request picks up the current cookies and stored account.
			List headerList = (new HttpHeader(mContext)).getHeader();
			for (int i = 0, size = headerList.size(); i < size; i++) {
				get.addHeader((Header) headerList.get(i));
			}

			if (!mListEntity.isEmpty()) {
			}

			// 获得下载状态信息
			HttpResponse response = null;
			response = mHttpClient.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			String reasonPhrase = response.getStatusLine().getReasonPhrase();
			strDownloadStatus = String.valueOf(statusCode)
					+ HttpConstants.HTTP_RESPONSE_SPLIT + reasonPhrase;

			// 获得HttpEntity中的Header部分信息和所包含的下载数据流
			HttpEntity entity = response.getEntity();
			// HttpEntity reports a negative length when the server sends no Content-Length.
			Long length = entity.getContentLength();
			strDownloadStatus += HttpConstants.HTTP_RESPONSE_SPLIT
					+ entity.getContentType().getValue();
			strDownloadStatus += HttpConstants.HTTP_RESPONSE_SPLIT + fileName;
			InputStream is = entity.getContent(); // 网络下载数据流
			if (is != null) {
				// 创建Android本地的文件流，存放从网络下载得到的文件
				if (null == mFilePath) {
					fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
				} else {
					fos = new FileOutputStream(mFilePath + "/" + fileName);
				}
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
				int len = 0;
				int count = 0;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
					Log.i(TAG, "count: " + count);
					count += len;
					// Progress is published only for a known length. For example, with length 1000
					// and count 256, the percentage is 25.6 and is truncated to 25.
					if (length > 0) {
						// 网络下载进度条
						float percentage = ((float) count / length.longValue()) * 100;
						publishProgress(new Integer[] { (int) percentage });
					}
					bos.flush();
				}
				is.close();
				fos.close();
				bos.close();
			} 
		} catch (Exception e) {
			// Shuts the client down before returning null, so the partially written stream is the
			// only thing left to close.
			mHttpClient.getConnectionManager().shutdown();
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e1) {
			}
			Log.e(TAG, "doInBackground Exception: " + e);
			return null;
		}

		mHttpClient.getConnectionManager().shutdown();
		return strDownloadStatus;
	}

	/**
	 * Releases the client's connections when the task is cancelled.
	 */
	protected void onCancelled() {
		mHttpClient.getConnectionManager().shutdown();
		Log.i(TAG, "onCancelled");
	}

	/* 设置文件下载的路径，如不设置路径将保存在data/data/"com.custom.app"/files/路径下 */
	public void setDownloadPath(String path) {
		this.mFilePath = path;
	}

	/**
	 * Replaces the list created in the constructor.
	 */
	public void setListEntity(List listEntity) {
		this.mListEntity = listEntity;
	}
}
