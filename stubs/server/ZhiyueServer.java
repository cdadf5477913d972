/*
 * The constructor binds an HttpServer on localhost with one context for all paths and calls reset.
 * reset clears users, tokens, images and routes, reloads seed.json relative to the working
 * directory, and rebuilds every Routes object so its handlers register again. serve strips the
 * leading slash from the path and merges query parameters with a form-encoded body. It then maps
 * the "token" header through tokens to a user, dropping expired ones, and runs the handler while
 * locked on the server, so a handler never overlaps reset. A null answer becomes a 404 message and
 * a thrown exception a 500; byte arrays go out as octet-stream, anything else as UTF-8 JSON text.
 * Ids come from one counter, the first being 1001.
 */
package server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's own server, which can't be had: a small working replacement on
 * com.sun.net.httpserver, with in-memory state and JSON through Jackson. What no app screen creates
 * (clips, categories, pay methods, the current version) is read at start from seed.json beside this
 * file; everything else is what the app posts. Each area's calls are in its own *Routes class.
 * Started in-process by the tests and the start example; `main` runs it alone.
 */
public class ZhiyueServer {

	/** The port that the app's setting api_host names. */
	public static final int PORT = 18080;

	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> params;
		public final byte[] body;
		/** The signed-in user named by the "token" header, or null. */
		public final Map<String, Object> user;

		Request(String path, Map<String, String> params, byte[] body, Map<String, Object> user) {
			this.path = path;
			this.params = params;
			this.body = body;
			this.user = user;
		}

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}

		public int getInt(String key, int defaultValue) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
	}

	public static final ObjectMapper JSON = new ObjectMapper();
	private static ZhiyueServer running;

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final AtomicLong ids = new AtomicLong(1000);
	public Map<String, Object> seed;
	public final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	public final Map<String, String> tokens = new HashMap<String, String>();
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	public AppRoutes app;
	public MarketRoutes market;
	public ArticleRoutes articles;
	public PushRoutes push;
	public MemberRoutes member;
	public OrderRoutes orders;

	private ZhiyueServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::serve);
		reset();
		http.start();
	}

	/** Starts the server once per process; a later call clears its state back to the seed. */
	public static synchronized ZhiyueServer start() throws IOException {
		if (running == null) {
			running = new ZhiyueServer(PORT);
		} else {
			running.reset();
		}
		return running;
	}

	public synchronized void reset() throws IOException {
		routes.clear();
		users.clear();
		tokens.clear();
		images.clear();
		seed = JSON.readValue(new File("stubs/server/seed.json"), Map.class);
		route("img/upload", r -> {
			String id = newId();
			images.put(id, r.body);
			return ok(map("imageId", id));
		});
		app = new AppRoutes(this);
		market = new MarketRoutes(this);
		articles = new ArticleRoutes(this);
		push = new PushRoutes(this);
		member = new MemberRoutes(this);
		orders = new OrderRoutes(this);
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public static void log(String line) {
		System.out.println("[server] " + line);
	}

	/** A registered user, as the user/me call answers it, with its password and token kept beside. */
	public synchronized Map<String, Object> createUser(String phone, String password, String name) {
		Map<String, Object> user = map("userId", newId(), "name", name, "phone", phone, "avatar", "",
				"createTime", System.currentTimeMillis() / 1000, "expireSeconds", -1, "anonymous", 0);
		user.put("password", password);
		users.put((String) user.get("userId"), user);
		return user;
	}

	public synchronized String login(Map<String, Object> user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, (String) user.get("userId"));
		return token;
	}

	/** A session past its expireSeconds since createTime (-1: never), by the app's own rule. */
	static boolean expired(Map<String, Object> user) {
		long expireSeconds = ((Number) user.get("expireSeconds")).longValue();
		return expireSeconds != -1
				&& System.currentTimeMillis() / 1000 - ((Number) user.get("createTime")).longValue() > expireSeconds;
	}

	/** The user without what only the server keeps. */
	public static Map<String, Object> publicUser(Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(user);
		copy.remove("password");
		return copy;
	}

	public static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	public static Map<String, Object> ok(Object data) {
		return map("code", 0, "message", "", "data", data);
	}

	public static Map<String, Object> message(int code, String message) {
		return map("code", code, "message", message);
	}

	/** One page of a list, pages counted from 0. */
	public static Map<String, Object> page(List<?> all, int page, int count) {
		int from = Math.min(all.size(), page * count);
		int to = Math.min(all.size(), from + count);
		Map<String, Object> result = ok(new ArrayList<Object>(all.subList(from, to)));
		result.put("page", map("total_count", all.size(), "cur_page", page, "has_more", to < all.size()));
		return result;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		Object result;
		int status = 200;
		synchronized (this) {
			String token = exchange.getRequestHeaders().getFirst("token");
			String userId = token == null ? null : tokens.get(token);
			Handler handler = routes.get(path);
			if (handler == null && path.startsWith("img/")) {
				handler = r -> images.get(r.path.substring(4));
			}
			try {
				Map<String, Object> user = users.get(userId);
				result = handler == null ? null : handler.handle(new Request(path, params, body,
						user == null || expired(user) ? null : user));
			} catch (Exception e) {
				log(path + " failed: " + e);
				result = message(-1, String.valueOf(e.getMessage()));
				status = 500;
			}
		}
		if (result == null) {
			status = 404;
			result = message(404, "not found: " + path);
		}
		byte[] out = result instanceof byte[] ? (byte[]) result
				: result instanceof String ? ((String) result).getBytes(StandardCharsets.UTF_8)
						: JSON.writeValueAsBytes(result);
		exchange.getResponseHeaders().set("Content-Type",
				result instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		start();
		log("listening on http://localhost:" + PORT + "/");
	}
}
