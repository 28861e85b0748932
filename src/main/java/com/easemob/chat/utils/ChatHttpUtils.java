/*
 * Sends a user id to backend endpoints whose address is the baseUrl string resource plus an
 * endpoint resource, and handles each JSON reply in an asynchronous listener. A reply is read as
 * code, msg and result, and only code "0000" counts as success. The friend-info and remark lists
 * are cached through PreferencesUtils under fixed keys so other code can read them later. If a
 * reply cannot be parsed, the JSONException is printed and nothing is cached.
 */
package com.easemob.chat.utils;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.domain.EaseUser;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.PreferencesUtils;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得好友信息接口
 * 
 */
public class ChatHttpUtils {

	private Context context;

	private AbHttpUtil mAbHttpUtil;

	/**
	 * The context is kept because the listeners later use it for string resources and for
	 * PreferencesUtils.
	 */
	public ChatHttpUtils(Context context) {
		this.context = context;
		mAbHttpUtil = AbHttpUtil.getInstance(context);
	}

	/**
	 * 获得好友信息
	 * 
	 * @param currentUsername
	 */
	public void getChatfriendsinfo(String currentUsername) {
		String getchatfriendsinfoUrl = context.getString(R.string.baseUrl)
				+ context.getString(R.string.url_chatfriendsinfo);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", currentUsername);
		mAbHttpUtil.post(getchatfriendsinfoUrl, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							// getString throws if "code" is absent, so a reply without it ends in
							// the catch block and nothing is saved.
							String code = jsonObject.getString("code");
							// The value is discarded, but a reply without "msg" still throws here,
							// before any caching.
							jsonObject.getString("msg");
							// String.valueOf turns the JSON array back into text for
							// JSONUtil.getlistForJson; a missing "result" throws.
							String result = String.valueOf(jsonObject
									.get("result"));
							List<Map<String, Object>> friendsList = new ArrayList<Map<String, Object>>();
							if (code.equals("0000")) {
								friendsList = JSONUtil.getlistForJson(result);
								// The list is saved only when it is non-empty, so an empty reply
								// leaves the earlier cached "chatFriendsInfo" in place.
								if (friendsList != null && friendsList.size() > 0) {
									PreferencesUtils.saveObject(context,
											"chatFriendsInfo", friendsList);
								}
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

					}
				});
	}

	/**
	 * 获得昵称
	 * 
	 * @param currentUsername
	 */
	public void getChatfriendsremarks(String currentUsername) {
		String getchatfriendsremarksUrl = context.getString(R.string.baseUrl)
				+ context.getString(R.string.url_chatfriendsremarks);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", currentUsername);
		mAbHttpUtil.post(getchatfriendsremarksUrl, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							jsonObject.getString("msg");
							String result = String.valueOf(jsonObject
									.get("result"));
							List<Map<String, Object>> remarksList = new ArrayList<Map<String, Object>>();
							// Each map entry becomes an EaseUser holding only its id and remark,
							// for example {id: 7, name: "Amy"} becomes EaseUser("7") with remark
							// "Amy".
							List<EaseUser> usersRemarksRemarks = new ArrayList<EaseUser>();
							if (code.equals("0000")) {
								remarksList = JSONUtil.getlistForJson(result);
								if (null != remarksList) {
									for (int i = 0; i < remarksList.size(); i++) {
										Map<String, Object> remarks = remarksList
												.get(i);
										// If the map has no "id" or "name", String.valueOf yields
										// the text "null" rather than a null reference.
										String userId = String
												.valueOf(remarks.get("id"));
										String remark = String
												.valueOf(remarks.get("name"));
										EaseUser easeUser = new EaseUser(userId);
										easeUser.setRemark(remark);
										usersRemarksRemarks.add(easeUser);
									}
									// This list is saved even when it is empty, which replaces any
									// earlier "usersRemarks" value.
									PreferencesUtils.saveObject(context,
											"usersRemarks", usersRemarksRemarks);
								}
								// The raw map list is saved whenever the code is "0000", apart
								// from the null check above.
								PreferencesUtils.saveObject(context,
										"chatFriendsRemarks", remarksList);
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

					}
				});
	}

	/**
	 * 从服务器移除好友昵称
	 * 
	 * @param tousername
	 */
	public void delfriendsremarks(String username, String tousername) {
		String delremark = (context.getString(R.string.baseUrl)
				+ context.getString(R.string.url_delfriendsremarks));
		AbRequestParams abRequestParams = new AbRequestParams();
		abRequestParams.put("userId", username);
		// fId identifies the friend whose remark is removed for the user in userId.
		abRequestParams.put("fId", tousername);
		mAbHttpUtil.post(delremark, abRequestParams,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							jsonObject.getString("msg");
							// A successful delete causes no local change, so the cached remark
							// lists stay as they were until they are fetched again.
							if (code.equals("0000")) {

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
						// Only this request shows failures to the user; the other two ignore them.
						ToastUtils.showMessage(error.getMessage());
					}
				});
	}

}
