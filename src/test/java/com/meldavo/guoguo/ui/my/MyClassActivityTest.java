package com.meldavo.guoguo.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ClassModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyClassActivityTest extends GuoTestBase {

	private static final String OK = "{\"code\":\"0000\",\"msg\":\"成功\",\"result\":\"\"}";

	private static String list(String items) {
		return "{\"code\":\"0000\",\"msg\":\"\",\"result\":[" + items + "]}";
	}

	@Test
	public void joinAClassAndSeeItInMyClasses() throws Exception {
		login("u1", "parent");
		answer(R.string.url_parentmode_myclass, list(""));
		answer(R.string.url_get_relation, list("{\"id\":\"r1\",\"name\":\"父亲\"}"));
		answer(R.string.url_get_school_byname, list("{\"id\":\"s1\",\"name\":\"实验小学\"}"));
		answer(R.string.url_get_grade, list("{\"id\":\"g1\",\"name\":\"一年级\"}"));
		answer(R.string.url_get_class, list("{\"id\":\"c1\",\"name\":\"一年级一班\"}"));
		answer(R.string.url_class_add, OK);
		MyClassActivity myClasses = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		myClasses.findViewById(R.id.btn_add).performClick();
		Intent addIntent = shadowOf(myClasses).getNextStartedActivity();
		final ClassAddActivity add = Robolectric.buildActivity(ClassAddActivity.class, addIntent).setup().get();
		waitFor(() -> add.findViewById(R.id.relation_btn).getTag() != null
				&& (Boolean) ReflectionHelpers.getField(add, "cityListLoaded"));

		// 区域：城市选择器里直接确定（山东省 济南市 历下区）
		add.findViewById(R.id.btn_province_choice).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("山东省济南市历下区", ((Button) add.findViewById(R.id.btn_province_choice)).getText().toString());
		choose(add, R.id.btn_school);
		assertEquals("370102", server.last(myClasses.getString(R.string.url_get_school_byname)).params.get("regionId"));
		choose(add, R.id.btn_grade);
		choose(add, R.id.btn_class);
		assertEquals("一年级一班", ((Button) add.findViewById(R.id.btn_class)).getText().toString());
		((EditText) add.findViewById(R.id.stuname_text)).setText("小明");

		answer(R.string.url_parentmode_myclass, list(
				"{\"name\":\"一年级一班\",\"status\":\"2\",\"classuerId\":\"cu1\",\"id\":\"c1\",\"classType\":\"0\"}"));
		add.findViewById(R.id.okBtn).performClick();
		waitFor(add::isFinishing);
		Map<String, String> sent = server.last(myClasses.getString(R.string.url_class_add)).params;
		assertEquals("c1", sent.get("classId"));
		assertEquals("r1", sent.get("relation"));
		assertEquals("小明", sent.get("stuName"));
		assertEquals("u1", sent.get("userId"));

		shadowOf(myClasses).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		final ListView classes = (ListView) myClasses.findViewById(R.id.list_view);
		waitFor(() -> classes.getAdapter().getCount() == 1);
		View row = classes.getAdapter().getView(0, null, classes);
		assertEquals("一年级一班", ((TextView) row.findViewById(R.id.my_class)).getText().toString());
		assertEquals("待审核", ((TextView) row.findViewById(R.id.class_status)).getText().toString());
	}

	@Test
	public void submitBeforeTheRelationsArriveCanBeSentAgain() throws Exception {
		login("u1", "parent");
		ClassAddActivity add = Robolectric.buildActivity(ClassAddActivity.class).setup().get();
		add.findViewById(R.id.okBtn).performClick();

		assertEquals(add.getString(R.string.msg_error_getrelation), ShadowToast.getTextOfLatestToast());
		assertTrue(add.findViewById(R.id.okBtn).isEnabled());
	}

	@Test
	public void leaveAClass() throws Exception {
		login("u1", "parent");
		answer(R.string.url_class_detail, "{\"code\":\"0000\",\"msg\":\"\",\"result\":{\"childSex\":\"男\","
				+ "\"schoolName\":\"实验小学\",\"className\":\"一年级一班\",\"stuName\":\"小明\"}}");
		answer(R.string.url_exit_class, "{\"code\":\"0000\",\"msg\":\"已退出\"}");
		ClassModel classModel = new ClassModel();
		classModel.setId("cu1");
		classModel.setClassId("c1");
		classModel.setState("1");
		classModel.setClassType("0");
		Intent intent = new Intent().putExtra("classModel", classModel);
		final MyClassDetail detail = Robolectric.buildActivity(MyClassDetail.class, intent).setup().get();
		final TextView school = (TextView) detail.findViewById(R.id.btn_school);
		waitFor(() -> "实验小学".equals(school.getText().toString()));
		assertEquals("cu1", server.last(detail.getString(R.string.url_class_detail)).params.get("id"));

		Button exit = (Button) detail.findViewById(R.id.btn_exit);
		assertEquals("退出班级", exit.getText().toString());
		exit.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(detail::isFinishing);
		Map<String, String> sent = server.last(detail.getString(R.string.url_exit_class)).params;
		assertEquals("c1", sent.get("classId"));
		assertEquals("u1", sent.get("userId"));
		assertEquals("1", sent.get("status"));
		assertEquals("Add", shadowOf(detail).getResultIntent().getStringExtra("RESULT"));
	}

	/** 点开选择页面，选第一项，把结果交回申请页面 */
	private void choose(Activity add, int buttonId) throws Exception {
		add.findViewById(buttonId).performClick();
		Intent intent = shadowOf(add).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity choice = Robolectric.buildActivity(cls, intent).setup().get();
		final ListView list = (ListView) choice.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(choice.isFinishing());
		shadowOf(add).receiveResult(intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
