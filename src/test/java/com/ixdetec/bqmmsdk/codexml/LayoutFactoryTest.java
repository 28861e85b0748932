package com.ixdetec.bqmmsdk.codexml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LayoutFactoryTest {

	@Test
	public void titleBarHasBackIconAndHiddenRightButton() {
		Context context = RuntimeEnvironment.getApplication();
		View titleBar = LayoutFactory.createTitleBar(context);
		Map<String, Integer> ids = (Map<String, Integer>) titleBar.getTag();

		ImageView back = (ImageView) ((ViewGroup) titleBar.findViewById(ids.get("title_leftbtn"))).getChildAt(0);
		assertNotNull(back.getDrawable());
		assertEquals(View.GONE, titleBar.findViewById(ids.get("title_addimg")).getVisibility());
	}
}
