/*
 * Member and account handlers are registered on the shared ZhiyueServer when this class is
 * constructed, and each answers a LinkedHashMap that the server writes as JSON. A user is found by
 * scanning server.users for a matching phone. sendSms stores a six-digit code per phone, and
 * codeMatches compares against it. The create, bind_phone, reset_password and account/set handlers
 * remove the code after they succeed, so a new one must be sent afterwards. Handlers needing a
 * signed-in user return null without one, which the server answers as a 404. Account answers add
 * the bound card's fields beside code, message and balance.
 */
package server;

import static server.ZhiyueServer.map;
import static server.ZhiyueServer.message;
import static server.ZhiyueServer.ok;
import static server.ZhiyueServer.publicUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The server stand-in's member account calls: SMS codes (printed on the log), register, log in, rename, gender,
 * bind a phone, reset the password, a user's messages, and the account: the banks (seed.json), the bound
 * card, the balance (a user's "balance") and withdrawals. */
public class MemberRoutes {

	static final int MESSAGE_PAGE = 20;

	/** The last code sent to each phone, until used. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Each user's messages, newest first. */
	public final Map<String, List<Map<String, Object>>> messages = new HashMap<String, List<Map<String, Object>>>();
	private final ZhiyueServer server;
	private final Random random = new Random();

	public MemberRoutes(final ZhiyueServer server) {
		this.server = server;
		// type 0: register (phone not yet taken), 1: bind (taken by another: 79 and that user), 2: own phone
		server.route("member/sms", r -> {
			String phone = r.get("phone");
			Map<String, Object> owner = byPhone(phone);
			int type = r.getInt("type", 0);
			if (type == 0 && owner != null || type == 2 && owner == null) {
				return map("result", 1, "message", owner != null ? "该手机号已注册" : "该手机号未注册");
			}
			sendSms(phone);
			boolean conflict = type == 1 && owner != null && owner != r.user;
			Map<String, Object> result = map("result", conflict ? 79 : 0, "message", "");
			if (conflict) {
				result.put("othUser", publicUser(owner));
				((Map<String, Object>) result.get("othUser")).put("appId", server.seed.get("appId"));
			}
			return result;
		});
		server.route("member/check_phone", r -> byPhone(r.get("phone")) == null ? message(0, "")
				: message(1, "该手机号已注册"));
		server.route("member/verify", r -> {
			if (!codeMatches(r.get("phone"), r.get("code"))) {
				return message(1, "验证码错误");
			}
			Map<String, Object> result = message(0, "");
			Map<String, Object> owner = byPhone(r.get("phone"));
			result.put("user", owner == null ? null : publicUser(owner));
			return result;
		});
		// without a phone, the phone is the one the code was sent to
		server.route("member/create", r -> {
			String phone = r.get("phone");
			for (Map.Entry<String, String> sent : codes.entrySet()) {
				phone = phone.isEmpty() && sent.getValue().equals(r.get("code")) ? sent.getKey() : phone;
			}
			if (!codeMatches(phone, r.get("code"))) {
				return startup(1, "验证码错误", null);
			}
			if (byPhone(phone) != null) {
				return startup(1, "该手机号已注册", null);
			}
			codes.remove(phone);
			Map<String, Object> user = server.createUser(phone, r.get("password"), r.get("name"));
			addMessage((String) user.get("userId"), 1, "系统消息", "欢迎加入, " + r.get("name"));
			return startup(0, "", server.login(user));
		});
		server.route("member/login", r -> {
			Map<String, Object> user = byPhone(r.get("phone"));
			if (user == null || !r.get("password").equals(user.get("password"))) {
				return startup(1, "手机号或密码错误", null);
			}
			return startup(0, "", server.login(user));
		});
		server.route("member/rename", r -> {
			if (r.user == null) {
				return null;
			}
			if (r.get("name").trim().isEmpty()) {
				return map("result", 1, "message", "昵称不能为空");
			}
			r.user.put("name", r.get("name"));
			r.user.put("nickStatus", 0);
			return map("result", 0, "message", "");
		});
		server.route("member/gender", r -> {
			if (r.user == null) {
				return null;
			}
			r.user.put("gender", r.get("gender"));
			return map("result", 0, "message", "");
		});
		server.route("member/bind_phone", r -> {
			Map<String, Object> user = server.users.containsKey(r.get("targetId")) ? server.users.get(r.get("targetId"))
					: r.user;
			String phone = r.get("phone");
			Map<String, Object> owner = byPhone(phone);
			if (user == null || !codeMatches(phone, r.get("code"))) {
				return startup(1, "验证码错误", null);
			}
			if (owner != null && owner != user) {
				return startup(79, "该手机号已注册", null);
			}
			codes.remove(phone);
			user.put("phone", phone);
			user.put("password", r.get("password"));
			return startup(0, "", server.login(user));
		});
		server.route("member/reset_password", r -> {
			Map<String, Object> user = byPhone(r.get("phone"));
			if (user == null || !codeMatches(r.get("phone"), r.get("code"))) {
				return message(1, "验证码错误");
			}
			codes.remove(r.get("phone"));
			user.put("password", r.get("password"));
			return message(0, "");
		});
		// type -1: all; offset counted from 0, next "-1" when no more
		server.route("member/messages", r -> {
			if (r.user == null || !r.user.get("userId").equals(r.get("userId"))) {
				return null;
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : messagesOf(r.get("userId"))) {
				if ("-1".equals(r.get("type")) || String.valueOf(m.get("type")).equals(r.get("type"))) {
					found.add(m);
				}
			}
			int from = Math.min(found.size(), r.getInt("offset", 0));
			int to = Math.min(found.size(), from + MESSAGE_PAGE);
			return map("items", found.subList(from, to), "next", to < found.size() ? "" + to : "-1");
		});
		server.route("account/banks", r -> ok(server.seed.get("banks")));
		server.route("account/info", r -> r.user == null ? null : account(r.user, "0", ""));
		server.route("account/set", r -> {
			if (r.user == null) {
				return null;
			}
			Map<String, Object> bank = null;
			for (Map<String, Object> b : (List<Map<String, Object>>) server.seed.get("banks")) {
				bank = b.get("id").equals(r.get("bankId")) ? b : bank;
			}
			if (!codeMatches((String) r.user.get("phone"), r.get("code"))) {
				return account(r.user, "1", "验证码错误");
			}
			if (bank == null) {
				return account(r.user, "2", "没有这个银行");
			}
			codes.remove(r.user.get("phone"));
			r.user.put("card", map("account", r.get("card"), "owner", r.get("owner"), "bank", bank, "time", now()));
			addMessage((String) r.user.get("userId"), 1, "系统消息", "银行卡绑定成功: " + bank.get("name"));
			return account(r.user, "0", "");
		});
		server.route("account/withdraw", r -> {
			if (r.user == null) {
				return null;
			}
			double amount = Double.parseDouble(r.get("amount"));
			if (!r.get("password").equals(r.user.get("password"))) {
				return account(r.user, "1", "密码错误");
			}
			if (r.user.get("card") == null) {
				return account(r.user, "3", "请先绑定银行卡");
			}
			if (!(amount > 0) || amount > balance(r.user)) {
				return account(r.user, "2", "提现金额超出余额");
			}
			r.user.put("balance", balance(r.user) - amount);
			addMessage((String) r.user.get("userId"), 1, "系统消息", "提现申请已提交: " + amount + " 元");
			Map<String, Object> receipt = account(r.user, "0", "");
			receipt.put("time", now());
			return receipt;
		});
	}

	/** Adds a message for a user (other areas add theirs, e.g. a comment: type 3). */
	public synchronized void addMessage(String userId, int type, String name, String content) {
		messagesOf(userId).add(0, map("id", server.newId(), "type", type, "name", name, "avatar", "", "content",
				content, "time", System.currentTimeMillis()));
	}

	public static double balance(Map<String, Object> user) {
		Object balance = user.get("balance");
		return balance == null ? 0 : ((Number) balance).doubleValue();
	}

	private List<Map<String, Object>> messagesOf(String userId) {
		if (!messages.containsKey(userId)) {
			messages.put(userId, new ArrayList<Map<String, Object>>());
		}
		return messages.get(userId);
	}

	private Map<String, Object> byPhone(String phone) {
		for (Map<String, Object> user : server.users.values()) {
			if (phone.equals(user.get("phone"))) {
				return user;
			}
		}
		return null;
	}

	/** Sends (prints on the log) a new code to the phone and keeps it until used. */
	public String sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		ZhiyueServer.log("SMS to " + phone + ": 验证码 " + code);
		return code;
	}

	public boolean codeMatches(String phone, String code) {
		return codes.containsKey(phone) && codes.get(phone).equals(code);
	}

	private static Map<String, Object> startup(int result, String message, String token) {
		return map("result", result, "message", message, "token", token);
	}

	/** The balance and the bound card, as AccountInfoMeta. */
	private static Map<String, Object> account(Map<String, Object> user, String code, String message) {
		Map<String, Object> result = map("code", code, "message", message, "balance", balance(user));
		if (user.get("card") != null) {
			result.putAll((Map<String, Object>) user.get("card"));
		}
		return result;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
