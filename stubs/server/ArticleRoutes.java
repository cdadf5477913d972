package server;

import static server.ZhiyueServer.map;
import static server.ZhiyueServer.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server stand-in's articles: what users post, and their details. */
public class ArticleRoutes {

	public final Map<String, Map<String, Object>> articles = new LinkedHashMap<String, Map<String, Object>>();

	public ArticleRoutes(final ZhiyueServer server) {
		server.route("article/post", r -> {
			if (r.user == null) {
				return message(401, "请先登录");
			}
			if (r.get("text").trim().isEmpty()) {
				return message(1, "内容不能为空");
			}
			String id = server.newId();
			String imageIds = r.get("imageIds");
			articles.put(id, map("id", id, "clipId", r.get("clipId"), "title", r.get("title"), "text", r.get("text"),
					"imageId", imageIds.isEmpty() ? "" : imageIds.split(",")[0], "imageIds", imageIds, "owner",
					r.user.get("userId"), "nick", r.get("nick"), "issueId", r.get("issueId"), "updateTime",
					System.currentTimeMillis(), "comments", new ArrayList<Object>()));
			return message(0, id);
		});
		server.route("article/update", r -> {
			Map<String, Object> article = articles.get(r.get("itemId"));
			if (article == null || r.user == null || !r.user.get("userId").equals(article.get("owner"))) {
				return message(1, "不能修改这篇文章");
			}
			article.put("title", r.get("title"));
			article.put("text", r.get("text"));
			article.put("updateTime", System.currentTimeMillis());
			r.user.put("contactName", r.get("contactName"));
			r.user.put("contactAddress", r.get("contactAddress"));
			r.user.put("contactPhone", r.get("contactPhone"));
			return message(0, r.get("itemId"));
		});
		server.route("article/detail", r -> {
			Map<String, Object> article = articles.get(r.get("id"));
			if (article == null) {
				return null;
			}
			Map<String, Object> shown = new LinkedHashMap<String, Object>(article);
			shown.remove("comments");
			return map("article", shown, "comments", "1".equals(r.get("comment")) ? article.get("comments")
					: new ArrayList<Object>());
		});
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> commentsOf(Map<String, Object> article) {
		return (List<Map<String, Object>>) article.get("comments");
	}
}
