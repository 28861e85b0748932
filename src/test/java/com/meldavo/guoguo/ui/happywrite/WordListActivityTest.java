package com.meldavo.guoguo.ui.happywrite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest extends GuoTestBase {

	@Test
	public void wordOpensItsImageTextPage() throws Exception {
		answer(R.string.url_klxz_AllCourse, "{\"code\":\"200\",\"msg\":\"\",\"info\":{\"replace\":\"0\",\"text\":["
				+ "{\"coursecode\":\"c1\",\"title\":\"天地人\",\"number\":\"1\",\"shownum\":\"0\",\"newword\":[{\"zi\":\"天\"},{\"zi\":\"地\"}]},"
				+ "{\"coursecode\":\"c2\",\"title\":\"识字\",\"number\":\"2\",\"shownum\":\"1\",\"newword\":[]}]}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordListActivity.class);
		intent.putExtra("version", "rj");
		intent.putExtra("grade", "1");
		intent.putExtra("level", "2");
		WordListActivity activity = Robolectric.buildActivity(WordListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.word_listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("rj", server.last("/klxz_AllCourse").params.get("version"));
		assertEquals("2", server.last("/klxz_AllCourse").params.get("level"));

		// 每课一组，没有生字的课不显示
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_container).getVisibility());
		View lesson = list.getAdapter().getView(0, null, list);
		assertEquals("1.天地人", ((TextView) lesson.findViewById(R.id.word_catalog)).getText().toString());
		((GridView) lesson.findViewById(R.id.wordlist_gridview_item)).performItemClick(null, 1, 1);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageTextActivty.class.getName(), next.getComponent().getClassName());
		assertEquals("地", next.getStringExtra("zi"));
	}
}
