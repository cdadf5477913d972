/*
 * Lets the user pick a bank from the server's list. onCreate sets up a single-choice list and asks
 * OrderAsyncTask for the banks, showing the header progress in the meantime. showBanks fills the
 * list with the bank names, checks the bank whose id came in as BANK_ID, and returns the tapped
 * bank's name and id with RESULT_OK. The extras use the key names defined in
 * VipAccountCardBindActivity.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.BankMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行: 服务器的银行列表, 选中的以 BANK_NAME / BANK_ID 返回
 */
public class VipAccountCardBankListActivity extends FrameActivity {

	public static void startForResult(Activity activity, String bankId, String bankName, int requestCode) {
		Intent intent = new Intent(activity, VipAccountCardBankListActivity.class);
		// Both id and name are passed in, but only the id is read to preselect a row.
		intent.putExtra(VipAccountCardBindActivity.BANK_ID, bankId);
		intent.putExtra(VipAccountCardBindActivity.BANK_NAME, bankName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_account_bank_list);
		setHeaderTitle(R.string.vip_select_bank);
		final ListView listView = (ListView) findViewById(R.id.list_bank);
		// Single choice mode lets setItemChecked mark just one row.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		new OrderAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel())
				.accountBanks(new GenericAsyncTask.Callback<BankMetas>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, BankMetas result, int newCount) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// On failure the list stays empty, so the user can only go back.
						if (ex != null) {
							Notice.noticeException(getActivity(), ex);
						} else {
							showBanks(listView, result.getData());
						}
					}
				});
	}

	private void showBanks(ListView listView, final List<BankMeta> banks) {
		// Names are added in the same order as banks, so one position indexes both lists.
		List<String> names = new ArrayList<String>();
		for (BankMeta bank : banks) {
			names.add(bank.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		String bankId = getIntent().getStringExtra(VipAccountCardBindActivity.BANK_ID);
		// If bankId equals the id of the third bank, only row 2 is checked; an id that matches
		// none leaves every row unchecked.
		for (int i = 0; i < banks.size(); i++) {
			listView.setItemChecked(i, StringUtils.equals(bankId, banks.get(i).getId()));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position maps straight into banks because the adapter holds the names
				// in the same order.
				Intent data = new Intent();
				data.putExtra(VipAccountCardBindActivity.BANK_NAME, banks.get(position).getName());
				data.putExtra(VipAccountCardBindActivity.BANK_ID, banks.get(position).getId());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
