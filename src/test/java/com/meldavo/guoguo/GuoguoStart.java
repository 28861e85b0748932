package com.meldavo.guoguo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavo.guoguo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubs.server.SchoolServer;

/**
 * The start: the school's server stand-in on a data folder (system property guoguo.data, default
 * stubs/server-data), GGApplication and MainActivity as Android starts them, the main looper run until the
 * home screen's request is answered, then the texts the screen shows, in order.
 * Run: mvn -B test -Dtest=GuoguoStart [-Dguoguo.data=folder]
 */
@RunWith(RobolectricTestRunner.class)
public class GuoguoStart {

	@Test
	public void start() throws Exception {
		SchoolServer server = new SchoolServer(new File(System.getProperty("guoguo.data", "stubs/server-data"))).useAsProxy();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			View carousel = activity.findViewById(R.id.mAbAutoPlayView);
			long deadline = System.currentTimeMillis() + 10000;
			while (((ViewGroup) carousel).getChildCount() == 0 && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
