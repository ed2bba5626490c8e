/*
 * Runs downloads in a background Android service. Start intents and bound clients pass a download
 * id, and the service looks up that id's name, path and url in the "download_list" table. It wraps
 * each download in a DownloadControl, kept in a static map keyed by id. A DownloadControl owns at
 * most one DownloadTask: starting creates the task, pausing cancels it, and when the task ends
 * normally the map entry is removed, a notification is posted and an .apk is handed to the
 * installer. The static context and map are shared with the static nested class, so mContext must
 * be set in onCreate before any control starts a task.
 */
package com.velvalia.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.velvalia.inputeasy.R;
import com.velvalia.utils.Debug;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadService extends Service implements DownloadConsts {
	private static final String TAG = "DownloadService";
	/**
	 * Static so the static DownloadControl can build tasks and notifications with it; it is set in
	 * onCreate and stays null until then.
	 */
	static Context mContext;

	/** 下载任务集 */
	static HashMap mTaskMap = new HashMap();

	/**
	 * Every status message uses this one id, so each new notification replaces the last, and
	 * onDestroy removes whichever is showing.
	 */
	public static final int NOTIFICATION_ID = 1;

	/**
	 * startDownloadTask refuses new ids once the map holds this many entries. Paused entries stay
	 * in the map and still count, so a slot frees only on normal task end, delete or destroy.
	 */
	private static final int MAX_TASK_COUNT = 10;
	
	/**
	 * Handed to every bound client; its methods forward to the I-prefixed methods of this
	 * instance.
	 */
	private ServiceBinder mServiceBinder = new ServiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		Debug.i(TAG, "onBind");
		return mServiceBinder;
	}

	@Override
	public void onCreate() {
		Debug.i(TAG, "onCreate");
		
		// 获取Context实例
		mContext = getApplicationContext();
		
		//在创建的时候检查是否SD卡可以用，如果SD卡不能用则关闭服务
		if(!DownloadTools.isSDCardExist()) {
			// stopSelf only requests the stop and execution continues, so the toast below still
			// shows, using the mContext set just above.
			stopSelf();
			Toast.makeText(mContext, R.string.sdcard_can_not_use, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.i(TAG, "onDestroy");
		// Pausing every control cancels its running task before the shared notification is
		// cleared.
		cancelAllDownload();
		
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	/**
	 * 取消所有的下载
	 */
	private void cancelAllDownload() {
		if(mTaskMap != null) {
			for(Iterator it = mTaskMap.keySet().iterator(); it.hasNext();) {
				// Each value is cast to DownloadControl and paused, which cancels its task if one
				// is running.
				Integer key = (Integer)it.next();
				((DownloadControl)mTaskMap.get(key)).pause();
				// Putting onto an existing key only replaces the value, so the iterator stays
				// valid; it.remove() then drops the entry itself.
				mTaskMap.put(key, null);
				it.remove();
				System.out.println(key + " removed.");
			}
			
			Debug.i(TAG, mTaskMap.size() + " entries left after iterator.");
			mTaskMap.clear();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Debug.i(TAG, "onStart");
		//系统重启被杀掉的服务时不带Intent，这时没有要开始的下载
		if (null == intent) {
			return;
		}
		// A missing extra yields -1, which is passed on unchanged; startDownloadTask shows nothing
		// when no row has that _id.
		int id = intent.getIntExtra("download_id", -1);
		
		//检查SD卡是否可以用，如果SD卡能用则开始下载，SD卡不能用则提示用户
		if (DownloadTools.isSDCardExist()) {
			startDownloadTask(id);
		} else {
			Toast.makeText(mContext, R.string.sdcard_can_not_use, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Debug.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
	
	
	
	/**
	 * Service提供控制功能的接口类
	 */
	class ServiceBinder extends Binder implements DownloadServiceControl{
		/**
		 * Strong reference to the outer service, used only to forward calls.
		 */
		final DownloadService service;
		
		ServiceBinder(DownloadService service) {
			this.service = service;
		}

		public void deleteDownload(int downloadId) {
			service.IDeleteDownload(downloadId);
		}

		public DownloadControl getDownloadControl(int downloadId) {
			return service.IGetDownloadControl(downloadId);
		}

		public int getTaskCount() {
			return 0;
		}

		/**
		 * 如果下载没有开始则下载，已经开始下载的话则暂停
		 * @param downloadId 下载的唯一ID
		 */
		public void startOrPauseDownload(int downloadId) {
			//检查SD卡是否可以用，如果SD卡能用则继续下载，SD卡不能用则提示用户
			if (DownloadTools.isSDCardExist()) {
				// The SD check is repeated here because bound callers reach the service without
				// going through onStart.
				service.IStartOrPauseDownload(downloadId);
			} else {
				Toast.makeText(mContext, R.string.sdcard_can_not_use, Toast.LENGTH_SHORT).show();
			}
		}

		public void stopService() {
			service.stopSelf();
		}
	}
	
	
	/**
	 * 单个下载任务的控制对象
	 */
	public static class DownloadControl {
		// 任务ID
		public int id;

		// 文件名称
		public String name;

		// 软件包的状态
		public int state;

		// 软件包的长度
		public long length;

		// 软件包当前的长度
		public long now;

		/**
		 * Percentage from progress[0], from 0 to 100.
		 */
		public int process;

		/**
		 * Passed to DownloadTask, where 0 means retry every 5 seconds after a failure. Controls
		 * built in startDownloadTask leave it at 0.
		 */
		public int mode;

		/**
		 * Null whenever nothing is running; getDownloadState reports 2 in that case.
		 */
		public DownloadTask task;

		public String path;

		public String url;

		/**
		 * cancel(true) also interrupts the background thread, which can cut short its retry sleep.
		 * Clearing task lets a later start() build a fresh task that resumes from the temp file.
		 */
		public void pause() {
			if (task != null) {
				task.cancel(true);
				task = null;
			}
		}

		/**
		 * Does nothing while a task exists, so repeated start requests never run two tasks for one
		 * id.
		 */
		public void start() {
			if (task == null) {
				task = new DownloadTask(DownloadService.mContext, id, path, mode) {
					protected final void onProgressUpdate(Integer... values) {
						// DownloadTask publishes [percent, total KB, done KB], so length and now
						// hold kilobytes. For example, a 10240-byte file gives length 10.
						length = values[1].intValue();
						now = values[2].intValue();
						process = values[0].intValue();
					}

					protected final void onPostExecute(Integer result) {
						// The entry is removed whatever the result, so a failed or finished
						// download frees its slot. It only comes back through startDownloadTask,
						// which rereads the row.
						if (null != DownloadService.mTaskMap) {
							DownloadService.mTaskMap.remove(id);
						}

						// 如果下载实例正常退出
						if (0 == result.intValue()) {
							// 下载完成提示用户
							String string = DownloadService.mContext.getString(R.string.download_finush);
							string = string.replaceAll("%name%", name);
							DownloadTools.showNotification(DownloadService.mContext, DownloadService.NOTIFICATION_ID, DownloadService.mContext.getString(R.string.download_complete), string);

							// The extension is everything after the last dot, and only when the
							// dot is not the final character. "/d/app.apk" gives "apk" and opens
							// the installer; the comparison is case-sensitive, so "APP.APK" does
							// not.
							int pos = path.lastIndexOf(".");
							if (pos != -1 && (pos < (path.length() - 1))) {
								String exp = path.substring(pos + 1);
								if ("apk".equals(exp)) {
									DownloadTools.installAPK(DownloadService.mContext, path);
								}
							}
						} else {
							Debug.d(DownloadService.TAG, "on cancel result:" + result);
						}
						// Clearing task makes getDownloadState report 2 and lets start() run
						// again.
						task = null;
					}

					// AsyncTask calls this instead of onPostExecute when the task was cancelled,
					// so a paused control stays in the map.
					protected final void onCancelled() {
						super.onCancelled();
						task = null;
						Debug.v(DownloadService.TAG, "on task cancel");
					}
				};
				task.execute(url);
			}
		}

		/**
		 * 获得下载控制的当前状态
		 */
		public int getDownloadState() {
			//对于已经停止运行了的下载线程，返回出错状态
			if(task == null) {
				// A paused or finished control therefore reads as stopped, and
				// IStartOrPauseDownload starts it again.
				return 2;
			//对于否则，直接返回下载的状态
			} else {
				return task.getDownloadState();
			}
		}
	}
	
	
	/**
	 * 删除下载列表中的项目
	 * @param downloadId 下载的唯一ID
	 */
	final void IDeleteDownload (int downloadId) {
		
		//从任务集中删除任务
		DownloadControl dc = (DownloadControl) mTaskMap.remove(downloadId);
		
		//停止下载
		if (null != dc) {
			// The entry has already left the map before it is paused, so no lookup finds it
			// afterwards. The database row below is deleted even when the id was not in the map.
			dc.pause();
			
			//如果文件存在，那么说明已经下载完成，如果不存在，说明没有下载完成
			File file = new File(dc.path);
			
			if(file.exists()) {
				Toast.makeText(this, R.string.download_complete, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.file_exist, Toast.LENGTH_SHORT).show();
			}
		}
		
		//从数据库中删除指定记录
		removeDBTask(downloadId);
	}
	
	
	/**
	 * 删除下载表中的内容
	 * @param downloadId 下载的唯一ID
	 */
	private void removeDBTask(int downloadId) {
		// Opens a fresh helper and database for each call and closes it after the single delete.
		DownloadDBHelper deleteHelper = new DownloadDBHelper(mContext);
		SQLiteDatabase db = deleteHelper.getWritableDatabase();
		String tableName = "download_list";
		
		// downloadId is an int, so the clause is plain text such as "_id = 7".
		String whereClause = "_id = " + downloadId;
		db.delete(tableName, whereClause, null);
		
		db.close();
	}
	
	
	/**
	 * 获取下载控制对象
	 * @param downloadId 下载的唯一ID
	 */
	final DownloadControl IGetDownloadControl(int downloadId) {
		// Returns null for any id not in the map, including downloads that already ended normally.
		return (DownloadControl)mTaskMap.get(downloadId);
	}
	
	
	/**
	 * 如果下载没有开始则下载，已经开始下载的话则暂停
	 * @param downloadId 下载的唯一ID
	 */
	final void IStartOrPauseDownload (int downloadId) {
		
		// Ids not in the map fall to the last branch and are loaded from the database.
		DownloadControl dc = (DownloadControl)mTaskMap.get(downloadId);
		if(dc != null) {
			String name = dc.name;
			Debug.i(TAG,"file path:                          " + dc.path);
			
			// States 1, 0 and 4 (receiving, connecting, waiting to retry) all pause with the same
			// notice. Any other value, such as 2 for no task, starts the download.
			if(dc.getDownloadState() == 1) {
				//如果已经在下载的状态，那么在程序中进行暂停，并进行相关提示
				dc.pause();
				
				String string = getString(R.string.download_pause_info);
				string = string.replaceAll("%name%", name);
				DownloadTools.showNotification(mContext, NOTIFICATION_ID, getString(R.string.download_pause), string);
				

				Toast.makeText(this, R.string.download_pause, Toast.LENGTH_SHORT).show();
			} else if(dc.getDownloadState() == 0){
				//如果正在连接服务器，直接暂停
				dc.pause();
				
				String string = getString(R.string.download_pause_info);
				string = string.replaceAll("%name%", name);
				DownloadTools.showNotification(mContext, NOTIFICATION_ID, getString(R.string.download_pause), string);

				Toast.makeText(this, R.string.download_pause, Toast.LENGTH_SHORT).show();
			} else if(dc.getDownloadState() == 4) {
				//如果正在等待重新下载，那么在程序中进行暂停，并进行相关提示
				dc.pause();

				String string = getString(R.string.download_pause_info);
				string = string.replaceAll("%name%", name);
				DownloadTools.showNotification(mContext, NOTIFICATION_ID, getString(R.string.download_pause), string);

				Toast.makeText(this, R.string.download_pause, Toast.LENGTH_SHORT).show();
			} else {
				//否则处于停止状态，我们开始下载，并进行相关提示
				dc.start();

				// Reached for state 2 or 3; start() resumes from the temp file left by the earlier
				// task.
				String string = getString(R.string.download_begin);
				string = string.replaceAll("%name%", name);
				DownloadTools.showNotification(mContext, NOTIFICATION_ID, getString(R.string.download_begin_out), string);

				Toast.makeText(this, R.string.download_begin_out, Toast.LENGTH_SHORT).show();
			}
		} else {
			//开始下载没有开始的下载
			startDownloadTask(downloadId);
		}
	}

	/**
	 * 获得当前任务集中任务数量
	 * @return 当前任务数量
	 */
	private int getTaskCount() {
		// Counts every entry in the map, paused ones included.
		return (null == mTaskMap) ? 0 : mTaskMap.size();
	}
	
	/**
	 * 开始新的下载任务
	 * @param downloadId 下载的唯一ID
	 */
	private void startDownloadTask(int downloadId) {
		//显示该任务已经被添加，如果该任务已经在下载队列中
		if(getTaskCount() < MAX_TASK_COUNT) {
			// The limit is checked before the duplicate lookup, so when the map is full even an
			// already-queued id gets the max-task message.
			DownloadControl dc = (DownloadControl) mTaskMap.get(downloadId);
			if(dc == null) {
				DownloadDBHelper dbHelper = new DownloadDBHelper(getApplicationContext());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				String tableName = "download_list";
				
				String whereClause = "_id = " + downloadId;
				// A null column list returns every column of the matching row.
				Cursor cursor = db.query(tableName, null, whereClause, null, null, null, null);
				
				// If no row matches, nothing is shown, but the cursor and database are still
				// closed below.
				if (null != cursor && cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String path = cursor.getString(cursor.getColumnIndex("path"));
					String url = cursor.getString(cursor.getColumnIndex("url"));
					
					DownloadControl downloadControl = new DownloadControl();
					downloadControl.id = downloadId;
					downloadControl.name = name;
					downloadControl.path = path;
					downloadControl.url = url;
					// The new control keeps mode at 0, so its task retries after errors until it
					// finishes or is paused.
					downloadControl.start();
					
					mTaskMap.put(downloadId, downloadControl);
					
					String string = getString(R.string.download_begin);
					string = string.replaceAll("%name%", name);
					DownloadTools.showNotification(mContext, NOTIFICATION_ID, getString(R.string.download_begin_out), string);
					Toast.makeText(this, R.string.str_download_tip_begin_download, Toast.LENGTH_SHORT).show();
				}
				
				if (null != cursor) {
					cursor.close();
				}
				db.close();
			} else {
				// The id is already in the map, whether it is running or paused, so nothing new
				// starts.
				String string = getString(R.string.download_exist);
				string = string.replaceAll("%name%", dc.name);
				DownloadTools.showNotification(mContext, NOTIFICATION_ID, getString(R.string.download_begin_out), string);
				Toast.makeText(this, R.string.str_download_tip_already_download, Toast.LENGTH_SHORT).show();
			}
		} else {
			// The map already holds MAX_TASK_COUNT entries, so the request is dropped.
			String string = getString(R.string.max_task);
			DownloadTools.showNotification(mContext, NOTIFICATION_ID, getString(R.string.str_download_tip_download), string);
			Toast.makeText(this, R.string.max_task_num, Toast.LENGTH_SHORT).show();
		}
	}
}
