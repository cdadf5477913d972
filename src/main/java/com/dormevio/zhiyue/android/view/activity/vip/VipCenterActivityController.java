/*
 * Drives the personal center screen for the activity it wraps. onCreate wires each row to its
 * sub-screen and either shows the user or opens login first. onActivityResult routes every
 * returning sub-screen by request code and refreshes the profile and the account whenever
 * something changed. The userChanged flag collects those changes, and finish turns it into result
 * 1 for the caller. Account data from loadAccount is kept in account, which withdraw needs before
 * it opens the withdrawal form; bindCard first sends an SMS code to the user's own phone and only
 * then opens card binding.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.account.VipAccountCardBindActivity;
import com.dormevio.zhiyue.android.view.activity.vip.account.VipAccountWithdrawApplyActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * 个人中心: 头像, 昵称, 手机; 修改昵称, 消息, 绑定手机, 余额, 银行卡与提现. 未登录时先登录, 不登录则关闭.
 * 用户有变化时返回 1
 */
public class VipCenterActivityController extends ActivityController {

	/**
	 * Request codes are distinct so that onActivityResult can tell the returning screens apart.
	 */
	static final int REQUEST_LOGIN = 1;
	static final int REQUEST_RENAME = 2;
	static final int REQUEST_BIND_PHONE = 3;
	static final int REQUEST_BIND_CARD = 4;
	static final int REQUEST_WITHDRAW = 5;
	/**
	 * Result code the withdrawal screen returns to ask for a different card; it is only compared
	 * against REQUEST_WITHDRAW replies.
	 */
	static final int RESULT_WITHDRAW_CHANGE_CARD = 100;
	/**
	 * SMS type passed to memberSendSms for a code sent to the user's own phone;
	 * VipForgetPasswordActivity uses the same value.
	 */
	static final int SMS_TYPE_OWN_PHONE = 2;

	ZhiyueApplication application;
	ZhiyueModel model;
	/**
	 * Last account info loaded; it stays null until the first load succeeds, and withdraw refuses
	 * to go on while it or its bank is null.
	 */
	AccountInfoMeta account;
	/**
	 * Set by any successful login, rename or phone binding and never cleared, so a single change
	 * is enough for finish to report 1.
	 */
	boolean userChanged;

	public VipCenterActivityController(Activity activity) {
		super(activity, null);
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object meta) {
		application = (ZhiyueApplication) getApplication();
		model = application.getZhiyueModel();
		((TextView) findViewById(R.id.header_title)).setText(R.string.vip_center);
		findViewById(R.id.lay_vip_rename).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = model.getUser();
				VipInfoRenameActivity.start(activity, user.getName(), user.getNickStatus(), REQUEST_RENAME);
			}
		});
		findViewById(R.id.lay_vip_messages).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipMessageCenterActivity.start(activity);
			}
		});
		findViewById(R.id.lay_vip_bind_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipSnsLoginBindPhoneVerifyActivity.startForResult(activity, model.getUserId(), REQUEST_BIND_PHONE);
			}
		});
		findViewById(R.id.lay_vip_bind_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindCard();
			}
		});
		findViewById(R.id.lay_vip_withdraw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				withdraw();
			}
		});
		// An anonymous user sees no profile yet; the login result then decides whether to show it
		// or to close the screen.
		if (model.isUserAnonymous()) {
			VipLoginActivity.startForResult(activity, REQUEST_LOGIN);
		} else {
			showUser();
		}
		return true;
	}

	/** 由推送的通知打开时, 打开消息中心 */
	@Override
	public void onResume(Object meta, boolean refresh) {
		if (meta != null && ((VipCenterActivity.Meta) meta).hasNotice) {
			VipMessageCenterActivity.start(activity);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN) {
			// Any result other than RESULT_CODE_LOGIN, including backing out, closes the center,
			// so it is never left open for an anonymous user.
			if (resultCode == VipLoginActivityController.RESULT_CODE_LOGIN) {
				userChanged = true;
				showUser();
			} else {
				activity.finish();
			}
		} else if ((requestCode == REQUEST_RENAME && resultCode == VipInfoRenameActivity.OK_RESULT)
				|| (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK)) {
			userChanged = true;
			showUser();
		} else if (requestCode == REQUEST_BIND_PHONE
				&& resultCode == VipSnsLoginBindPhoneVerifyActivity.RESULT_CODE_PHONE_NUM_LOGIN) {
			VipLoginActivity.startForResult(activity, data.getStringExtra(VipSnsLoginBindPhoneVerifyActivity.PHONE_NUM),
					REQUEST_LOGIN);
		} else if (requestCode == REQUEST_BIND_CARD || requestCode == REQUEST_WITHDRAW) {
			if (requestCode == REQUEST_BIND_CARD && resultCode == VipAccountCardBindActivity.RESULT_GO_WITHDRAW) {
				withdraw();
			} else if (requestCode == REQUEST_WITHDRAW && resultCode == RESULT_WITHDRAW_CHANGE_CARD) {
				bindCard();
			}
			// The account is reloaded after either screen whatever its result. This happens after
			// the chained call, so withdraw still checks the account loaded before binding.
			loadAccount();
		}
	}

	@Override
	public void finish() {
		// Result 1 tells the caller that the user changed; otherwise the result is left untouched.
		if (userChanged) {
			activity.setResult(1);
		}
	}

	/**
	 * Fills the avatar, name and phone from the model's current user, then reloads the account, so
	 * every user refresh also refreshes the balance and the card.
	 */
	private void showUser() {
		User user = model.getUser();
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(),
				(ImageView) findViewById(R.id.img_vip_avatar), ImageLoaderZhiyue.getUserAvatarImageOptions());
		((TextView) findViewById(R.id.text_vip_name)).setText(user.getName());
		((TextView) findViewById(R.id.text_vip_phone)).setText(user.getPhone());
		loadAccount();
	}

	/** 余额与绑定的银行卡 */
	private void loadAccount() {
		new OrderAsyncTask(model).accountInfo(new GenericAsyncTask.Callback<AccountInfoMeta>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, AccountInfoMeta result, int newCount) {
				// On error the previous account and the shown texts stay as they were.
				if (ex != null) {
					Notice.noticeException(activity, ex);
					return;
				}
				account = result;
				((TextView) findViewById(R.id.text_vip_balance)).setText("¥" + StringUtils.formatPrice(result.getBalance()));
				((TextView) findViewById(R.id.text_vip_card)).setText(result.getBank() == null ? ""
						: result.getBank().getName() + " (" + StringUtils.formatCardTailNum(result.getAccount()) + ")");
			}
		});
	}

	/** 验证码发到用户的手机, 输入后去绑定银行卡 */
	private void bindCard() {
		// The phone is captured now so that the dialog title names the number the code was sent
		// to.
		final String phone = model.getUser().getPhone();
		new MemberAsyncTask(model).memberSendSms(SMS_TYPE_OWN_PHONE, phone, "1", application.getVoiceCode(),
				new GenericAsyncTask.Callback<VoSendSmsResult>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception ex, VoSendSmsResult result, int newCount) {
						// An exception or a non-zero result stops here. An exception shows the
						// unknown-error text, and a server refusal shows its message.
						if (ex != null || result.getResult() != 0) {
							notice(ex == null ? result.getMessage() : activity.getString(R.string.error_unknown));
							return;
						}
						// The code is typed into this dialog and passed as typed, with the user
						// id, to the card binding screen; cancel just closes the dialog.
						final EditText code = new EditText(activity);
						code.setId(R.id.input_verify_code);
						new AlertDialog.Builder(activity)
								.setTitle(activity.getString(R.string.vip_verify_code_sent_to, phone)).setView(code)
								.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										VipAccountCardBindActivity.startForResult(activity, model.getUserId(),
												code.getText().toString(), REQUEST_BIND_CARD);
									}
								}).setNegativeButton(R.string.btn_cancel, null).show();
					}
				});
	}

	private void withdraw() {
		// Withdrawal needs a loaded account with a bound bank; otherwise the user is told to bind
		// a card first.
		if (account == null || account.getBank() == null) {
			notice(R.string.vip_bind_card_first);
			return;
		}
		// The balance, bank id, name, icon and account number all come from the cached account, so
		// they are as fresh as the last loadAccount.
		VipAccountWithdrawApplyActivity.startForResult(activity, account.getBalance(), account.getBank().getId(),
				account.getBank().getName(), account.getBank().getIcon(), account.getAccount(),
				activity.getString(R.string.vip_card_type), REQUEST_WITHDRAW);
	}
}
