package com.sybeto.admob.download;

/**
 * Download states for the UI, on the main thread; state 5 is a progress refresh.
 */
public interface UIDownLoadListener {
	void handleDownloadState(int state, int errorCode, String pkgName);
}
