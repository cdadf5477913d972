package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * 注册后的个人资料: 昵称可再修改; 完成 (或返回) 即注册完成, 返回 RESULT_OK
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
		final User user = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUser();
		((TextView) findViewById(R.id.text_user_name)).setText(user.getName());
		findViewById(R.id.text_user_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipInfoRenameActivity.start(getActivity(), ((TextView) v).getText().toString(), user.getNickStatus(),
						REQUEST_RENAME);
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RENAME && resultCode == VipInfoRenameActivity.OK_RESULT) {
			((TextView) findViewById(R.id.text_user_name)).setText(data.getStringExtra(VipInfoRenameActivity.NAME));
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
