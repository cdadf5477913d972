/*
 * Creates one OrderWxPayResultManager up front and hands out that same instance on every call.
 */
package com.dormevio.zhiyue.android.model.manager;

/**
 * 订单相关的状态
 */
public class OrderManagers {

	private final OrderWxPayResultManager orderWxPayResultManager = new OrderWxPayResultManager();

	public OrderWxPayResultManager getOrderWxPayResultManager() {
		return orderWxPayResultManager;
	}
}
