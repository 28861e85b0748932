package com.meldavo.guoguo.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest extends GuoTestBase {

	@Test
	public void aTapOnALinkIsLeftToThePage() throws Exception {
		HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class,
				new Intent().putExtra("url", "http://www.example.com/a.html").putExtra("title", "详情")).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.charity_detial);
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.example.com/b.html"));
		View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();

		listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(listener.onTouch(webView, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0)));
	}
}
