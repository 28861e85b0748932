package com.easemob.chat.ui;

import com.easemob.chat.utils.ImageLoaderUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 他人的资料：从服务器获取昵称和头像
 */
public class UserProfileActivity3 extends UserProfileActivity2 {

	@Override
	protected void initProfile(String username) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", username);
		String url = getString(R.string.baseUrl) + getString(R.string.url_chatuserinfo);
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Map<String, Object> userMap = JSONUtil.getMapForJson(responseInfo.result);
				String code = String.valueOf(userMap.get("code"));
				Map<String, Object> resultMap = JSONUtil.getMapForJson(String.valueOf(userMap.get("result")));
				if (code.equals("0000") && resultMap != null && resultMap.size() > 0) {
					nickTv.setText(String.valueOf(resultMap.get("name")));
					ImageLoader.getInstance().displayImage(Constant.IMAGE_URL + resultMap.get("coverImg"), headAvatar, ImageLoaderUtils.getChatOptions());
				} else {
					ToastUtils.showMessage(String.valueOf(userMap.get("msg")));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showMessage(R.string.network_unavailable);
			}
		});
	}
}
