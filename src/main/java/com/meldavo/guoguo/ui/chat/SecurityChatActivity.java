package com.meldavo.guoguo.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.adapter.CommonAdapter;
import com.meldavo.guoguo.adapter.ViewHolder;
import com.meldavo.guoguo.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：当前环信用户与各联系人的会话，列出对方发来的消息
 */
public class SecurityChatActivity extends BaseActivity {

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
		List<String> contacts = new ArrayList<String>(ChatHelper.getInstance().getContactList().keySet());
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ConversationAdapter(this, contacts));
	}

	/**
	 * 会话列表：联系人和他发来的消息
	 */
	private class ConversationAdapter extends CommonAdapter<String> {

		public ConversationAdapter(Context context, List<String> contacts) {
			super(context, contacts, R.layout.security_chat_item);
		}

		@Override
		public void convert(ViewHolder helper, String username) {
			StringBuilder messages = new StringBuilder();
			for (EMMessage message : EMChatManager.getInstance().getConversation(username).getAllMessages()) {
				if (username.equals(message.getFrom()) && message.getBody() instanceof TextMessageBody) {
					if (messages.length() > 0) {
						messages.append("\n");
					}
					messages.append(((TextMessageBody) message.getBody()).getMessage());
				}
			}
			helper.setText(R.id.chat_name, username);
			helper.setText(R.id.chat_messages, messages.toString());
		}
	}
}
