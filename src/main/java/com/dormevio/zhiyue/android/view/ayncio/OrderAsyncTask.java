/*
 * Account endpoints, each a single MemberAsyncTask.call that parses the reply as AccountInfoMeta
 * or BankMetas; the two reads use GET and the two changes use POST.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankMetas;

/**
 * 用户账户的服务器调用: 余额与银行卡, 绑定银行卡, 提现, 银行列表
 */
public class OrderAsyncTask {

	private final ZhiyueModel model;

	public OrderAsyncTask(ZhiyueModel model) {
		this.model = model;
	}

	/** 绑定银行卡, verifyCode 为发到用户手机的验证码 */
	public void accountSet(String itemId, String cardNum, String owner, String bankId, String branch,
			String verifyCode, GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		// Some keys differ from the parameter names: cardNum is sent as card and verifyCode as
		// code.
		MemberAsyncTask.call(model, true, AccountInfoMeta.class, callback, "account/set", "itemId", itemId, "card",
				cardNum, "owner", owner, "bankId", bankId, "branch", branch, "code", verifyCode);
	}

	public void accountInfo(GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		MemberAsyncTask.call(model, false, AccountInfoMeta.class, callback, "account/info");
	}

	/** 提现到绑定的银行卡, password 为登录密码 */
	public void accountWithdraw(float amount, String password, GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		// The amount is sent as Java's float string, so 100f goes out as "100.0" and 0.5f as
		// "0.5".
		MemberAsyncTask.call(model, true, AccountInfoMeta.class, callback, "account/withdraw", "amount", "" + amount,
				"password", password);
	}

	public void accountBanks(GenericAsyncTask.Callback<BankMetas> callback) {
		MemberAsyncTask.call(model, false, BankMetas.class, callback, "account/banks");
	}
}
