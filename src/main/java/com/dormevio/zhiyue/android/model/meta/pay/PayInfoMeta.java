/*
 * Wraps a response code and message around a PayInfo body. PayInfo exposes its three float amounts
 * through PayController.IPayInfo, so payment code can read them through that interface.
 */
package com.dormevio.zhiyue.android.model.meta.pay;

import com.dormevio.zhiyue.android.controller.PayController;

/**
 * 支付信息: 余额, 订单金额与需支付金额
 */
public class PayInfoMeta {

	String code;
	String message;
	PayInfo data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public PayInfo getData() {
		return data;
	}

	public static class PayInfo implements PayController.IPayInfo {
		float account_amount;
		float order_amount;
		float pay_amount;

		@Override
		public float getAccountAmount() {
			return account_amount;
		}

		@Override
		public float getOrderAmount() {
			return order_amount;
		}

		@Override
		public float getPayAmount() {
			return pay_amount;
		}
	}
}
