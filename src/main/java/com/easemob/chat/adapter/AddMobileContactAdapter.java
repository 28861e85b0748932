/*
 * Binds contacts found from the phone's address book to list rows and lets the user send a friend
 * request from each row. Each row is a map with "mobile", "mailname", "id", "coverImg" and
 * "roleCode", shown as a labelled name, a mobile number and an avatar. getView fills the row and
 * sets the add button from ChatHelper's contact list. A tap checks the signed-in user and the
 * existing contacts before sending the request on a background thread. getPositionForSection maps
 * an index letter to the first row whose "sortString" starts with that letter.
 */
package com.easemob.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.domain.EaseUser;
import com.easemob.chat.widget.EaseAlertDialog;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddMobileContactAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list and keeps that same object, so it must
	 * not be null when getCount runs.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater inflater;

	public AddMobileContactAdapter(
			Activity context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when there is no recycled view; the holder is stored in the tag
		// so reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.ease_add_mobile_contact_item, null, false);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.toChatTv = (TextView) convertView.findViewById(R.id.contact_id);
			holder.imgUrlTv = (TextView) convertView.findViewById(R.id.contact_head_imag);
			holder.mobileTv = (TextView) convertView.findViewById(R.id.contact_mobile);
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar);
			holder.searchedUserLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
			holder.addBtn = (Button) convertView.findViewById(R.id.indicator);
			// The listener is bound once for each inflated row, so it takes the contact id from
			// toChatTv at click time, not from a position that recycling would make stale.
			final ViewHolder finalHolder = holder;
			holder.addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String toChatUser = finalHolder.toChatTv.getText().toString().trim();

					// 不能添加自己
					if (EMChatManager.getInstance().getCurrentUser().equals(toChatUser)) {
						new EaseAlertDialog(context, R.string.not_add_myself).show();
						return;
					}

					// 发添加请求
					if (ChatHelper.getInstance().getContactList().containsKey(toChatUser)) {
						// let the user know the contact already in your contact list
						if (EMContactManager.getInstance().getBlackListUsernames().contains(toChatUser)) {
							new EaseAlertDialog(context, R.string.user_already_in_contactlist).show();
							return;
						}
						new EaseAlertDialog(context, R.string.This_user_is_already_your_friend).show();
						return;
					}

					// The request runs on a new thread; the toast reports success, or failure
					// followed by the exception message.
					new Thread(new Runnable() {
						public void run() {

							try {
								String s = context.getResources().getString(R.string.Add_a_friend);
								EMContactManager.getInstance().addContact(toChatUser, s);
								String s1 = context.getResources().getString(R.string.send_successful);
								ToastUtils.showMessage(s1);

							} catch (Exception e) {
								String s2 = context.getResources().getString(R.string.Request_add_buddy_failure);
								ToastUtils.showMessage(s2 + e.getMessage());
							}

						}
					}).start();

				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			Map<String, Object> map = list.get(position);
			// A missing key yields the text "null" through String.valueOf, so every value read
			// below is a non-null string.
			String mobile = String.valueOf(map.get("mobile"));
			String mailname = String.valueOf(map.get("mailname"));
			String toChatUsername = String.valueOf(map.get("id"));
			String coverImg = String.valueOf(map.get("coverImg"));
			String roleCode = String.valueOf(map.get("roleCode"));
			AbImageLoader.getInstance(context).display(holder.avatarImg, Constant.IMAGE_URL+coverImg);
			holder.toChatTv.setText(toChatUsername);
			// imgUrlTv holds the full avatar URL built from the same prefix and cover image as the
			// loaded avatar.
			holder.imgUrlTv.setText(Constant.IMAGE_URL+coverImg);
			// Only roleCode "parent" gets the (家长) suffix. Any other value, including "null" from
			// a missing key, gets (教师); for example mailname "Wen" with roleCode "teacher" shows
			// "Wen(教师)".
			if(roleCode.equals("parent"))
			{
				holder.nameTv.setText(mailname + "(家长)");
			}else
			{
				holder.nameTv.setText(mailname + "(教师)");
			}
			holder.mobileTv.setText(mobile);
			holder.searchedUserLayout.setVisibility(View.VISIBLE);

			//已经是好友
			EaseUser toAddUser = ChatHelper.getInstance().getContactList().get(toChatUsername);
			// The button is reset on every bind because rows are recycled. It is disabled and
			// shows 已添加 when the contact entry's username equals the row id, and it is enabled
			// with 添加 when the id is not in the contact list.
			if(toAddUser!=null)
			{
				if(toChatUsername.equals(toAddUser.getUsername()))
				{
					holder.addBtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
					holder.addBtn.setText("已添加");
					holder.addBtn.setTextColor(Color.parseColor("#515151"));
					holder.addBtn.setEnabled(false);
				}
			}else
			{
				holder.addBtn.setBackgroundResource(R.drawable.em_btn_style_alert_dialog_special);
				holder.addBtn.setText("添加");
				holder.addBtn.setTextColor(Color.parseColor("#FFFFFF"));
				holder.addBtn.setEnabled(true);
			}
		} else {
			holder.searchedUserLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Views of one row, cached at inflation; toChatTv and imgUrlTv carry the row's id and avatar
	 * URL for the click handler.
	 */
	class ViewHolder {
		ImageView avatarImg;
		TextView nameTv;
		TextView imgUrlTv;
		TextView toChatTv;
		TextView mobileTv;
		Button addBtn;
		LinearLayout searchedUserLayout;
	}
	
	/**
	 * Scans the rows from the top and returns the first index whose "sortString", upper-cased,
	 * starts with the character whose code equals section; it returns -1 if no row matches. For
	 * example, section 66 ('B') matches a row with sortString "bob" because "BOB" starts with 'B'.
	 * Each row must hold a String under "sortString".
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = (String) list.get(i).get("sortString");
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

}
