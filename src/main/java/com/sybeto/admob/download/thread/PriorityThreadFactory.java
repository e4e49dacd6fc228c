/*
 * Creates threads named with a fixed prefix and a running number, each setting its own Android
 * thread priority when it starts.
 */
package com.sybeto.admob.download.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory { 
	private final int mPriority;
	private final String mName;
	private final AtomicInteger mNumber = new AtomicInteger();

	public PriorityThreadFactory(String name, int priority) {
		mName = name;
		mPriority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		// Numbers start at 0, so the prefix SQL-Single-thread gives SQL-Single-thread-0 first. The
		// counter is atomic, so concurrent calls never get the same number.
		return new Thread(r, mName + '-' + mNumber.getAndIncrement()) {
			@Override
			public void run() {
				// Priority is set inside run, on the new thread itself, because
				// Process.setThreadPriority affects the calling thread.
				android.os.Process.setThreadPriority(mPriority);
				super.run();
			}
		};
	}
}
