/*
 * Sends Runnables to one background thread, so the submitted work runs one task at a time in
 * submission order.
 */
package com.sybeto.admob.download.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SQLSingleThreadExcutor {
	private static SQLSingleThreadExcutor instance;
	private ExecutorService executor = null;
	
	private SQLSingleThreadExcutor(){
		
	}
	public static SQLSingleThreadExcutor getInstance(){
		synchronized (SQLSingleThreadExcutor.class) {
			if(instance==null){
				instance = new SQLSingleThreadExcutor();
				// 10 is passed to Process.setThreadPriority. On Android's scale, larger values
				// mean lower priority.
				PriorityThreadFactory factory = new PriorityThreadFactory("SQL-Single-thread", 10);
				instance.executor = Executors.newFixedThreadPool(1, factory);
			}
		}
		return instance;
	}
	
	public  void execute(Runnable command){
		// Uses the static instance, which always exists here because callers can only reach this
		// method through getInstance.
		instance.executor.execute(command);
	}
}
