/*
 * Shows one class's info screen, driven by a "class" HashMap passed in as an Intent extra. The
 * four show* methods each forward that same map to a child screen. The map's "type" and "status"
 * values decide which header and bottom button are visible, and which confirmation dialog the ok
 * button opens. Disbanding and leaving a class each POST to their own URL. On a "0000" reply,
 * either path sends a local Constant.ACTION_UPDATE_CLASS broadcast so listeners can reload class
 * data, then closes this screen.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级信息
 */
public class TeacherClassInfoActivity extends GuoBaseActivity implements View.OnClickListener{
	/**
	 * Reused by each show* method; each call overwrites it with a fresh Intent before starting the
	 * next screen.
	 */
	Intent intent;
	private TextView titleView;
	private Button backBtn;
	private Button okBtn;
	private View OkView;
	GuoAlertDialog alertDialog;
	/**
	 * Set from the "class" extra in initView. The code reads its "type", "status" and "id" keys,
	 * so the caller must supply a map that has them.
	 */
	private HashMap classMap;
	/**
	 * url is the disband endpoint and exitUrl the leave endpoint; both are built in initData from
	 * the base URL string resource.
	 */
	private String url,exitUrl;
	private View headerView;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_class_info);
		initView();
		initData();
	}

	/**
	 * Wired from the layout as a click handler; it passes the whole class map so the detail screen
	 * can read its "id".
	 */
	public void showClassDetail(View v){
		intent = new Intent();
		intent.putExtra("class", classMap);
		intent.setClass(this,TeacherClassInfoDetailActivity.class);
		startActivity(intent);
	}
	
	public void showClassNotice(View v){
		intent = new Intent();
		intent.putExtra("class", classMap);
		intent.setClass(this, TeacherClassNoticeListActivity.class);
		startActivity(intent);
	}
	
	public void showMember(View v){
		intent = new Intent();
		intent.putExtra("class", classMap);
		intent.setClass(this, TeacherMemberListActivity.class);
		startActivity(intent);
	}
	
	public void showHelp(View v){
		intent = new Intent();
		intent.putExtra("class", classMap);
		intent.setClass(this, TeacherHelpList.class);
		startActivity(intent);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		OkView = findViewById(R.id.ok_view);
		backBtn = (Button)findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);
		okBtn = (Button)findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("班级信息");
		headerView = findViewById(R.id.header_view);
		// Read before any visibility choice below, so a missing "class" extra fails here rather
		// than later in a request.
		classMap=(HashMap) getIntent().getSerializableExtra("class");
		//先判断type
		if("1".equals(classMap.get("type"))){
			headerView.setVisibility(View.VISIBLE);
			OkView.setVisibility(View.VISIBLE);
			// This call follows the VISIBLE one, so the ok area ends up hidden in this branch
			// while the header is shown.
			OkView.setVisibility(View.GONE);
		}else{
			//判断用户的状态
			if("1".equals(classMap.get("status").toString())){//不能解散班级
				headerView.setVisibility(View.GONE);
				OkView.setVisibility(View.VISIBLE);
				okBtn.setText("退出班级");
			}else{
				headerView.setVisibility(View.GONE);
				// Any status other than "1" hides both the header and the ok area, leaving the
				// user no action button.
				OkView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run after initView only in the sense that the request methods need these URLs; neither
	 * URL depends on the view state.
	 */
	@Override
	protected void initData() {
		url = getString(R.string.baseUrl)+getString(R.string.url_class_remove);
		exitUrl = getString(R.string.baseUrl)+getString(R.string.url_exit_class);
	}
	
	@Override
	protected void onResume() {
		// A dialog that is already showing is dismissed and shown again when the activity resumes,
		// so it is redisplayed over the resumed window.
		if(alertDialog!=null&&alertDialog.isShow()){
			alertDialog.dismiss();
			alertDialog.show();
		}
		super.onResume();
	}
	
	/**
	 * Sends userId and classId to the disband URL. The ok button stays disabled until a reply
	 * arrives, so repeated taps cannot send duplicate requests.
	 */
	private void doRemoveClass() {
		okBtn.setEnabled(false);
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("userId", user.getUserId());
		abRequestParams.put("classId",classMap.get("id").toString());
		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if("0000".equals(code)){
						ToastUtils.showMessage(msg);
						//发送广播更新班级信息
						Intent intent=new Intent();
						intent.setAction(Constant.ACTION_UPDATE_CLASS);
						LocalBroadcastManager.getInstance(TeacherClassInfoActivity.this).sendBroadcast(intent);
						// finish follows the broadcast, so receivers are told to refresh before
						// this screen closes.
						finish();
					}else{
						ToastUtils.showMessage(msg);
					}
					// Runs only when the reply parses. If "code" or "msg" is missing, the
					// JSONException skips this line and the button stays disabled.
					okBtn.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// Re-enables the button so the user can retry after a network or HTTP failure.
				okBtn.setEnabled(true);
				ToastUtils.showMessage(error.getMessage());
			}

			@Override
			public void onFinish() {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.okBtn:
				// Uses the same type "1" test as initView, so the dialog's text matches the mode
				// chosen at start.
				if("1".equals(classMap.get("type"))){//解散班级
					alertDialog = new GuoAlertDialog(this);
					alertDialog.setTitle("友情提示");
					alertDialog.setMessage("确定解散班级吗？");
					alertDialog.setPositiveButton("确定", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doRemoveClass();
							alertDialog.dismiss();
						}
					});
					alertDialog.setNegativeButton("取消", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				}else{
					// A status of "1" selects the leave-class dialog. Any other status builds no
					// dialog, so tapping ok does nothing in that case.
					if("1".equals(classMap.get("status").toString())){//代表不能解散班级而是退出班级
						
						alertDialog = new GuoAlertDialog(this);
						alertDialog.setTitle("友情提示");
						alertDialog.setMessage("确定退出班级吗？");
						alertDialog.setPositiveButton("确定", new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doExit();
								alertDialog.dismiss();
							}
						});
						alertDialog.setNegativeButton("取消", new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
					}
				}
				break;
			case R.id.include_title_head_back:
				// The title bar back button behaves like the system back key.
				onBackPressed();
				break;
			default:
				break;
		}	
	}
	
	@SuppressWarnings("unchecked")
	private void doExit() {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("classId", classMap.get("id").toString());
		abRequestParams.put("userId", user.getUserId());
		abRequestParams.put("status", classMap.get("status").toString());
		mAbHttpUtil.post(exitUrl, abRequestParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				startProgressDialog("正在退出");
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					if("0000".equals(code)){
						ToastUtils.showMessage(msg);
						//发送广播更新班级信息
						Intent intent=new Intent();
						intent.setAction(Constant.ACTION_UPDATE_CLASS);
						LocalBroadcastManager.getInstance(TeacherClassInfoActivity.this).sendBroadcast(intent);
						finish();
					}else{
						ToastUtils.showMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch, so the progress dialog is closed even when the reply
				// cannot be parsed.
				stopProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				ToastUtils.showMessage(error.getMessage());
				// Closes the progress dialog on failure too, so it never stays on screen after an
				// error.
				stopProgressDialog();
			}

			@Override
			public void onFinish() {}
		});
	} 
}
