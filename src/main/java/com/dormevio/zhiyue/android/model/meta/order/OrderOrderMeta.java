/*
 * Read-only holder of a single order_id string.
 */
package com.dormevio.zhiyue.android.model.meta.order;

/**
 * 支付中的订单
 */
public class OrderOrderMeta {

	String order_id;

	public String getOrder_id() {
		return order_id;
	}
}
