/*
 * Collects a bank, card number and cardholder name, checks them, and submits them through
 * OrderAsyncTask.accountSet together with the item id and verify code taken from the launching
 * intent. The screen switches between three layouts: the entry form, a success page and a failure
 * page. onSuccess, onFailed and the retry button decide which one is visible. bindSuccess and
 * accountInfoMeta are shared by onSuccess, the saved-state round trip and finish. After a
 * successful bind, finish returns RESULT_OK with the account info as JSON; otherwise it returns
 * RESULT_CANCELED. The bank choice comes back from VipAccountCardBankListActivity through
 * onActivityResult, which re-runs init to refresh the form.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

/**
 * 绑定银行卡
 */
public class VipAccountCardBindActivity extends FrameActivityBase {

	/**
	 * Keys for intent extras and saved state; BANK_NAME and BANK_ID are also read from the bank
	 * list's result intent.
	 */
	static final String ITEMID = "ITEMID";
	static final String VERIFY_CODE = "VERIFY_CODE";
	static final String BANK_NAME = "BANK_NAME";
	static final String BANK_ID = "BANK_ID";
	static final String BIND_SUCCESS = "BIND_SUCCESS";
	static final String ACCOUNT_INFO = "";

	/**
	 * Request code for the bank picker, matched in onActivityResult.
	 */
	static final int REQUEST_BANK_LIST = 1;

	String itemId;
	String verifyCode;
	String bankName, bankId;
	/**
	 * Set only by onSuccess; it chooses the finish result and whether the success page is rebuilt
	 * after recreation.
	 */
	boolean bindSuccess = false;
	AccountInfoMeta accountInfoMeta;

	/**
	 * The item id and verify code are forwarded unchanged to accountSet when the user saves.
	 */
	public static void startForResult(Activity act, String itemId,
			String verifyCode, int requestCode) {
		Intent intent = new Intent(act, VipAccountCardBindActivity.class);
		intent.putExtra(ITEMID, itemId);
		intent.putExtra(VERIFY_CODE, verifyCode);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_account_card_binding);
		initSlidingMenu(true);

		itemId = getIntent().getStringExtra(ITEMID);
		verifyCode = getIntent().getStringExtra(VERIFY_CODE);

		// Restores the bank choice and success flag; account info is parsed only when the bind had
		// succeeded, and a parse failure is ignored.
		if (savedInstanceState != null) {
			bankName = savedInstanceState.getString(BANK_NAME);
			bankId = savedInstanceState.getString(BANK_ID);
			bindSuccess = savedInstanceState.getBoolean(BIND_SUCCESS, false);
			String strAccountInfo = savedInstanceState.getString(ACCOUNT_INFO);
			if (bindSuccess && StringUtils.isNotBlank(strAccountInfo)) {
				try {
					accountInfoMeta = JsonParser.getValue(
							JsonObjectMapper.getObjectMapper(), strAccountInfo,
							AccountInfoMeta.class);
				} catch (Exception e) {
				}
			}
		}

		((TextView) findViewById(R.id.header_title)).setText(R.string.pay_bind_card);
		findViewById(R.id.lay_bind_card).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Hides the keyboard on touch-down; returning false lets the touch
						// continue to normal handling.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							ViewUtils.hideSoftInputMode(v,
									getApplicationContext(), true);
						}
						return false;
					}
				});
		// Runs after state restore because init picks the visible layout from bindSuccess.
		init();
	}

	/**
	 * Called from onCreate and again after a bank is picked, to refresh the bank label and rebind
	 * listeners.
	 */
	private void init() {
		TextView text_bank_name = (TextView) findViewById(R.id.text_bank_name);

		if (StringUtils.isNotBlank(bankName)) {
			text_bank_name.setText(bankName);
		} else {
			text_bank_name.setText("");
		}
		text_bank_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current selection to the bank list; the pick comes back in
				// onActivityResult under REQUEST_BANK_LIST.
				VipAccountCardBankListActivity.startForResult(getActivity(),
						bankId, bankName, REQUEST_BANK_LIST);
			}
		});

		((EditText) findViewById(R.id.edit_card_num))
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
						String cardNum = s.toString();
						String cardNumFormat = StringUtils
								.formatCardNum(cardNum);

						// setText fires afterTextChanged again, and this equality check ends that
						// loop once the text is already formatted; the cursor is then moved to the
						// end.
						if (!StringUtils.equals(cardNum, cardNumFormat)) {
							((EditText) findViewById(R.id.edit_card_num))
									.setText(cardNumFormat);
							((EditText) findViewById(R.id.edit_card_num))
									.setSelection(cardNumFormat.length());
						}
						// Any edit hides the invalid-card warning that onSave may have shown.
						findViewById(R.id.text_warning).setVisibility(
								View.INVISIBLE);
					}
				});

		findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		// After recreation following a successful bind, the success page is shown again instead of
		// the form.
		if (bindSuccess) {
			onSuccess(accountInfoMeta);
		} else {
			findViewById(R.id.lay_bind_card).setVisibility(View.VISIBLE);
			findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
			findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(BANK_ID, bankId);
		outState.putString(BANK_NAME, bankName);
		outState.putBoolean(BIND_SUCCESS, bindSuccess);
		// Account info is saved as JSON only after success; if serialization throws, it is
		// silently left out.
		if (bindSuccess && accountInfoMeta != null) {
			try {
				String strAccountInfo = JsonWriter.writeValue(accountInfoMeta);
				outState.putString(ACCOUNT_INFO, strAccountInfo);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Back or close maps to RESULT_OK after a successful bind, else RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if (bindSuccess) {
			finish(RESULT_OK);
		} else {
			finish(RESULT_CANCELED);
		}
	}

	private void finish(int result) {
		// The JSON extra is attached only when both the flag and the data are present; if
		// serialization throws, the intent is sent without it.
		if (bindSuccess && accountInfoMeta != null) {
			Intent data = new Intent();
			try {
				String strAccountInfo = JsonWriter.writeValue(accountInfoMeta);
				data.putExtra(ACCOUNT_INFO, strAccountInfo);
			} catch (Exception e) {
			}
			setResult(result, data);
		} else {
			setResult(result);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);

		// Only a confirmed pick replaces the bank; a cancelled pick keeps the previous choice.
		if (REQUEST_BANK_LIST == request && result == RESULT_OK) {
			bankName = data.getStringExtra(BANK_NAME);
			bankId = data.getStringExtra(BANK_ID);
			init();
		}
	}

	private void onSave() {
		String cardUserName = ((EditText) findViewById(R.id.edit_card_owner_name))
				.getText().toString();
		// Removes the spaces added by the formatter, e.g. "1234 5678 9012" becomes "123456789012".
		String cardNum = ((EditText) findViewById(R.id.edit_card_num)).getText()
				.toString().replace(" ", "");

		// Checks run in order: missing fields show a notice, then an invalid number shows the
		// inline warning, and only then is the request sent.
		if (StringUtils.isBlank(cardUserName) || StringUtils.isBlank(bankId)
				|| StringUtils.isBlank(cardNum)) {
			notice(R.string.not_fill_required_field);
		} else {
			if (!StringUtils.isCardNumValid(cardNum)) {
				findViewById(R.id.text_warning).setVisibility(View.VISIBLE);
			} else {
				ViewUtils.hideSoftInputMode(findViewById(R.id.lay_bind_card),
						getApplicationContext(), true);

				new OrderAsyncTask(((ZhiyueApplication) getApplication())
						.getZhiyueModel()).accountSet(itemId, cardNum,
						cardUserName, bankId, "", verifyCode,
						new GenericAsyncTask.Callback<AccountInfoMeta>() {

							@Override
							public void onBegin() {
								findViewById(R.id.header_progress)
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void handle(Exception error,
									AccountInfoMeta result, int updateNum) {
								findViewById(R.id.header_progress)
										.setVisibility(View.GONE);
								// A thrown error shows the failure page with no message and a
								// toast; a code other than "0" shows the server message; "0"
								// counts as success.
								if (error != null) {
									onFailed("");
									notice(getString(R.string.action_fail)
											+ error.getMessage());
								} else if (!StringUtils.equals(result.getCode(), "0")) {
									// error
									onFailed(result.getMessage());
								} else {
									onSuccess(result);
								}
							}
						});
			}
		}
	}

	private void onFailed(String msg) {
		findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
		findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
		findViewById(R.id.lay_bind_fail).setVisibility(View.VISIBLE);

		// A blank message hides the notice line, so the failure page shows no empty text.
		if (StringUtils.isNotBlank(msg)) {
			((TextView) findViewById(R.id.text_bind_fail_notice))
					.setText(msg);
			((TextView) findViewById(R.id.text_bind_fail_notice))
					.setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.text_bind_fail_notice))
					.setText("");
			((TextView) findViewById(R.id.text_bind_fail_notice))
					.setVisibility(View.GONE);
		}

		findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry only makes the form visible again; the fields keep what the user entered
				// because the layouts were hidden, not cleared.
				findViewById(R.id.lay_bind_card).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_bind_success).setVisibility(View.GONE);
				findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);
			}
		});
	}

	private void onSuccess(AccountInfoMeta result) {
		// The result is stored before the page is built, so the saved state and finish can carry
		// it.
		bindSuccess = true;
		accountInfoMeta = result;

		findViewById(R.id.lay_bind_card).setVisibility(View.GONE);
		findViewById(R.id.lay_bind_success).setVisibility(View.VISIBLE);
		findViewById(R.id.lay_bind_fail).setVisibility(View.GONE);

		String cardTailNum = StringUtils.formatCardTailNum(result.getAccount());
		((TextView) findViewById(R.id.text_account_bind_bank_card))
				.setText(result.getBank().getName() + " (" + cardTailNum
						+ ")");
		((TextView) findViewById(R.id.text_account_bind_time)).setText(result
				.getTime());

		findViewById(R.id.btn_withdraw).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Status 1 keeps the user on this page with a notice; any other status
						// finishes with RESULT_GO_WITHDRAW and the account info extra.
						if (accountInfoMeta.getStatus() == 1) {
							notice(R.string.account_withdrawing);
						} else {
							finish(RESULT_GO_WITHDRAW);
						}
					}
				});
		findViewById(R.id.btn_back_remain).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish(RESULT_BACK_MY_REMAIN);
					}
				});
	}

	/**
	 * Custom result codes returned through finish(int); because bindSuccess is true when they are
	 * sent, they carry the account info JSON.
	 */
	public static final int RESULT_GO_WITHDRAW = 100;
	public static final int RESULT_BACK_MY_REMAIN = 101;
}
