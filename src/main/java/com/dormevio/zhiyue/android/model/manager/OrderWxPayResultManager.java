/*
 * Stores one ActionMessage per order id in a map that is only touched under the manager's lock.
 * putItem overwrites any earlier result for the id, getItem returns null when none is stored, and
 * clear removes the entry.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付的结果, 按订单 id 存放, 等支付界面回来时取走
 */
public class OrderWxPayResultManager {

	private final Map<String, ActionMessage> results = new HashMap<String, ActionMessage>();

	public synchronized void putItem(String orderId, ActionMessage result) {
		results.put(orderId, result);
	}

	public synchronized ActionMessage getItem(String orderId) {
		return results.get(orderId);
	}

	public synchronized void clear(String orderId) {
		results.remove(orderId);
	}
}
