package com.lecloud.uploadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lecloud.uploadservice.UploadServiceHost.RecordingListener;
import com.lecloud.uploadservice.exception.EmptySourcePathException;
import com.lecloud.uploadservice.exception.SourceFileNotFoundException;
import com.lecloud.uploadservice.utils.ZipCompressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.meldavo.guoguo.GuoTestBase;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadRequestTest extends GuoTestBase {



	@Test
	public void zipsTwoFilesAndAFolderAndUploadsThemWithTheirParams() throws Exception {
		server.put("/log/upload", "ok");
		UploadService.doInit(RuntimeEnvironment.getApplication(), null);
		File a = write(folder.newFile("a.log"), "aaa");
		File b = write(folder.newFile("b.log"), "bbb");
		File dir = folder.newFolder("logs");
		write(new File(dir, "c.log"), "ccc");
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "player");
		params.put("uid", "42");
		final RecordingListener listener = new RecordingListener();
		LogUploadRequest request = new LogUploadRequest("http://log.cmf.example/log/upload");
		request.setUploadStatusListener(listener);

		final String id = request.startUpload(new String[] {a.getPath(), b.getPath(), dir.getPath()}, params, "log1");
		UploadServiceHost.runUntil(() -> listener.events.contains("completed " + id));

		SchoolServer.Request upload = server.last("/log/upload");
		assertEquals("log.cmf.example", upload.host);
		assertEquals("player", upload.params.get("type"));
		assertEquals("42", upload.params.get("uid"));
		assertEquals("log1.zip", upload.fileNames.get("file"));
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("a.log", "aaa");
		expected.put("b.log", "bbb");
		expected.put("logs/c.log", "ccc");
		assertEquals(expected, UploadServiceHost.unzip(upload.files.get("file")));
	}

	@Test
	public void missingSourcePathFailsWithItsExceptionAndErrorCode() throws Exception {
		ZipCompressor compressor = new ZipCompressor(folder.getRoot().getPath(), "x.zip");
		try {
			compressor.compressExe("");
			fail();
		} catch (EmptySourcePathException expected) {
		}
		try {
			compressor.compressExe(folder.getRoot().getPath() + "/none");
			fail();
		} catch (SourceFileNotFoundException expected) {
		}
		// 压缩目录建不了：上传请求不开始，回调错误码 5
		UploadService.doInit(RuntimeEnvironment.getApplication(), folder.newFile("file").getPath() + "/zip");
		RecordingListener listener = new RecordingListener();
		LogUploadRequest request = new LogUploadRequest("up1", "http://log.cmf.example/log/upload");
		request.setUploadStatusListener(listener);

		assertNull(request.startUpload(new String[] {write(folder.newFile("a.log"), "aaa").getPath()}, null, null));
		assertEquals("[error up1 5 压缩文件或目录时出错]", listener.events.toString());
	}

	@Test
	public void stoppedUploadIsCancelledAndARefusedOneFails() throws Exception {
		UploadService.doInit(RuntimeEnvironment.getApplication(), null);
		String[] paths = new String[] {write(folder.newFile("a.log"), "aaa").getPath()};
		final RecordingListener listener = new RecordingListener();
		LogUploadRequest stopped = new LogUploadRequest("up1", "http://log.cmf.example/log/upload");
		stopped.setUploadStatusListener(listener);
		LogUploadRequest refused = new LogUploadRequest("up2", "http://log.cmf.example/log/upload");
		refused.setUploadStatusListener(listener);

		stopped.startUpload(paths, null, "s");
		refused.startUpload(paths, null, "r");
		UploadService.stopUpload("up1");
		UploadServiceHost.runUntil(() -> listener.events.contains("cancelled up1")
				&& listener.events.contains("error up2 6 服务器内部错误"));

		assertEquals(1, server.requests().size());
	}

	static File write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}
}
