package com.meldavo.guoguo.ui.campus;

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
public class CampusListDetailActivityTest extends GuoTestBase {

	@Test
	public void aTapOnALinkIsLeftToThePage() throws Exception {
		CampusListDetailActivity activity = Robolectric.buildActivity(CampusListDetailActivity.class,
				new Intent().putExtra("cId", "2").putExtra("reqCode", "NewsOfSchool").putExtra("title", "校园新闻")).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.campus_list_detail_webview);
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "tel:0531"));
		View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();

		listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(listener.onTouch(webView, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0)));
	}
}
