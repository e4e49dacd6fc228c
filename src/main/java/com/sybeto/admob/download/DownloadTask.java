/*
 * Holds one app download's info and progress and runs it on the download thread pool. When a
 * partial copy exists, it appends to the temporary file and asks for the rest with a Range header.
 * The runnable reports through DownloadState: progress after each chunk, then state 1, state 2
 * with ERROR_HTTP or ERROR_IO, or state 4 once pauseTask or resetTask sets its cancelled flag.
 * startTask does nothing while a runnable is set, so resetDownloadRunnable must be called after a
 * run ends before the task can start again.
 */
package com.sybeto.admob.download;

import com.sybeto.admob.download.thread.DownloadThreadPool;
import com.sybeto.admob.utils.FileUtil;
import com.sybeto.admob.utils.IyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one app into its temporary file, going on from the bytes already there when the
 * server takes a range.
 */
public class DownloadTask {

	/** HTTP status other than 200 or 206 */
	public static final int ERROR_HTTP = 8194;
	/** connection or file failure */
	public static final int ERROR_IO = 8195;

	public DownloadInfo downloadInfo;
	/** 0 new, 3 running, then the last state reported */
	public int gameDownloadState;
	/**
	 * Bytes done, kept equal to downloadInfo's dlSize by setDownloadSize.
	 */
	public long gameDownloadPostion;
	/** 1 for a background task, else 0 */
	public int loadFlag;
	/**
	 * Percent done, from 0 to 100, updated only by setDownloadSize.
	 */
	public int progress;
	/**
	 * True when the last pause was the user's; startTask clears it.
	 */
	private boolean userPause;
	private DownloadRunnable downloadRunnable;

	public DownloadTask() {
		this(new DownloadInfo());
	}

	public DownloadTask(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public boolean isBackgroundTask() {
		return loadFlag == 1;
	}

	public void setBackgroundTaskFlag(boolean background) {
		loadFlag = background ? 1 : 0;
	}

	public boolean isUserPause() {
		return userPause;
	}

	public synchronized void startTask(DownloadState listener) {
		if (downloadRunnable != null) {
			return;
		}
		userPause = false;
		gameDownloadState = 3;
		downloadRunnable = new DownloadRunnable(listener);
		// The pool runs the download, and this call returns at once.
		DownloadThreadPool.getDownloadThreadExe().execute(downloadRunnable);
	}

	/**
	 * Stops the download; it reports state 4. A pause that is not for a background reason is the
	 * user's.
	 */
	public synchronized void pauseTask(boolean isBackground) {
		// Only sets a flag. The loop checks it after each read, so a read blocked on the network
		// delays the state 4 report.
		userPause = !isBackground;
		if (downloadRunnable != null) {
			downloadRunnable.cancelled = true;
		}
	}

	public synchronized void resetDownloadRunnable() {
		downloadRunnable = null;
	}

	/**
	 * Starts over with new download info: the partial file goes.
	 */
	public synchronized void resetTask(DownloadInfo info) {
		if (downloadRunnable != null) {
			downloadRunnable.cancelled = true;
			downloadRunnable = null;
		}
		// The old info's file is deleted before the info is replaced, since the temporary file
		// name depends on package name and version code.
		new File(FileUtil.getTmpDownloadFile(downloadInfo.getPkgName(), downloadInfo.getVerCode())).delete();
		downloadInfo = info;
		gameDownloadState = 0;
		setDownloadSize(0, info.getFileSize());
	}

	/**
	 * A sum of 0 or less keeps the old file size and progress. Example: 3,000 bytes done of 12,000
	 * gives progress 25.
	 */
	public void setDownloadSize(long doneSize, long sum) {
		gameDownloadPostion = doneSize;
		downloadInfo.setDlSize(doneSize);
		if (sum > 0) {
			downloadInfo.setFileSize(sum);
			progress = (int) (doneSize * 100 / sum);
		}
	}

	private class DownloadRunnable implements Runnable {
		private final DownloadState listener;
		volatile boolean cancelled;

		DownloadRunnable(DownloadState listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			String pkgName = downloadInfo.getPkgName();
			File tmp = new File(FileUtil.getTmpDownloadFile(pkgName, downloadInfo.getVerCode()));
			HttpURLConnection con = null;
			try {
				tmp.getParentFile().mkdirs();
				// An existing temporary file's length is where the download resumes.
				long done = tmp.exists() ? tmp.length() : 0;
				con = (HttpURLConnection) new URL(downloadInfo.getDlUrl()).openConnection();
				con.setConnectTimeout(20 * 1000);
				con.setReadTimeout(30 * 1000);
				if (done > 0) {
					con.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = con.getResponseCode();
				// A 200 means the server ignored the range and is sending the whole file. done
				// restarts at 0, so the file is overwritten instead of appended.
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					IyLog.i("download answered " + code);
					listener.onDownloadState(2, pkgName, ERROR_HTTP);
					return;
				}
				// Example: 4,000 bytes on disk and a 206 answer of length 6,000 give a total of
				// 10,000.
				long total = done + con.getContentLengthLong();
				try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(tmp, done > 0)) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						// Checked before writing, so the chunk just read is dropped and the file
						// holds only whole written chunks.
						if (cancelled) {
							listener.onDownloadState(4, pkgName, 0);
							return;
						}
						out.write(buffer, 0, len);
						done += len;
						listener.updateDownloadProgress(pkgName, (int) done, (int) total);
					}
				}
				listener.onDownloadState(1, pkgName, 0);
			} catch (IOException e) {
				// Connection and file failures both report ERROR_IO. The partial file is kept, so
				// the next run resumes from it.
				IyLog.e("download failed : " + pkgName, e);
				listener.onDownloadState(2, pkgName, ERROR_IO);
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}
	}
}
