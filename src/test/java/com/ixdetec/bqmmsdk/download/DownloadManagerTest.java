package com.ixdetec.bqmmsdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMDBService;
import com.ixdetec.bqmmsdk.utils.CacheUtils;
import com.ixdetec.bqmmsdk.utils.DownloadObservable;
import com.ixdetec.bqmmsdk.utils.DownloadObserver;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry.DownLoadStatus;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.meldavo.guoguo.GuoTestBase;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends GuoTestBase {

	private Application app;
	private final List<EmojiDownEntry> changes = new ArrayList<EmojiDownEntry>();
	private final DownloadObserver observer = (o, entry) -> changes.add((EmojiDownEntry) entry);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BQMM.getInstance().initConfig(app, "app1", "secret1");
		// DownloadCenter是单例，保存第一次创建时的Context；每个测试换成本次的应用
		DownloadCenter.getInstance();
		DownloadCenter.mContext = app;
		DownloadObservable.getInstance().addObserver(observer);
	}

	@After
	public void tearDown() {
		DownloadObservable.getInstance().deleteObserver(observer);
	}

	@Test
	public void startDownloadFetchesListAndImagesThenSavesPackage() throws Exception {
		server.put("/api/v1/packages/p1/emoticons", "{\"error_code\":0,\"data\":{\"guid\":\"p1\",\"emoticions\":"
				+ "[{\"guid\":\"e1\",\"emo_text\":\"笑\",\"emo_code\":\"smile\","
				+ "\"thumbail\":\"http://emoji-cdn.example/e1.png\",\"main_image\":\"http://emoji-cdn.example/e1.gif\"}]}}");
		server.put("/p1.png", "icon");
		server.put("/e1.png", "thumb");
		server.put("/e1.gif", "gif");
		EmoticonPackage pkg = new EmoticonPackage();
		pkg.setGuid("p1");
		pkg.setName("开心");
		pkg.setChatIcon("http://emoji-cdn.example/p1.png");
		EmojiDownEntry entry = new EmojiDownEntry(pkg);

		DownloadManager.startDownload(entry);
		waitFor(() -> entry.status == DownLoadStatus.DONE);

		assertEquals("app1", server.last("/packages/p1/emoticons").params.get("app_id"));
		assertEquals("gif", read(FileUtils.getpathBypackageid(app, "p1", "e1", 2)));
		assertEquals("icon", read(FileUtils.getpathBypackageid(app, "p1", "", 0)));
		Cursor c = new BQMMDBService(app).getReadableDatabase().rawQuery(
				"SELECT p.name, e.emo_text FROM emoji_package p JOIN emoji e ON e.package_id = p.guid WHERE p.guid = 'p1'", null);
		assertTrue(c.moveToFirst());
		assertEquals("开心", c.getString(0));
		assertEquals("笑", c.getString(1));
		c.close();
		assertEquals(DownLoadStatus.DONE, changes.get(changes.size() - 1).status);
	}

	@Test
	public void startImmediateDownloadsAndUnzipsPackage() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("e2.gif"));
		zip.write("gif2".getBytes(StandardCharsets.UTF_8));
		zip.close();
		server.put("/p2.zip", bytes.toByteArray());
		EmoticonPackage pkg = new EmoticonPackage();
		pkg.setGuid("p2");

		DownloadManager.startImmediate(new EmojiDownEntry(pkg));
		waitFor(() -> !changes.isEmpty());

		File dir = CacheUtils.getCacheDir(app, "mmemoji_cache" + File.separator + "p2");
		assertEquals("gif2", read(new File(dir, "e2.gif").getPath()));
	}

	@Test
	public void packageEntryOutsideItsFolderIsNotWritten() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("../p3-out.gif"));
		zip.write("gif3".getBytes(StandardCharsets.UTF_8));
		zip.close();
		server.put("/p3.zip", bytes.toByteArray());
		EmoticonPackage pkg = new EmoticonPackage();
		pkg.setGuid("p3");

		DownloadManager.startImmediate(new EmojiDownEntry(pkg));
		waitFor(() -> !changes.isEmpty());

		File dir = CacheUtils.getCacheDir(app, "mmemoji_cache" + File.separator + "p3");
		assertFalse(new File(dir.getParentFile(), "p3-out.gif").exists());
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

}
