/*
 * Shows one help request in full and lets the user approve or reject it. initData reads the row
 * map passed in under "help" and builds both endpoint URLs. doGetHelp then fetches the details by
 * id and fills the views. It shows the approve and reject buttons only while the request is
 * pending; otherwise it shows a status label. Each button opens a confirmation dialog whose
 * positive action calls doCheckHelp. On success, doCheckHelp broadcasts a local update, returns
 * RESULT_OK and closes the screen.
 */
package com.meldavo.guoguo.ui.teachermy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.base.GuoBaseActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.meldavo.guoguo.view.GuoAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：求救队列审核
 */
public class HelpCheckActivity extends GuoBaseActivity implements View.OnClickListener {

	private Button backBtn;

	private ImageView imageView;

	private AbImageLoader abImageLoader;

	private Button okBtn, cancelBtn;

	
	private View operateView, statusView;
	private TextView titleView;
	private TextView nameText, sexText, birthText,
			helpDateText, helpTimeText, descriptionText, helpAddressText,
			helpCity, helpMobileText,helpStatusText;

	/**
	 * Row map from the list screen; only its "id" entry is read, both to fetch the details and as
	 * "helpId" when submitting the verdict.
	 */
	private Map helpMap;

	private Intent intent;

	/**
	 * Detail endpoint used by doGetHelp; set in initData before the first request.
	 */
	private String url;

	/**
	 * Verdict endpoint used by doCheckHelp.
	 */
	private String urlCheck = "";

	
	/**
	 * Holds the most recently created confirmation dialog; each button click replaces it, so the
	 * dialog callbacks dismiss whichever dialog was opened last.
	 */
	GuoAlertDialog alertDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_check);
		abImageLoader = AbImageLoader.getInstance(this);
		abImageLoader.setErrorImage(R.mipmap.default_400_300);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// If a dialog was showing when the screen went to the background, it is dismissed and
		// shown again on return.
		if(alertDialog!=null && alertDialog.isShow()){
			alertDialog.dismiss();
			alertDialog.show();
		}
		super.onResume();
	}

	@Override
	protected void initView() {
		descriptionText = (TextView) findViewById(R.id.help_description);
		imageView = (ImageView) findViewById(R.id.help_image);
		okBtn = (Button) findViewById(R.id.okBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		backBtn = (Button) findViewById(R.id.include_title_head_back);
		backBtn.setOnClickListener(this);

		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		operateView = findViewById(R.id.operate_view);
		statusView = findViewById(R.id.status_view);

		titleView = (TextView) findViewById(R.id.include_title_head_title);
		titleView.setText("求救信息");

		nameText = (TextView) findViewById(R.id.help_name);

		sexText = (TextView) findViewById(R.id.help_sex);

		birthText = (TextView) findViewById(R.id.help_birth);
		helpDateText = (TextView) findViewById(R.id.help_date);
		helpTimeText = (TextView) findViewById(R.id.help_time);
		helpAddressText = (TextView) findViewById(R.id.help_address);
		helpCity = (TextView) findViewById(R.id.help_city);
		helpMobileText = (TextView) findViewById(R.id.help_mobile);
		helpStatusText = (TextView) findViewById(R.id.help_status);

	}

	@Override
	protected void initData() {
		// Must run before doGetHelp, which reads helpMap.get("id") at once.
		helpMap = (Map) getIntent().getSerializableExtra("help");

		urlCheck = getString(R.string.baseUrl)
				+ getString(R.string.url_teacher_help_check);

		url = getString(R.string.baseUrl)
				+ getString(R.string.url_teacher_helpinfo);

		// Runs last so that url is already set when the request is built.
		doGetHelp();
	}

	/**
	 * 
	 * 描述：获取求救信息 . 
	 */
	private void doGetHelp() {

		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("id", helpMap.get("id").toString());

		mAbHttpUtil.post(url, abRequestParams, new AbStringHttpResponseListener(){
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {

			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String result = jsonObject.getString("result");
					// Only "0000" fills the screen; any other code leaves the views empty and
					// shows no message.
					if ("0000".equals(code)) {
						 Map  resultMap = JSONUtil.getMapForJson(result);
						if (resultMap != null) {

							String status = resultMap.get("status").toString();
							// Status "2" means pending, so the operate buttons show; "1" shows
							// 已通过, and any other value shows 被驳回 with the buttons hidden.
							if ("2".equals(status)) {
								operateView.setVisibility(View.VISIBLE);
								statusView.setVisibility(View.GONE);

							} else {
								if ("1".equals(status)) {
									helpStatusText.setText("已通过");

								} else {
									helpStatusText.setText("被驳回");

								}
								operateView.setVisibility(View.GONE);
								statusView.setVisibility(View.VISIBLE);

							}
							
							nameText
							.setText(resultMap.get("name").toString());

							String sex = "";
							// "m" maps to 男 and "f" to 女; any other value leaves the field blank.
							if (("m").equals(resultMap.get("sex").toString())) {
								sex = "男";
							} else if (("f").equals(resultMap.get("sex").toString())) {
								sex = "女";
							}
							sexText.setText(sex);
							
							

							String birthday = resultMap.get("birthday").toString();

							// sdf2 parses the server's yyyy-MM-dd text and sdf writes it back in
							// the yyyy年MM月dd日 form; a value that fails to parse leaves birthText
							// unchanged.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

							SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

							try {
								birthText.setText(sdf.format(sdf2.parse(birthday)));
							} catch (ParseException e) {
								e.printStackTrace();
							}

							
							
							
							

								// lostTime is optional; when it is absent, the date and time views
								// keep their layout defaults.
								String lostTime =null;
								
								if(resultMap.get("lostTime")!=null){
									lostTime = resultMap.get("lostTime").toString();
								}
								if (lostTime != null) {

									// Splits "date time" on the space: part 0 goes through the
									// same date reformat, and part 1 is shown as the time
									// unchanged.
									String hDateStr[] = lostTime.split(" ");

									String date;
									try {
										date = sdf.format(sdf2.parse(hDateStr[0]));
										helpDateText.setText(date);
										helpTimeText.setText(hDateStr[1]);
									} catch (ParseException e) {

										e.printStackTrace();
									}

								} 
								helpAddressText.setText(resultMap.get("lostPosition").toString());
								helpCity.setText(resultMap.get("lostRegionName").toString());
								helpMobileText.setText(resultMap.get("concact").toString());
								// The photo field is a path appended to Constant.IMAGE_URL2; a
								// failed load shows the error image set in onCreate.
								abImageLoader.display(imageView, Constant.IMAGE_URL2
										+ resultMap.get("photo").toString());
								descriptionText.setText(resultMap.get("description").toString());

		

						} else {

							ToastUtils.showMessage("无数据返回");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void doCheckHelp(String verifyType) {
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("helpId", helpMap.get("id").toString());
		// user comes from GuoBaseActivity and identifies the reviewer.
		abRequestParams.put("userId", user.getUserId());
		abRequestParams.put("verifyType", verifyType);
		
		mAbHttpUtil.post(urlCheck, abRequestParams, new AbStringHttpResponseListener(){
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					// On success the help-count broadcast goes out, then setResult(-1), which
					// equals Activity.RESULT_OK, lets HelpCheckListActivity refresh its list in
					// onActivityResult.
					if ("0000".equals(code)) {

						LocalBroadcastManager lbmgr = LocalBroadcastManager
								.getInstance(HelpCheckActivity.this);
						intent = new Intent();
						intent.setAction(Constant.ACTION_UPDATE_HELP_NUM);
						lbmgr.sendBroadcast(intent);

						ToastUtils.showMessage(msg);
						setResult(-1);
						finish();

					} else {

						// A failure code keeps the screen open so the user can retry.
						ToastUtils.showMessage(msg);
					}

				} catch (JSONException e) {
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
			}});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_head_back:
			onBackPressed();
			break;
		case R.id.okBtn:
			// Approval sends verifyType "1".
			alertDialog = new GuoAlertDialog(this);
			alertDialog.setTitle("友情提示");
			alertDialog.setMessage("确定审核通过吗？");
			alertDialog.setPositiveButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request is sent and the dialog closes at once; the result arrives later
					// through the listener.
					doCheckHelp("1");
					alertDialog.dismiss();
				}
			});
			alertDialog.setNegativeButton("取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
			break;
		case R.id.cancelBtn:
			alertDialog = new GuoAlertDialog(this);
			alertDialog.setTitle("友情提示");
			alertDialog.setMessage("确定驳回吗？");
			alertDialog.setPositiveButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					// Rejection sends verifyType "3".
					doCheckHelp("3");
					alertDialog.dismiss();
				}
			});
			alertDialog.setNegativeButton("取消",
					new View.OnClickListener() {
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
			break;
		default:
			break;
		}

	}

}
