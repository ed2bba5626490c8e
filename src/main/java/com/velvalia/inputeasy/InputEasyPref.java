/*
 * Runs the input method's settings screen, and in the background a server handshake, an update
 * check and an optional recommendation list. Creating the activity loads the preference XML,
 * reconciles conflicting recognition checkboxes and posts a handshake message. A successful
 * handshake sends a one-time install notice and silently checks for a newer version, while a
 * failed one retries every minute. Update and recommendation requests run through HttpRequestTask
 * subclasses whose onPostExecute reads a ";"-separated reply, and the first field must be "200"
 * before the XML handler's result is used. Accepting an update stores the notify URL, records the
 * download in the download_list table and starts DownloadService with that row's id.
 */
package com.velvalia.inputeasy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvalia.InputEasyConstants;
import com.velvalia.appupdate.XmlAppIdResHandler;
import com.velvalia.appupdate.XmlAppIdResSet;
import com.velvalia.appupdate.XmlDownloadAppSet;
import com.velvalia.appupdate.XmlDownloadResHandler;
import com.velvalia.download.DownloadDBHelper;
import com.velvalia.download.DownloadService;
import com.velvalia.hotrecommend.HotRecommendAdapter;
import com.velvalia.hotrecommend.HotRecommendSet;
import com.velvalia.hotrecommend.XmlHotRecommendResHandler;
import com.velvalia.hotrecommend.XmlHotRecommendResSet;
import com.velvalia.net.app.HttpShakeHandConnection;
import com.velvalia.net.app.WebActivity;
import com.velvalia.net.txprotocol.HttpRequestTask;
import com.velvalia.net.txprotocol.XmlShakeResSet;
import com.velvalia.net.utils.ShakeHandColumnParser;
import com.velvalia.utils.Debug;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Acts as its own listener for dialog buttons and cancels, symbol preference edits and clicks on
 * rows of the recommendation list.
 */
public class InputEasyPref extends PreferenceActivity implements
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
		Preference.OnPreferenceChangeListener, AdapterView.OnItemClickListener {

	String TAG = "InputEasyPref";
	/**
	 * The four punctuation symbol preferences; onCreate binds them to keys ch_symbol1 to
	 * ch_symbol4 and routes their edits to onPreferenceChange.
	 */
	EditTextPreference mChSymbol1 = null;
	EditTextPreference mChSymbol2 = null;
	EditTextPreference mChSymbol3 = null;
	EditTextPreference mChSymbol4 = null;

	/**
	 * Default shared preferences holding the checkbox and symbol settings shown on this screen.
	 */
	SharedPreferences sharedPref = null;

	Context mContext;

	/**
	 * Filled only when the STATUS_DIALOG case of onCreateDialog runs.
	 */
	ProgressDialog mStatusDialog;
	private boolean bCanceled = false;

	/**
	 * Remote app id and version from the last successful app id reply; getDdFile builds its
	 * download URL from the id, and downloadApp and showAppUpdateDialog put the version into names
	 * and text.
	 */
	String mStrAppId, mStrAppVersion;
	private static final int STATUS_DIALOG = 1;

	private static final int MODE_SC = 0, MODE_CC = 1;

	/**
	 * Ids for managed dialogs that onCreateDialog builds; they are shown through showDialog and
	 * cleared with removeDialog.
	 */
	private final int DLG_CONNECT_HOT_RECOMMEND = 2;
	private final int DLG_HOT_RECOMMEND = 3;

	/**
	 * Wait in milliseconds before a failed handshake is tried again, here 60000 ms.
	 */
	private final int SHAKE_HAND_DELAY = 60 * 1000;

	private final int MSG_SHAKE_HAND = 0;

	/**
	 * Pixel offsets passed to Toast.setGravity, which place toasts 150 px below the top edge and
	 * centered horizontally.
	 */
	private final int TOAST_OFFSET_X = 0;
	private final int TOAST_OFFSET_Y = 150;
	public static final String TARGET = "http://203.0.113.90:83";

	/**
	 * Kept so onDestroy can destroy the most recent handshake connection.
	 */
	HttpShakeHandConnection mShakeConnection;
	/**
	 * Kept so that cancelling the progress dialog, or onDestroy, can cancel a recommendation
	 * request that is still running.
	 */
	HttpRequestTask mHotRecommendTask;
	/**
	 * Recommendation entries from the last successful reply, read when the DLG_HOT_RECOMMEND
	 * dialog is built.
	 */
	List mListRecommends;
	
	XmlShakeResSet mShakeResSet;

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity;
	 * it serves the handshake message both at startup and for delayed retries.
	 */
	Handler mHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHAKE_HAND:
				// A new connection object is made for every attempt and replaces the previous
				// reference.
				mShakeConnection = new HttpShakeHandConnection(mContext) {

					@Override
					protected final void OnSuccess() {
						// On success, keep the handshake result and hand it to
						// ShakeHandColumnParser, then send the install notice before running the
						// update check.
						mShakeResSet = getShakeResSet();
						new ShakeHandColumnParser(mShakeResSet);
						checkInstalledMessage();
						autoGetAppId();
					}

					@Override
					protected final void OnError(int nErrorCode, String strError) {
						// Each failure schedules one more attempt after SHAKE_HAND_DELAY, so
						// retries continue every minute until one succeeds or onDestroy removes
						// the pending message.
						mHandler.sendEmptyMessageDelayed(MSG_SHAKE_HAND,
								SHAKE_HAND_DELAY);
					}
				};
				mShakeConnection.connection();

				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used throughout for toasts, package lookups, network tasks
		// and the download database.
		mContext = getApplicationContext();
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		// Private store for the installed version and the install notify URL, kept apart from the
		// user settings.
		mSharedData = mContext.getSharedPreferences("InputEasySharedData", Context.MODE_PRIVATE);
		
		addPreferencesFromResource(R.xml.inputeasypref);
		mChSymbol1 = (EditTextPreference) findPreference("ch_symbol1");
		mChSymbol2 = (EditTextPreference) findPreference("ch_symbol2");
		mChSymbol3 = (EditTextPreference) findPreference("ch_symbol3");
		mChSymbol4 = (EditTextPreference) findPreference("ch_symbol4");
		mChSymbol1.setOnPreferenceChangeListener(this);
		mChSymbol2.setOnPreferenceChangeListener(this);
		mChSymbol3.setOnPreferenceChangeListener(this);
		mChSymbol4.setOnPreferenceChangeListener(this);
		boolean bRecLanguageSC = sharedPref.getBoolean("recog_language_sc", false);
		boolean bRecLanguageCC = sharedPref.getBoolean("recog_language_cc", false);
		Log.i(TAG, "strRecLanguageSC:" + bRecLanguageSC + ", strRecLanguageCC:" + bRecLanguageCC);
		
		// Brings the stored state in line with the click rules in onPreferenceTreeClick:
		// simplified recognition excludes complex_to_simplified, and traditional recognition
		// excludes simplified_to_complex. If both flags are set, only the simplified branch runs.
		if (bRecLanguageSC || bRecLanguageCC) {
			if (bRecLanguageSC) {		//选择简体识别
				CheckBoxPreference recLanguageCC = (CheckBoxPreference) getPreferenceManager().findPreference("complex_to_simplified");
				if (recLanguageCC != null) {
					recLanguageCC.setChecked(false);
				}
			} else if (bRecLanguageCC) {		//选择繁体识别
				CheckBoxPreference recLanguageCC = (CheckBoxPreference) getPreferenceManager().findPreference("simplified_to_complex");
				if (recLanguageCC != null) {
					recLanguageCC.setChecked(false);
				}
			}
			
		}
		
		// Publishes the display size in pixels through GlobalSetting fields.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		GlobalSetting.screenWidth = display.getWidth();
		GlobalSetting.screenHeight = display.getHeight();
		
		// Starts the first handshake straight away; later attempts come only from OnError.
		mHandler.sendEmptyMessage(MSG_SHAKE_HAND);
	}

	private SharedPreferences mSharedData;

	/**
	 * Returns the installed package's versionName, or "ValueUndefined" when the lookup throws.
	 */
	final String getAppVersion() {
		String strCurVersion = "ValueUndefined";

		String mPackageName = mContext.getPackageName();
		PackageManager mPackageManager = mContext.getPackageManager();
		try {
			PackageInfo packInfo = mPackageManager.getPackageInfo(mPackageName,
					0);
			strCurVersion = packInfo.versionName;
		} catch (Exception e) {
			Log.e(TAG, "Get PackageInfo Exception: " + e);
		}

		return strCurVersion;
	}

	/**
	 * Sends the install notice at most once per version change. The stored version defaults to the
	 * current one, so the first run never sends, and the current version is written back on every
	 * call. For example, stored "1.0" with current "1.1" sends the notice if a URL is stored, then
	 * saves "1.1".
	 */
	final void checkInstalledMessage() {
		String strAppVersion = getAppVersion();

		String strInstalledVersion = mSharedData.getString(
				"InstalledAppVersion", strAppVersion);
		Log.i(TAG, "InstalledVersion = " + strInstalledVersion);
		if (!strInstalledVersion.equalsIgnoreCase(strAppVersion)) {
			String strInstallNotifyUrl = mSharedData.getString(
					"InstallNotifyURL", "ValueUndefined");
			// "ValueUndefined" marks that no notify URL has been stored yet.
			if (!strInstallNotifyUrl.equalsIgnoreCase("ValueUndefined")) {
				sendInstallNotify(strInstallNotifyUrl);

				Log.i(TAG, "InstallNotifyUrl = " + strInstallNotifyUrl);
			}
		}

		SharedPreferences.Editor sharedDataEditor = mSharedData.edit();
		sharedDataEditor.putString("InstalledAppVersion", strAppVersion);
		sharedDataEditor.commit();
	}

	/**
	 * Silent update check run after each successful handshake: any failure is ignored, and a
	 * dialog appears only when the server version is higher than the installed one.
	 */
	final void autoGetAppId() {
		XmlAppIdResHandler xmlHandler = new XmlAppIdResHandler();
		HttpRequestTask getTask = new HttpRequestTask(mContext, xmlHandler) {

			protected final void onPostExecute(String strResponse) {
				if (strResponse != null) {
					// Only the first ";"-separated field is checked as the status; the parsed
					// values come from the XML handler, not from this string.
					String res[] = strResponse.split(";");
					if ("200".equals(res[0].trim())) {
						XmlAppIdResHandler handler = (XmlAppIdResHandler) getXMLHandler();
						if (handler != null) {
							XmlAppIdResSet resSet = handler.getXmlResSet();
							mStrAppVersion = resSet.getAppVersion();
							Log.i(TAG, "AppVersion = " + mStrAppVersion);
							mStrAppId = resSet.getAppId();
							Log.i(TAG, "AppId = " + mStrAppId);
							String strCurVersion = getAppVersion();

							boolean bEnableUpdate = checkUpdateEnable(
									strCurVersion, mStrAppVersion);
							if (bEnableUpdate) {
								showAppUpdateDialog();
							}
						}
					}
				}
			}
		};
		String url = InputEasyConstants.APP_DOMAIN_URL + InputEasyConstants.APP_ID_URL;
		getTask.execute(url);
	}

	/**
	 * Same request as autoGetAppId but started from the update preference, and every outcome is
	 * reported: no reply, a non-200 status, no XML handler, no newer version, or an update dialog.
	 */
	private void manualGetAppId() {
		XmlAppIdResHandler xmlHandler = new XmlAppIdResHandler();
		HttpRequestTask getTask = new HttpRequestTask(mContext, xmlHandler) {

			protected final void onPostExecute(String strResponse) {
				if (strResponse == null) {
					showToast(getString(R.string.app_update_internet_error));
				} else {
					String res[] = strResponse.split(";");
					if ("200".equals(res[0].trim())) {
						XmlAppIdResHandler handler = (XmlAppIdResHandler) getXMLHandler();
						if (handler != null) {
							XmlAppIdResSet resSet = handler.getXmlResSet();
							mStrAppVersion = resSet.getAppVersion();
							Log.i(TAG, "AppVersion = " + mStrAppVersion);
							mStrAppId = resSet.getAppId();
							Log.i(TAG, "AppId = " + mStrAppId);
							String strCurVersion = getAppVersion();
							Log.i(TAG, "CurVersion = " + strCurVersion);
							boolean bEnableUpdate = checkUpdateEnable(
									strCurVersion, mStrAppVersion);
							if (!bEnableUpdate) {
								showToast(getString(R.string.app_update_no_enable));
							} else {
								showAppUpdateDialog();
							}

						} else {
							showToast(getString(R.string.app_update_xml_error));
						}
					} else {
						showToast(getString(R.string.app_update_server_error));
					}
				}
			}
		};
		String url = InputEasyConstants.APP_DOMAIN_URL + InputEasyConstants.APP_ID_URL;
		getTask.execute(url);
	}

	/**
	 * Posts the body "900" to the given URL and reads the response code so the request completes.
	 * Any exception is only printed, and the connection is always disconnected in finally.
	 */
	private void sendInstallNotify(String strUrl) {
		URLConnection connectionEx = null;
		try {
			URL url = new URL(strUrl);
			connectionEx = (HttpURLConnection) url.openConnection();
			connectionEx.setDoOutput(true);
			OutputStreamWriter out = new OutputStreamWriter(connectionEx
					.getOutputStream());
			String strInstall = "900";
			out.write(strInstall);
			out.flush();
			out.close();
			((HttpURLConnection) connectionEx).getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != connectionEx) {
				((HttpURLConnection) connectionEx).disconnect();
			}
		}
	}

	/**
	 * Compares dot-separated numeric versions field by field, treating missing fields as 0, and
	 * returns true only when the remote version is strictly higher. For example, "1.2" against
	 * "1.2.1" compares 1=1, then 2=2, then 0<1, and returns true. "1.10" against "1.9" returns
	 * false because 9<10. Equal versions fall through to false.
	 */
	final boolean checkUpdateEnable(String strCurVersion,
			String strRemoteVersion) {

		Log.i(TAG, "strCurVersion = " + strCurVersion + " strRemoteVersion = "
				+ strRemoteVersion);
		// 判断是否为空
		if (strCurVersion == null || strRemoteVersion == null) {
			Log.i(TAG, "null");
			return false;
		}
		if (strCurVersion.length() == 0 || strRemoteVersion.length() == 0) {
			Log.i(TAG, "length");
			return false;
		}

		String[] ver1 = strCurVersion.split("\\.");
		String[] ver2 = strRemoteVersion.split("\\.");
		if (null == ver1 || null == ver2) {
			Log.i(TAG, "split");
			return false;
		}
		// A non-numeric field such as "2b" makes parseInt throw, which is reported as no update.
		try {
			int len = Math.max(ver1.length, ver2.length); // 缺少的部分按0比较
			Log.i(TAG, "len = " + len);
			for (int i = 0; i < len; i++) {
				int tver1 = i < ver1.length ? Integer.parseInt(ver1[i]) : 0;
				int tver2 = i < ver2.length ? Integer.parseInt(ver2[i]) : 0;
				Log.i(TAG, "ver1 = " + tver1 + " ver2 = " + tver2);
				if (tver2 < tver1) {
					return false;
				} else if (tver2 > tver1) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "exception");
			// if is not number
			return false;
		}
		Log.i(TAG, "end");
		return false;
	}

	/**
	 * Wraps the stock toast view in a horizontal LinearLayout and shows it near the top of the
	 * screen for the short duration.
	 */
	final void showToast(String strMessage) {
		// create a toast dialog
		Toast toast = Toast.makeText(mContext, strMessage, Toast.LENGTH_SHORT);
		View toastView = toast.getView();
		LinearLayout toastAll = new LinearLayout(mContext);
		toastAll.setOrientation(LinearLayout.HORIZONTAL);
		toastAll.addView(toastView);
		toast.setView(toastAll);
		// show the toast dialog
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, TOAST_OFFSET_X, TOAST_OFFSET_Y);
		toast.show();
	}

	/**
	 * Builds the managed dialogs. Android keeps the result for each id until removeDialog is
	 * called, so a dialog's contents are fixed when it is first created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case DLG_CONNECT_HOT_RECOMMEND: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.dlg_connect_hot_title);
			progressDialog.setMessage(getString(R.string.dlg_connect_host_msg));
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the spinner also cancels the recommendation request and
							// drops the reference, so its result is not kept.
							if (mHotRecommendTask != null) {
								Debug.i(TAG,
										"Connect Hot Recommend Dialog onCancelled");
								mHotRecommendTask.cancel(true);
								mHotRecommendTask = null;
							}
						}
					});
			dialog = progressDialog;
		}
			break;
		case DLG_HOT_RECOMMEND:
			// The list is filled from mListRecommends as it stands when this dialog is built, and
			// row clicks go to onItemClick.
			ListView lvRecommends = new ListView(mContext);
			lvRecommends.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			lvRecommends.setBackgroundColor(Color.WHITE);
			lvRecommends.setCacheColorHint(Color.TRANSPARENT);
			HotRecommendAdapter hotAdapter = new HotRecommendAdapter(mContext,
					mListRecommends);
			lvRecommends.setAdapter(hotAdapter);
			lvRecommends.setOnItemClickListener(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.dlg_connect_hot_title);
			builder.setView(lvRecommends);
			builder.setNegativeButton(R.string.app_update_no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			dialog = builder.create();
			break;
		// Status dialog whose cancel and button both go to this activity's empty onCancel and
		// onClick handlers.
		case STATUS_DIALOG:
			Log.i(TAG, "STATUS_DIALOG");
			ProgressDialog newDialog = new ProgressDialog(this);
			dialog = newDialog;
			newDialog.setTitle("更新");
			newDialog.setMessage("更新检查中。。。");
			newDialog.setIndeterminate(true);
			newDialog.setCancelable(true);
			newDialog.setOnCancelListener(this);
			newDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", this);
			mStatusDialog = newDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Cancels a running recommendation request and removes any queued handshake retry, so no new
	 * connection starts after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (mHotRecommendTask != null) {
			mHotRecommendTask.cancel(true);
		}
		Log.d(TAG, "onDestry");
		mHandler.removeMessages(MSG_SHAKE_HAND);
		mShakeConnection.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Asks the server for the download of the app id found by the last check. A null result code
	 * in the XML counts as success: the notify URL is stored for the next install check and the
	 * file download begins. Otherwise the server's message is shown as a toast; on a non-200
	 * status, the second ";"-separated field is shown instead.
	 */
	final void getDdFile() {
		String url = InputEasyConstants.APP_DOMAIN_URL + InputEasyConstants.APP_DOWNLOAD_URL
				+ mStrAppId;
		XmlDownloadResHandler xmlHandler = new XmlDownloadResHandler();
		HttpRequestTask getTask = new HttpRequestTask(mContext, xmlHandler) {
			protected final void onPostExecute(String strResponse) {
				if (strResponse != null) {
					String[] res = strResponse.split(";");
					if (200 == Integer.parseInt(res[0])) {
						XmlDownloadResHandler handler = (XmlDownloadResHandler) getXMLHandler();
						if (handler != null) {
							XmlDownloadAppSet downloadAppSet = handler
									.getXmlResSet();
							if (downloadAppSet.getResCode() == null) {
								String resString = mContext
										.getString(R.string.app_update_download_start);
								showToast(resString);
								mSharedData.edit().putString(InputEasyConstants.KEY_INSTALL_NOTIFY_URL, downloadAppSet.getNotifyUrl()).commit();
								downloadApp(downloadAppSet.getObjectUrl());
							} else {
								showToast(downloadAppSet.getResMessage());
							}
						}
					} else {
						String resString = res[1];
						showToast(resString);
					}
				}
			}
		};
		getTask.execute(url);
	}

	/**
	 * Inserts or updates a row in download_list keyed by URL, then starts DownloadService with
	 * that row's _id under "download_id". The name is the app name plus the remote version in
	 * parentheses. The path is APP_APK_PATH plus APP_APK_NAME with "(version)" replaced; if the
	 * name held "ie_(version).apk" and the version were "2.1", the file would be "ie_2.1.apk".
	 */
	final void downloadApp(String strUrl) {
		SQLiteDatabase sqLiteDatabase = new DownloadDBHelper(mContext).getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", getString(R.string.app_name)
				+ "(" + mStrAppVersion + ")");
		String mCurPath = InputEasyConstants.APP_APK_PATH;
		String fileName = InputEasyConstants.APP_APK_NAME;
		String mApkPath = fileName.replace("(version)",
				mStrAppVersion);
		contentValues.put("path", mCurPath + mApkPath);
		contentValues.put("url", strUrl);
		long mTimestamp = System.currentTimeMillis();
		contentValues.put("date", mTimestamp);

		int mTargetId;
		String strWhere = "url = ?";
		String[] whereArgs = new String[] { String.valueOf(strUrl) };
		Cursor mCursor = sqLiteDatabase.query("download_list", null,
				strWhere, whereArgs, null, null, null);
		// An existing row for the same URL is reused, so repeated downloads of one URL keep one
		// id. The id is read before the update overwrites the other columns.
		if (mCursor != null && mCursor.moveToNext()) {
			mTargetId = mCursor.getInt(mCursor
					.getColumnIndex("_id"));
			sqLiteDatabase.update("download_list", contentValues,
					strWhere, whereArgs);
		} else {
			// insert returns the new row id, or -1 if it fails; the value is narrowed to int for
			// the intent extra.
			mTargetId = (int) sqLiteDatabase.insert("download_list",
					null, contentValues);
		}
		if (mCursor != null) {
			mCursor.close();
		}
		sqLiteDatabase.close();

		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra("download_id", mTargetId);
		startService(intent);
	}

	/**
	 * Shows a yes/no prompt whose text has "version" replaced by the remote version; yes calls
	 * getDdFile and no just closes the prompt.
	 */
	final void showAppUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.app_update_title);
		String strMessage = getString(R.string.app_update_message);
		strMessage = strMessage.replace("version",
				mStrAppVersion);
		builder.setMessage(strMessage);
		builder.setPositiveButton(R.string.app_update_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						getDdFile();
					}
				});
		builder.setNegativeButton(R.string.app_update_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		Dialog dialog = builder.create();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The builder got the application context, so the dialog borrows the preference list's
		// window token and uses the attached-dialog type to appear over this activity.
		lp.token = getListView().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}

	/**
	 * Removes any cached progress dialog so a fresh one is shown, then starts the request that
	 * will dismiss it.
	 */
	private void startMoreRecommend() {
		removeDialog(DLG_CONNECT_HOT_RECOMMEND);
		showDialog(DLG_CONNECT_HOT_RECOMMEND);
		requestHotRecommend();
	}

	private void requestHotRecommend() {
		XmlHotRecommendResHandler xmlHandler = new XmlHotRecommendResHandler();
		mHotRecommendTask = new HttpRequestTask(mContext, xmlHandler) {

			protected final void onPostExecute(String strResponse) {
				// The spinner is removed before any result is handled, whether the request
				// succeeded or not.
				removeDialog(DLG_CONNECT_HOT_RECOMMEND);
				if (strResponse == null) {
					showToast(getString(R.string.app_update_internet_error));
				} else {
					String[] res = strResponse.split(";");
					if ("200".equals(res[0].trim())) {
						XmlHotRecommendResHandler handler = (XmlHotRecommendResHandler) getXMLHandler();
						if (handler != null) {
							XmlHotRecommendResSet resSet = handler
									.getXmlResSet();
							String strResCode = resSet.getResCode();
							// The XML result code must equal "SUCCESS", ignoring case, before the
							// list is stored and shown; otherwise the server's message is shown as
							// a toast.
							if (strResCode.equalsIgnoreCase("SUCCESS")) {
								mListRecommends = resSet.getRecommends();
								showDialog(DLG_HOT_RECOMMEND);
							} else {
								showToast(resSet.getResMessage());
							}
						} else {
							showToast(getString(R.string.app_update_xml_error));
						}
					} else {
						showToast(getString(R.string.app_update_server_error));
					}
				}
			}
		};
		String url = InputEasyConstants.APP_DOMAIN_URL + InputEasyConstants.HOT_RECOMMEND_URL;
		mHotRecommendTask.execute(url);
	}

	/**
	 * Expects each row view's tag to hold its HotRecommendSet. A null or empty URL does nothing;
	 * otherwise the page opens in WebActivity under the "URL" extra.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		HotRecommendSet recommendSet = (HotRecommendSet) view.getTag();
		String strUrl = recommendSet.getUrl();
		if (strUrl == null || strUrl.equals("")) {
			return;
		}
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("URL", strUrl);
		startActivity(intent);
	}

	/**
	 * Accepts a new symbol only if it is exactly one character, such as ","; an empty value or
	 * "ab" returns false, which leaves the stored symbol unchanged.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		String strValue = newValue.toString();
		Log.i(TAG, "strValue = " + strValue);
		if (strValue.length() != 1) {
			return false;
		} else {

			String keyName = preference.getKey();
			Log.i(TAG, "keyName = " + keyName);
		}

		return true;
	}

	/**
	 * Runs after the clicked checkbox has already toggled, so isChecked shows the new state. Each
	 * group is kept to one choice by unchecking its siblings, and the super call still runs for
	 * every key.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		String key = preference.getKey();
		Log.d("TAG", "" + key);
		if (key.equals("skin_manager_pref")) {
			Intent intent = new Intent();
			intent.setClass(this, com.velvalia.inputeasy.SkinList.class);
			startActivity(intent);
		} else if (key.equals("share_friends")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType("vnd.android-dir/mms-sms");
				intent.putExtra(
						"sms_body",
						"Hi,推荐你一个超好用的输入法：录易输入法,它简直太棒了！");
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, new StringBuffer("不支持短信功能！"),
						Toast.LENGTH_SHORT).show();
			}
		} else if (key.equals("about")) {
			Intent intent = new Intent();
			intent.setClass(this, com.velvalia.inputeasy.AboutActivity.class);
			startActivity(intent);
		} else if (key.equals("help_info_pref")) {
			Intent intent = new Intent();
			intent.setClass(this, com.velvalia.inputeasy.HelpWidget.class);
			startActivity(intent);
		} else if(key.equals("recog_multi_char_base1")){
			Preference mp = (CheckBoxPreference)preference;
			if (((CheckBoxPreference)mp).isChecked()) {
				CheckBoxPreference cpbaseTwo = (CheckBoxPreference)getPreferenceManager().findPreference("recog_multi_char_base2");
				cpbaseTwo.setChecked(false);
				CheckBoxPreference cpbaseThree = (CheckBoxPreference)getPreferenceManager().findPreference("recog_multi_char_base3");
				cpbaseThree.setChecked(false);
			}
		} else if (key.equals("recog_multi_char_base2")){
			Preference mp = (CheckBoxPreference)preference;
			if (((CheckBoxPreference)mp).isChecked()) {
				CheckBoxPreference cpbaseOne = (CheckBoxPreference)getPreferenceManager().findPreference("recog_multi_char_base1");
				cpbaseOne.setChecked(false);
				CheckBoxPreference cpbaseThree = (CheckBoxPreference)getPreferenceManager().findPreference("recog_multi_char_base3");
				cpbaseThree.setChecked(false);
			}
		} else if(key.equals("recog_multi_char_base3")){
			Preference mp = (CheckBoxPreference)preference;
			if (((CheckBoxPreference)mp).isChecked()) {
				CheckBoxPreference cpbaseOne = (CheckBoxPreference)getPreferenceManager().findPreference("recog_multi_char_base1");
				cpbaseOne.setChecked(false);
				CheckBoxPreference cpbaseTwo = (CheckBoxPreference)getPreferenceManager().findPreference("recog_multi_char_base2");
				cpbaseTwo.setChecked(false);
			}
		} else if (key.equals("recog_language_sc")) {		//简体识别选中
			CheckBoxPreference mp = (CheckBoxPreference)preference;
			mp.setChecked(true);
			CheckBoxPreference recLanguageCC = (CheckBoxPreference) getPreferenceManager().findPreference("recog_language_cc");
			if (recLanguageCC != null) {
				recLanguageCC.setChecked(false);
			}
			
			// Simplified recognition also clears complex_to_simplified, matching the startup rule
			// in onCreate.
			recLanguageCC = (CheckBoxPreference) getPreferenceManager().findPreference("complex_to_simplified");
			if (recLanguageCC != null) {
				recLanguageCC.setChecked(false);
			}
		} else if (key.equals("recog_language_cc")) {		//繁体识别选中
			CheckBoxPreference mp = (CheckBoxPreference)preference;
			mp.setChecked(true);
			CheckBoxPreference recLanguageSC = (CheckBoxPreference) getPreferenceManager().findPreference("recog_language_sc");
			if (recLanguageSC != null) {
				recLanguageSC.setChecked(false);
			}
			
			recLanguageSC = (CheckBoxPreference) getPreferenceManager().findPreference("simplified_to_complex");
			if (recLanguageSC != null) {
				recLanguageSC.setChecked(false);
			}
		} else if (key.equals("recog_output_full")) {		//全角输出
			CheckBoxPreference mp = (CheckBoxPreference)preference;
			mp.setChecked(true);
			CheckBoxPreference recOutputHalf = (CheckBoxPreference) getPreferenceManager().findPreference("recog_output_half");
			if (recOutputHalf != null) {
				recOutputHalf.setChecked(false);
			}
		} else if (key.equals("recog_output_half")) {		//半角输出
			CheckBoxPreference mp = (CheckBoxPreference)preference;
			mp.setChecked(true);
			CheckBoxPreference recOutputFull = (CheckBoxPreference) getPreferenceManager().findPreference("recog_output_full");
			if (recOutputFull != null) {
				recOutputFull.setChecked(false);
			}
		} else if (key.equals("complex_to_simplified")) {		//繁中简出
			Log.i(TAG, "simplified_to_complex to false");
			CheckBoxPreference recLanguageSC = (CheckBoxPreference) getPreferenceManager().findPreference("simplified_to_complex");
			if (recLanguageSC != null) {
				recLanguageSC.setChecked(false);
			}
		} else if (key.equals("simplified_to_complex")) {		//简中繁出
			Log.i(TAG, "complex_to_simplified to false");
			CheckBoxPreference recLanguageSC = (CheckBoxPreference) getPreferenceManager().findPreference("complex_to_simplified");
			if (recLanguageSC != null) {
				recLanguageSC.setChecked(false);
			}
		}else if (key.equals("update_pref")) {
			manualGetAppId();
		} else if (key.equals("more_recommend")) {
			startMoreRecommend();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
