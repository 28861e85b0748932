/*
 * Lets the user pick a phone contact from a list sorted by pinyin and grouped by first letter,
 * with a side bar that jumps to each letter. initData first shows any list cached in preferences.
 * It then reads device contacts on a worker thread, turns them into sorted SortModel rows, and on
 * the UI thread replaces the shown list, saves it as the new cache and refreshes the adapter.
 * Tapping a row returns that SortModel to the caller as "contact".
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.SortAdapter;
import com.meldavo.guoguo.model.ContactModel;
import com.meldavo.guoguo.model.SortModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.CharacterParser;
import com.meldavo.guoguo.utils.ContactUtil;
import com.meldavo.guoguo.utils.PinyinComparator;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactActivity extends GuoBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button backBtn;
	private TextView titleView;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;

	Intent intent;


	/**
	 * Backs the adapter. It is only changed on the UI thread: once from the cache in initData,
	 * then inside runOnUiThread.
	 */
	private List<SortModel> SourceDateList = new ArrayList<>();
	private List<ContactModel> contactModelList;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact_list);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
		contactModelList = new ArrayList<ContactModel>();

		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		sortListView = (ListView) findViewById(R.id.city_list);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("选择联系人");

		sortListView.setOnItemClickListener(this);
	}

	private List<ContactModel> getContactFromPh() {
		// If readContact throws, the list stays empty, and the UI then replaces the shown rows and
		// the cache with nothing.
		contactModelList.clear();
		try {
			List<ContactModel> list = ContactUtil.readContact(this);
			contactModelList.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	@Override
	protected void initData() {
		// The dialog closes at once when a cached list exists. Otherwise it stays open until the
		// worker thread finishes.
		startProgressDialog("正在读取");
		List<SortModel> SourceDateList2 = (List<SortModel>) PreferencesUtils
				.getObject(this, "SourceDateList");
		if (SourceDateList2 != null) {
			SourceDateList.addAll(SourceDateList2);
			stopProgressDialog();
		}
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reading contacts, converting to pinyin and sorting all run off the UI thread.
				// Only the list swap goes back to it.
				final List<SortModel> SourceDateList1 = filledData(getContactFromPh());
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList1, pinyinComparator);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SourceDateList.clear();
						SourceDateList.addAll(SourceDateList1);
						// The freshly sorted list is stored so the next launch can show it before
						// reading contacts again.
						PreferencesUtils.saveObject(ContactActivity.this,
								"SourceDateList", SourceDateList);
						adapter.notifyDataSetChanged();
						stopProgressDialog();
					}
				});
			}
		}).start();
		

		
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<ContactModel> list) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = new SortModel();
			String name = list.get(i).getName();
			String phone = list.get(i).getPhone();
			sortModel.setName(name);
			sortModel.setPhone(phone);

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(name != null ? name
					: phone);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent();
		// The list has no header view, so position indexes the adapter directly.
		intent.putExtra("contact", ((SortModel) adapter.getItem(position)));
		setResult(RESULT_OK, intent);
		finish();
	}

}
