package server;

import static server.ZhiyueServer.map;
import static server.ZhiyueServer.message;
import static server.ZhiyueServer.ok;
import static server.ZhiyueServer.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's service market: categories (from the seed), providers, their products and reviews,
 * favourites, private messages and phone verification. A signed-in user becomes a provider when it first asks for
 * its provider record or creates a product; it is listed once it has products on sale.
 */
public class MarketRoutes {

	final ZhiyueServer server;
	public final Map<String, Map<String, Object>> providers = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, Map<String, Object>> products = new LinkedHashMap<String, Map<String, Object>>();
	public final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();
	public final Map<String, Set<String>> favors = new HashMap<String, Set<String>>();
	public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	public MarketRoutes(final ZhiyueServer server) {
		this.server = server;
		server.route("sp/categories", r -> {
			List<Map<String, Object>> categories = (List<Map<String, Object>>) server.seed.get("categories");
			Map<String, Object> parent = category(r.get("parent_id"));
			return page(parent == null ? categories : children(parent), 0, Integer.MAX_VALUE);
		});
		server.route("sp/category", r -> category(r.get("category_id")) == null ? message(1, "没有这个分类")
				: ok(category(r.get("category_id"))));
		server.route("sp/provider", r -> providers.containsKey(r.get("provider_id"))
				? ok(listed(providers.get(r.get("provider_id")), productsOf(providers.get(r.get("provider_id")))))
				: message(1, "没有这个服务者"));
		server.route("sp/provider/categories", r -> page(categoriesOf(productsOf(providers.get(r.get("provider_id")))),
				0, Integer.MAX_VALUE));
		server.route("sp/provider/products", r -> page(productsOf(providers.get(r.get("provider_id"))),
				r.getInt("page", 0), r.getInt("count", 20)));
		server.route("sp/providers", r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> provider : providers.values()) {
				List<Map<String, Object>> own = inCategory(productsOf(provider), r.get("category_id"));
				Map<String, Object> listed = listed(provider, own);
				if (!own.isEmpty() && String.valueOf(provider.get("name")).contains(r.get("keyword"))
						&& matches(listed, own, r.get("sort"))) {
					found.add(listed);
				}
			}
			found.sort(order(r.get("sort")));
			return page(found, r.getInt("page", 0), r.getInt("count", 20));
		});
		server.route("sp/product", r -> products.containsKey(r.get("product_id"))
				? ok(products.get(r.get("product_id"))) : message(1, "没有这个服务"));
		server.route("sp/products", r -> {
			List<Map<String, Object>> listed = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> product : products.values()) {
				if (isOnSale(product)) {
					listed.add(product);
				}
			}
			return page(inCategory(listed, r.get("category_id")), r.getInt("page", 0), r.getInt("count", 20));
		});
		server.route("sp/reviews", r -> {
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> review : reviews) {
				if ((r.get("provider_id").isEmpty() || r.get("provider_id").equals(review.get("provider_id")))
						&& (r.get("product_id").isEmpty() || r.get("product_id").equals(review.get("product_id")))) {
					found.add(0, review);
				}
			}
			return page(found, r.getInt("page", 0), r.getInt("count", 20));
		});
		server.route("sa/provider", r -> r.user == null ? message(401, "请先登录") : ok(listed(providerOf(r.user, true),
				productsOf(providerOf(r.user, true)))));
		server.route("sa/products", r -> {
			if (r.user == null) {
				return message(401, "请先登录");
			}
			List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> product : products.values()) {
				if (product.get("provider_id").equals(providerOf(r.user, true).get("provider_id"))) {
					own.add(0, product);
				}
			}
			return page(own, r.getInt("page", 0), r.getInt("count", 20));
		});
		server.route("sa/product/create", r -> {
			if (r.user == null) {
				return message(401, "请先登录");
			}
			Map<String, Object> provider = providerOf(r.user, true);
			Map<String, Object> product = ZhiyueServer.JSON.readValue(r.get("product"), Map.class);
			String id = server.newId();
			product.put("product_id", id);
			product.put("provider_id", provider.get("provider_id"));
			product.put("status", 1);
			product.put("suspended", 0);
			product.put("total_sold", 0);
			product.put("total_review", 0);
			product.put("share_url", "http://localhost:" + ZhiyueServer.PORT + "/share/product/" + id);
			products.put(id, save(provider, product, r));
			return ok(map("product_id", id, "rivals_num", inCategory(new ArrayList<Map<String, Object>>(
					products.values()), categoryOf(product)).size() - 1));
		});
		server.route("sa/product/update", r -> {
			Map<String, Object> product = mine(r);
			if (product == null) {
				return message(1, "没有这个服务");
			}
			product.putAll(ZhiyueServer.JSON.readValue(r.get("product"), Map.class));
			product.put("product_id", r.get("product_id"));
			save(providers.get(product.get("provider_id")), product, r);
			return message(0, "");
		});
		server.route("sa/product/delete", r -> mine(r) == null ? message(1, "没有这个服务")
				: message(products.remove(r.get("product_id")) == null ? 1 : 0, ""));
		server.route("sa/product/modify", r -> {
			Map<String, Object> product = mine(r);
			if (product == null) {
				return message(1, "没有这个服务");
			}
			product.put("suspended", r.getInt("suspended", 0));
			return message(0, "");
		});
		server.route("sa/favor/can", r -> r.user == null ? message(401, "请先登录")
				: ok(map("can_favor", !favorsOf(r.user).contains(r.get("product_id")))));
		server.route("sa/favor/do", r -> favor(r, true));
		server.route("sa/favor/undo", r -> favor(r, false));
		server.route("sa/phone/sms", r -> {
			if (!r.get("phone").matches("1\\d{10}")) {
				return message(1, "手机号不正确");
			}
			server.member.sendSms(r.get("phone"));
			return message(0, "");
		});
		server.route("sa/phone/verify", r -> server.member.codeMatches(r.get("phone"), r.get("code"))
				? message(0, "") : message(1, "验证码不正确"));
		server.route("chat/messages", r -> {
			if (r.user == null) {
				return message(401, "请先登录");
			}
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> message : messages) {
				if (between(message, (String) r.user.get("userId"), r.get("user_id"))) {
					found.add(message);
				}
			}
			return page(found, 0, Integer.MAX_VALUE);
		});
		server.route("chat/send", r -> {
			if (r.user == null) {
				return message(401, "请先登录");
			}
			if (!server.users.containsKey(r.get("user_id")) || r.get("text").trim().isEmpty()) {
				return message(1, "发送失败");
			}
			messages.add(map("from_user_id", r.user.get("userId"), "to_user_id", r.get("user_id"), "text", r.get("text"),
					"date_added", now()));
			return message(0, "");
		});
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean between(Map<String, Object> message, String one, String other) {
		return one.equals(message.get("from_user_id")) && other.equals(message.get("to_user_id"))
				|| other.equals(message.get("from_user_id")) && one.equals(message.get("to_user_id"));
	}

	Set<String> favorsOf(Map<String, Object> user) {
		return favors.computeIfAbsent((String) user.get("userId"), k -> new HashSet<String>());
	}

	Object favor(ZhiyueServer.Request r, boolean favor) {
		if (r.user == null) {
			return message(401, "请先登录");
		}
		if (!products.containsKey(r.get("product_id"))) {
			return message(1, "没有这个服务");
		}
		if (favor) {
			favorsOf(r.user).add(r.get("product_id"));
		} else {
			favorsOf(r.user).remove(r.get("product_id"));
		}
		return message(0, "");
	}

	/** The signed-in user's own product named by product_id, or null. */
	Map<String, Object> mine(ZhiyueServer.Request r) {
		Map<String, Object> product = products.get(r.get("product_id"));
		return r.user == null || product == null
				|| !product.get("provider_id").equals(providerOf(r.user, true).get("provider_id")) ? null : product;
	}

	/**
	 * Fills what the server keeps for a posted product (name, category names, uploaded images) and moves its
	 * provider to the product's place.
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> save(Map<String, Object> provider, Map<String, Object> product, ZhiyueServer.Request r) {
		product.put("name", product.get("title"));
		for (Map<String, Object> own : (List<Map<String, Object>>) product.get("product_categories")) {
			Map<String, Object> category = category((String) own.get("category_id"));
			own.put("name", category == null ? "" : category.get("name"));
			own.put("parent_name", parentName((String) own.get("category_id")));
		}
		product.put("image", r.get("product_images"));
		product.put("product_images", images(r.get("product_images")));
		product.put("description_images", images(r.get("description_images")));
		Map<String, Object> detail = detail(provider);
		for (String key : new String[] { "location_name", "location_where", "location_latitude", "location_longitude" }) {
			detail.put(key, product.get(key));
		}
		return product;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> detail(Map<String, Object> provider) {
		return ((List<Map<String, Object>>) provider.get("detail")).get(0);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> children(Map<String, Object> category) {
		Object children = category.get("categories");
		return children == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) children;
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> category(String id) {
		for (Map<String, Object> parent : (List<Map<String, Object>>) server.seed.get("categories")) {
			if (parent.get("category_id").equals(id)) {
				return parent;
			}
			for (Map<String, Object> child : children(parent)) {
				if (child.get("category_id").equals(id)) {
					return child;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	String parentName(String id) {
		for (Map<String, Object> parent : (List<Map<String, Object>>) server.seed.get("categories")) {
			for (Map<String, Object> child : children(parent)) {
				if (child.get("category_id").equals(id)) {
					return (String) parent.get("name");
				}
			}
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	String categoryOf(Map<String, Object> product) {
		List<Map<String, Object>> categories = (List<Map<String, Object>>) product.get("product_categories");
		return categories == null || categories.isEmpty() ? "" : (String) categories.get(0).get("category_id");
	}

	/** Products in a category or in one of its children; all of them for a blank category. */
	List<Map<String, Object>> inCategory(List<Map<String, Object>> list, String categoryId) {
		Map<String, Object> category = category(categoryId);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> product : list) {
			String own = categoryOf(product);
			boolean inChild = false;
			for (Map<String, Object> child : category == null ? new ArrayList<Map<String, Object>>()
					: children(category)) {
				inChild |= child.get("category_id").equals(own);
			}
			if (categoryId.isEmpty() || categoryId.equals(own) || inChild) {
				found.add(product);
			}
		}
		return found;
	}

	/** The categories of some products, each once. */
	List<Object> categoriesOf(List<Map<String, Object>> products) {
		Map<Object, Object> categories = new LinkedHashMap<Object, Object>();
		for (Map<String, Object> product : products) {
			Map<String, Object> category = category(categoryOf(product));
			if (category != null) {
				categories.put(category.get("category_id"), map("category_id", category.get("category_id"), "name",
						category.get("name")));
			}
		}
		return new ArrayList<Object>(categories.values());
	}

	boolean isOnSale(Map<String, Object> product) {
		return Integer.valueOf(1).equals(product.get("status")) && Integer.valueOf(0).equals(product.get("suspended"));
	}

	/** The user's provider record; created (with no place yet) when create is set and it has none. */
	public Map<String, Object> providerOf(Map<String, Object> user, boolean create) {
		for (Map<String, Object> provider : providers.values()) {
			if (provider.get("app_customer_id").equals(user.get("userId"))) {
				return provider;
			}
		}
		if (!create) {
			return null;
		}
		Map<String, Object> provider = map("provider_id", server.newId(), "app_customer_id", user.get("userId"), "name",
				user.get("name"), "avatar_image_url", user.get("avatar"), "description", "", "pro", 0);
		provider.put("detail", new ArrayList<Object>(List.of(map("score_1", 5, "score_2", 5, "score_3", 5,
				"description", "", "location_name", "", "location_where", "", "location_latitude", "",
				"location_longitude", "", "total_in_orders", 0))));
		providers.put((String) provider.get("provider_id"), provider);
		return provider;
	}

	public Map<String, Object> providerOf(Map<String, Object> user) {
		return providerOf(user, false);
	}

	public List<Map<String, Object>> productsOf(Map<String, Object> provider) {
		List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> product : products.values()) {
			if (provider != null && provider.get("provider_id").equals(product.get("provider_id"))
					&& isOnSale(product)) {
				own.add(product);
			}
		}
		return own;
	}

	/** A provider as lists show it: its user's current gender (男 / 女), the given products and their categories. */
	Map<String, Object> listed(Map<String, Object> provider, List<Map<String, Object>> own) {
		Map<String, Object> result = new LinkedHashMap<String, Object>(provider);
		Object gender = server.users.get(provider.get("app_customer_id")).get("gender");
		result.put("sex", "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "");
		result.put("products", own);
		result.put("categories", categoriesOf(own));
		return result;
	}

	static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/**
	 * The order a sort names: "distance:lat,lng" nearest first, "latest" newest provider first, "popular" most
	 * orders first; else as they came.
	 */
	static Comparator<Map<String, Object>> order(String sort) {
		if (sort.startsWith("distance:")) {
			String[] at = sort.substring(9).split(",");
			return Comparator.comparingDouble(p -> {
				double d = distance(number(at[0]), number(at[1]), number(detail(p).get("location_latitude")),
						number(detail(p).get("location_longitude")));
				return Double.isNaN(d) ? Double.MAX_VALUE : d;
			});
		} else if (sort.equals("latest")) {
			return Comparator.comparingLong(p -> -Long.parseLong((String) p.get("provider_id")));
		} else if (sort.equals("popular")) {
			return Comparator.comparingDouble(p -> -number(detail(p).get("total_in_orders")));
		}
		return (a, b) -> 0;
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(a));
	}

	/**
	 * Whether a provider passes the filter a sort "filter:gender=10;pro=20;serviced=30;mothed=40;" names: gender
	 * 10 male 11 female, pro 20 certified 21 not, serviced 30 has orders 31 none, mothed 40 comes to the customer
	 * 41 the customer comes; x2 is any.
	 */
	static boolean matches(Map<String, Object> provider, List<Map<String, Object>> own, String sort) {
		if (!sort.startsWith("filter:")) {
			return true;
		}
		for (String param : sort.substring(7).split(";")) {
			String[] kv = param.split("=");
			int value = kv.length < 2 ? -1 : (int) number(kv[1]);
			boolean ok = switch (kv[0]) {
			case "gender" -> value == 12 || provider.get("sex").equals(value == 10 ? "男" : "女");
			case "pro" -> value == 22 || number(provider.get("pro")) == (value == 20 ? 1 : 0);
			case "serviced" -> value == 32 || (number(detail(provider).get("total_in_orders")) > 0) == (value == 30);
			case "mothed" -> value == 42 || own.stream().anyMatch(p -> {
				int way = (int) number(p.get("come_to_provider"));
				return way == 3 || way == (value == 40 ? 1 : 2);
			});
			default -> true;
			};
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	static List<Object> images(String ids) {
		List<Object> images = new ArrayList<Object>();
		for (String id : ids.split(",")) {
			if (!id.isEmpty()) {
				images.add(map("image", id));
			}
		}
		return images;
	}
}
