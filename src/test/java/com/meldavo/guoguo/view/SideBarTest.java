package com.meldavo.guoguo.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	/** 按下位置对应字母（27 个字母各占 10px），抬起时隐藏提示 */
	@Test
	public void touchGivesLetterOfPosition() {
		SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication(), null);
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		sideBar.setTextView(dialog);
		final List<String> letters = new ArrayList<String>();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		sideBar.layout(0, 0, 30, 270);

		touch(sideBar, MotionEvent.ACTION_DOWN, 5);
		touch(sideBar, MotionEvent.ACTION_MOVE, 8);
		touch(sideBar, MotionEvent.ACTION_MOVE, 15);
		assertEquals("B", dialog.getText().toString());
		touch(sideBar, MotionEvent.ACTION_MOVE, 265);
		touch(sideBar, MotionEvent.ACTION_MOVE, 300);
		assertEquals(View.VISIBLE, dialog.getVisibility());
		touch(sideBar, MotionEvent.ACTION_UP, 265);

		assertEquals("[A, B, #]", letters.toString());
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	private static void touch(View view, int action, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}
}
