/*
 * Provides one lazily created executor shared by download and pre-download work. Synchronized
 * creation stops concurrent first callers from building two pools.
 */
package com.sybeto.admob.download.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {
	private static ThreadPoolExecutor downloadExecutor;
	private static LinkedBlockingQueue<Runnable> queue;
	//下载／预下载专用线程池对象
	public static synchronized ThreadPoolExecutor getDownloadThreadExe(){
		if(downloadExecutor==null){
			queue = new LinkedBlockingQueue<Runnable>();
			// With an unbounded queue, tasks wait once five core threads are busy. The pool grows
			// toward ten only when the queue is full, which this queue never is.
			downloadExecutor = new ThreadPoolExecutor(5, 10, 180, TimeUnit.SECONDS, queue);
		}
		return downloadExecutor;
	}
}
