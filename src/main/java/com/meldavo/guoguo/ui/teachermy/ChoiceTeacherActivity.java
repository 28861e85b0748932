/*
 * Lists the teachers of one class, narrowed by a name search, and hands the tapped teacher back to
 * the caller as a result. initData reads the "class" map from the intent and starts the first
 * fetch. doGetTeacher posts the page number, page size, class id and search text, then appends the
 * parsed teachers to the list behind the adapter. The search and clear buttons empty that list
 * before fetching again, since a fetch only appends. A search header sits at list position 0, so
 * item positions are one ahead of model indexes.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.TeacherModelAdapter;
import com.meldavo.guoguo.model.TeacherModel;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择教师
 *
 */
public class ChoiceTeacherActivity extends GuoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button backBtn;
	private TextView titleView;
	private ListView listView;

	Intent intent;

	/**
	 * currentPage is only ever 1 here, so each request asks for one page of up to 1000 teachers.
	 */
	private final int pageSize = 1000;

	private int currentPage = 1;

	private String url;
	
	private View searchView;

	private EditText nameEdit;
	private ImageButton clearBtn;
	private Button searchBtn;

	private TeacherModelAdapter teacherModelAdapter;
	private List<TeacherModel> teacherModelList;
	/**
	 * A serializable map from the "class" extra. Its "id" entry is sent as classId, and a missing
	 * map or id makes doGetTeacher throw a NullPointerException.
	 */
	private HashMap classMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_choice);

		initView();

		initData();
	}

	public void PressBack(View v) {
		onBackPressed();
	}

	@Override
	protected void initView() {
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.include_title_head_title);
		listView = (ListView) findViewById(R.id.list_view);

		titleView.setText("选择教师");

		teacherModelList = new ArrayList<TeacherModel>();
		teacherModelAdapter = new TeacherModelAdapter(ChoiceTeacherActivity.this, teacherModelList);
		// The search header is added before setAdapter, because addHeaderView must come first on
		// older Android versions.
		searchView = getLayoutInflater().inflate(R.layout.layout_seach, null);
		listView.addHeaderView(searchView);
		listView.setAdapter(teacherModelAdapter);
		listView.setOnItemClickListener(this);
		
		nameEdit=(EditText) searchView.findViewById(R.id.seacher_edit);
		searchBtn=(Button) searchView.findViewById(R.id.seacher_btn);
		clearBtn=(ImageButton) searchView.findViewById(R.id.clear_btn);
		searchBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		url = getString(R.string.baseUrl)+ getString(R.string.url_teacher_choice_list);
		classMap=(HashMap) getIntent().getSerializableExtra("class");
		doGetTeacher();
	}

	private void doGetTeacher(){
		AbRequestParams params = new AbRequestParams();
		params.put("pageNum", currentPage);
		params.put("pageSize", pageSize);
		params.put("classId", classMap.get("id").toString());
		// Empty text is sent as an empty searchName, which the first load and the clear button
		// both rely on.
		params.put("searchName", nameEdit.getText().toString());
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject responseJson=new JSONObject(content);
					 
					String code=responseJson.getString("code");
					String msg=responseJson.getString("msg");
					String result=responseJson.getString("result");
					
					if("0000".equals(code)){
						// "result" holds JSON array text, and each map must carry id, name and
						// mobile. A missing key throws a NullPointerException, which the
						// JSONException catch does not handle.
						List<Map<String, Object>> list=JSONUtil.getlistForJson(result);
						TeacherModel teacherModel;
						for (Map<String, Object> map : list) {
							teacherModel=new TeacherModel();
							teacherModel.setId(map.get("id").toString());
							teacherModel.setName(map.get("name").toString());
							teacherModel.setMobile(map.get("mobile").toString());
							// Rows are appended rather than replacing the old ones, so a caller
							// that wants a fresh list must clear it first.
							teacherModelList.add(teacherModel);
						}
						teacherModelAdapter.notifyDataSetChanged();
					}else{
						// For any code other than "0000", the server's msg is shown and the list
						// keeps its rows.
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, and the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtils.showMessage(error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		case R.id.clear_btn:
			// Clearing the text means the refetch runs with an empty searchName and brings back
			// the full class list.
			nameEdit.setText("");
			teacherModelList.clear();
			teacherModelAdapter.notifyDataSetChanged();
			doGetTeacher();
			break;
		case R.id.seacher_btn:
			// Clearing before the fetch stops new results from piling onto the previous search.
			teacherModelList.clear();
			teacherModelAdapter.notifyDataSetChanged();
			doGetTeacher();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the search header
		if (position < 1) {
			return;
		}
		// Subtract one to skip the header. For example, a tap at list position 3 picks
		// teacherModelList index 2.
		TeacherModel teacherModel = teacherModelList.get(position - 1);
		intent = new Intent();
		// The caller gets the chosen TeacherModel under "teacher" together with RESULT_OK.
		intent.putExtra("teacher", teacherModel);
		setResult(RESULT_OK, intent);
		finish();
	}

}
