package com.sybeto.admob.download;

/**
 * What a {@link DownloadTask} reports: state 1 done, 2 error (with its code), 4 paused.
 */
public interface DownloadState {
	void onDownloadState(int state, String pkgName, int errorCode);

	/**
	 * Sizes are in bytes, cast to int by DownloadTask.
	 */
	void updateDownloadProgress(String pkgName, int doneSize, int sum);
}
