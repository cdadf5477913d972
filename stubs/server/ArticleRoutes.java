/*
 * Keeps every article in one insertion-ordered map, first copying each seeded article with an
 * empty comment list, then adding posts under ids from server.newId. Routes read request fields
 * through r.get and the signed-in user through r.user; several answer message 401 when no user is
 * signed in, and an unknown article usually gives null. Comments, agree lists and red-packet
 * winners are stored inside the article map itself, and agree lists and winners are created on
 * first use. Lists are sorted pinned first, then by newest updateTime, and cut into pages of 20;
 * show and showComments turn stored records into what the app reads, adding author records looked
 * up in server.users. A reply notifies the replied-to user, otherwise the article's owner, through
 * server.member, unless that is the commenter.
 */
package server;

import static server.ZhiyueServer.map;
import static server.ZhiyueServer.message;
import static server.ZhiyueServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in's articles: what users post, the ones an editor placed (seed.json "articles":
 * pinned, headlines, red packets), their comments, who agreed with each, and the red packets' grabs.
 */
public class ArticleRoutes {

	static final int PAGE_SIZE = 20;
	private static final Pattern IMAGE = Pattern.compile("\\[image=([^\\]]+)\\]");

	public final Map<String, Map<String, Object>> articles = new LinkedHashMap<String, Map<String, Object>>();
	private final ZhiyueServer server;

	@SuppressWarnings("unchecked")
	public ArticleRoutes(final ZhiyueServer server) {
		this.server = server;
		for (Object placed : (List<Object>) server.seed.get("articles")) {
			Map<String, Object> article = new LinkedHashMap<String, Object>((Map<String, Object>) placed);
			article.put("comments", new ArrayList<Object>());
			articles.put((String) article.get("id"), article);
		}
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
			article.put("hits", number(article.get("hits")) + 1);
			List<Object> agreeImageIds = new ArrayList<Object>();
			for (String userId : agreesOf(article)) {
				agreeImageIds.add(server.users.get(userId).get("avatar"));
			}
			return map("article", show(article), "comments", "1".equals(r.get("comment"))
					? showComments(commentsOf(article)) : new ArrayList<Object>(), "agreeImageIds", agreeImageIds,
					"agreeCount", agreeImageIds.size());
		});
		// one agree per user, the newest first
		server.route("article/agree", r -> {
			Map<String, Object> article = articles.get(r.get("id"));
			if (r.user == null) {
				return message(401, "请先登录");
			}
			if (article == null) {
				return null;
			}
			if (agreesOf(article).contains(r.user.get("userId"))) {
				return message(1, "你已经赞过了");
			}
			agreesOf(article).add(0, (String) r.user.get("userId"));
			return message(0, "");
		});
		server.route("clip/articles", r -> {
			List<Object> atoms = new ArrayList<Object>();
			for (Map<String, Object> article : newestFirst(r.get("clipId"), "clipId")) {
				atoms.add(map("article", show(article), "pin", Boolean.TRUE.equals(article.get("pin")), "headline",
						Boolean.TRUE.equals(article.get("headline"))));
			}
			return page(atoms, r.getInt("page", 0), PAGE_SIZE);
		});
		server.route("user/articles", r -> {
			List<Object> shown = new ArrayList<Object>();
			for (Map<String, Object> article : newestFirst(r.get("userId"), "owner")) {
				shown.add(show(article));
			}
			return page(shown, r.getInt("page", 0), PAGE_SIZE);
		});
		server.route("comment/list", r -> {
			Map<String, Object> article = articles.get(r.get("articleId"));
			if (article == null) {
				return null;
			}
			List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>(commentsOf(article));
			if (r.getInt("filter", 0) == 1) {
				Collections.reverse(comments);
			} else if (r.getInt("filter", 0) == 2) {
				comments.removeIf(comment -> !comment.get("userId").equals(article.get("owner")));
			}
			return page(showComments(comments), r.getInt("page", 0), PAGE_SIZE);
		});
		server.route("comment/post", r -> {
			Map<String, Object> article = articles.get(r.get("articleId"));
			if (r.user == null) {
				return message(401, "请先登录");
			}
			if (article == null) {
				return null;
			}
			if (r.get("text").trim().isEmpty()) {
				return message(1, "评论不能为空");
			}
			String replyTo = "";
			Object notified = article.get("owner");
			if (!r.get("commentId").isEmpty()) {
				Map<String, Object> target = find(article, r.get("commentId"));
				if (target == null) {
					return message(2, "回复的评论已删除");
				}
				replyTo = (String) creator(target.get("userId")).get("name");
				notified = target.get("userId");
			}
			String id = server.newId();
			commentsOf(article).add(map("id", id, "articleId", article.get("id"), "userId", r.user.get("userId"),
					"text", r.get("text"), "replyTo", replyTo, "time", System.currentTimeMillis()));
			if (notified != null && !notified.equals(r.user.get("userId"))) {
				server.member.addMessage((String) notified, 3, (String) r.user.get("name"), r.get("text"));
			}
			return message(0, id);
		});
		server.route("comment/delete", r -> {
			Map<String, Object> article = articles.get(r.get("articleId"));
			Map<String, Object> comment = article == null ? null : find(article, r.get("commentId"));
			if (r.user == null || comment == null || !r.user.get("userId").equals(comment.get("userId"))) {
				return message(1, "不能删除这条评论");
			}
			commentsOf(article).remove(comment);
			return message(0, "");
		});
		server.route("article/grab", r -> {
			Map<String, Object> article = articles.get(r.get("id"));
			if (r.user == null) {
				return message(401, "请先登录");
			}
			if (article == null) {
				return null;
			}
			Map<String, Object> grab = (Map<String, Object>) article.get("grab");
			if (grab == null) {
				return message(1, "这篇文章没有红包");
			}
			Map<String, Object> winners = (Map<String, Object>) grab.computeIfAbsent("winners",
					k -> new LinkedHashMap<String, Object>());
			List<Object> amounts = (List<Object>) grab.get("amounts");
			if (winners.containsKey(r.user.get("userId"))) {
				return message(2, "你已经抢过这个红包了");
			}
			if (amounts.isEmpty()) {
				return message(3, "红包已经被抢完了");
			}
			Object amount = amounts.remove(0);
			winners.put((String) r.user.get("userId"), amount);
			Map<String, Object> result = message(0, "");
			result.put("data", map("winner", map("amount", amount), "shareInfo", grab.get("share"), "remainTimes", 0,
					"actualTimes", 1));
			return result;
		});
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> commentsOf(Map<String, Object> article) {
		return (List<Map<String, Object>>) article.get("comments");
	}

	/** The ids of the users who agreed with an article. */
	@SuppressWarnings("unchecked")
	private List<String> agreesOf(Map<String, Object> article) {
		return (List<String>) article.computeIfAbsent("agrees", k -> new ArrayList<String>());
	}

	private static long number(Object value) {
		return value == null ? 0 : ((Number) value).longValue();
	}

	/** The articles whose key equals value, pinned ones first, then the newest. */
	private List<Map<String, Object>> newestFirst(String value, String key) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> article : articles.values()) {
			if (value.equals(article.get(key))) {
				found.add(article);
			}
		}
		found.sort(Comparator.comparing((Map<String, Object> a) -> !Boolean.TRUE.equals(a.get("pin")))
				.thenComparing(a -> -number(a.get("updateTime"))));
		return found;
	}

	private Map<String, Object> find(Map<String, Object> article, String commentId) {
		for (Map<String, Object> comment : commentsOf(article)) {
			if (comment.get("id").equals(commentId)) {
				return comment;
			}
		}
		return null;
	}

	/** A user as an article or comment names its author; null for an editor's article. */
	private Map<String, Object> creator(Object userId) {
		Map<String, Object> user = server.users.get(userId);
		return user == null ? null : map("userId", user.get("userId"), "name", user.get("name"), "avatar",
				user.get("avatar"));
	}

	/** An article as the app reads it: author, text with its images, counts, red packet. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> show(Map<String, Object> article) {
		Map<String, Object> creator = creator(article.get("owner"));
		Map<String, Object> grab = (Map<String, Object>) article.get("grab");
		List<Object> images = new ArrayList<Object>();
		Matcher matcher = IMAGE.matcher((String) article.get("text"));
		while (matcher.find()) {
			images.add(map("imageId", matcher.group(1)));
		}
		return map("id", article.get("id"), "title", article.get("title"), "imageId", article.get("imageId"),
				"owner", creator != null ? creator.get("name") : article.get("ownerName"), "creator", creator,
				"updateTime", article.get("updateTime"), "content", map("text", article.get("text"), "imageInfos",
						images), "stat", map("commentCount", commentsOf(article).size(), "hitCount",
						number(article.get("hits"))), "cmtWords", grab == null ? "" : grab.get("words"), "grab",
				grab != null);
	}

	private List<Object> showComments(List<Map<String, Object>> comments) {
		List<Object> shown = new ArrayList<Object>();
		for (Map<String, Object> comment : comments) {
			Map<String, Object> view = new LinkedHashMap<String, Object>(comment);
			view.put("creator", creator(comment.get("userId")));
			shown.add(view);
		}
		return shown;
	}
}
