package com.lecloud.sdk.http.logutils;

import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LeFileLoggerTest {

	@Test
	public void writesALogFileThatReadFileSdcardFileReadsBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

		LeLog.iPrint("PlayerTest", "开始播放<br>第二行");

		File logFile = new File(LeFileLogger.getLogFolder(), "000.html");
		String log = LeLog.readFileSdcardFile(logFile.getPath());
		for (long deadline = System.currentTimeMillis() + 5000; !log.endsWith("</p>") && System.currentTimeMillis() < deadline; ) {
			Thread.sleep(20);
			log = LeLog.readFileSdcardFile(logFile.getPath());
		}
		assertTrue(log, log.startsWith("===="));
		assertTrue(log, log.contains("设备名称:" + Build.MODEL));
		assertTrue(log, log.contains("<font color =\"green\">"));
		assertTrue(log, log.contains("[PlayerTest]"));
		assertTrue(log, log.contains("开始播放<br>第二行</p>"));
	}
}
