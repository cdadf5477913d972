/*
 * Account response record: result code and message, balance as a float, account number, bank, a
 * time string and an integer status, all read through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.order;

public class AccountInfoMeta {

	String code;
	String message;
	float balance;
	String account;
	BankMeta bank;
	String time;
	int status;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public float getBalance() {
		return balance;
	}

	public String getAccount() {
		return account;
	}

	public BankMeta getBank() {
		return bank;
	}

	public String getTime() {
		return time;
	}

	public int getStatus() {
		return status;
	}
}
