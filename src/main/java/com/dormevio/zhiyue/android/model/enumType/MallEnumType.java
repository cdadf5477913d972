/*
 * Maps the integer order status codes to enum constants, each carrying a display label; lookup
 * from a code goes through getOrderStatus.
 */
package com.dormevio.zhiyue.android.model.enumType;

/**
 * 商城的枚举
 */
public class MallEnumType {

	/**
	 * 订单状态: 待付款 -> 待服务 -> 待评价 -> 已完成; 或已取消, 已关闭
	 */
	public enum OrderStatus {
		UNKNOWN(0, "未知"), WAIT_PAY(1, "待付款"), WAIT_SERVICE(2, "待服务"), WAIT_REVIEWS(3, "待评价"), END(4, "已完成"),
		CLOSE(5, "已关闭"), CANCEL(6, "已取消");

		private final int value;
		private final String name;

		OrderStatus(int value, String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}

		/**
		 * Scans every constant in declaration order; a code that no constant carries, such as 9,
		 * yields UNKNOWN rather than null, and so does 0.
		 */
		public static OrderStatus getOrderStatus(int value) {
			for (OrderStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return UNKNOWN;
		}
	}
}
