/*
 * Shows the app name with the installed version, and a button that asks the application to check
 * for a new version.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * 更多: 应用名与版本, 检查更新
 */
public class MoreActivity extends FrameActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MoreActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setHeaderTitle(R.string.more);
		String version = "";
		try {
			// If the package lookup fails, version stays "", and the label shows the app name
			// followed by a trailing space.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.text_version)).setText(getString(R.string.app_ch_name) + " " + version);
		findViewById(R.id.btn_check_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ZhiyueApplication) getApplication()).checkNewVersion(getActivity());
			}
		});
	}
}
