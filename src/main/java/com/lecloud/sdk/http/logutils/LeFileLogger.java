/*
 * Writes log entries as HTML paragraphs into numbered files under a per-day folder in a "lelog"
 * directory on external storage, or on the data directory when external storage is not mounted.
 * The level methods queue a task on one single-thread executor, so entries are appended one at a
 * time in the order they were submitted. Each task first checks free space and log size, deleting
 * old folders or files as needed. It then picks the newest numbered file in today's folder, moving
 * to the next number once that file reaches 1 MB. Older day folders are also removed while a file
 * is picked.
 */
package com.lecloud.sdk.http.logutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LeFileLogger {

	//颜色标志
	private static final String INFO_COLOR = "green";
	private static final String ERROR_COLOR = "red";
	private static final String WARN_COLOR = "orange";
	private static final String DEBUG_COLOR = "blue";
	//自由保存的log的空间大小
	private static final long FREE_SPACE_LIMIT = 20 * 1024 * 1024;//20M
	private static final long MB = 1024L * 1024L;//1M
	public static final String TAG = "LeFileLogger";

	private static final long LOG_LIMIT = 8 * 1024 * 1024;//8M
	//清理空间定时器
	private static final long FREE_SPACE_TIMER = 20 * 60 * 1000;//20分钟
	public static Context applicationContext;
	// 线程池，写log，删除log
	private ExecutorService singleThreadService = Executors.newSingleThreadExecutor();
	// 定时清理空间
	private Timer timer = null;



	public LeFileLogger() {

	}

	/**
	 * Zero-pads the index to three digits and adds ".html", e.g. 3 gives "00" + "3" + ".html" =
	 * "003.html" and 12 gives "012.html"; this padding keeps name order equal to numeric order for
	 * 0 to 999.
	 */
	private static String getLogFileName(int i) {
		String digest = "000";
		String curdigest = "" + i;

		curdigest = digest.substring(curdigest.length()) + curdigest + ".html";
		return curdigest;
	}

	/**
	 * Recursive delete: children go first, because File.delete fails on a directory that still
	 * holds entries.
	 */
	private static void deleteFile(File file) {
		if (file == null)
			return;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File child : files) {
						deleteFile(child);
					}
				}
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	private static long getDirSize(File dir) {

		long size = 0;
		if (dir == null)
			return size;
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					size += getDirSize(file);
				}
			}
		} else {
			size = dir.length();
		}
		return size;
	}

	/**
	 * Goes back dayNum days from a yyyyMMdd string; setting day 1 minus 1 gives day 0, which the
	 * lenient Calendar rolls into the last day of the previous month.
	 */
	private static String getSpecifiedDayBefore(String specifiedDay, int dayNum) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyyMMdd").parse(specifiedDay);
		} catch (ParseException e) {


		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - dayNum);


		String dayBefore = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
		return dayBefore;
	}

	private static File getStorageDir() {
		File storageDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory();
		} else {
			storageDir = Environment.getDataDirectory();
		}

		return storageDir;
	}

	/**
	 * Sorts in place in descending name order, so the highest numbered file comes first; a list
	 * from Arrays.asList writes through to its array, so callers see the array sorted as well.
	 */
	private static void getSortedFileListByName(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			public int compare(File arg0, File arg1) {
				int comp = arg1.getName().compareTo(arg0.getName());
				return comp;
			}
		});
	}

	@SuppressLint("NewApi")
	private static long getCurrentAvailabeSpace() {
		long freeBytesExternal;
		StatFs stat = new StatFs(getStorageDir().getPath());
		if (Build.VERSION.SDK_INT >= 18)
			freeBytesExternal = stat.getAvailableBytes();
		else
			freeBytesExternal = ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
		return freeBytesExternal;
	}

	/**
	 * Any value other than the info, error and warn colours falls through to "[DEBUG]".
	 */
	private String getLevelName(String level) {
		String levelName;
		if (level.equals(INFO_COLOR)) {
			levelName = "[INFO]";
		} else if (level.equals(ERROR_COLOR)) {
			levelName = "[ERROR]";
		} else if (level.equals(WARN_COLOR)) {
			levelName = "[WARN]";
		} else {
			levelName = "[DEBUG]";
		}
		return levelName;
	}

	void d(String tag, String msg) {
		startThreadService(DEBUG_COLOR, tag, msg);
	}

	void e(String tag, String msg) {
		startThreadService(ERROR_COLOR, tag, msg);
	}

	void i(String tag, String msg) {
		startThreadService(INFO_COLOR, tag, msg);
	}

	void w(String tag, String msg) {
		startThreadService(WARN_COLOR, tag, msg);
	}

	/**
	 * Verbose entries share the info colour, so in the file they look the same as info entries.
	 */
	void v(String tag, String msg) {
		startThreadService(INFO_COLOR, tag, msg);
	}

	private void startThreadService(String level, String tag, String msg) {
		singleThreadService.execute(getWriterRunnable(level, tag, msg));
	}

	/**
	 * All exceptions, including I/O failures, are swallowed, so a failed write drops that entry
	 * without any report.
	 */
	private Runnable getWriterRunnable(final String level, final String tag, final String msg) {
		return new Runnable() {
			public void run() {

				try {
					File logRoot = LeFileLogger.getLogRoot();
					// Because timer stays null, freeSpace runs before every write, and a false
					// result drops the entry.
					if (logRoot == null || !logRoot.exists() || (timer == null && !freeSpace())) {
						return;
					}

					File logFile = LeFileLogger.getAvailableFile();
					if (logFile == null) {
						return;
					}
					boolean createNewFile = false;
					if (!logFile.exists()) {
						try {
							logFile.createNewFile();
							createNewFile = true;

						} catch (IOException e) {

						}

					}
					FileOutputStream out = null;
					if (logFile.exists()) {
						try {
							out = new FileOutputStream(logFile, true);
							// The charset header is written only when this task created the file,
							// so it appears once, at the top.
							if (createNewFile) {
								String meta = "<header>" + "<meta http-equiv=" + "\"" + "Content-Type" + "\"" + " content=" +
										"\"" + "text/html; charset=UTF-8" + "\">";//设置编码显示
								String header = meta + "</header>";
								out.write(header.getBytes());
							}

							Date curdate = new Date();
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
							String datestr = format.format(curdate);

							// Escaping order matters: '>' in the message becomes &gt;, then every
							// '<' becomes &lt;, then "&lt;br&gt;" is turned back into a real line
							// break. For example "a<br>b" becomes "a<br&gt;b", then
							// "a&lt;br&gt;b", then "a<br>b", while "x<y" stays escaped as
							// "x&lt;y".
							String text = "[" + tag + "]" + msg.replaceAll(">", "&gt;");
							text = text.replaceAll("<", "&lt;");
							text = text.replaceAll("&lt;br&gt;", "<br>");
							text = text.replaceAll(" ", "&nbsp;");
							final String log = "<p><font color =\"" + level + "\">" + datestr + " " + text + "</p>";
							out.write(log.getBytes());


						} catch (FileNotFoundException e) {
						} catch (IOException e) {
						} finally {
							try {
								if (out != null) {
									out.close();
								}
							} catch (IOException e) {
							}
						}
					}

				} catch (NullPointerException e) {
				} catch (Exception e) {
				}
			}
		};
	}


	/**
	 * Returns the file to append to, without creating it. With no files in the folder this is
	 * "000.html". Otherwise it is the highest numbered file, e.g. "002.html", or the next one,
	 * "003.html", once the current one holds at least 1048576 bytes. A name with no digits parses
	 * as 0.
	 */
	public static File getAvailableFile() {
		File file = null;
		File logRoot = getLogRoot();

		if (logRoot != null && logRoot.exists()) {

			Date curdate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// 文件夹名
			String datestr = format.format(curdate);
			// Folders older than yesterday are removed before the folder is listed, so each pick
			// of a file also trims history.
			removeOldFolders();
			File logFolder = getLogFolder();
			File[] files = logFolder.listFiles();
			int curdigest = 0;
			if (files != null && files.length > 0) {

				List<File> fileList = Arrays.asList(files);
				if (fileList.size() > 1) {
					getSortedFileListByName(fileList);
					files = fileList.toArray(files);

				}
				String name = files[0].getName();
				name = name.substring(0, name.indexOf("."));
				curdigest = 0;
				try {
					curdigest = Integer.parseInt(name);
				} catch (Exception e) {
				}

				long size = files[0].length();
				if (size >= 1048576) {
					curdigest = curdigest + 1;
				}
			}


			String filename = getLogFileName(curdigest);
			file = new File(logFolder, filename);
		}
		return file;
	}


	/**
	 * Unlike getAvailableFile, this takes the last element after the descending sort, i.e. the
	 * lowest numbered file in today's folder, and falls back to "000.html" when the folder is
	 * empty.
	 */
	public static File getPostFile() {
		File file = null;
		File logRoot = getLogRoot();

		if (logRoot != null && logRoot.exists()) {

			Date curdate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// 文件夹名
			String datestr = format.format(curdate);
			File logFolder = getLogFolder();
			File[] files = logFolder.listFiles();
			int curdigest = 0;
			if (files != null && files.length > 0) {

				List<File> fileList = Arrays.asList(files);
				if (fileList.size() > 1) {
					getSortedFileListByName(fileList);
					files = fileList.toArray(files);

				}
				String name = files[files.length - 1].getName();
				name = name.substring(0, name.indexOf("."));
				curdigest = 0;
				try {
					curdigest = Integer.parseInt(name);
				} catch (Exception e) {
				}

			}

			String filename = getLogFileName(curdigest);
			file = new File(logFolder, filename);
		}
		return file;
	}

	/**
	 * The folder is named by today's yyyyMMdd date and is created on first use, so entries written
	 * after midnight go into a new folder.
	 */
	public static File getLogFolder() {
		Date curdate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// 文件夹名
		String datestr = format.format(curdate);
		File logRoot = getLogRoot();
		File logFolder = new File(logRoot, datestr);
		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}
		return logFolder;
	}


	private void removeFolderBeforeDay(String mStr, int days) {
		String dayBefore = getSpecifiedDayBefore(mStr, days);
		File logRoot = getLogRoot();
		File dir = new File(logRoot, dayBefore);
		if (dir.exists()) {
			deleteFile(dir);
		}

	}


	/**
	 * Loose files in the root are deleted. Today's and yesterday's folders reach the same plain
	 * delete call, which fails while they still hold files, and so they are kept.
	 */
	public static void removeOldFolders() {
		File logRoot = getLogRoot();
		if (logRoot != null && logRoot.exists()) {
			Date curdate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

			String datestr = format.format(curdate);
			String yesterday = getSpecifiedDayBefore(datestr, 1);
			File[] files = logRoot.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory() && (!file.getName().contains(datestr)) && (!file.getName().contains(yesterday))) {
						deleteFile(file);
					} else {
						file.delete();
					}
				}
			}
		}
	}

	private boolean spaceIsAlearting() {
		return getCurrentAvailabeSpace() < FREE_SPACE_LIMIT;
	}

	private boolean logSizeAlearting() {
		return getDirSize(getLogRoot()) > LOG_LIMIT;
	}

	/**
	 * Returns false when the root is missing or when free space stays under 20 MB even after the
	 * whole log root has been deleted. With enough space it only trims the logs when they exceed 8
	 * MB, and returns true.
	 */
	boolean freeSpace() {
		boolean ok = true;
		File logRoot = getLogRoot();
		if (logRoot != null && logRoot.exists()) {
			if (spaceIsAlearting()) {
				Log.w(TAG, "there is no availabe free space and try to free space");
				freeLogFolder();

				if (spaceIsAlearting()) {
					ok = false;
				}

			} else {
				checkAndFreeLogFiles();
			}

		} else {
			ok = false;
		}

		return ok;
	}

	public void freeLogFolder() {
		File logRoot = getLogRoot();
		deleteFile(logRoot);
	}


	/**
	 * Same pass as removeOldFolders, but only today's folder is spared, so yesterday's logs are
	 * dropped too.
	 */
	private void freeOldFolders() {
		Date curdate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// 文件夹名
		String datestr = format.format(curdate);

		File logRoot = getLogRoot();
		File[] files = logRoot.listFiles();
		for (File file : files) {
			if (file.isDirectory() && (!file.getName().contains(datestr))) {
				deleteFile(file);
			} else {
				file.delete();
			}
		}
	}

	/**
	 * After the descending sort, the first five files are the highest numbered, most recent ones;
	 * every file from index 5 onward is deleted.
	 */
	private void freeOldFiles() {
		File folder = getLogFolder();
		File[] files = folder.listFiles();
		List<File> fileList;
		if (files != null) {
			fileList = Arrays.asList(files);
			getSortedFileListByName(fileList);
			if (fileList.size() > 5) {
				for (int i = 5, size = fileList.size(); i < size; i++) {
					Log.w(TAG, "try to delete file : " + fileList.get(i).getAbsoluteFile());
					fileList.get(i).delete();
				}
			}
		}
	}


	/**
	 * Builds <storage>/Android/data/<package>/lelog/ and creates it under the class lock so that
	 * concurrent callers do not race on mkdirs. Without a context, the package segment is left
	 * out.
	 */
	public static File getLogRoot() {
		String subPath = "";
		if (applicationContext != null) {
			subPath = "/Android/data/" + applicationContext.getPackageName();
		} else {
			subPath = "/Android/data/";
		}
		subPath = subPath + File.separator + "lelog" + File.separator;
		File logRoot = null;
		try {
			logRoot = new File(getStorageDir(), subPath);
			synchronized (LeFileLogger.class) {
				if (!logRoot.exists()) {
					logRoot.mkdirs();
				}
			}
		} catch (Exception e) {
			logRoot = null;
		}
		return logRoot;
	}

	/**
	 * Cleanup runs in two stages, each only while the total size under the root is still above 8
	 * MB: first drop every day folder but today's, then drop all but five files in today's folder.
	 */
	void checkAndFreeLogFiles() {
		//if the logs are too large, free old folders
		if (logSizeAlearting()) {
			//free old log folders, only keep today's logs
			Log.w(TAG, "the log size is > 8M, try to free log files");
			freeOldFolders();
			Log.w(TAG, "old folders are deleted");
			//if logs are still large size, free old logs, only remain the five latest log files
			if (logSizeAlearting()) {
				Log.w(TAG, "try to delete old log files");
				freeOldFiles();
			}
		}
	}

}
