package com.letv.ads.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.ads.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

	@Test
	public void showsProgressThenClears() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		DownloadNotification notification = new DownloadNotification(app, "果果", 5);
		notification.initNotification();
		notification.refreshNotification(40);

		Notification shown = shadowOf(manager).getNotification(1);
		View view = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("正在下载：果果", ((TextView) view.findViewById(R.id.app_name)).getText().toString());
		assertEquals("40%", ((TextView) view.findViewById(R.id.progress_text)).getText().toString());
		assertEquals(40, ((ProgressBar) view.findViewById(R.id.progress_value)).getProgress());

		notification.downloadCompleteNotify();
		assertEquals(0, shadowOf(manager).size());
	}
}
