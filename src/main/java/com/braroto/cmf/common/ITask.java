/*
 * Defines a runnable task with a three-state status code, a cancel flag for implementations to
 * check, and a per-task thread priority.
 */
package com.braroto.cmf.common;

public interface ITask extends Runnable {
	
	public static interface Status {
		public static final int PENDING = 1;
		public static final int RUNNING = 2;
		public static final int FINISHED = 3;
	}

	public abstract void run();

	public abstract int getStatus();

	public boolean isCanceled();
	
	void cancel();

	void setThreadPriority(int priority);
}
