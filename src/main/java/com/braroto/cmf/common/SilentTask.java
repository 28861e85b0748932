/*
 * Base task that runs subclass work at a settable thread priority and logs any exception instead
 * of letting it reach the worker thread. Its status moves from PENDING to RUNNING to FINISHED.
 */
package com.braroto.cmf.common;

import android.os.Process;

import com.braroto.cmf.utils.Logger;

public abstract class SilentTask implements ITask {
	private static final String TAG = "SilentTask";
	protected volatile boolean mCanceled = false;
	protected int mStatus = Status.PENDING;
    protected volatile int mThreadPriority = Process.THREAD_PRIORITY_BACKGROUND;

	@Override
	public void run() {
		// This sets the priority of whichever thread is running the task, so the priority is
		// applied anew on every run.
		Process.setThreadPriority(mThreadPriority);
		mStatus = Status.RUNNING;
		// Cancel is only checked before work starts; a later cancel is left to runInBackground,
		// which can poll isCanceled.
		if (!mCanceled) {
			try {
				runInBackground();
			} catch (Exception e) {
				Logger.e(e, null);
			}
		}
		// FINISHED is set after a cancel or a logged exception as well.
		mStatus = Status.FINISHED;
	}

	public abstract void runInBackground();

	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}
	
	@Override
	public final void cancel() {
		mCanceled = true;
	}

    @Override
    public void setThreadPriority(int priority) {
        mThreadPriority = priority;
    }
}
