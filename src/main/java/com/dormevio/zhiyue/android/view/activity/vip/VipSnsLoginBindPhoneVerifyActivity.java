/*
 * Runs the screen where a user bound through a social login enters a mobile number, gets an SMS or
 * voice verification code, and binds the number. Text watchers keep the send row and bind button
 * in step with the inputs. Send requests store the last number and server reply in fields, and the
 * bind button reads them to choose between two verify paths. A per-second Handler countdown gates
 * resending. Success hands off to the password activity; a number held by another account switches
 * to a conflict panel, and back navigation returns from there to the entry panel.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.MemberVerifyMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Calendar;

public class VipSnsLoginBindPhoneVerifyActivity extends FrameActivity {

	/**
	 * Server result code that memberSendSms treats as success when the number already belongs to
	 * another user; currentSmsResult then carries that user.
	 */
	static final int CODE_PHONE_CONFLICTED = 79;

	/**
	 * Compared with the server-provided voiceCode flag to switch to voice codes, and also passed
	 * to memberSendSms as an argument.
	 */
	static final String SMS_SEND = "1";

	/**
	 * Request code for the password activity; only this code with RESULT_OK ends the flow in
	 * onActivityResult.
	 */
	static final int REQUEST_CODE_SNS_SET_PASSWORD = 100;

	/**
	 * Bundle keys for onSaveInstanceState/onCreate, plus TARGET_ID and PHONE_NUM used as intent
	 * extras.
	 */
	static final String INPUT_PHONE_NUM = "INPUT_PHONE_NUM";
	static final String CURRENT_PHONE_NUM = "CURRENT_PHONE_NUM";
	static final String CURRENT_SMS_RESULT = "CURRENT_SMS_RESULT";
	static final String TARGET_ID = "TARGET_ID";
	static final String PHONE_NUM = "PHONE_NUM";

	/**
	 * Result code returned to the caller with the PHONE_NUM extra when the user chooses to log in
	 * with a same-app conflicting number; it shares the value 100 with the request code above but
	 * is used only as a result code.
	 */
	static final int RESULT_CODE_PHONE_NUM_LOGIN = 100;

	ZhiyueApplication application;

	String targetId;

	/**
	 * Support phone number from the application; a blank value hides the call-for-code link.
	 */
	String verifyHot;

	/**
	 * Number and server reply of the last accepted send; the bind button uses the conflict-aware
	 * path only while the typed number still equals currentPhoneNum and a reply exists.
	 */
	String currentPhoneNum;
	VoSendSmsResult currentSmsResult;

	/** 倒计时重发 */
	int remainSeconds;
	/**
	 * Server flag read in onCreate; when it equals SMS_SEND the send row asks for a voice code
	 * through a confirm dialog.
	 */
	private String voiceCode;

	static final int SMS_TYPE = 1;

	/**
	 * Launches the screen with targetId, which is later passed to memberVerify and the password
	 * activity.
	 */
	public static void startForResult(Activity activity, String targetId, int requestCode) {
		Intent intent = new Intent(activity, VipSnsLoginBindPhoneVerifyActivity.class);
		intent.putExtra(TARGET_ID, targetId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_sns_login_bind_phone_verify);
		super.initSlidingMenu();
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		application = (ZhiyueApplication) getApplication();

		new VenderLoader(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(),
				application.isFixNav()).setCallbak(new VenderLoader.Callbak() {

					@Override
					public void handle(Vendors vendors) {
						User user = vendors.getUser();
						user.getId();
					}
				}).execute();
		// Read before callForVerifyCode, which decides its visibility from this value.
		verifyHot = application.getVerifyHot();
		targetId = getIntent().getStringExtra(TARGET_ID);

		/** 新的手机号码 */
		String inputPhoneNum = "";

		/** 恢复保存的绑定状态 */
		if (savedInstanceState != null) {
			// Restores the pending send so a verify after rotation can still use the
			// conflict-aware path; a parse failure is swallowed and leaves currentSmsResult null,
			// which routes the bind button to plain memberVerify.
			currentPhoneNum = savedInstanceState.getString(CURRENT_PHONE_NUM);
			inputPhoneNum = savedInstanceState.getString(INPUT_PHONE_NUM);
			String smsResult = savedInstanceState.getString(CURRENT_SMS_RESULT);

			try {
				currentSmsResult = JsonParser.getValueEx(smsResult, VoSendSmsResult.class);
			} catch (Exception e) {

			}
		}
		// Watchers must be registered before initBindPhone sets the restored number, so that
		// setText fires them and the send row and bind button match the text.
		inputChangeListen();
		showAgreement(true);// 绑定手机注册默认同意
		callForVerifyCode();
		voiceCode = ZhiyueApplication.getApplication().getVoiceCode();
		TextView mTextViewSend = (TextView) findViewById(R.id.text_verify_send);
		TextView mTextViewUnSend = (TextView) findViewById(R.id.text_verify_unsend);
		// With voice codes on, both send labels switch to the voice-code text.
		if (SMS_SEND.equalsIgnoreCase(voiceCode)) {
			mTextViewSend.setText(R.string.btn_send_verify_voice_code);
			mTextViewUnSend.setText(R.string.btn_send_verify_voice_code);
		}
		initBindPhone(inputPhoneNum);
	}

	/** 没有接到验证码的客服电话 */
	private void callForVerifyCode() {

		TextView textCallForVerifycode = (TextView) findViewById(R.id.tv_vrpv_call_for_verifycode);

		// The link is shown only for a non-blank support number.
		if (StringUtils.isNotBlank(verifyHot)) {
			final SpannableStringBuilder spannableString = new SpannableStringBuilder(
					getString(R.string.vip_registe_unreceive_verifycode));
			// Colours characters 9 up to 13 of the string resource; the resource must be at least
			// 13 characters long or setSpan throws.
			spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.iOS7_g__district)), 9, 13,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textCallForVerifycode.setText(spannableString);
			textCallForVerifycode.setVisibility(View.VISIBLE);
			textCallForVerifycode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks for confirmation before dialing, showing the number as the message.
					CuttDialog.createConfirmDialog(getActivity(), getActivity().getLayoutInflater(),
							getString(R.string.call), verifyHot, getString(R.string.btn_ok),
							getString(R.string.btn_cancel), true, new CuttDialog.ConfirmCallback() {

								@Override
								public void onClick(View view) {
									ViewUtils.callTelephone(getActivity(), "tel:" + verifyHot);
								}
							}, null);
				}
			});
		} else {
			textCallForVerifycode.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置密码完成后结束绑定流程
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful password step ends the flow; the caller then receives RESULT_OK.
		if (requestCode == REQUEST_CODE_SNS_SET_PASSWORD && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the last sent number, the current text and the JSON reply so onCreate can rebuild
		// the same state.
		outState.putString(CURRENT_PHONE_NUM, currentPhoneNum);
		outState.putString(INPUT_PHONE_NUM,
				((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString());
		if (currentSmsResult != null) {
			try {
				String smsResult = JsonWriter.writeValue(currentSmsResult);
				outState.putString(CURRENT_SMS_RESULT, smsResult);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 手机号与验证码格式判定
	 */
	private void inputChangeListen() {
		((EditText) findViewById(R.id.phone_num_new)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A valid number shows the send row; the real bind button appears only if the code
				// field also passes isVerifyCode, otherwise the disabled copy stays.
				if (StringUtils.isMobileNumber(s.toString())) {
					findViewById(R.id.lay_verify_send).setVisibility(View.VISIBLE);
					findViewById(R.id.lay_verify_unsend).setVisibility(View.GONE);
					if (StringUtils.isVerifyCode(((EditText) findViewById(R.id.input_verify_code)).getText()
							.toString())) {
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
						findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.lay_verify_send).setVisibility(View.GONE);
					findViewById(R.id.lay_verify_unsend).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
				}
			}
		});

		((EditText) findViewById(R.id.input_verify_code)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the number watcher: both fields must be valid for the clickable bind
				// button, so editing either field re-evaluates both.
				if (StringUtils.isVerifyCode(s.toString())) {
					if (StringUtils
							.isMobileNumber(((EditText) findViewById(R.id.phone_num_new)).getText().toString())) {
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
						findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
				}
			}
		});
	}

	private void showAgreement(boolean show) {
		if (show) {
			((TextView) findViewById(R.id.text_bind_phone_agree)).setText("绑定表明您同意我们的");
			findViewById(R.id.bind_phone_agree).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the login agreement page in the in-app browser, titled with
					// vip_login_protocol.
					InternalBrowserFactory.start(getActivity(), getString(R.string.vip_login_protocol),
							"http://vendor.example/app/mp", false, false, null, true);
				}
			});
		} else {
			findViewById(R.id.bind_phone_agree).setVisibility(View.GONE);
		}
	}

	// 语音验证码弹框
	private AlertDialog dialog;

	private void voiceCode() {
		// The dialog is built once and reused while open; every button and cancel path clears it,
		// so the next call rebuilds it with the current number.
		if (dialog == null) {
			final String text = ((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString();
			View voiceView = View.inflate(getActivity(), R.layout.dialog_sms_layout, null);
			TextView phone = (TextView) voiceView.findViewById(R.id.tv_dsl_phone);
			phone.setText(text);
			TextView desc = (TextView) voiceView.findViewById(R.id.tv_dsl_phone_notice);
			desc.setText(ZhiyueApplication.getApplication().getVoiceMsg());
			// Confirming dismisses the dialog and sends the code to the number captured when the
			// dialog was built, not the field's current text.
			dialog = new AlertDialog.Builder(getActivity()).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialog.dismiss();
					dialog = null;
					sendSms(text);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialog = null;
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					dialog = null;
				}
			}).create();
			dialog.setView(voiceView, 0, 0, 0, 0);
		}
		dialog.show();
	}

	/**
	 * 初始化绑定手机号链接
	 * 
	 * @param phoneNum
	 */
	private void initBindPhone(final String phoneNum) {
		// Resets the entry panel: sets the title and button labels, wires both click listeners,
		// fills the number, clears the code and shows the send row; used at start and when leaving
		// the conflict panel.
		setHeaderTitle(R.string.vip_bind_phone_num);

		((Button) findViewById(R.id.btn_phone_verify)).setText(R.string.vip_sns_bind);
		((Button) findViewById(R.id.btn_phone_verify_unclickable)).setText(R.string.vip_sns_bind);

		findViewById(R.id.lay_verify_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phoneNum = ((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString();
				// Sending needs a valid number and an expired cooldown; checkCodeResend starts the
				// remaining countdown itself when it refuses.
				if (!StringUtils.isMobileNumber(phoneNum)) {
					notice(R.string.error_mobile_num_format);
				} else if (checkCodeResend(phoneNum)) {
					if (SMS_SEND.equalsIgnoreCase(voiceCode)) {
						// For voice codes the server first checks the number; code 0 opens the
						// confirm dialog, any other code shows the server message, and a failure
						// shows a generic error.
						new MemberAsyncTask(application.getZhiyueModel()).memberCheckPhone(phoneNum,
								new ActionTask.ActionCallback() {
									@Override
									public void onBegin() {
									}

									@Override
									public void handle(Exception exception, ActionMessage message) {
										if (exception == null && message != null) {
											if (message.getCode() != 0) {
												notice(message.getMessage());
											} else {
												voiceCode();
											}
										} else {
											notice("未知错误");
										}
									}
								});
					} else {
						// Without voice codes the SMS is sent at once.
						sendSms(phoneNum);
					}
				}
			}
		});

		findViewById(R.id.btn_phone_verify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phoneNum = ((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString();
				if (!StringUtils.isMobileNumber(phoneNum)) {
					notice(R.string.error_mobile_num_format);
				} else {
					String verifyCode = ((AutoHideSoftInputEditView) findViewById(R.id.input_verify_code)).getText()
							.toString();
					// The conflict-aware path is taken only when this exact number received a code
					// in this session; any other number goes straight to memberVerify.
					if (!StringUtils.isVerifyCode(verifyCode)) {
						notice(R.string.error_verify_code_format);
					} else if (StringUtils.equals(currentPhoneNum, phoneNum) && currentSmsResult != null) {
						/* 服务端校验验证码, 手机号已被占用时显示占用的用户 */
						findViewById(R.id.btn_phone_verify).setClickable(false);
						// The button is made unclickable while the request runs and re-enabled on
						// failure or when the password step opens; on the conflict panel it stays
						// unclickable.
						checkVerifyCode(phoneNum, verifyCode, new GenericAsyncTask.Callback<MemberVerifyMeta>() {

							@Override
							public void onBegin() {
							}

							@Override
							public void handle(Exception e, MemberVerifyMeta message, int newCount) {
								// Success requires no exception, a reply, and code 0; anything
								// else shows the generic verify error.
								boolean result = e == null && message != null && message.getCode() == 0;
								if (result) {
									finishCheckCodeResendWait();
									// A send reply with another user means the number is taken, so
									// the conflict panel is shown instead of the password step.
									if (currentSmsResult.getOthUser() != null) {
										showPhoneConflicted(currentSmsResult.getOthUser());
									} else {
										// Passes no user here; the other path passes
										// message.getUser().
										VipSnsLoginBindPhonePasswordActivity.startForResult(getActivity(), targetId,
												currentPhoneNum, verifyCode, null, REQUEST_CODE_SNS_SET_PASSWORD);
										findViewById(R.id.btn_phone_verify).setClickable(true);
									}
								} else {
									findViewById(R.id.btn_phone_verify).setClickable(true);
									notice(R.string.error_check_verify_code);
								}
							}
						});
					} else {
						/* 服务端校验验证码 */
						new MemberAsyncTask(application.getZhiyueModel()).memberVerify(phoneNum, verifyCode, targetId,
								new GenericAsyncTask.Callback<MemberVerifyMeta>() {

									// Swaps in the disabled button and header progress while
									// verifying; handle restores them before acting on the reply.
									@Override
									public void onBegin() {
										findViewById(R.id.btn_phone_verify).setVisibility(View.GONE);
										findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.VISIBLE);
										findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
									}

									@Override
									public void handle(Exception e, MemberVerifyMeta message, int newCount) {
										findViewById(R.id.btn_phone_verify).setVisibility(View.VISIBLE);
										findViewById(R.id.btn_phone_verify_unclickable).setVisibility(View.GONE);
										findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);

										// Stopping the countdown lets the send row return on the
										// next tick before the password activity opens.
										if (e == null && message != null && message.getCode() == 0) {
											finishCheckCodeResendWait();
											VipSnsLoginBindPhonePasswordActivity.startForResult(getActivity(),
													targetId, phoneNum, verifyCode, message.getUser(),
													REQUEST_CODE_SNS_SET_PASSWORD);
										} else {
											String errMsg;
											// Prefers the server message and falls back to the
											// generic unknown-error text.
											if ((message != null) && StringUtils.isNotBlank(message.getMessage())) {
												errMsg = message.getMessage();
											} else {
												errMsg = getString(R.string.error_unknown);
											}
											notice(errMsg);
										}
									}
								});
					}
				}
			}
		});

		// Switches back from the conflict panel; startCodeResendWait(0) then shows the send row
		// and hides the wait row.
		findViewById(R.id.lay_verify_phone).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_conflicted).setVisibility(View.GONE);
		((TextView) findViewById(R.id.phone_num_new)).setText(phoneNum);
		((TextView) findViewById(R.id.input_verify_code)).setText("");

		/** 恢复计时器 */
		startCodeResendWait(0);
	}

	private void sendSms(final String phoneNum) {
		// Requests a code of type SMS_TYPE; voiceCode tells the server whether a voice code is
		// wanted.
		new MemberAsyncTask(application.getZhiyueModel()).memberSendSms(SMS_TYPE, phoneNum, SMS_SEND, voiceCode,
				new GenericAsyncTask.Callback<VoSendSmsResult>() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
						findViewById(R.id.lay_verify_send).setClickable(false);
					}

					@Override
					public void handle(Exception e, VoSendSmsResult result, int newCount) {
						findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);
						findViewById(R.id.lay_verify_send).setClickable(true);
						// Result 0 and result 79 are both accepted: 79 still sends a code but
						// marks the number as owned by another user.
						if (e == null && result != null
								&& (result.getResult() == 0 || result.getResult() == CODE_PHONE_CONFLICTED)) {
							currentPhoneNum = phoneNum;
							currentSmsResult = result;
							long now = Calendar.getInstance().getTimeInMillis();
							// Records the send time per number; checkCodeResend reads it to
							// enforce the 60-second wait even after the screen is recreated.
							application.getUserSettings().setLastSms(phoneNum, now);
							startCodeResendWait(60);
						} else {
							String errMsg;
							if ((result != null) && StringUtils.isNotBlank(result.getMessage())) {
								errMsg = result.getMessage();
							} else {
								errMsg = getString(R.string.error_unknown);
							}
							// On failure the countdown is cleared so sending can be retried.
							notice(errMsg);

							/** 停止计时 */
							finishCheckCodeResendWait();
						}
					}
				});
	}

	private void showPhoneConflicted(VoUserMe othUser) {
		setHeaderTitle(R.string.vip_sns_conflicted_title);
		// Same app id means the owner can log in with this number in this app; otherwise the user
		// must bind a different number.
		boolean sameApp = StringUtils.equals(application.getAppId(), othUser.getAppId());

		final SpannableStringBuilder spannableString = new SpannableStringBuilder(
				String.format(getString(sameApp ? R.string.vip_sns_bind_phone_conflicted_same_app
						: R.string.vip_sns_bind_phone_conflicted_other_app), currentPhoneNum,
						application.getAppChName()));
		// Colours the first currentPhoneNum.length() characters, so the format strings must begin
		// with the number, e.g. an 11-digit number colours characters 0 to 11.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.iOS7_f0__district)), 0,
				currentPhoneNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.tv_vslbpv_regested_tip)).setText(spannableString);

		if (sameApp) {
			((Button) findViewById(R.id.btn_phone_conflicted)).setText(R.string.vip_sns_conflicted_phone_login);
			((Button) findViewById(R.id.btn_phone_conflicted)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra(PHONE_NUM, currentPhoneNum);
					// Hands the number back so the caller can start a phone login.
					setResult(RESULT_CODE_PHONE_NUM_LOGIN, intent);
					finish();
				}
			});

		} else {
			((Button) findViewById(R.id.btn_phone_conflicted)).setText(R.string.vip_sns_conflicted_other_phone_bind_btn);
			((Button) findViewById(R.id.btn_phone_conflicted)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Other-app conflicts return to an empty entry panel.
					initBindPhone("");
				}
			});
		}

		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(othUser.getAvatar(),
				(ImageView) findViewById(R.id.img_user_avatar));
		((TextView) findViewById(R.id.text_user_name)).setText(othUser.getName());

		/* 切换显示单元 */
		findViewById(R.id.lay_conflicted).setVisibility(View.VISIBLE);
		// Hiding the entry panel also stops any running countdown at its next tick.
		findViewById(R.id.lay_verify_phone).setVisibility(View.GONE);
	}

	protected boolean checkCodeResend(final String phone) {
		// Uses the stored send time for this number; if none is stored, the time returned by
		// getLastSms decides.
		long now = Calendar.getInstance().getTimeInMillis();
		long last = ((ZhiyueApplication) getApplication()).getUserSettings().getLastSms(phone);
		// The check uses 58 s while the wait uses 60 s: 59 s elapsed allows a send, while 30 s
		// elapsed refuses and restarts the wait with (60000 - 30000) / 1000 = 30 seconds.
		if ((now - last) > 58000L) {
			return true;
		} else {
			final int remains = (int) ((60000L - (now - last)) / 1000);
			notice(R.string.msg_waiting_verify_code);
			startCodeResendWait(remains);
			return false;
		}
	}

	protected void startCodeResendWait(final int remains) {
		/** 开始计时 */
		remainSeconds = remains;
		// Zero or less shows the send row at once; a positive count shows the wait text and starts
		// ticking.
		if (remainSeconds <= 0) {
			findViewById(R.id.lay_verify_send).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_verify_wait).setVisibility(View.GONE);
		} else {
			findViewById(R.id.lay_verify_send).setVisibility(View.GONE);
			((TextView) findViewById(R.id.text_verify_wait)).setText(String.format(
					getString(R.string.verify_code_waiting_second), remainSeconds));
			findViewById(R.id.lay_verify_wait).setVisibility(View.VISIBLE);
			/** 开始倒计时 */
			onEachSecond();
		}
	}

	/**
	 * Each tick runs one second later on a new Handler and reschedules itself until remainSeconds
	 * reaches zero.
	 */
	public void onEachSecond() {
		/** 逐秒倒计时 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Ticks stop without rescheduling while the entry panel is hidden, so the conflict
				// panel never shows the countdown.
				if (findViewById(R.id.lay_verify_phone).getVisibility() != View.GONE) {
					((TextView) findViewById(R.id.text_verify_wait)).setText(String.format(
							getString(R.string.verify_code_waiting_second), remainSeconds));
					// The text shows the value before the decrement: starting at 60, the first
					// tick shows 60 again and the last shows 1, after which the send row returns.
					remainSeconds--;
					if (remainSeconds <= 0) {
						findViewById(R.id.lay_verify_wait).setVisibility(View.GONE);
						findViewById(R.id.lay_verify_send).setVisibility(View.VISIBLE);
					} else {
						onEachSecond();
					}
				}
			}
		}, 1000);
	}

	/**
	 * Only zeroes the counter; the running tick notices on its next run, shows the send row and
	 * stops.
	 */
	protected void finishCheckCodeResendWait() {
		/** 停止计时 */
		remainSeconds = 0;
	}

	/** 由服务端校验发到该手机的验证码 */
	protected void checkVerifyCode(final String phone, final String input,
			GenericAsyncTask.Callback<MemberVerifyMeta> callback) {
		// Same server call as the direct path; the callback decides how to react to the reply.
		new MemberAsyncTask(application.getZhiyueModel()).memberVerify(phone, input, targetId, callback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean goBack = false;

		// Back is always consumed and routed to goBack, so the activity never closes without the
		// confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack = true;
			goBack();
		} else {
			goBack = super.onKeyDown(keyCode, event);
		}
		return goBack;
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		goBack();
	}

	/**
	 * 返回按钮重载
	 */
	private void goBack() {
		// From the entry panel back asks to quit; from the conflict panel it returns to an empty
		// entry panel.
		if (findViewById(R.id.lay_verify_phone).getVisibility() == View.VISIBLE) {
			showDialogFinish();
		} else {
			initBindPhone("");
		}
	}

	private void showDialogFinish() {
		// Only the confirm button finishes the activity, without setting a result.
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(),
				getString(R.string.vip_bing_phone_confirm_cancel), "", getString(R.string.btn_ok),
				getString(R.string.btn_cancel), false, new CuttDialog.ConfirmCallback() {

					@Override
					public void onClick(View view) {
						finish();
					}
				}, null);
	}
}
