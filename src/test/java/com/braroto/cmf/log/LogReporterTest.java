package com.braroto.cmf.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.braroto.cmf.CmfHelper;
import com.lecloud.uploadservice.UploadService;
import com.lecloud.uploadservice.UploadServiceHost;
import com.lecloud.uploadservice.UploadServiceHost.RecordingListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import com.meldavo.guoguo.GuoTestBase;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest extends GuoTestBase {



	@Test
	public void uploadReportsProgressAndCompletionToItsListener() throws Exception {
		server.put("/r", "{\"geo\":\"CN.1\",\"desc\":\"中国\"}");
		server.put("/log/connection", "{\"sessionId\":\"8899\"}");
		server.put("/log/upload", "ok");
		File logDir = folder.newFolder("playerlog");
		Files.write(new File(logDir, "p.log").toPath(), "player log".getBytes("UTF-8"));
		Application app = RuntimeEnvironment.getApplication();
		CmfHelper.getInstance().init(app);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(LogReporter.OTHER_LOG_DIRS, logDir.getPath());
		params.put("uid", "u1");
		params.put("app_id", "7");
		LogReporter.init(app, params);
		final RecordingListener listener = new RecordingListener();

		final String id = LogReporter.getInstance().startUpload(false, "13800000000", "看不了视频", listener);
		UploadServiceHost.runUntil(() -> listener.events.contains("completed " + id));

		assertEquals("helpNumber " + id + " 8899", listener.events.get(0));
		assertTrue(listener.events.contains("progress " + id + " 100"));
		JSONObject session = new JSONObject(new String(server.last("/log/connection").body, "UTF-8"));
		assertEquals("13800000000", session.getString("contact"));
		assertEquals("CN.1", session.getString("geo"));
		SchoolServer.Request upload = server.last("/log/upload");
		assertEquals("8899", upload.params.get("sessionid"));
		assertEquals("u1", upload.params.get("uid"));
		assertEquals("7", upload.params.get("appid"));
		assertEquals("player log", UploadServiceHost.unzip(upload.files.get("file")).get("playerlog/p.log"));
		assertFalse(new File(UploadService.getZipDir(), upload.fileNames.get("file")).exists());
	}
}
