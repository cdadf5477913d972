/*
 * Orders live in the orders map by id, and every status change goes through move, which sets
 * order_status_id and its name from STATUS_NAMES and appends to the order's histories. find
 * returns an order only to its buyer, or to its seller when inOrder is true, so a missing order
 * and someone else's order get the same answer. view drops accept_key, buyer_id and pay_reports.
 * For a buyer whose order waits for service, view adds qr_code_info carrying the accept key that
 * sa/in_order/accept checks. Accepting credits the total to the seller's balance and bumps the
 * provider and product counters. A review is added to the market's reviews, the provider's scores
 * are re-averaged to one decimal by score, and the order ends. list adds each match at index 0 and
 * pages it with ZhiyueServer.page.
 */
package server;

import static server.ZhiyueServer.map;
import static server.ZhiyueServer.message;
import static server.ZhiyueServer.ok;
import static server.ZhiyueServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's service orders: placed by a buyer on a product, paid, accepted by the seller with the
 * buyer's order code, then reviewed: wait-pay (1) -> wait-service (2) -> wait-review (3) -> done (4); a waiting
 * order may be cancelled (6). Balance lives on the user map ("balance"): paying by balance (104) or a zero amount
 * moves it, the seller is credited when it accepts; Alipay (101) and WeChat (102) get pay parameters, and the
 * app reports what they answered.
 */
public class OrderRoutes {

	static final int WAIT_PAY = 1, WAIT_SERVICE = 2, WAIT_REVIEWS = 3, END = 4, CANCEL = 6;
	static final String[] STATUS_NAMES = { "未知", "待付款", "待服务", "待评价", "已完成", "已关闭", "已取消" };

	final ZhiyueServer server;
	public final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();

	public OrderRoutes(final ZhiyueServer server) {
		this.server = server;
		server.route("sa/order/create", r -> {
			Map<String, Object> product = server.market.products.get(r.get("product_id"));
			if (r.user == null) {
				return message(401, "请先登录");
			}
			if (product == null || !server.market.isOnSale(product)) {
				return message(1, "服务已下架");
			}
			Map<String, Object> provider = server.market.providers.get(product.get("provider_id"));
			if (provider.get("app_customer_id").equals(r.user.get("userId"))) {
				return message(1, "不能购买自己的服务");
			}
			String id = server.newId();
			Map<String, Object> order = map("order_id", id, "buyer_id", r.user.get("userId"), "accept_key",
					UUID.randomUUID().toString().substring(0, 8), "app_customer_id", provider.get("app_customer_id"),
					"customer_info", map("app_customer_id", r.user.get("userId"), "name", r.user.get("name")),
					"provider_id", provider.get("provider_id"), "provider_name", provider.get("name"),
					"avatar_image_url", provider.get("avatar_image_url"), "provider_where",
					MarketRoutes.detail(provider).get("location_where"), "provider_telephone", product.get("telephone"),
					"products", List.of(new LinkedHashMap<String, Object>(product)), "total", product.get("price"),
					"shipping_fullname", r.get("name"), "shipping_telephone", r.get("phone"), "shipping_address",
					r.get("address"), "comment", r.get("comment"), "date_added", MarketRoutes.now(), "histories",
					new ArrayList<Object>(), "pay_reports", new ArrayList<Object>());
			orders.put(id, order);
			move(order, WAIT_PAY);
			return ok(view(order, true));
		});
		server.route("sa/orders", r -> list(r, false));
		server.route("sa/in_orders", r -> list(r, true));
		server.route("sa/order", r -> detail(r, false));
		server.route("sa/in_order", r -> detail(r, true));
		server.route("sa/order/cancel", r -> {
			Map<String, Object> order = find(r, false);
			if (order == null || !status(order, WAIT_PAY)) {
				return message(1, "订单不能取消");
			}
			move(order, CANCEL);
			return message(0, "");
		});
		server.route("sa/in_order/accept", r -> {
			Map<String, Object> order = find(r, true);
			if (order == null || !order.get("accept_key").equals(r.get("accept_key"))) {
				return message(1, "服务码不正确");
			}
			if (!status(order, WAIT_SERVICE)) {
				return message(2, "服务码已经用过");
			}
			move(order, WAIT_REVIEWS);
			Map<String, Object> seller = server.users.get(order.get("app_customer_id"));
			seller.put("balance", balance(seller) + total(order));
			Map<String, Object> detail = MarketRoutes.detail(server.market.providers.get(order.get("provider_id")));
			detail.put("total_in_orders", (int) MarketRoutes.number(detail.get("total_in_orders")) + 1);
			Map<String, Object> product = productOf(order);
			if (product != null) {
				product.put("total_sold", (int) MarketRoutes.number(product.get("total_sold")) + 1);
			}
			return message(0, "");
		});
		server.route("pay/info", r -> {
			Map<String, Object> order = find(r, false);
			if (order == null || !status(order, WAIT_PAY)) {
				return message(1, "订单不能支付");
			}
			return map("code", "0", "message", "", "data", map("account_amount", balance(r.user), "order_amount",
					total(order), "pay_amount", total(order)));
		});
		server.route("pay/pay", r -> {
			Map<String, Object> order = find(r, false);
			if (order == null || !status(order, WAIT_PAY)) {
				return message(1, "订单不能支付");
			}
			String id = (String) order.get("order_id");
			switch (r.get("pay_method")) {
			case "104":
				if (balance(r.user) < total(order)) {
					return message(1, "余额不足");
				}
				r.user.put("balance", balance(r.user) - total(order));
				move(order, WAIT_SERVICE);
				return map("code", 0, "message", "", "info", map("webCb", ""));
			case "101":
				return payParams("partner", "zhiyue", "out_trade_no", id, "subject", "服务订单" + id, "total_fee",
						String.valueOf(total(order)), "sign", UUID.randomUUID().toString());
			case "102":
				return payParams("appid", "wx-zhiyue", "partnerid", "zhiyue", "prepayid", "wx" + id, "package",
						"Sign=WXPay", "noncestr", UUID.randomUUID().toString(), "timestamp",
						String.valueOf(System.currentTimeMillis() / 1000), "sign", UUID.randomUUID().toString());
			default:
				return message(1, "不支持的支付方式");
			}
		});
		server.route("pay/report", r -> {
			Map<String, Object> order = find(r, false);
			if (order == null) {
				return message(1, "没有这个订单");
			}
			reports(order).add(map("pay_method", r.get("pay_method"), "client_result", r.get("client_result"),
					"date_added", MarketRoutes.now()));
			if ("1".equals(r.get("client_result")) && status(order, WAIT_PAY)) {
				move(order, WAIT_SERVICE);
			}
			return map("code", "0", "message", "", "data", map("webCb", ""));
		});
		server.route("sa/review/create", r -> {
			Map<String, Object> order = find(r, false);
			if (order == null || !status(order, WAIT_REVIEWS)) {
				return message(1, "订单不能评价");
			}
			boolean anonymous = "1".equals(r.get("anonymous"));
			Map<String, Object> review = map("review_id", server.newId(), "provider_id", order.get("provider_id"),
					"product_id", r.get("product_id"), "order_id", order.get("order_id"), "author",
					anonymous ? "匿名用户" : r.user.get("name"), "avatar_image_url", anonymous ? "" : r.user.get("avatar"),
					"text", r.get("text"), "date_added", MarketRoutes.now(), "images", MarketRoutes.images(r.get("images")),
					"score_1", r.getInt("score_1", 5), "score_2", r.getInt("score_2", 5), "score_3", r.getInt("score_3", 5));
			server.market.reviews.add(review);
			Map<String, Object> product = productOf(order);
			if (product != null) {
				product.put("total_review", (int) MarketRoutes.number(product.get("total_review")) + 1);
			}
			score(order.get("provider_id"));
			move(order, END);
			return message(0, "");
		});
	}

	static Map<String, Object> payParams(String... keyValues) {
		List<Object> params = new ArrayList<Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.add(map("k", keyValues[i], "v", keyValues[i + 1]));
		}
		return map("code", 0, "message", "", "info", map("webCb", ""), "queryParams", params);
	}

	@SuppressWarnings("unchecked")
	static List<Object> reports(Map<String, Object> order) {
		return (List<Object>) order.get("pay_reports");
	}

	/** The provider's scores: the average of its reviews' scores. */
	void score(Object providerId) {
		Map<String, Object> detail = MarketRoutes.detail(server.market.providers.get(providerId));
		for (String score : new String[] { "score_1", "score_2", "score_3" }) {
			double sum = 0;
			int count = 0;
			for (Map<String, Object> review : server.market.reviews) {
				if (providerId.equals(review.get("provider_id")) && review.containsKey(score)) {
					sum += MarketRoutes.number(review.get(score));
					count++;
				}
			}
			detail.put(score, Math.round(sum / count * 10) / 10.0);
		}
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> productOf(Map<String, Object> order) {
		return server.market.products.get(((List<Map<String, Object>>) order.get("products")).get(0).get("product_id"));
	}

	static double balance(Map<String, Object> user) {
		Object balance = user.get("balance");
		return balance == null ? 0 : MarketRoutes.number(balance);
	}

	static double total(Map<String, Object> order) {
		return MarketRoutes.number(order.get("total"));
	}

	static boolean status(Map<String, Object> order, int status) {
		return order.get("order_status_id").equals(status);
	}

	@SuppressWarnings("unchecked")
	static void move(Map<String, Object> order, int status) {
		order.put("order_status_id", status);
		order.put("order_status_name", STATUS_NAMES[status]);
		((List<Object>) order.get("histories")).add(map("order_status_id", status, "order_status_name",
				STATUS_NAMES[status], "date_added", MarketRoutes.now()));
	}

	/** Whether the order is the user's: bought by it, or (inOrder) sold by it. */
	boolean owns(Map<String, Object> user, Map<String, Object> order, boolean inOrder) {
		return user != null && user.get("userId").equals(order.get(inOrder ? "app_customer_id" : "buyer_id"));
	}

	Map<String, Object> find(ZhiyueServer.Request r, boolean inOrder) {
		Map<String, Object> order = orders.get(r.get("order_id"));
		return order != null && owns(r.user, order, inOrder) ? order : null;
	}

	/** The order as the app sees it: the order code (for the buyer, once paid) instead of the accept key. */
	static Map<String, Object> view(Map<String, Object> order, boolean buyer) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(order);
		view.remove("accept_key");
		view.remove("buyer_id");
		view.remove("pay_reports");
		if (buyer && status(order, WAIT_SERVICE)) {
			view.put("qr_code_info", "service_order:1,order_id:" + order.get("order_id") + ",accept_key:"
					+ order.get("accept_key"));
		}
		return view;
	}

	Object detail(ZhiyueServer.Request r, boolean inOrder) {
		Map<String, Object> order = find(r, inOrder);
		return order == null ? message(1, "没有这个订单") : ok(view(order, !inOrder));
	}

	/** Bought (or sold) orders, newest first; a numeric status keeps only those orders. */
	Object list(ZhiyueServer.Request r, boolean inOrder) {
		if (r.user == null) {
			return message(401, "请先登录");
		}
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> order : orders.values()) {
			if (owns(r.user, order, inOrder) && (!r.get("status").matches("\\d+")
					|| order.get("order_status_id").equals(r.getInt("status", 0)))) {
				found.add(0, view(order, !inOrder));
			}
		}
		return page(found, r.getInt("page", 0), r.getInt("count", 20));
	}
}
