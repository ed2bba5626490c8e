/*
 * Static helpers shared by the download code: the SD-card check run before any download starts,
 * the handoff of a finished .apk to the system installer, and the single notification builder used
 * for every status message.
 */
package com.velvalia.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.velvalia.inputeasy.R;
import com.velvalia.utils.Debug;

/**
 * 下载辅助类
 *
 */
public class DownloadTools {
	private static final String TAG = "DownloadTools";

	public static void installAPK(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 判断sdcard是否可用
	 */
	public static boolean isSDCardExist() {
		String state = Environment.getExternalStorageState();

		// Only a writable mount counts; a read-only mount or a removed card returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Debug.i(TAG, "sd is ok!");
			return true;
		} else {
			Debug.e(TAG, "sd is unknown!");
			return false;
		}
	}
	
	public static void showNotification(Context context, int notificationId, String title, String msgDesc) {
		long when = System.currentTimeMillis();
		//获取系统通知栏管理器
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// A fresh notification is built on every call. Callers reuse one id, so it replaces the
		// previous one, plays the default sound, and opens DownloadControlActivity when tapped.
		Notification notification = new Notification(R.drawable.icon, null, when);
		Intent notificationIntent = new Intent(context, DownloadControlActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, msgDesc, pendingIntent);
		notification.tickerText = context.getString(R.string.app_name);
		notification.defaults = Notification.DEFAULT_SOUND;
		
		//注册通知栏消息
		notificationManager.notify(notificationId, notification);
	}
}
