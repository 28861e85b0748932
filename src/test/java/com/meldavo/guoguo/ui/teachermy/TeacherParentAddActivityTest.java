package com.meldavo.guoguo.ui.teachermy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.GuoTestBase;
import com.meldavo.guoguo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TeacherParentAddActivityTest extends GuoTestBase {

	/** 手机通讯录：两个联系人 */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"赵老师", "139 0000 0001"});
			cursor.addRow(new Object[]{"王芳", "138-0013-8000"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void invitesParentPickedFromContacts() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		login("t1", "teacher");
		answer(R.string.url_parent_add, "{\"code\":\"0000\",\"msg\":\"邀请成功\"}");
		HashMap<String, Object> classMap = new HashMap<String, Object>();
		classMap.put("id", 7);
		TeacherParentAddActivity activity = Robolectric.buildActivity(TeacherParentAddActivity.class,
				new Intent().putExtra("class", classMap)).setup().get();

		activity.findViewById(R.id.btn_contact).performClick();
		ShadowActivity.IntentForResult picking = shadowOf(activity).getNextStartedActivityForResult();
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, picking.intent).setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.city_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// 按拼音排序：王芳在赵老师前面
		list.performItemClick(null, 0, 0);
		shadowOf(activity).receiveResult(picking.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("13800138000", ((EditText) activity.findViewById(R.id.phone)).getText().toString());
		((EditText) activity.findViewById(R.id.name)).setText("王芳");
		activity.findViewById(R.id.okBtn).performClick();

		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.last(GGApplication.applicationContext.getString(R.string.url_parent_add)).params;
		assertEquals("王芳", sent.get("name"));
		assertEquals("13800138000", sent.get("phoneno"));
		assertEquals("7", sent.get("classId"));
		assertEquals("t1", sent.get("userId"));
	}
}
