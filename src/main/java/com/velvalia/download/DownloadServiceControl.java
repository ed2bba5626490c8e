package com.velvalia.download;

/**
 * Service提供控制功能的接口
 */
public interface DownloadServiceControl {
	/**
	 * 如果下载没有开始则下载，已经开始下载的话则暂停
	 * @param downloadId 下载的唯一ID
	 */
	void startOrPauseDownload(int downloadId);
	
	/**
	 * 停止后台服务
	 */
	void stopService();
	
	/**
	 * 删除下载任务
	 * @param downloadId 下载的唯一ID
	 */
	void deleteDownload(int downloadId);
	
	/**
	 * 获取某个下载控制对象
	 * @param downloadId 下载的唯一ID
	 */
	DownloadService.DownloadControl getDownloadControl(int downloadId);

	/**
	 * 获得当前线程池中任务数量
	 * @return 当前任务数量
	 */
	int getTaskCount();
}
