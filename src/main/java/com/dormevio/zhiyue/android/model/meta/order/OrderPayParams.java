/*
 * Payment response holding an integer code, a message, web callback info and a list of
 * OrderPayParam entries; OrderType names the two kinds of order.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.model.meta.pay.PayWebCbMeta;

import java.util.List;

/**
 * 支付的结果或调起支付宝/微信所需的参数
 */
public class OrderPayParams {

	/** 订单类型, 以序号发给服务器 */
	public enum OrderType {
		NORMAL_ORDER, SERVICE_ORDER
	}

	int code;
	String message;
	PayWebCbMeta info;
	List<OrderPayParam> queryParams;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public PayWebCbMeta getInfo() {
		return info;
	}

	public List<OrderPayParam> getQueryParams() {
		return queryParams;
	}
}
