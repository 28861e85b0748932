package com.lecloud.uploadservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * For tests: plays Android for UploadService (runs each service start the code asks for) and idles the main
 * looper until a condition holds. RecordingListener keeps the callbacks an upload gets.
 */
public class UploadServiceHost {

	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent != null) {
				Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no answer in time");
	}

	public static class RecordingListener implements UploadStatusListener {
		public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void onProgress(String uploadId, int progress) {
			events.add("progress " + uploadId + " " + progress);
		}

		@Override
		public void onGetHelpNumber(String uploadId, String helpNumber) {
			events.add("helpNumber " + uploadId + " " + helpNumber);
		}

		@Override
		public void onError(String uploadId, int errCode, String errMsg) {
			events.add("error " + uploadId + " " + errCode + " " + errMsg);
		}

		@Override
		public void onCompleted(String uploadId) {
			events.add("completed " + uploadId);
		}

		@Override
		public void onCancelled(String uploadId) {
			events.add("cancelled " + uploadId);
		}
	}

	/** Entry name to content of a zip. */
	public static Map<String, String> unzip(byte[] zip) throws IOException {
		Map<String, String> entries = new TreeMap<String, String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
			entries.put(e.getName(), new String(in.readAllBytes(), "UTF-8"));
		}
		return entries;
	}
}
