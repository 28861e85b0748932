package com.meldavo.guoguo.fragment.regionaleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.regionaleducation.RegionalEducationDetailActivity;
import com.meldavo.guoguo.ui.train.RimSchoolActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionalEducationFragmentTest extends GuoTestBase {

	@Test
	public void listsARegionsSchoolsAndOpensOne() throws Exception {
		PreferencesUtils.putString(GGApplication.applicationContext, "regionId", "370202");
		PreferencesUtils.putString(GGApplication.applicationContext, "city_name", "青岛市");
		answer(R.string.url_regional_education, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":\"1\",\"result\":"
				+ "{\"pcList\":[],\"educationList\":[{\"id\":11,\"title\":\"秋季招生\",\"schoolName\":\"英才培训\","
				+ "\"schoolType\":2,\"schoolId\":7,\"coverImg\":\"c.jpg\",\"createTime\":1504224000000}]}}");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RegionalEducationFragment fragment = new RegionalEducationFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();

		final ListView list = (ListView) fragment.getView().findViewById(R.id.rim_education_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("370200", server.last(host.getString(R.string.url_regional_education)).params.get("regionId"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("秋季招生", ((TextView) row.findViewById(R.id.regionEducation_list_item_title)).getText().toString());
		assertEquals("英才培训", ((TextView) row.findViewById(R.id.regionEducation_list_item_content)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(RegionalEducationDetailActivity.class.getName(), intent.getComponent().getClassName());
		RegionalEducationDetailActivity detail = Robolectric.buildActivity(RegionalEducationDetailActivity.class, intent).setup().get();
		assertEquals("秋季招生", ((TextView) detail.findViewById(R.id.include_common_title_tv)).getText().toString());
		assertEquals("来源：英才培训", ((TextView) detail.findViewById(R.id.tv_source)).getText().toString());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl()
				.endsWith("/rest/mobileeducation/content?contentId=11"));
		// 培训学校：查看学校页面
		detail.findViewById(R.id.layout_look).performClick();
		Intent school = shadowOf(detail).getNextStartedActivity();
		assertEquals(RimSchoolActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("7", school.getStringExtra("schId"));
	}

	@Test
	public void firstPageWithoutPicturesStillListsItsSchools() throws Exception {
		PreferencesUtils.putString(GGApplication.applicationContext, "regionId", "370202");
		PreferencesUtils.putString(GGApplication.applicationContext, "city_name", "青岛市");
		// 第一页没有轮播图列表
		answer(R.string.url_regional_education, "{\"code\":\"0000\",\"msg\":\"\",\"totalpage\":\"1\",\"result\":"
				+ "{\"educationList\":[{\"id\":11,\"title\":\"秋季招生\",\"schoolName\":\"英才培训\","
				+ "\"schoolType\":2,\"schoolId\":7,\"coverImg\":\"c.jpg\",\"createTime\":1504224000000}]}}");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RegionalEducationFragment fragment = new RegionalEducationFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();

		final ListView list = (ListView) fragment.getView().findViewById(R.id.rim_education_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.rim_education_showview).getVisibility());
	}
}
