/*
 * Final profile step after registration. It shows the current user's name, which opens the rename
 * screen when tapped, and a boy/girl pair of radio buttons whose choice is sent to the server at
 * once. Rename results come back through onActivityResult and only update the label. Every way of
 * leaving goes through finish, which sets RESULT_OK, so the caller treats registration as complete
 * whether the user taps done or leaves in any other way that calls finish.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.controller.RadioButtons2to1Controller;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.SimpleAsyncTask;

/**
 * 注册后的个人资料: 昵称可再修改, 选性别; 完成 (或返回) 即注册完成, 返回 RESULT_OK
 */
public class VipEditUserInfoActivity extends FrameActivity {

	static final int REQUEST_RENAME = 1;

	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipEditUserInfoActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_edit_user_info);
		setHeaderTitle(R.string.vip_edit_user_info);
		// The user is read once; its nick status is passed to every rename from this snapshot.
		final User user = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUser();
		((TextView) findViewById(R.id.text_user_name)).setText(user.getName());
		findViewById(R.id.text_user_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label's current text is passed on, so a second rename starts from the name
				// the first one returned.
				VipInfoRenameActivity.start(getActivity(), ((TextView) v).getText().toString(), user.getNickStatus(),
						REQUEST_RENAME);
			}
		});
		RadioButton boy = (RadioButton) findViewById(R.id.rb_gender_boy);
		RadioButton girl = (RadioButton) findViewById(R.id.rb_gender_girl);
		// A gender matching neither constant leaves both buttons unchecked.
		boy.setChecked(User.VALUE_GENDER_BOY.equals(user.getGender()));
		girl.setChecked(User.VALUE_GENDER_GIRL.equals(user.getGender()));
		// The controller keeps the two buttons exclusive and reports which one was selected; each
		// selection triggers a separate server update.
		new RadioButtons2to1Controller(boy, girl).setOnSelectListener(new RadioButtons2to1Controller.OnSelectListener() {
			@Override
			public void onSelectRB_1() {
				setGender(User.VALUE_GENDER_BOY);
			}

			@Override
			public void onSelectRB_2() {
				setGender(User.VALUE_GENDER_GIRL);
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 选了即提交 */
	private void setGender(final String gender) {
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<ResultMessage>() {
			@Override
			public ResultMessage query() throws Exception {
				return model.updateUserGender(gender);
			}
		}, new SimpleAsyncTask.Done<ResultMessage>() {
			@Override
			public void handle(Exception e, ResultMessage result) {
				// A null result, as after a network failure, shows the network notice, and a
				// non-zero result shows the server's message. Success shows nothing, and the
				// checked button stays as chosen even when the update failed.
				if (result == null) {
					notice(R.string.notice_network_unusable);
				} else if (result.getResult() != 0) {
					notice(result.getMessage());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the label changes here; the model's user object is not touched.
		if (requestCode == REQUEST_RENAME && resultCode == VipInfoRenameActivity.OK_RESULT) {
			((TextView) findViewById(R.id.text_user_name)).setText(data.getStringExtra(VipInfoRenameActivity.NAME));
		}
	}

	@Override
	public void finish() {
		// The result is set before super.finish so that it reaches the caller, and this applies to
		// the done button and to any other call to finish.
		setResult(RESULT_OK);
		super.finish();
	}
}
