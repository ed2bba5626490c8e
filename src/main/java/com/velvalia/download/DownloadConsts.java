package com.velvalia.download;

/**
 * Shared by the download classes; they read none of its members.
 */
public interface DownloadConsts {
}
