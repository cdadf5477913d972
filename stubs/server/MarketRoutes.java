package server;

import static server.ZhiyueServer.map;
import static server.ZhiyueServer.message;
import static server.ZhiyueServer.ok;
import static server.ZhiyueServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's service market: categories (from the seed), providers, their products and reviews.
 * A user becomes a provider with the first product it creates.
 */
public class MarketRoutes {

	final ZhiyueServer server;
	public final Map<String, Map<String, Object>> providers = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, Map<String, Object>> products = new LinkedHashMap<String, Map<String, Object>>();
	public final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();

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
				? ok(withProducts(providers.get(r.get("provider_id")))) : message(1, "没有这个服务者"));
		server.route("sp/provider/categories", r -> {
			List<Object> categories = new ArrayList<Object>();
			for (Map<String, Object> product : productsOf(providers.get(r.get("provider_id")))) {
				for (Object category : (List<Object>) product.get("product_categories")) {
					if (!categories.contains(category)) {
						categories.add(category);
					}
				}
			}
			return page(categories, 0, Integer.MAX_VALUE);
		});
		server.route("sp/provider/products", r -> page(productsOf(providers.get(r.get("provider_id"))),
				r.getInt("page", 0), r.getInt("count", 20)));
		server.route("sp/providers", r -> {
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> provider : providers.values()) {
				List<Map<String, Object>> own = inCategory(productsOf(provider), r.get("category_id"));
				if (!own.isEmpty() && String.valueOf(provider.get("name")).contains(r.get("keyword"))) {
					Map<String, Object> listed = new LinkedHashMap<String, Object>(provider);
					listed.put("products", own);
					found.add(listed);
				}
			}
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
		server.route("sa/product/create", r -> {
			if (r.user == null) {
				return message(401, "请先登录");
			}
			Map<String, Object> product = ZhiyueServer.JSON.readValue(r.get("product"), Map.class);
			Map<String, Object> provider = providerOf(r.user);
			if (provider == null) {
				provider = map("provider_id", server.newId(), "app_customer_id", r.user.get("userId"), "name",
						r.user.get("name"), "avatar_image_url", r.user.get("avatar"), "sex", 0, "description", "");
				provider.put("detail", new ArrayList<Object>(List.of(map("score_1", 5, "score_2", 5, "score_3", 5,
						"description", "", "location_name", product.get("location_name"), "location_where",
						product.get("location_where"), "location_latitude", product.get("location_latitude"),
						"location_longitude", product.get("location_longitude"), "total_in_orders", 0))));
				providers.put((String) provider.get("provider_id"), provider);
			}
			String id = server.newId();
			product.put("product_id", id);
			product.put("provider_id", provider.get("provider_id"));
			product.put("status", 1);
			product.put("suspended", 0);
			product.put("total_sold", 0);
			product.put("total_review", 0);
			product.put("share_url", "http://localhost:" + ZhiyueServer.PORT + "/share/product/" + id);
			product.put("image", r.get("product_images"));
			product.put("product_images", images(r.get("product_images")));
			product.put("description_images", images(r.get("description_images")));
			products.put(id, product);
			return ok(map("product_id", id, "rivals_num", inCategory(new ArrayList<Map<String, Object>>(
					products.values()), categoryOf(product)).size() - 1));
		});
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

	boolean isOnSale(Map<String, Object> product) {
		return Integer.valueOf(1).equals(product.get("status")) && Integer.valueOf(0).equals(product.get("suspended"));
	}

	public Map<String, Object> providerOf(Map<String, Object> user) {
		for (Map<String, Object> provider : providers.values()) {
			if (provider.get("app_customer_id").equals(user.get("userId"))) {
				return provider;
			}
		}
		return null;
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

	Map<String, Object> withProducts(Map<String, Object> provider) {
		Map<String, Object> result = new LinkedHashMap<String, Object>(provider);
		result.put("products", productsOf(provider));
		return result;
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
