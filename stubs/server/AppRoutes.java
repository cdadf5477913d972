/*
 * Registers routes answering from the server's seed, market providers, articles and users; the
 * user-specific routes return null when no user is signed in.
 */
package server;

import static server.ZhiyueServer.map;
import static server.ZhiyueServer.publicUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The server stand-in's app-wide calls: portal items (the clips), version, score rules, pay
 * methods, street, counts, users. */
public class AppRoutes {

	public AppRoutes(final ZhiyueServer server) {
		server.route("app/portal", r -> map("items", server.seed.get("clips")));
		server.route("app/version", r -> server.seed.get("version"));
		server.route("app/score_rules", r -> server.seed.get("scoreRules"));
		server.route("app/pay", r -> server.seed.get("payMethods"));
		server.route("app/street", r -> {
			List<Object> shops = new ArrayList<Object>();
			for (Map<String, Object> provider : server.market.providers.values()) {
				if (!"1".equals(r.get("sell")) || !server.market.productsOf(provider).isEmpty()) {
					shops.add(provider);
				}
			}
			return map("items", shops);
		});
		server.route("app/counts", r -> {
			if (r.user == null) {
				return null;
			}
			int contribs = 0;
			for (Map<String, Object> article : server.articles.articles.values()) {
				contribs += r.user.get("userId").equals(article.get("owner")) ? 1 : 0;
			}
			return map("contribNewCount", contribs);
		});
		server.route("user/info", r -> {
			Map<String, Object> user = server.users.get(r.get("userId"));
			return user == null ? null : publicUser(user);
		});
		server.route("user/me", r -> r.user == null ? null : publicUser(r.user));
		server.route("user/contact", r -> r.user == null ? null
				: map("userId", r.user.get("userId"), "name", r.user.get("contactName"), "address",
						r.user.get("contactAddress"), "phone", r.user.get("contactPhone")));
	}
}
