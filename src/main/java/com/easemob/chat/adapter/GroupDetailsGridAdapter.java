/*
 * Shows group members as grid cells with a rounded avatar and a name, built from maps holding
 * "id", "name" and "coverImg". getView reuses cells through a holder, loads the avatar with
 * Universal Image Loader and hides the delete badge. Tapping a cell opens a profile screen:
 * UserProfileActivity2 when the member is the signed-in user, and otherwise UserProfileActivity3
 * with a flag telling whether the member is in ChatHelper's contact list. A member-detail request
 * helper posts a user id through the shared xUtils HttpUtils and fills a name view and an avatar
 * view from the JSON result.
 */
package com.easemob.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.domain.EaseUser;
import com.easemob.chat.ui.UserProfileActivity2;
import com.easemob.chat.ui.UserProfileActivity3;
import com.easemob.chat.utils.ImageLoaderUtils;
import com.meldavo.guoguo.GGApplication;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.JSONUtil;
import com.meldavo.guoguo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupDetailsGridAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is kept as the same object; getCount, getView and the click handler all
	 * read from it.
	 */
	private ArrayList<HashMap<String, Object>> classGroups;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	
	public GroupDetailsGridAdapter(Context context, ArrayList<HashMap<String, Object>> data){
		this.context = context;
		this.classGroups = data;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return classGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return classGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A cell is inflated only when no recycled view is passed in; its holder rides in the
		// view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.em_grid, null, false);
			holder.imageView = ((ImageView) convertView.findViewById(R.id.em_grid_iv_avatar));
			holder.textView = (TextView) convertView.findViewById(R.id.em_grid_tv_name);
			holder.badgeDeleteView = (ImageView) convertView.findViewById(R.id.em_grid_badge_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new options object is built on each bind. The default avatar covers the loading,
		// empty-URI and failed cases, RGB_565 uses 2 bytes per pixel instead of 4, IN_SAMPLE_INT
		// decodes with an integer subsampling factor, and RoundedBitmapDisplayer(6) rounds the
		// corners with a 6-pixel radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.ease_default_avatar)
        .showImageForEmptyUri(R.mipmap.ease_default_avatar)
        .showImageOnFail(R.mipmap.ease_default_avatar)
        .cacheInMemory(true) //设置下载的图片是否缓存在内存中
        .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
        .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片缩放方式
        .displayer(new RoundedBitmapDisplayer(6))  
        .build();//构建完成
		
		HashMap<String, Object> hashMap = classGroups.get(position);
		// A cell is filled only from a non-null, non-empty map.
		if(hashMap!=null && hashMap.size()>0)
		{
			String toChatUsername = String.valueOf(hashMap.get("id"));
			String nickName = String.valueOf(hashMap.get("name"));
			String avatar = String.valueOf(hashMap.get("coverImg"));
			holder.textView.setText(nickName);
			// coverImg is passed to the loader unchanged, without the IMAGE_URL prefix the other
			// adapters add.
			imageLoader.displayImage(avatar, holder.imageView, options);
			
			// The delete badge is hidden on every filled cell.
			holder.badgeDeleteView.setVisibility(View.GONE);
		}
		
		// The listener is replaced on each bind so it captures this cell's current position; it
		// reads the id from classGroups only when tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = String.valueOf(classGroups.get(position).get("id"));
				Intent intent = null;
			    // Comparing the id with the signed-in user name picks the screen. For anyone else,
			    // isContact is true only when the id is a key in the contact list.
			    if (username.equals(ChatHelper.getInstance().getCurrentUsernName())) {
			            intent = new Intent(context, UserProfileActivity2.class);
			    } else {
			            intent = new Intent(context, UserProfileActivity3.class);
			            EaseUser user = ChatHelper.getInstance().getContactList().get(username);
			            if (user != null) {
			                intent.putExtra("isContact", true);
			            } else {
			                intent.putExtra("isContact", false);
			            }
			    }
			    // Both screens receive the username and setting set to false.
			    intent.putExtra("username", username);
			    intent.putExtra("setting", false);
			    // 跳转到用户资料页面
			    context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Child views of one grid cell, looked up once at inflation.
	 */
	private class ViewHolder 
	{
		ImageView badgeDeleteView;
		ImageView imageView;
		TextView textView;
	}
	
	//设置详情
	private void getFromContact(String userId,final TextView nickTv,final ImageView headAvatar)
	{
		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			// The body is parsed as JSON. Name and avatar are set only when code is "0000" and the
			// nested "result" map has entries; a "0000" reply with an empty result shows msg as a
			// toast instead.
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resp = responseInfo.result;
				Map<String, Object> userMap = JSONUtil.getMapForJson(resp);
				String code = String.valueOf(userMap.get("code"));
				String msg = String.valueOf(userMap.get("msg"));
				String result = String.valueOf(userMap.get("result"));
				Map<String, Object> resultMap = JSONUtil.getMapForJson(result);
				if(code.equals("0000"))
				{
					if(resultMap!=null && resultMap.size()>0)
					{
							
							String nickName = String.valueOf(resultMap.get("name"));
							String avatar = Constant.IMAGE_URL+resultMap.get("coverImg");
							nickTv.setText(nickName);
							// The avatar URL is IMAGE_URL followed by coverImg, shown with the
							// shared chat image options.
							imageLoader.displayImage(avatar, headAvatar, ImageLoaderUtils.getChatOptions());
					}else
					{
						ToastUtils.showMessage(msg);
					}
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		};
		
		RequestParams params = new RequestParams();
		// The user id is sent as the POST body parameter "userId" to the base URL followed by the
		// chat user info path; the callback above handles only success.
		params.addBodyParameter("userId",userId);
		String url = context.getString(R.string.baseUrl) +context.getString(R.string.url_chatuserinfo);
		GGApplication.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,params, requestCallBack);
	}

}
