package com.braroto.cmf.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braroto.cmf.plugin.PluginManager;
import com.lecloud.uploadservice.UploadServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CrashLogReporterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = new SchoolServer(tmp.newFolder("server")).useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void uploadsTheCrashLogsItFinds() throws Exception {
		server.put("/crash/upload", "ok");
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		File dumpDir = new File(PluginManager.getLecPlayerDmpLogPath(app));
		dumpDir.mkdirs();
		final File dump = new File(dumpDir, "player1.dmp");
		Files.write(dump.toPath(), "dump".getBytes("UTF-8"));
		CrashLogReporter.doInit(app);
		CrashLogReporter reporter = CrashLogReporter.getInstance();
		reporter.getPostParams().setType("crash");
		reporter.getPostParams().setAppId("7");

		assertTrue(reporter.startReportTask());
		UploadServiceHost.runUntil(() -> !dump.exists());

		SchoolServer.Request upload = server.last("/crash/upload");
		assertEquals("pf", upload.params.get("act"));
		assertEquals("dmp", upload.params.get("cdesc"));
		assertEquals("crash", upload.params.get("type"));
		assertEquals("7", upload.params.get("appid"));
		assertEquals("dump", UploadServiceHost.unzip(upload.files.get("file")).get("player1.dmp"));
	}
}
