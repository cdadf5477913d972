/*
 * Shows a bank card and the available balance, reads a withdraw amount, and passes it to
 * WithdrawApplyDialog. The dialog's callbacks switch the screen to a success or failure layout.
 * The card details and the balance all come from the launching intent, and show() finishes at once
 * when there is no logged-in user. withdrawSuccess, set only in onSuccess, makes finish() return
 * RESULT_OK. Otherwise back closes with no explicit result, and the change-card and bind-card
 * buttons return RESULT_CHANGE_CARD.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.vip.VipForgetPasswordActivity;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

/**
 * 提交提现申请
 */
public class VipAccountWithdrawApplyActivity extends FrameActivityBase {

	public static final String ITEM_ID = "ITEM_ID";
	static final String AMOUNT = "AMOUNT";
	static final String BANK_ID = "BANK_ID";
	static final String BANK_NAME = "BANK_NAME";
	static final String BANK_ICON = "BANK_ICON";
	static final String CARD_NUM = "CARD_NUM";
	static final String CARD_TYPE = "CARD_TYPE";

	/**
	 * Balance passed by the caller; it is the upper limit getWithdrawAmount accepts.
	 */
	float amount;
	String bankId, bankName, bankIcon, cardNum, cardType;
	boolean withdrawSuccess = false;
	AccountInfoMeta accountInfoMeta;

	/**
	 * Request code used when the dialog's forget-password action opens VipForgetPasswordActivity.
	 */
	static final int REQUEST_FORGET_PASSWORD = 100;

	/**
	 * totalAmount becomes the withdrawal limit; the card fields are only displayed here.
	 */
	public static void startForResult(Activity act, float totalAmount,
			String bankId, String bankName, String bankIcon, String cardNum,
			String cardType, int requestCode) {
		Intent intent = new Intent(act, VipAccountWithdrawApplyActivity.class);
		intent.putExtra(AMOUNT, totalAmount);
		intent.putExtra(BANK_ID, bankId);
		intent.putExtra(BANK_NAME, bankName);
		intent.putExtra(BANK_ICON, bankIcon);
		intent.putExtra(CARD_NUM, cardNum);
		intent.putExtra(CARD_TYPE, cardType);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_account_withdraw_apply);
		((TextView) findViewById(R.id.header_title)).setText(R.string.withdraw_deposit);
		initSlidingMenu(true);
		findViewById(R.id.lay_withdraw).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							ViewUtils.hideSoftInputMode(v,
									getApplicationContext(), true);
						}
						return false;
					}
				});

		show();
	}

	private void show() {
		// A missing amount defaults to 0, so any positive entry is rejected as exceeding the
		// balance.
		amount = getIntent().getFloatExtra(AMOUNT, 0);
		bankId = getIntent().getStringExtra(BANK_ID);
		bankName = getIntent().getStringExtra(BANK_NAME);
		bankIcon = getIntent().getStringExtra(BANK_ICON);
		cardNum = getIntent().getStringExtra(CARD_NUM);
		cardType = getIntent().getStringExtra(CARD_TYPE);

		User user = ((ZhiyueApplication) getApplication()).getZhiyueModel()
				.getUser();
		// Without a signed-in, non-anonymous user the screen closes before any view is filled or
		// any listener is set.
		if (user == null || user.isAnonymous()) {
			finish();
		} else {
			// init data
			ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(
					bankIcon, (ImageView) findViewById(R.id.img_bank_ico));
			((TextView) findViewById(R.id.text_bank_name)).setText(bankName);
			((TextView) findViewById(R.id.text_card_num))
					.setText(getString(R.string.account_card_tail_num)
							+ StringUtils.formatCardTailNum(cardNum) + cardType);
			((AutoHideSoftInputEditView) findViewById(R.id.edit_withdraw_amount)).setHint(String
					.format(getString(R.string.account_withdraw_amount_hint),
							StringUtils.formatPrice(amount)));

			// Returns RESULT_CHANGE_CARD so the caller can let the user pick or bind another card.
			findViewById(R.id.text_change_card).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish(RESULT_CHANGE_CARD);
						}
					});
			findViewById(R.id.btn_apply).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							float withDrawAmount = getWithdrawAmount();
							// getWithdrawAmount has already shown a notice for bad input; a zero
							// or negative entry also stops here, with no notice.
							if (withDrawAmount <= 0) {
								return;
							}

							new WithdrawApplyDialog(getActivity()).show(
									withDrawAmount,
									new WithdrawApplyDialog.WithdrawCallback() {
										@Override
										public void onSuccess(
												AccountInfoMeta result,
												float withDrawAmount) {
											// The dialog performs the request; this screen only
											// switches layouts based on its outcome.
											VipAccountWithdrawApplyActivity.this.onSuccess(result, withDrawAmount);
										}

										@Override
										public void onFail(String msg) {
											VipAccountWithdrawApplyActivity.this.onFail(msg);
										}

										@Override
										public void onForgetPassword() {
											// Started from getActivity() with
											// REQUEST_FORGET_PASSWORD so the result returns to
											// this activity.
											Intent intent = new Intent(
													getActivity(),
													VipForgetPasswordActivity.class);
											getActivity().startActivityForResult(
													intent,
													REQUEST_FORGET_PASSWORD);
										}
									});
						}
					});
		}
	}

	/**
	 * With amount 50: "30" returns 30; "80" shows a notice and returns 0; "abc" or an empty field
	 * fails to parse, shows a notice and returns 0; "0" returns 0 with no notice.
	 */
	private float getWithdrawAmount() {
		String strWithDrawAmount = ((AutoHideSoftInputEditView) findViewById(R.id.edit_withdraw_amount))
				.getText().toString();
		float withDrawAmount = 0;
		try {
			withDrawAmount = Float.valueOf(strWithDrawAmount);
		} catch (Exception e) {
			notice(R.string.account_withdraw_amount_error);
			return 0.0f;
		}

		if (withDrawAmount > amount) {
			notice(R.string.account_withdraw_amount_error);
			withDrawAmount = 0.0f;
		}
		return withDrawAmount;
	}

	/**
	 * Before a successful withdrawal, back closes without setting a result.
	 */
	@Override
	public void finish() {
		if (withdrawSuccess) {
			finish(RESULT_OK);
		} else {
			super.finish();
		}
	}

	private void finish(int result) {
		if (withdrawSuccess && accountInfoMeta != null) {
		}

		// No data intent is attached; the caller receives only the code.
		setResult(result);
		super.finish();
	}

	private void onSuccess(AccountInfoMeta result, float withDrawAmount) {
		// Setting the flag makes any later finish() return RESULT_OK.
		withdrawSuccess = true;
		accountInfoMeta = result;

		findViewById(R.id.lay_withdraw).setVisibility(View.GONE);
		findViewById(R.id.lay_withdraw_success).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_withdraw_fail).setVisibility(View.GONE);

		((TextView) findViewById(R.id.text_account_withdraw_amount))
				.setText("¥" + StringUtils.formatPrice(withDrawAmount));
		// The card tail comes from the server result's account, not from the cardNum passed in the
		// intent.
		String cardTailNum = StringUtils
				.formatCardTailNum(accountInfoMeta.getAccount());
		((TextView) findViewById(R.id.text_account_withdraw_bank_card))
				.setText(accountInfoMeta.getBank().getName() + " ("
						+ cardTailNum + ")");
		((TextView) findViewById(R.id.text_account_withdraw_time))
				.setText(accountInfoMeta.getTime());
		findViewById(R.id.btn_success).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirms the success page and returns RESULT_OK.
						finish(RESULT_OK);
					}
				});
	}

	private void onFail(String msg) {
		findViewById(R.id.lay_withdraw).setVisibility(View.GONE);
		findViewById(R.id.lay_withdraw_success).setVisibility(View.GONE);
		findViewById(R.id.lay_withdraw_fail).setVisibility(View.VISIBLE);

		// A blank message hides the notice line, and any earlier text is left in place but not
		// shown.
		if (StringUtils.isNotBlank(msg)) {
			findViewById(R.id.text_withdraw_fail_notice).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.text_withdraw_fail_notice))
					.setText(msg);
		} else {
			findViewById(R.id.text_withdraw_fail_notice).setVisibility(
					View.GONE);
		}

		findViewById(R.id.btn_bind_card).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Failure may be due to the card, so this path also returns
						// RESULT_CHANGE_CARD.
						finish(RESULT_CHANGE_CARD);
					}
				});
		findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry shows the form again with the entered amount kept, since the layouts were
				// only hidden.
				findViewById(R.id.lay_withdraw).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_withdraw_success).setVisibility(
						View.GONE);
				findViewById(R.id.lay_withdraw_fail).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Result code for both the change-card link and the bind-card button on the failure page.
	 */
	static final int RESULT_CHANGE_CARD = 100;
}
