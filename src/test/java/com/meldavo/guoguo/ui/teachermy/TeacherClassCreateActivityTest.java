package com.meldavo.guoguo.ui.teachermy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.ui.my.GradeChoiceActivity;
import com.meldavo.guoguo.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TeacherClassCreateActivityTest extends GuoTestBase {

	@Test
	public void createsClassInTheTeachersSchool() throws Exception {
		User user = login("t1", "teacher");
		user.setTeacherschregid("370102");
		user.setTeacherschreg("山东省济南市历下区");
		user.setTeacherschid("5");
		user.setTeacherschname("实验小学");
		PreferencesUtils.saveObject(GGApplication.applicationContext, "user", user);
		answer(R.string.url_teacher_class_create, "{\"code\":\"0000\",\"msg\":\"创建成功\"}");
		TeacherClassCreateActivity activity = Robolectric.buildActivity(TeacherClassCreateActivity.class).setup().get();
		assertEquals("实验小学", ((Button) activity.findViewById(R.id.btn_school)).getText().toString());

		// 选年级
		activity.findViewById(R.id.btn_grade).performClick();
		ShadowActivity.IntentForResult grade = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GradeChoiceActivity.class.getName(), grade.intent.getComponent().getClassName());
		assertEquals("5", grade.intent.getStringExtra("schoolId"));
		shadowOf(activity).receiveResult(grade.intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "3").putExtra("name", "一年级"));
		// 班级名称、入学年份
		((EditText) activity.findViewById(R.id.class_text)).setText("二班");
		activity.findViewById(R.id.btn_year).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		String year = ((Button) activity.findViewById(R.id.btn_year)).getText().toString();

		activity.findViewById(R.id.okBtn).performClick();

		waitFor(activity::isFinishing);
		Map<String, String> sent = server.last(GGApplication.applicationContext.getString(R.string.url_teacher_class_create)).params;
		assertEquals("3", sent.get("gradeId"));
		assertEquals("5", sent.get("schId"));
		assertEquals("二班", sent.get("className"));
		assertEquals(year, sent.get("inYear"));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), year);
		assertEquals("t1", sent.get("userId"));
	}

	@Test
	public void anotherSchoolNeedsItsOwnGrade() throws Exception {
		User user = login("t1", "teacher");
		user.setTeacherschregid("370102");
		user.setTeacherschreg("山东省济南市历下区");
		user.setTeacherschid("5");
		user.setTeacherschname("实验小学");
		PreferencesUtils.saveObject(GGApplication.applicationContext, "user", user);
		TeacherClassCreateActivity activity = Robolectric.buildActivity(TeacherClassCreateActivity.class).setup().get();
		activity.findViewById(R.id.btn_grade).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "3").putExtra("name", "一年级"));

		// 换到另一所学校：原学校的年级不再算数
		activity.findViewById(R.id.btn_school).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "6").putExtra("name", "育才小学"));
		assertEquals("", ((Button) activity.findViewById(R.id.btn_grade)).getText().toString());
		((EditText) activity.findViewById(R.id.class_text)).setText("二班");
		activity.findViewById(R.id.btn_year).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		activity.findViewById(R.id.okBtn).performClick();

		assertEquals("年级不能为空", ShadowToast.getTextOfLatestToast());
	}
}
