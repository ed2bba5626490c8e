/*
 * Downloads one URL on a background thread into path + ".tmp", then renames the file to the final
 * path once every byte has arrived. It resumes from the temp file's length with an HTTP Range
 * header, stores the total size in the "download_list" row, and publishes [percent, total KB, done
 * KB]. After a failure the outer loop waits 5 seconds and retries when mode is 0, and stops
 * otherwise. mDownloadState, read through getDownloadState, is 0 while connecting, 1 while
 * receiving, 2 when stopped or failed, 3 when done and 4 while waiting to retry.
 */
package com.velvalia.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velvalia.inputeasy.R;
import com.velvalia.utils.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 此类用来处理文件的下载，继承了AsyncTask类，具有了异步更新网络内容的功能
 */

public class DownloadTask extends AsyncTask<String, Integer, Integer> implements DownloadConsts {
	private final String TAG = "SoftDownloadTask";

	// 指定每次读取数据的长度
	private final int DOWNLOAD_BUFFER_SIZE = 1024;
	/**
	 * Separator used to split the parent directory off mFilePath.
	 */
	private final String HTTP_FILE_SPLIT = "/";
	
	/**
	 * Appended to mFilePath for the partial file; that file's length is the resume offset.
	 */
	private final String TEMP_EXP = ".tmp";

	// 当前任务的状态
	private int mDownloadState;

	// 用来指定存储的文件路径
	private String mFilePath;
	private int mDownloadId;
	/**
	 * 0 means retry after an error; any other value ends the task at the first error.
	 */
	private int mDownloadMode;
	/**
	 * Set on success or on an error outside retry mode; both loops check it together with
	 * isCancelled().
	 */
	private boolean mIsExit;

	// 域对象
	private HttpURLConnection mConn;
	private Context mContext;

	//记录连接的位置
	private long mPosition;
	
	/**
	 * 构造函数，指定下载ID、文件存放的路径以及下载模式
	 */
	public DownloadTask(Context context, int id, String path, int mode) {
		mContext = context;
		mDownloadId = id;
		mFilePath = path;
		mDownloadMode = mode;
	}

	/**
	 * 更新SQLite中的数据，写入数据文件大小
	 */
	private void writeFileSize(long size) {

		// Opens and closes the database once per connection attempt.
		DownloadDBHelper insertHelper = new DownloadDBHelper(mContext);
		SQLiteDatabase db = insertHelper.getWritableDatabase();
		String tableName = "download_list";

		ContentValues values = new ContentValues();
		values.put("size", size);

		String whereClause = "_id = " + mDownloadId;
		db.update(tableName, values, whereClause, null);

		db.close();
	}

	/**
	 * 此函数主要在后台连接下载指定的文件
	 */
	protected Integer doInBackground(String... params) {
		// Result codes: 0 done or already present, 1 I/O error, 2 unusable response, 3 no path, 4
		// temp file could not be created. Only 0 triggers the completion notice.
		int result = 0;
		
		String url_name = params[0];

		// 如果没有指定文件路径，直接退出
		if (null == mFilePath || "".equals(mFilePath)) {
			mDownloadState = 2;
			return 3;
		}

		File localFile = new File(mFilePath);
		// An existing final file counts as success, so the completion notice and, for .apk files,
		// the installer run again without downloading.
		if (localFile.exists()) {
			mDownloadState = 3;
			return result;
		}
		
		String file_name = mFilePath + TEMP_EXP;

		Debug.i(TAG, "file name: " + file_name);
		Debug.i(TAG, "url name: " + url_name);
		
		// For example, "/sdcard/d/app.apk" yields the directory "/sdcard/d".
		int offset = mFilePath.lastIndexOf(HTTP_FILE_SPLIT);
		String file_path = mFilePath.substring(0, offset);
		
		Debug.i(TAG, "file path: " + file_path);

		if (!new File(file_path).exists()) {
			new File(file_path).mkdirs();
		}

		// 建立一个文件的引用
		File file = new File(file_name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Debug.e(TAG, "Can't create temp file:" + e.toString());
				e.printStackTrace();
				mDownloadState = 2;
				return 4;
			}
			
			mPosition = 0;
		} else {
			// The bytes already in the temp file are not fetched again.
			mPosition = file.length();
		}

		while (!mIsExit && !isCancelled()) {
			RandomAccessFile raf = null;
			try {
				//第一次设置为进行中，表示正在连接服务器
				mDownloadState = 0;
				// 创建一个缓冲数组
				byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
	
				mConn = (HttpURLConnection) new URL(url_name).openConnection();
				mConn.setConnectTimeout(6 * 1000);
				mConn.setRequestMethod("GET");
				mConn.setAllowUserInteraction(true);
				// For example, a 4096-byte temp file sends "bytes=4096-".
				mConn.setRequestProperty("Range", "bytes=" + mPosition + "-");
	
				// 创建一个可以随机对文件写的文件流
				raf = new RandomAccessFile(file, "rw");
				raf.seek(mPosition);
				
				// A range reply reports only the remaining bytes, so the total is offset plus
				// length: 4096 held plus 6144 reported gives sum 10240. An unknown length of -1
				// falls through to the error branch.
				long filesize = mConn.getContentLength();
				long sum = mPosition + filesize;
				writeFileSize(sum);
				
				Debug.v(TAG, "network return size :" + filesize);
	
				// 网络的长度要大于0
				if (filesize > 0) {
					//第二次设置为进行中，表示正在进行下载
					mDownloadState = 1;
					
					Integer[] progress = new Integer[3];
	
					// 读取网络里面的数据流
					BufferedInputStream bis = new BufferedInputStream(mConn.getInputStream());
	
					while (!mIsExit && !isCancelled()) {
						// 每次读取n个数据
						int len = bis.read(buffer, 0, DOWNLOAD_BUFFER_SIZE);
						if (len != -1) {
							raf.write(buffer, 0, len);
							mPosition += len;
	
							if (sum > 0) {
								// With 5120 of 10240 bytes, this publishes [50, 10, 5].
								progress[0] = (int) (mPosition * 100 / sum);
								progress[1] = (int) (sum >> 10);
								progress[2] = (int) (mPosition >> 10);
	
								publishProgress(progress);
							}
						} else {
							break;
						}
					}
	
					bis.close();
	
					// If the stream ends short, mIsExit stays false, so the outer loop waits and
					// resumes from mPosition whatever the mode.
					if (mPosition >= sum) {
						result = 0;

						mDownloadState = 3;
						mIsExit = true;
						
						// The temp file takes the final name only once the full size has arrived.
						file.renameTo(new File(mFilePath));
					}
	
				} else if (filesize == 0 && (mConn.getResponseCode() < 400 || mConn.getResponseCode() == 416)) {
					//长度为0且服务器没有出错（416表示临时文件已经完整）才算下载完成，文件不存在等错误不算
					result = 0;

					mDownloadState = 3;
					mIsExit = true;
					
					file.renameTo(new File(mFilePath));
				} else {
					// Reached for an unknown length (-1), or for a zero length with an error
					// status other than 416.
					result = 2;

					mDownloadState = 2;
					//下载模式为0时，需要循环下去
					if(mDownloadMode == 0) {
						mIsExit = false;
					//否则直接结束下载
					} else {
						mIsExit = true;
					}
				}
				
				raf.close();
			} catch (IOException e) {
				//出错时关闭文件和连接，免得每次重试都留下一个打开的文件
				try {
					if (null != raf) {
						raf.close();
					}
				} catch (IOException e1) {
				}
				if (null != mConn) {
					mConn.disconnect();
				}
				mDownloadState = 2;
				//下载模式为0时，需要循环下去
				if(mDownloadMode == 0) {
					mIsExit = false;
				//否则直接结束下载
				} else {
					mIsExit = true;
				}
				
				Debug.e(TAG, "the error is:" + e.toString());
				result = 1;
			}
			//在该地方先使用break确认自然跳出的循环不出现延时处理，
			if(mIsExit) {
				break;
			} else {
				//表示下载中断，等待重新下载
				mDownloadState = 4;
				
				Debug.i(TAG, "the link :" + url_name + " begin download again.");
				//适当延时，再次请求下载
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	/**
	 * 获得下载控制的当前状态
	 */
	public int getDownloadState() {
		// Written on the background thread and read from the calling thread.
		return mDownloadState;
	}
	
	/**
	 * 对其进行取消操作，主要需要关闭建立的连接
	 */
	protected void onCancelled() {
		// Runs on the main thread once a cancelled task's background work returns. The loops have
		// already stopped through isCancelled(), and this leaves the state at 2.
		super.onCancelled();
		mIsExit = true;

		if (null != mConn) {
			mConn.disconnect();
		}
		
		mDownloadState = 2;
	}

}
