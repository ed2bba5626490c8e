/*
 * Lists skins offered by a server and installs the chosen one. On creation it shows a progress
 * dialog and POSTs the app name, portrait screen size and user type from a background thread. It
 * pulls the text out of the XML "string" element and parses that text as key=value&key=value pairs
 * into a map of skin name to download URL, which becomes the list. Picking an item installs a file
 * already in the .InputEasy folder on external storage, or downloads it first on
 * SkinDownloadThread. Worker threads reach the UI only through mHandler messages, and bCanceled
 * stops later results from showing a list or launching an install.
 */
package com.velvalia.inputeasy;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import com.velvalia.net.txprotocol.HttpConstants;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class SkinDownloadApp extends ListActivity implements
		OnCancelListener, OnClickListener {
	private String TAG = "SkinDownloadApp";

	/**
	 * Base address for both the request and the download links built in getSkinUpdateData.
	 */
	public static final String TARGET = "http://" + HttpConstants.SERVER + ":83";

	SharedPreferences mUpdateConfig = null;
	ProgressDialog mStatusDialog = null;

	private Thread mDownLoadThread = null;

	/**
	 * Set only by cancelDownloading; running threads are not stopped, so this flag is what keeps
	 * their later results from reaching the UI.
	 */
	private boolean bCanceled = false;

	public static final int MSG_SKIN_NO_AVA = 1;
	public static final int MSG_SKIN_UPDATE_END = 2;
	public static final int MSG_NET_ERR = 3;
	public static final int MSG_SKIN_UPDATING = 4;
	public static final int MSG_SKIN_GET_SKIN = 5;
	public static final int MSG_SKIN_GET_SKIN_END = 6;
	public static final int MSG_SKIN_GET_SKIN_ERR = 7;

	private static final int STATUS_DIALOG = 1;

	/**
	 * Skin name to full download URL. Written on the request thread and read on the UI thread
	 * after MSG_SKIN_GET_SKIN; it stays null until a response has been parsed.
	 */
	private HashMap mRemoteSkinList = null;

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread.
	 * mStatusDialog must already exist, which startSkinUpdate ensures by showing it before
	 * starting the request thread.
	 */
	Handler mHandler = new Handler() {
		public final void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SKIN_NO_AVA:
				mStatusDialog.setMessage("无可用皮肤可以下载");
				break;

			case MSG_SKIN_UPDATE_END:
				mStatusDialog.hide();
				break;
			case MSG_NET_ERR:
				mStatusDialog.setMessage("网络故障，请检查网络设置是否正确");
				break;

			case MSG_SKIN_UPDATING:
				// Shown again because MSG_SKIN_UPDATE_END hid it once the list appeared.
				mStatusDialog.show();
				mStatusDialog.setMessage("正在下载皮肤");
				break;

			case MSG_SKIN_GET_SKIN:
				showSkinList();

				break;

			case MSG_SKIN_GET_SKIN_ERR:
				mStatusDialog.setMessage("皮肤下载失败");
				break;
			case MSG_SKIN_GET_SKIN_END:
				mStatusDialog.hide();
				// msg.obj is the file name that SkinDownloadThread attached on success.
				startInstallSkin((String) msg.obj);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	// 取消下载
	private void cancelDownloading() {
		Log.i(TAG, "cancelDownloading");
		if (mStatusDialog != null) {
			mStatusDialog.dismiss();
			// Dropping the cached dialog makes a later showDialog build a new one through
			// onCreateDialog.
			removeDialog(STATUS_DIALOG);
		}
		bCanceled = true;
		finish();
	}

	// 从URL中提取文件名称
	private String getFileNameFromUrl(String url) {
		// Keeps the text after the last '/', so "a/b/c.apk" gives "c.apk"; with no slash,
		// lastIndexOf is -1 and the whole string is kept.
		int i = url.lastIndexOf("/");
		String name = url.substring(i + 1, url.length());
		return name;
	}

	// 分析返回的更新xml的数据
	private HashMap getSkinUpdateData(String data) {
		// Example: "SkinCount=1&Skin1Name=Blue&Skin1Url=/s/blue.dat" gives {Blue: TARGET +
		// "/s/blue.apk"}. A null data throws here; the exception reaches the catch in
		// startSkinUpdateRequest, which reports MSG_NET_ERR.
		HashMap result = new HashMap();
		HashMap responseData = new HashMap();
		String value = null;
		String key = null;
		int begin = 0;

		int begin_point = 0;
		int end = data.indexOf('=', begin_point);

		// Each pass takes the key up to the next '=' and the value up to the next '&' (or to the
		// end). Parsing stops when no '=' remains.
		while (begin_point < data.length() && end != -1) {
			key = data.substring(begin, end);
			System.out.println("key = " + key);

			begin = end + 1;
			begin_point = begin;
			end = data.indexOf('&', begin_point);
			if (end != -1) {
				value = data.substring(begin, end);
				System.out.println("value = " + value);

				begin = end + 1;
				begin_point = begin;

			} else {
				value = data.substring(begin, data.length());
				System.out.println("value = " + value);
				begin = data.length();
				begin_point = begin;
			}
			if (key != null && value != null) {
				responseData.put(key, value);
			}

			end = data.indexOf('=', begin_point);
		}

		String count = (String) responseData.get("SkinCount");
		if (count == null) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
			return result;
		}
		// A non-numeric count throws, and that also ends in MSG_NET_ERR in the caller.
		int iCount = Integer.parseInt(count);

		if (iCount <= 0) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
		} else {

			// Skins are numbered from 1, and a number missing either its Name or its Url is
			// skipped.
			for (int i = 0; i < iCount; i++) {

				String skinName = (String) responseData.get("Skin" + (i+1)
						+ "Name");
				String skinUrl = (String) responseData.get("Skin" +( i+1)
						+ "Url");
				if (skinName != null && skinUrl != null) {
					Log.i(TAG, "url = " + skinUrl);
					// 如果是dat皮肤包，那么换成apk
					skinUrl = skinUrl.replace(".dat", ".apk");
					Log.i(TAG, "url = " + skinUrl);
					// Being a HashMap, a repeated name keeps only the last URL, and the list order
					// does not follow the server's numbering.
					result.put(skinName, TARGET + skinUrl);

				}
			}
		}
		return result;
	}

	// 判断某个文件是否存在
	private boolean isFileExist(String name) {
		try {
			// Creates the .InputEasy folder as a side effect. Returns false when storage is not
			// mounted or anything throws.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File f = new File(Environment.getExternalStorageDirectory(),
						".InputEasy");
				if (!f.exists()) { // 如果文件夹不存在
					f.mkdir(); // 创建文件夹
				}
				File tempFile = new File(f, name);
				return tempFile.exists();

			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	// 解析服务器返回的xml，得到其中的字符串内容
	public String getUpdateData(String xmlstr) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which UpdateXmlHandler compares
		// against "string".
		factory.setNamespaceAware(true);
		String result = null;
		try {
			SAXParser parserXml = factory.newSAXParser();
			UpdateXmlHandler xmlHandler = new UpdateXmlHandler(this);
			StringReader str = new StringReader(xmlstr);
			InputSource ins = new InputSource(str);

			parserXml.parse(ins, xmlHandler);
			str.close();

			// 得到解析的结果
			result = xmlHandler.getUpdateResult();
		} catch (Exception e) {
			Log.i(TAG, "catch exception: " + e.getMessage());
		}
		// Stays null when parsing fails.
		return result;
	}

	/**
	 * Both the Back key on the cancelable dialog and its button end the activity through
	 * cancelDownloading.
	 */
	public void onCancel(DialogInterface dialog) {
		Log.i(TAG, "onCancel");
		cancelDownloading();
	}

	public void onClick(DialogInterface dialog, int which) {
		Log.i(TAG, "onClick");
		cancelDownloading();
	}

	public void onCreate(Bundle savedInstanceState) {
		// The config must be loaded before startSkinUpdate, because the request thread reads
		// UserType from it.
		super.onCreate(savedInstanceState);

		// 获得更新使用的默认参数
		mUpdateConfig = getSharedPreferences("UPDATE_CONFIG", MODE_PRIVATE);
		// 开始更新的过程
		startSkinUpdate();
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case STATUS_DIALOG:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("皮肤下载");
			progressDialog.setMessage("皮肤搜索中。。。");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
			progressDialog
					.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "取消",
							this);
			dialog = progressDialog;
			// Cached so that mHandler can update and hide this dialog.
			mStatusDialog = progressDialog;
			break;
		}
		return dialog;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {

		// 得到用户选择的项目的名字
		String name = l.getItemAtPosition(position).toString();
		Log.i(TAG, name);
		// Ignores clicks until the request has produced a map.
		if (mRemoteSkinList != null) {
			// 根据选中的皮肤信息拿到url
			String Url = (String) mRemoteSkinList.get(name);
			// 检查皮肤是否存在
			String fileName = getFileNameFromUrl(Url);
			Log.i(TAG, fileName);
			if (isFileExist(fileName)) {
				Log.i(TAG, "file exist");
				// An already downloaded file is installed without downloading it again.
				startInstallSkin(fileName);
			} else {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SKIN_UPDATING));
				startSkinDownload(Url, fileName);
			}
		}
	}

	public void showRemoteSkinList() {
		// Called on the request thread, so the list is built later on the UI thread through the
		// handler.
		if (!bCanceled) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_GET_SKIN));
		}
	}

	public void showSkinList() {
		// 显示出皮肤列表
		String[] skinName = null;
		// Fills the name array from the map keys; an empty or null map posts MSG_SKIN_NO_AVA
		// instead.
		if (mRemoteSkinList != null && mRemoteSkinList.size() > 0) {
			skinName = new String[mRemoteSkinList.size()];
			int i = 0;
			for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) mRemoteSkinList
					.entrySet())) {
				skinName[i] = new String(entry.getKey());
				i++;
			}
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
		}

		if (skinName != null) {
			// Hides the "searching" dialog before the list appears.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_UPDATE_END));

			ListAdapter adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, skinName);

			setListAdapter(adapter);
			ListView lv = getListView();
			lv.setTextFilterEnabled(true);

		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
		}
	}

	public void startInstallSkin(String fileName) {

		if (!bCanceled) {
			if (isFileExist(fileName)) {
				Log.i(TAG, "file exist");
				File file = null;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File f = new File(
							Environment.getExternalStorageDirectory(),
							".InputEasy");
					if (!f.exists()) { // 如果文件夹不存在
						f.mkdir(); // 创建文件夹
					}
					file = new File(f, fileName);
				}

				// ACTION_VIEW on a file URI with the package-archive MIME type hands the file to
				// the system package installer.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String filePath = file.getAbsolutePath();
				Log.i(TAG, filePath);
				intent
						.setDataAndType(
								Uri.parse("file://" + filePath),
								"application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SKIN_GET_SKIN_ERR));
			}
		}
	}

	// 实现下载皮肤的过程，如果有可用皮肤启动线程开始下载
	public void startSkinDownload(String strUrl, String strFileName) {

		// Each selection starts its own thread and overwrites the reference to the previous one.
		mDownLoadThread = new SkinDownloadThread(this, strUrl, strFileName);
		mDownLoadThread.start();
	}

	// 启动皮肤下载的第一步，启动线程发送请求
	public void startSkinUpdate() {

		// The dialog is shown before the thread starts, so mStatusDialog exists when the first
		// message arrives.
		showDialog(STATUS_DIALOG);

		mDownLoadThread = new Thread() {
			public final void run() {
				startSkinUpdateRequest();
			}
		};

		mDownLoadThread.start();
	}

	public void startSkinUpdateRequest() {

		// 皮肤请求的地址
		HttpPost httpPost = new HttpPost(
				TARGET + "/Service.asmx/SkinDownload");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Sends the shorter side as the width whatever the orientation: 800x480 is sent as 480
		// wide and 800 high.
		if (screenWidth > screenHeight) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}
		// 得到用户的类别
		String strUserType = mUpdateConfig.getString("UserType", "None");

		params.add(new BasicNameValuePair("AppName", "InputEasy"));
		params.add(new BasicNameValuePair("ScreenWidth", String
				.valueOf(screenWidth)));
		params.add(new BasicNameValuePair("ScreenHeight", String
				.valueOf(screenHeight)));
		params.add(new BasicNameValuePair("UserType", strUserType));
		params.add(new BasicNameValuePair("UpdateInfo", "Skin"));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_NET_ERR));
			return;
		}

		try {
			HttpResponse httpResp = new DefaultHttpClient()
					.execute(httpPost);
			// Any status other than 200 is reported as a network error without reading the body.
			if (httpResp.getStatusLine().getStatusCode() == 200) {
				String response = EntityUtils.toString(httpResp.getEntity());
				Log.i(TAG, "response = " + response);

				// 解析得到皮肤的信息
				String strResult = getUpdateData(response);
				System.out.println("get strResult: " + strResult);

				// 分析得到的皮肤信息
				mRemoteSkinList = getSkinUpdateData(strResult);
				showRemoteSkinList();
			} else {
				System.out.println("get Response failed");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_NET_ERR));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_NET_ERR));
		}
	}

	/**
	 * Downloads one file on its own thread and reports the outcome to the activity's handler.
	 */
	class SkinDownloadThread extends Thread {
		private String strUrl;
		private String strFileName;

		final SkinDownloadApp activity;

		public SkinDownloadThread(SkinDownloadApp activity, String strUrl,
				String strFileName) {
			this.activity = activity;
			this.strUrl = strUrl;
			this.strFileName = strFileName;
		}

		// 下载一个文件并构成必要的路径
		private boolean downloadFile(String str, String strFileName) {
			System.out.println("download File: " + strFileName + " from Url: "
					+ str);
			boolean result = true;
			FileOutputStream os = null;
			InputStream is = null;
			File tempFile = null;

			try {

				// If storage is not mounted, os stays null and the copy below throws; the catch
				// then returns false.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File f = new File(
							Environment.getExternalStorageDirectory(),
							".InputEasy");
					if (!f.exists()) { // 如果文件夹不存在
						f.mkdir(); // 创建文件夹
					}
					tempFile = new File(f, strFileName);
					os = new FileOutputStream(tempFile);
				}

				URL url = new URL(str);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				is = connection.getInputStream();

				byte[] temp = new byte[1024];
				int len = 0;

				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((len = is.read(temp)) > 0) {
					os.write(temp, 0, len);
				}

				os.close();
				is.close();
			} catch (Exception e) {
				System.out.println("catch exception: " + e.getMessage());
				result = false;
				try {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e1) {
				}
				// 下载失败，删除不完整的文件，下次点击时重新下载
				if (tempFile != null) {
					tempFile.delete();
				}
			}

			return result;
		}

		public void run() {
			if (!downloadFile(strUrl, strFileName)) {
				// On success the file name travels as msg.obj, and the handler passes it to
				// startInstallSkin.
				activity.mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SKIN_GET_SKIN_ERR));
			} else {
				activity.mHandler.sendMessage(mHandler.obtainMessage(
						MSG_SKIN_GET_SKIN_END, strFileName));
			}
		}
	}

	// UpdateXmlHandler为解析处理类
	class UpdateXmlHandler extends DefaultHandler {

		static final String strRoot = "string";
		/**
		 * Counts every "string" start tag seen; it never goes down.
		 */
		private int nLevel = 0;

		final SkinDownloadApp activity;

		String mStrResult = new String();

		UpdateXmlHandler(SkinDownloadApp activity) {
			this.activity = activity;
		}

		public void characters(char[] ch, int start, int length) {
			// Text is kept only while the count is exactly 1. SAX may split one text node across
			// several calls, so the pieces are concatenated.
			if (nLevel == 1) {
				mStrResult = mStrResult + new String(ch, start, length);
			}
		}

		// 不加载外部实体
		public InputSource resolveEntity(String publicId, String systemId) {
			// Every external entity reference resolves to empty input, so its content adds nothing
			// to the result.
			return new InputSource(new StringReader(""));
		}

		public String getUpdateResult() {

			Log.i("UpdateXmlHandler", mStrResult);
			return mStrResult;
		}

		public void startElement(String uri, String localName, String name,
				Attributes attributes) {

			if (localName.equals(strRoot)) {
				nLevel++;
			}
		}
	}
}
