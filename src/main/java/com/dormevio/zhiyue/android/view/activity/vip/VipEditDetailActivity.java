/*
 * Collects a nickname, password and confirmation for a new member account and submits them through
 * MemberAsyncTask. Watchers on the three inputs switch between a live create button and an
 * unclickable placeholder. The live button's listener validates the values and calls
 * doMemberCreate, which picks the confirm or create request from the upload-message state kept in
 * the base class. On success it refreshes the user in the application and opens
 * VipEditUserInfoActivity; when that screen returns OK, the result is passed back to this screen's
 * caller and this screen closes.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

import java.util.ArrayList;
import java.util.TreeMap;

public class VipEditDetailActivity extends VipStepsActivity {

	/**
	 * Request code for VipEditUserInfoActivity; onActivityResult matches on it to end the
	 * registration flow.
	 */
	private static final int REQUESTCODE_VIP_EDIT_DETAIL = 1;
	PictureDialogController pictureDialogController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_steps);

		application = (ZhiyueApplication) getActivity().getApplication();

		task = new MemberAsyncTask(application.getZhiyueModel());
		contextDatas = new TreeMap<>();

		stepViewIds = new int[] { R.id.vip_register_manager_detail };
		// Starting at -1 leaves the first step to goNextStep below. createDetailListener later
		// uses currentStep as an index into the one-entry stepButtonIds, so it must be 0 by then.
		currentStep = -1;
		stepButtonIds = new int[] { R.id.btn_create_detail };

		super.initHeader1Btn(R.string.register, 0);

		initSlidingMenu(false);

		ViewUtils.addTextCountUpdater(
				((EditText) findViewById(R.id.input_create_name)),
				((TextView) findViewById(R.id.tv_vrd_nickname_num)), 20,
				getActivity());
		goNextStep();
		inputChangeListen();
		((Button) findViewById(R.id.btn_create_detail))
				.setOnClickListener(createDetailListener);

	}

	/**
	 * Each of the three fields gets the same watcher body. After any edit it rereads all three
	 * fields, so the button state follows the whole current set of values, not just the edited
	 * one.
	 */
	private void inputChangeListen() {
		((EditText) findViewById(R.id.input_create_name))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String create_name = ((EditText) findViewById(R.id.input_create_name))
								.getText().toString();
						String create_password = ((EditText) findViewById(R.id.input_create_password))
								.getText().toString();
						String create_password_confirm = ((EditText) findViewById(R.id.input_create_password_confirm))
								.getText().toString();
						inputIsNotEmpyt(create_name, create_password,
								create_password_confirm);
					}
				});

		((EditText) findViewById(R.id.input_create_password))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String create_name = ((EditText) findViewById(R.id.input_create_name))
								.getText().toString();
						String create_password = ((EditText) findViewById(R.id.input_create_password))
								.getText().toString();
						String create_password_confirm = ((EditText) findViewById(R.id.input_create_password_confirm))
								.getText().toString();
						inputIsNotEmpyt(create_name, create_password,
								create_password_confirm);
					}

				});
		((EditText) findViewById(R.id.input_create_password_confirm))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						String create_name = ((EditText) findViewById(R.id.input_create_name))
								.getText().toString();
						String create_password = ((EditText) findViewById(R.id.input_create_password))
								.getText().toString();
						String create_password_confirm = ((EditText) findViewById(R.id.input_create_password_confirm))
								.getText().toString();
						inputIsNotEmpyt(create_name, create_password,
								create_password_confirm);
					}
				});
	}

	/**
	 * Shows the real create button and hides the placeholder only when all three values are
	 * non-blank; otherwise the placeholder replaces it. Example: name "ab", password "x" and an
	 * empty confirmation give the placeholder.
	 */
	private void inputIsNotEmpyt(String create_name, String create_password,
			String create_password_confirm) {
		if (StringUtils.isNotBlank(create_name)
				&& StringUtils.isNotBlank(create_password)
				&& StringUtils.isNotBlank(create_password_confirm)) {
			findViewById(R.id.btn_create_detail_unclickable).setVisibility(
					View.GONE);
			findViewById(R.id.btn_create_detail).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_create_detail_unclickable).setVisibility(
					View.VISIBLE);
			findViewById(R.id.btn_create_detail).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful return from the user-info screen means the account is finished, so
		// RESULT_OK is passed up and this screen closes. Other request codes, or a cancel, leave
		// it open.
		if (requestCode == REQUESTCODE_VIP_EDIT_DETAIL
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	}

	ArrayList<ImageDraftImpl> avatar;
	View.OnClickListener changeAvatarLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Replaces any earlier choice with a fresh empty list, which the picture dialog
			// receives; createDetailListener reads its first entry's path as the avatar.
			avatar = new ArrayList<ImageDraftImpl>(0);

			pictureDialogController = new PictureDialogController(
					getActivity(), application.getSystemManager(), 1, 2);
			PictureDialogBuilder builder = new PictureDialogBuilder(
					getActivity(), pictureDialogController);
			builder.show(false, 1, avatar);

		}
	};

	/**
	 * 创建个人资料
	 */
	View.OnClickListener createDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure: blank name, name shorter than 2
			// characters, special characters, blank first password, then mismatch. A blank
			// confirmation with a filled password fails as a mismatch; for example "abc" against
			// "" gives error_password_not_same.
			String name = ((AutoHideSoftInputEditView) findViewById(R.id.input_create_name))
					.getText().toString();
			if (StringUtils.isBlank(name)) {
				notice("昵称不能为空");
				return;
			}
			if (name.length() < 2) {
				notice("昵称不能少于两个字符");
				return;
			}
			if (StringUtils.isConSpeCharacters(name)) {
				notice("昵称中不可含有特殊字符");
				return;
			}
			String password1 = ((AutoHideSoftInputEditView) findViewById(R.id.input_create_password))
					.getText().toString();
			String password2 = ((AutoHideSoftInputEditView) findViewById(R.id.input_create_password_confirm))
					.getText().toString();
			if (StringUtils.isBlank(password1)) {
				notice(R.string.error_password_null);
				return;
			} else {
				if (!password1.equals(password2)) {
					notice(R.string.error_password_not_same);
					return;
				}
			}

			// The button is made unclickable to block repeat submissions. The callbacks re-enable
			// it only on failure, using the captured btnStep.
			int btnStep = currentStep;
			((Button) findViewById(stepButtonIds[btnStep])).setClickable(false);
			String avatarName = null;
			// No selection, or a null first entry, sends a null avatar name.
			if (avatar != null && avatar.size() > 0 && avatar.get(0) != null) {
				avatarName = avatar.get(0).getPath();
			}
			doMemberCreate(name, password1, avatarName, btnStep);
		}
	};

	private void doMemberCreate(String name, String password1,
			String avatarName, final int btnStep) {

		// When the base class records a successful upload message with a non-blank code, the
		// account is confirmed with that code. Otherwise it is created from the PHONE_NUM and
		// VERIFY_CODE extras of the starting intent.
		if (uploadMessageState == UploadMessageState.SUCCESS
				&& StringUtils.isNotBlank(upLoadMessageCode)) {
			task.memberConfirm(name, password1, upLoadMessageCode, avatarName,
					application.isNav(), application.isFixNav(),
					new GenericAsyncTask.Callback<AppStartup>() {

						@Override
						public void onBegin() {

						}

						@Override
						public void handle(Exception ex, AppStartup t, int code) {
							// Success needs no exception, a non-null startup and a result of 0;
							// anything else goes to the error branch.
							if (ex == null && t != null && t.getResult() == 0) {

								// The message checker may be absent, in which case its count
								// refresh is skipped; onUserChanged runs either way before the
								// next screen opens.
								if (application.getNewMessageChecker() != null) {
									application.getNewMessageChecker()
											.onAppCountChange();
								}
								application.onUserChanged();

								VipEditUserInfoActivity.start(getActivity(), REQUESTCODE_VIP_EDIT_DETAIL);
							} else {
								// Shows the server's own message when it has one, otherwise the
								// generic unknown-error string.
								String errMsg = null;
								if (t != null
										&& StringUtils.isNotBlank(t
												.getMessage())) {
									errMsg = t.getMessage();
								} else {
									errMsg = getString(R.string.error_unknown);
								}
								((Button) findViewById(stepButtonIds[btnStep]))
										.setClickable(true);
								notice(errMsg);
							}
						}

					});
		} else {
			task.memberCreate(getIntent().getStringExtra("PHONE_NUM"), name,
					password1, getIntent().getStringExtra("VERIFY_CODE"),
					avatarName, application.isNav(), application.isFixNav(),
					new MemberAsyncTask.Callback() {

						// Only this create branch shows the header progress indicator; the confirm
						// branch leaves it untouched.
						@Override
						public void onBegin() {
							findViewById(R.id.header_progress).setVisibility(
									View.VISIBLE);
						}

						@Override
						public void handle(Exception ex, ActionMessage t) {

						}

						@Override
						public void handle(Exception ex, AppStartup t) {
							// Hides the progress indicator first, so it clears on both success and
							// failure.
							findViewById(R.id.header_progress).setVisibility(
									View.GONE);
							// Follows the same success rule as the confirm branch: a result of 0
							// with no exception refreshes counts and the user, then opens the
							// user-info screen with request code 1.
							if (ex == null && t != null && t.getResult() == 0) {

								if (application.getNewMessageChecker() != null) {
									application.getNewMessageChecker()
											.onAppCountChange();
								}
								application.onUserChanged();

								VipEditUserInfoActivity.start(getActivity(), REQUESTCODE_VIP_EDIT_DETAIL);
							} else {
								String errMsg = null;
								if (t != null
										&& StringUtils.isNotBlank(t
												.getMessage())) {
									errMsg = t.getMessage();
								} else {
									errMsg = getString(R.string.error_unknown);
								}
								((Button) findViewById(stepButtonIds[btnStep]))
										.setClickable(true);
								notice(errMsg);
							}
						}
					});
		}
	}
}
