/*
 * Opens the VIP personal center screen and passes its lifecycle and result events to a
 * VipCenterActivityController. A pending notice type goes from the start methods to onCreate as an
 * intent extra. There it is rebuilt into a Meta, which reaches the controller at creation and on
 * the first resume only.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

public class VipCenterActivity extends FrameActivity {

	private static final String INTENT_TYPE = "INTENT_TYPE";

	VipCenterActivityController controller;

	Meta meta;

	/**
	 * Adds the type extra only when a notice is flagged, so a null meta, or one without a notice,
	 * starts the screen with no notice.
	 */
	public static void start(Activity context, Meta meta, int requestCode) {
		Intent intent = new Intent(context, VipCenterActivity.class);

		if (meta != null && meta.hasNotice)
			intent.putExtra(INTENT_TYPE, meta.type);

		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * pushMsg must be non-null; its type is always added, so the screen opens as if a notice were
	 * pending.
	 */
	public static void start(Activity context, PushVO pushMsg, int requestCode) {
		Intent intent = new Intent(context, VipCenterActivity.class);
		intent.putExtra(INTENT_TYPE, pushMsg.getType());
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_personal_center);
		meta = new Meta();
		meta.hasNotice = getIntent().hasExtra(INTENT_TYPE);
		if (meta.hasNotice)
			meta.type = getIntent().getIntExtra(INTENT_TYPE, 0);

		controller = new VipCenterActivityController(getActivity());
		// The screen closes at once when the controller refuses creation.
		if (!controller.onCreate(savedInstanceState, meta)) finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.onResume(meta, false);
		// After meta is cleared, later resumes pass null, so the notice is handled once per
		// creation.
		meta = null;
	}

	@Override
	public void finish() {
		controller.finish();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		controller.onActivityResult(requestCode, resultCode, data);
	}

	public static class Meta {
		boolean hasNotice = false;

		int type;

		public Meta() {

		}

		public Meta(int type) {
			super();
			hasNotice = true;
			this.type = type;
		}
	}

}
