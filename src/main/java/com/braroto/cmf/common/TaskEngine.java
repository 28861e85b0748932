package com.braroto.cmf.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <b>功能：</b>在后台线程执行任务<br>
 */
public class TaskEngine {
	private static final TaskEngine sInstance = new TaskEngine();

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	public static TaskEngine getInstance() {
		return sInstance;
	}

	public void submit(ITask task) {
		mExecutor.execute(task);
	}
}
