package server;

import static server.ZhiyueServer.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server stand-in's push and log calls: each push client id the app commits (with the user who
 * committed it), each pushed message the app reports it did not show, and the statistics log (a web
 * column left). Each is kept as posted. */
public class PushRoutes {

	public final List<Map<String, Object>> clientIds = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();

	public PushRoutes(ZhiyueServer server) {
		server.route("push/token", r -> {
			Map<String, Object> commit = new LinkedHashMap<String, Object>(r.params);
			commit.put("userId", r.user == null ? null : r.user.get("userId"));
			clientIds.add(commit);
			return message(0, "");
		});
		server.route("push/report", r -> {
			reports.add(new LinkedHashMap<String, Object>(r.params));
			return message(0, "");
		});
		server.route("app/log", r -> {
			logs.add(new LinkedHashMap<String, Object>(r.params));
			return message(0, "");
		});
	}
}
