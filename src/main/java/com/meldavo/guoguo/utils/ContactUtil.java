package com.meldavo.guoguo.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.meldavo.guoguo.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactUtil {

	public static List<ContactModel> readContact(Context context) {
		List<ContactModel> list = new ArrayList<ContactModel>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 去掉号码中的空格和横线
				String phone = cursor.getString(1) == null ? null : cursor.getString(1).replaceAll("[\\s-]", "");
				list.add(new ContactModel(cursor.getString(0), phone));
			}
			cursor.close();
		}
		return list;
	}
}
