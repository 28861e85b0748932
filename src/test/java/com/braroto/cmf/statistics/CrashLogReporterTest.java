package com.braroto.cmf.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braroto.cmf.plugin.PluginManager;
import com.lecloud.uploadservice.UploadServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import com.meldavo.guoguo.GuoTestBase;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CrashLogReporterTest extends GuoTestBase {



	@Test
	public void uploadsTheCrashLogsItFindsOverWifiOnly() throws Exception {
		server.put("/crash/upload", "ok");
		Application app = RuntimeEnvironment.getApplication();
		File dumpDir = new File(PluginManager.getLecPlayerDmpLogPath(app));
		dumpDir.mkdirs();
		final File dump = new File(dumpDir, "player1.dmp");
		Files.write(dump.toPath(), "dump".getBytes("UTF-8"));
		CrashLogReporter.doInit(app);
		CrashLogReporter reporter = CrashLogReporter.getInstance();
		reporter.getPostParams().setType("crash");
		reporter.getPostParams().setAppId("7");

		setNetwork(app, ConnectivityManager.TYPE_MOBILE);
		assertFalse(reporter.startReportTask());
		setNetwork(app, ConnectivityManager.TYPE_WIFI);
		assertTrue(reporter.startReportTask());
		UploadServiceHost.runUntil(() -> !dump.exists());

		SchoolServer.Request upload = server.last("/crash/upload");
		assertEquals("pf", upload.params.get("act"));
		assertEquals("dmp", upload.params.get("cdesc"));
		assertEquals("crash", upload.params.get("type"));
		assertEquals("7", upload.params.get("appid"));
		assertEquals("dump", UploadServiceHost.unzip(upload.files.get("file")).get("player1.dmp"));
		assertEquals(1, server.requests().size());
	}

	private static void setNetwork(Application app, int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}
}
