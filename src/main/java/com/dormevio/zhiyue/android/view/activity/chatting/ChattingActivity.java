/*
 * Shows a private conversation with one user. onCreate reads the other user's id and name from the
 * intent, sets up the list and the send button, then loads the messages. load fetches the whole
 * conversation through ServiceAccountAsync and rebuilds the list, labelling each line with either
 * the other user's name or the "me" string. send posts the typed text; on success it clears the
 * input and calls load again, so the new message appears from the server's copy rather than being
 * added locally.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChatMessageMeta;
import com.dormevio.zhiyue.android.model.meta.chatting.ChatMessageMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * 私信: 与一个用户的消息, 发到服务器并从服务器读取
 */
public class ChattingActivity extends FrameActivity {

	/**
	 * These extra keys are shared with ChattingActivityFactory, which fills them when it starts
	 * this screen.
	 */
	static final String USER_ID = "USER_ID";
	static final String USER_NAME = "USER_NAME";

	private String userId;
	private String userName;
	private ArrayAdapter<String> adapter;
	private EditText text;
	/**
	 * One async helper is used for both loading and sending.
	 */
	private ServiceAccountAsync task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatting);
		userId = getIntent().getStringExtra(USER_ID);
		userName = getIntent().getStringExtra(USER_NAME);
		setHeaderTitle(userName);
		task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_chatting)).setAdapter(adapter);
		text = (EditText) findViewById(R.id.et_chatting_text);
		findViewById(R.id.b_chatting_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		load();
	}

	private void load() {
		task.loadChatMessages(userId, new GenericAsyncTask.Callback<ChatMessageMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, ChatMessageMetas result, int newCount) {
				// A non-zero result code counts as a failure, the same as an exception or a null
				// result. In that case the list keeps its old lines.
				if (ex != null || result == null || result.getCode() != 0) {
					notice(R.string.load_fail);
					return;
				}
				// Clearing first makes each load a full replacement, so reloading after a send
				// does not duplicate lines.
				adapter.clear();
				for (ChatMessageMeta message : result.getData()) {
					// A message whose sender id equals userId is labelled with the other user's
					// name, and every other message with the "me" string. For example, with
					// userName "Li" and text "hi" from userId, the line reads "Li: hi".
					adapter.add((StringUtils.equals(message.getFrom_user_id(), userId) ? userName
							: getString(R.string.chatting_me)) + ": " + message.getText());
				}
			}
		});
	}

	private void send() {
		String message = text.getText().toString();
		// Blank input sends nothing and makes no request.
		if (StringUtils.isBlank(message)) {
			return;
		}
		task.sendChatMessage(userId, message, new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, ActionMessage result, int newCount) {
				// Only a non-null result with code 0 counts as sent. The exception is not checked
				// on its own, so a call that failed without a result ends in the failure notice.
				if (result != null && result.getCode() == 0) {
					text.setText("");
					// Reloading makes the sent message show up from the server's list.
					load();
				} else {
					notice(R.string.action_fail);
				}
			}
		});
	}
}
