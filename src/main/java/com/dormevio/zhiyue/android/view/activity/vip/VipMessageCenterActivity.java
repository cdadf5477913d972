/*
 * Opens the message center for the current user. Both list views, the header progress bar and a
 * new AudioPlayMap are handed to a VipMessageCenterController, which loads and shows the messages.
 * The two tab labels only switch the controller's type, and the screen starts on all messages.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * 消息中心: 全部消息与评论两页, 由 VipMessageCenterController 读取
 */
public class VipMessageCenterActivity extends FrameActivity {

	VipMessageCenterController controller;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipMessageCenterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_message_center);
		setHeaderTitle(R.string.vip_messages);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		controller = new VipMessageCenterController(application, this, application.getZhiyueModel().getUserId(),
				(LoadMoreListView) findViewById(R.id.list_message_all),
				(LoadMoreListView) findViewById(R.id.list_message_comment), null,
				(ProgressBar) findViewById(R.id.header_progress), new AudioPlayMap(), null);
		findViewById(R.id.text_message_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "-1" selects all messages, while the comment tab below uses "3", the type the
				// adapter treats as a comment.
				controller.setType("-1");
			}
		});
		findViewById(R.id.text_message_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.setType("3");
			}
		});
		// The initial load of all messages, run only after the controller and both tab listeners
		// are in place.
		controller.setType("-1");
	}
}
