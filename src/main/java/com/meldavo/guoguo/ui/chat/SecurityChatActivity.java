package com.meldavo.guoguo.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CommonAdapter;
import com.meldavo.guoguo.adapter.ViewHolder;
import com.meldavo.guoguo.ui.base.BaseActivity;
import com.meldavo.guoguo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：当前环信用户与各联系人、所在群组的会话，列出会话中的消息和发送人；选中会话可发送文字消息
 */
public class SecurityChatActivity extends BaseActivity {

	/** 选中的会话：联系人用户名或群组id */
	private String toChatUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_chat);
		((TextView) findViewById(R.id.include_title_head_title)).setText("聊天");
		findViewById(R.id.include_title_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> contacts = new ArrayList<String>(ChatHelper.getInstance().getContactList().keySet());
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			contacts.add(group.getGroupId());
		}
		ListView listView = (ListView) findViewById(R.id.list_view);
		final ConversationAdapter adapter = new ConversationAdapter(this, contacts);
		listView.setAdapter(adapter);
		final Button sendBtn = (Button) findViewById(R.id.chat_send);
		final EditText contentText = (EditText) findViewById(R.id.chat_content);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toChatUsername = contacts.get(position);
				sendBtn.setEnabled(true);
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(contentText.getText().toString())) {
					ToastUtils.showMessage("请输入内容");
				} else {
					sendMessage(contentText.getText().toString());
					contentText.setText("");
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 发送文字消息给选中的联系人或群组
	 */
	private void sendMessage(String content) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setChatType(EMGroupManager.getInstance().getGroup(toChatUsername) == null
				? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat);
		msg.setFrom(user.getUserId());
		msg.setTo(toChatUsername);
		msg.addBody(new TextMessageBody(content));
		EMChatManager.getInstance().saveMessage(msg);
		EMChatManager.getInstance().sendMessage(msg, null);
	}

	/**
	 * 会话列表：联系人或群组，会话中的消息和发送人
	 */
	private class ConversationAdapter extends CommonAdapter<String> {

		public ConversationAdapter(Context context, List<String> contacts) {
			super(context, contacts, R.layout.security_chat_item);
		}

		@Override
		public void convert(ViewHolder helper, String username) {
			EMGroup group = EMGroupManager.getInstance().getGroup(username);
			StringBuilder messages = new StringBuilder();
			for (EMMessage message : EMChatManager.getInstance().getConversation(username).getAllMessages()) {
				if (message.getBody() instanceof TextMessageBody) {
					if (messages.length() > 0) {
						messages.append("\n");
					}
					messages.append(message.getFrom()).append("：").append(((TextMessageBody) message.getBody()).getMessage());
				}
			}
			helper.setText(R.id.chat_name, group == null ? username : group.getGroupName());
			helper.setText(R.id.chat_messages, messages.toString());
		}
	}
}
