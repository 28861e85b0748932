package com.meldavo.guoguo.ui.happywrite;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.WordListAdapter;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生字表：按课文列出本册（版本 version、年级 grade、上下册 level）的生字，点击生字进入说文解字
 */
public class WordListActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_list);
		EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.happy_write_title_bar);
		titleBar.setTitle("生字表");
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView = (ListView) findViewById(R.id.word_listView);
		getAllWord();
	}

	private void getAllWord() {
		startProgressDialog("正在加载");
		RequestParams params = new RequestParams();
		params.addBodyParameter("grade", getIntent().getStringExtra("grade"));
		params.addBodyParameter("level", getIntent().getStringExtra("level"));
		params.addBodyParameter("version", getIntent().getStringExtra("version"));
		String url = getString(R.string.baseUrl) + getString(R.string.url_klxz_AllCourse);
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String code = json.getString("code");
					if (code.equals("200")) {
						// 每课一组：课文标题和本课生字
						List<Map<String, Object>> textList = JSONUtil.getlistForJson(json.getJSONObject("info").getString("text"));
						String[] arr = new String[textList.size()];
						List<List<Map<String, Object>>> data = new ArrayList<List<Map<String, Object>>>();
						for (int i = 0; i < textList.size(); i++) {
							Map<String, Object> text = textList.get(i);
							arr[i] = "0".equals(String.valueOf(text.get("shownum"))) ? text.get("number") + "." + text.get("title") : text.get("title").toString();
							data.add(JSONUtil.getlistForJson(text.get("newword").toString()));
						}
						WordListAdapter adapter = new WordListAdapter(WordListActivity.this, data, R.layout.word_list_item, arr);
						adapter.setJumpListener(new WordListAdapter.JumpListener() {
							@Override
							public void execute(String word) {
								Bundle bundle = new Bundle();
								bundle.putString("zi", word);
								openActivity(ImageTextActivty.class, bundle);
							}
						});
						listView.setAdapter(adapter);
					} else {
						ToastUtils.showMessage(json.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				stopProgressDialog();
				ToastUtils.showMessage("数据加载失败");
			}
		});
	}
}
