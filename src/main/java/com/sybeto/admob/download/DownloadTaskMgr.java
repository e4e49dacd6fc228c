/*
 * Manages app package downloads keyed by package name. startDownload creates or reuses a
 * DownloadTask in downloadTaskHashMap, saves it through DownloadDao and starts it with the shared
 * loadListener. That listener gets state and progress callbacks from tasks: it checks and renames
 * finished files, sends tracking reports, saves state, and may restart a task or resume background
 * tasks. UI updates go through loadHandler, which passes state, error code and package name to a
 * snapshot of the registered UI listeners; background tasks post no UI messages. Tasks saved in
 * the database are loaded off-thread at construction and merged into the map.
 */
package com.sybeto.admob.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sybeto.admob.ad.utils.CastUtil;
import com.sybeto.admob.constant.FileConstants;
import com.sybeto.admob.download.db.DLInfo;
import com.sybeto.admob.download.db.DLInfoDao;
import com.sybeto.admob.download.db.DownloadDao;
import com.sybeto.admob.download.db.PreDLDao;
import com.sybeto.admob.download.thread.SQLSingleThreadExcutor;
import com.sybeto.admob.utils.AdPreferenceUtil;
import com.sybeto.admob.utils.AdReportUtil;
import com.sybeto.admob.utils.AdTerInfoUtil;
import com.sybeto.admob.utils.AppUtil;
import com.sybeto.admob.utils.FileUtil;
import com.sybeto.admob.utils.IyLog;
import com.sybeto.admob.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class DownloadTaskMgr {
	
	/**
	 * Live tasks keyed by package name. The methods that insert or iterate lock on this map
	 * object; finished tasks are removed from it, so a later lookup returns null.
	 */
	private HashMap<String, DownloadTask> downloadTaskHashMap;
	private DownloadState loadListener;
	private HashSet<UIDownLoadListener> uiListners;
	/**
	 * Reused scratch copy of uiListners, so a listener can add or remove listeners inside its
	 * callback without breaking the iteration.
	 */
	private HashSet<UIDownLoadListener> loopListners;
	private Handler loadHandler;
	private Context mContext;
	private static DownloadTaskMgr instance;
	private DownloadDao downloadDao;
	/**
	 * Time in ms of the last UI fan-out; updateDownloadProgress compares against it to limit
	 * progress messages.
	 */
	private long lastRefreshUI = 0;

	private DownloadTaskMgr(Context ctx) {
		mContext = ctx;
		initDownloadAppMode();
	}
	public HashMap<String, DownloadTask> getDownloadTaskHashMap() {
		return downloadTaskHashMap;
	}
	
	 public Context getmContext() {
			return mContext;
		}

	/**
	 * Iterates a copy, not uiListners itself, so setUIDownloadListener or removeUIDownloadListener
	 * called from handleDownloadState cannot throw ConcurrentModificationException. Every
	 * delivered message, whatever its state, resets lastRefreshUI.
	 */
	private void notifyUIDownloadState(int state, int errorCode, String pkgName) {
		if (uiListners == null || uiListners.size() == 0)
			return;
		if (loopListners == null) {
			loopListners = new HashSet<UIDownLoadListener>();
		}
		loopListners.clear();
		loopListners.addAll(uiListners);
		Iterator<UIDownLoadListener> iterator = loopListners.iterator();
		while (iterator.hasNext()) {
			UIDownLoadListener listener = iterator.next();
			listener.handleDownloadState(state, errorCode, pkgName);
		}
		lastRefreshUI = System.currentTimeMillis();
		loopListners.clear();
	}

	/**
	 * Posts the state at once, as a foreground message with no package name and error code 0.
	 */
	public void notifyRefreshUI(int state) {
		notifyDLTaskUIMsgToHandler(state, null, 0,false);
	}
	
	// Background tasks never notify the UI
	private void notifyDLTaskUIMsgToHandler(int state, String msg, int errorCode,boolean flag) {
		if(!flag){
			notifyDLTaskUIMsgToHandler(state, msg, errorCode, 0);
		} 
	}
	/**
	 * Packs state into what, error code into arg1 and package name into obj, matching what
	 * handleMessage unpacks; time is the delay in ms, and the message is dropped if the handler
	 * does not exist yet.
	 */
	private synchronized void notifyDLTaskUIMsgToHandler(int state, String msg, int errorCode, long time) {
		Message m = Message.obtain();
		m.what = state;
		m.arg1 = errorCode;
		m.obj = msg;
		if (loadHandler != null) {
			loadHandler.sendMessageDelayed(m, time);
		}
	}

	/**
	 * Creates the single instance on first call; the context passed on any later call is ignored.
	 */
	public static DownloadTaskMgr getInstance(Context ctx) {
		if (instance == null) {
			instance = new DownloadTaskMgr(ctx);
		}
		return instance;
	}

	private void initDownloadAppMode() {
		downloadDao = DownloadDao.getInstance(mContext);
		// The no-argument Handler binds to the Looper of the constructing thread, so the first
		// getInstance call must run on a thread that has one, and UI listeners are called on that
		// thread.
		loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// drop pending progress refreshes
				loadHandler.removeMessages(5);
				// Removing queued state 5 messages before delivering means any newer message,
				// including another progress message, replaces pending progress refreshes.
				notifyUIDownloadState(msg.what, msg.arg1, (String) msg.obj);
			}
		};
		// Shared by every task through startTask; callbacks for a package missing from the map are
		// ignored.
		loadListener = new DownloadState() {
			@Override
			public void onDownloadState(int state, String pkgName,
					int errorCode) {
				DownloadTask dlTask = downloadTaskHashMap.get(pkgName);
				if (dlTask == null) {
					return;
				}
				dlTask.gameDownloadState = state;
				// State 1 means the transfer ended; the file is renamed and checked before the
				// task counts as successful.
				if (state == 1) {
					boolean isSuccess = checkDownloadSucess(pkgName);
					dlTask.resetDownloadRunnable();
					if (isSuccess) {
						IyLog.i("download success ssssS");
						downloadTaskHashMap.remove(dlTask.downloadInfo.getPkgName());
						// For preDl tasks the counter grows by one and the time is saved only on
						// the first. Example: hasDown 0 saves the time and stores 1; hasDown 2
						// stores 3 and keeps the old time.
						if (dlTask.downloadInfo.getPreDl() == 1) {
							int hasDown = AdPreferenceUtil.getInstance(mContext).getAdPreHasDown();
							if (hasDown == 0) {
								AdPreferenceUtil.getInstance(mContext).saveAdPreDownLastTime(System.currentTimeMillis());
							}
							AdPreferenceUtil.getInstance(mContext).saveAdPreHasDown(hasDown + 1);
							PreDLDao.getInstance(mContext).deleteYesterdayPreDLInfo();
							PreDLDao.getInstance(mContext).deletePreDLInfoByPkgName(dlTask.downloadInfo.getPkgName());
						}
						ArrayList<String> dlFinishTrackings = dlTask.downloadInfo.getDlFinishTrackings();
						// Tasks with from 1 also send a report built by CastUtil, skipped when the
						// built URL is empty.
						if (dlTask.downloadInfo.getFrom() == 1) {
							
							String appName = dlTask.downloadInfo.getAppName();
							String url = dlTask.downloadInfo.getDlUrl();
							String secretKey = dlTask.downloadInfo.getAppKey();
							String logId = dlTask.downloadInfo.getLogId();
							String fhlUrl = CastUtil.buildBTReportUrl(mContext, 1, appName, url, secretKey, logId);
							if(!TextUtils.isEmpty(fhlUrl)) {
								AdReportUtil.adDownloadReport(mContext, dlTask.downloadInfo.getTransactionId(), fhlUrl, 4);
							}
							IyLog.i("download success report ok1");
						}

						if (dlFinishTrackings != null) {
							for (String trackUrl : dlFinishTrackings) {
								AdReportUtil.adDownloadReport(mContext, dlTask.downloadInfo.getTransactionId(), trackUrl, 4);
							}
							IyLog.i("download success report ok2");
						}

						downloadDao.updateState(pkgName, state);
						// When a foreground task finishes, background tasks may resume, subject to
						// the checks in continueBackgroundDownload.
						if (!dlTask.isBackgroundTask()) {
							continueBackgroundDownload();
						}
					} else {
						IyLog.i("download file error!!");
						// A failed check rewrites the state to 2, so the database, the task and
						// the UI message below all see 2 instead of 1.
						state = 2;
						dlTask.gameDownloadState = 2;
						downloadDao.updateState(pkgName, state);
						PreDLDao.getInstance(mContext).deleteYesterdayPreDLInfo();
						PreDLDao.getInstance(mContext).deletePreDLInfoByPkgName(dlTask.downloadInfo.getPkgName());
					}
				} else if (state == 4 || state == 2) {
					// For states 4 and 2 the runnable is reset and the state saved before deciding
					// whether to retry.
					dlTask.resetDownloadRunnable();
					downloadDao.updateState(pkgName, state);
					// these error codes restart the download right away
					if (errorCode == 8198 || errorCode == 8197 || errorCode == 8199) {
						dlTask.gameDownloadState = state;
						// Retries with the same background flag; the return skips the UI message,
						// so listeners see no failure for these codes.
						startDownload(dlTask.downloadInfo, dlTask.isBackgroundTask());
						return;
					} else {
						// Any other error lets a foreground task hand the bandwidth back to
						// background tasks.
						if (!dlTask.isBackgroundTask()) {
							continueBackgroundDownload();
						}
					}
				} else {
				    // For any other state, error codes 0 and 3 clear the saved pre-download
				    // entries and return with no UI message; other codes fall through to the
				    // notification.
				    if(errorCode == 0 || errorCode == 3){
				    	PreDLDao.getInstance(mContext).deleteYesterdayPreDLInfo();
				    	PreDLDao.getInstance(mContext).deletePreDLInfoByPkgName(dlTask.downloadInfo.getPkgName());
				    	return;
				    }
				}
				notifyDLTaskUIMsgToHandler(state, pkgName, errorCode,dlTask.isBackgroundTask());
			}

			@Override
			public void updateDownloadProgress(String pkgName, int doneSize,
					int sum) {
				DownloadTask dlTask = downloadTaskHashMap.get(pkgName);
				if (dlTask == null) {
					return;
				}
				long nowTime = System.currentTimeMillis();
				// Example: with lastRefreshUI at 10,000 ms, a callback at 10,400 posts nothing and
				// one at 10,600 posts state 5. lastRefreshUI changes only on delivery, so several
				// callbacks before delivery may each post; handleMessage drops the extra ones. The
				// size is recorded either way.
				if (nowTime - lastRefreshUI >= 600) {
					notifyDLTaskUIMsgToHandler(5, pkgName, 0,dlTask.isBackgroundTask());
				}
				dlTask.setDownloadSize(doneSize, sum);
			}
		};
		// Created before the database load is scheduled, because that background runnable writes
		// into it.
		downloadTaskHashMap = new HashMap<String, DownloadTask>();
		initDownloadGameTaskFromDB();
	}

	/**
	 * Runs on SQLSingleThreadExcutor; putAll replaces any entry already added under the same
	 * package name, then state 1000 is posted after 5000 ms so listeners refresh.
	 */
	private void initDownloadGameTaskFromDB() {
		SQLSingleThreadExcutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HashMap<String, DownloadTask> map = downloadDao.getAllDownloadExeTask();
				if (map == null) {
					return;
				}
				Iterator<DownloadTask> itor = map.values().iterator();
				while (itor.hasNext()) {
					DownloadTask task = itor.next();
					IyLog.i("----getDownloadTaskFromDB--" + task.downloadInfo.getPkgName());
				}
				synchronized (downloadTaskHashMap) {
					downloadTaskHashMap.putAll(map);
				}
				notifyDLTaskUIMsgToHandler(1000, null, 0, 5000);
			}
		});
	}

	/**
	 * Returns 0 when downloading may go ahead, 8192 for network type 4, or 8193 when external
	 * storage is not mounted; each failure is also reported. Storage is checked only when the
	 * network check passes.
	 */
	private int checkNetAndSpace() {
		int errorCode = 0;
		byte netType = AdTerInfoUtil.getNetworkType(mContext);
		IyLog.i("----netTypeAndErrorCode---" + netType + "-----" + errorCode);
		if (netType == 4) {
			errorCode = 8192;
			AdReportUtil.reportOurServer(mContext, 8, "", 1);
		} else {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				errorCode = 8193;
				AdReportUtil.reportOurServer(mContext, 8, "", 3);
			}
		}
		return errorCode;
	}
	
	/**
	 * Registers and saves a task without starting it, replacing any task for the same package.
	 */
	public void keepDownloadInfoToMap(DownloadInfo downloadInfo){
		if (downloadInfo == null || downloadInfo.getPkgName() == null || downloadInfo.getDlUrl() == null) {
			IyLog.i("downloadinfo is null");
			return;
		}
		String pkgName = downloadInfo.getPkgName();
		synchronized (downloadTaskHashMap) {
			DownloadTask task = new DownloadTask(downloadInfo);
			downloadTaskHashMap.put(pkgName, task);
			downloadDao.insertDownloadInfo(task);
		}
	}
	/**
	 * Returns true only when a new task was created; reusing an existing task returns false even
	 * when it gets started.
	 */
	public boolean startDownload(DownloadInfo downloadInfo,
			boolean isBgDownload) {
		boolean addTaskFlag = false;
		if (downloadInfo == null || downloadInfo.getPkgName() == null || downloadInfo.getDlUrl() == null) {
			IyLog.i("downloadinfo is null");
			return addTaskFlag;
		}
		String pkgName = downloadInfo.getPkgName();

		int errorCode = checkNetAndSpace();
		IyLog.i("---checkNetAndSpace----" + errorCode);
		// Any nonzero code other than 8200 posts state 2 and stops; 8200 shows a toast and goes
		// on.
		if (errorCode != 0) {
			if (8200 == errorCode) {
				ToastUtil.show(mContext, "请注意，当前网络不是WIFI环境！", Toast.LENGTH_SHORT);
			} else {
				notifyDLTaskUIMsgToHandler(2, pkgName, errorCode,isBgDownload);
				return addTaskFlag;
			}
		}
		synchronized (downloadTaskHashMap) {
			DownloadTask task = downloadTaskHashMap.get(pkgName);
			Iterator<DownloadTask> it = downloadTaskHashMap.values().iterator();
			while (it.hasNext()) {
				DownloadTask ta = it.next();
				IyLog.i("----getDownloadTaskFromClick--" + ta.downloadInfo.getPkgName());
			}
			if (task == null) {
				task = new DownloadTask(downloadInfo);
				downloadTaskHashMap.put(pkgName, task);
				task.setBackgroundTaskFlag(isBgDownload);
				downloadDao.insertDownloadInfo(task);
				addTaskFlag = true;
			} else {
				// A foreground request upgrades a background task to foreground; a background
				// request never downgrades a foreground task.
				if (task.isBackgroundTask() && !isBgDownload) {
					task.setBackgroundTaskFlag(false);
					downloadDao.updateTaskFlag(task);
				}
				// A higher version or a failed task (state 2) resets the task with the new info.
				// Example: stored verCode 10, requested 11, reset.
				if (downloadInfo.getVerCode() > task.downloadInfo.getVerCode()
						|| 2 == task.gameDownloadState) {
					task.resetTask(downloadInfo);
					downloadDao.updateTaskFlag(task);
				} else {
					// For a finished task, a missing APK marks it 2 so it restarts below; an
					// existing APK is not downloaded again, and a foreground request removes the
					// entry and posts state 1 after 1000 ms.
					if (1 == task.gameDownloadState) {
						File apkFile = new File(FileUtil.setAPKFilePath(task.downloadInfo.getPkgName(), task.downloadInfo.getVerCode()));
						if (!apkFile.exists()) {
							AdReportUtil.reportOurServer(mContext, 9, "", 4);
							task.gameDownloadState = 2;
						} else {
							if (!isBgDownload) {
								downloadTaskHashMap.remove(pkgName);
								notifyDLTaskUIMsgToHandler(1, task.downloadInfo.getPkgName(),0, 1000);
							}
							return addTaskFlag;
						}
					}
				}
			}

			// Starting a foreground task first pauses every background task.
			if (!task.isBackgroundTask()) {
				pauseAllBackgroundDownload();
			}
			startDownloadTask(task);
		}
		return addTaskFlag;
	}

	/**
	 * Passes false as the pause flag, the same value pauseDownload forwards when its caller passes
	 * false.
	 */
	public void pauseAllBackgroundDownload() {
		if (downloadTaskHashMap == null || downloadTaskHashMap.size() == 0) {
			return;
		}
		synchronized (downloadTaskHashMap) {
			Iterator<Map.Entry<String, DownloadTask>> it = downloadTaskHashMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, DownloadTask> entry = it.next();
				DownloadTask task = entry.getValue();
				if (task.isBackgroundTask()) {
					pauseDownloadTask(task, false);
				}
			}
		}
	}

	/**
	 * Resumes only on network type 3 with checkNetAndSpace passing, restarting each background
	 * task whose state is not 1.
	 */
	public void continueBackgroundDownload() {
		if (AdTerInfoUtil.getNetworkType(mContext) != 3) {
			return;
		}
		if (downloadTaskHashMap == null || downloadTaskHashMap.size() == 0) {
			return;
		}
		
		if (checkNetAndSpace() != 0) {
			return;
		}
		
		synchronized (downloadTaskHashMap) {
			Iterator<Map.Entry<String, DownloadTask>> it = downloadTaskHashMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, DownloadTask> entry = it.next();
				DownloadTask task = entry.getValue();
				if (1 != task.gameDownloadState && task.isBackgroundTask()) {
					startDownloadTask(task);
				}
			}
		}
	}

	/**
	 * Does nothing when no task exists for the package.
	 */
	public void pauseDownload(DownloadInfo downloadInfo, boolean isBgDownload) {
		if (downloadInfo == null || downloadInfo.getPkgName() == null)
			return;
		String pkgName = downloadInfo.getPkgName();
		DownloadTask task = downloadTaskHashMap.get(pkgName);
		pauseDownloadTask(task, isBgDownload);
	}

	private void pauseDownloadTask(DownloadTask task, boolean isBackground) {
		if (task == null) {
			return;
		}
		task.pauseTask(isBackground);
		downloadDao.updateTaskFlag(task);
	}

	/**
	 * Resumes every unfinished task that is user-paused or foreground; background tasks not paused
	 * by the user are left alone. Code 8200 only adds a toast.
	 */
	public void continueAllDownload() {
		if (downloadTaskHashMap == null || downloadTaskHashMap.size() == 0) {
			IyLog.i("null downloadTaskHashMap");
			return;
		}

		int error = checkNetAndSpace();
		if (error != 0) {
			if (8200 == error) {
				ToastUtil.show(mContext, "请注意，当前网络不是WIFI环境！", Toast.LENGTH_SHORT);
			} else {
				return;
			}
		}
		synchronized (downloadTaskHashMap) {
			Iterator<Map.Entry<String, DownloadTask>> it = downloadTaskHashMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, DownloadTask> entry = it.next();
				DownloadTask task = entry.getValue();
				IyLog.i("continueAllDownload-----" + task.gameDownloadState);
				if (1 != task.gameDownloadState) {
					if (task.isUserPause()) {
						startDownloadTask(task);
					} else if (!task.isBackgroundTask()) {
						startDownloadTask(task);
					}
				}
			}
		}
	}

	/**
	 * Start tracking URLs are reported on every start, including retries and resumes, then the
	 * task flags are saved.
	 */
	private void startDownloadTask(DownloadTask task) {
		if (task == null) {
			return;
		}
		IyLog.i("----startDownloadTask---");
		ArrayList<String> dlStartTrackings = task.downloadInfo.getStartDLTrackings();
		if (dlStartTrackings != null && dlStartTrackings.size() > 0) {
			if (mContext != null) {
				for (String trackUrl : dlStartTrackings) {
					AdReportUtil.adDownloadReport(mContext, task.downloadInfo.getTransactionId(), trackUrl, 3);
				}
			}
		}
		task.startTask(loadListener);
		downloadDao.updateTaskFlag(task);
	}

	/**
	 * Returns 0 for unknown packages and for finished ones already removed from the map.
	 */
	public int getDownloadProgress(String pkgName) {
		DownloadTask task = downloadTaskHashMap.get(pkgName);
		if (task == null)
			return 0;

		return task.progress;
	}

	/**
	 * The set keeps one entry per listener, so adding the same listener twice still gives one call
	 * per message.
	 */
	public void setUIDownloadListener(UIDownLoadListener l) {
		if (uiListners == null) {
			uiListners = new HashSet<UIDownLoadListener>();
		}
		uiListners.add(l);
	}

	public void removeUIDownloadListener(UIDownLoadListener l) {
		if (uiListners != null) {
			uiListners.remove(l);
		}
	}

	public DownloadTask getDownloadTask(String pkgName) {
		return downloadTaskHashMap.get(pkgName);
	}

	/**
	 * Takes the package name used as map key. Renames the temp file, checks it with apkChecker; on
	 * success a foreground task also records a DLInfo row and starts installing. A file that fails
	 * the check is deleted; any exception returns false.
	 */
	private boolean checkDownloadSucess(String plateName) {
		if (plateName == null) {
			return false;
		}
		IyLog.i("checkDownloadSucess is " + plateName);
		DownloadTask dlTask = downloadTaskHashMap.get(plateName);
		if (dlTask == null) {
			return false;
		}
		try {
			String pkgName = dlTask.downloadInfo.getPkgName();
			String fileName = renameDownloadGameAPP(pkgName, dlTask.downloadInfo.getVerCode());
			IyLog.i("new file name is " + fileName);
			if (fileName != null) {
				boolean isApkFinished = AppUtil.apkChecker(FileConstants.APK_DIR_PATH + fileName);
				if (isApkFinished) {
					if (!dlTask.isBackgroundTask()) {
						DLInfo dlInfo = new DLInfo();
						dlInfo.setPkgName(pkgName);
						dlInfo.setDate(System.currentTimeMillis());
						DLInfoDao.getInstance().insertDLInfo(mContext, dlInfo);
						AppManagerCenter.installApk(dlTask.downloadInfo);
					}
					return true;
				} else {
					File file = new File(FileConstants.APK_DIR_PATH + fileName);
					if (file.exists()) {
						file.delete();
					} 
				}
			}
		} catch (Exception e) {
			IyLog.e("Exception e : ", e);
		}
		return false;
	}

	/**
	 * Deletes an existing final file, then renames the temp file onto it. Returns the bare file
	 * name, which checkDownloadSucess joins with FileConstants.APK_DIR_PATH, or null when the temp
	 * file is missing or the rename fails.
	 */
	private String renameDownloadGameAPP(String pkgName, int verCode) throws Exception {
		File dloadingFile = new File(FileUtil.getTmpDownloadFile(pkgName, verCode));
		File dloadedFile = new File(FileUtil.setAPKFilePath(pkgName, verCode));
		if (dloadedFile.exists()) {
			dloadedFile.delete();
		}
		boolean status = dloadingFile.exists() && dloadingFile.renameTo(dloadedFile);
		if (status) {
			return dloadedFile.getName();
		} else {
			return null;
		}
	}
}
