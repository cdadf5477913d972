/*
 * Central data access for the app. It owns the ZhiyueService, the providers and managers built on
 * it, and in-memory state: the current User, the loaded clip list, a startup flag and the last
 * location. Reads that can be cached go through providers with an ExcuteType. Plain calls use get
 * and post, which send the request and parse the reply into the requested class with the service's
 * MetaParser. The user is loaded lazily from the stored token and reloaded after login or a
 * successful profile change. Provider, get and post calls run in the calling thread; only
 * postInBackground moves work to an AsyncTask.
 */
package com.dormevio.zhiyue.android.model;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.provider.AppPortalItemsProvider;
import com.dormevio.zhiyue.android.api.provider.AppVersionProvider;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ExtProvider;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.api.provider.StreetProvider;
import com.dormevio.zhiyue.android.api.provider.UserInfoProvider;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.OrderManagers;
import com.dormevio.zhiyue.android.model.manager.ServiceAccountManager;
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager;
import com.dormevio.zhiyue.android.model.manager.UserManager;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.article.UserArticles;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 应用的数据: 服务器接口, 本地缓存与当前用户
 */
public class ZhiyueModel {

	private final SystemManagers systemManagers;
	private final ZhiyueService zhiyueService;
	private final AppPortalItemsProvider appPortalItemsProvider;
	private final AppVersionProvider appVersionProvider;
	private final ExtProvider extProvider;
	private final StreetProvider streetProvider;
	private final UserInfoProvider userInfoProvider;
	private final ServiceProviderManager serviceProviderManager;
	private final ServiceAccountManager serviceAccountManager;
	/**
	 * The order and counts managers are created inline because they need none of the constructor
	 * arguments.
	 */
	private final OrderManagers orderManagers = new OrderManagers();

	private final AppCountsManager appCountsManager = new AppCountsManager();
	private final UserManager userManager = new UserManager();

	/**
	 * Cached current user; it is null until getUser or reloadUser loads it, and reloadUser clears
	 * it first.
	 */
	private User user;
	/**
	 * Last clip list from loadAppClips; null until a load succeeds.
	 */
	private ClipMetaList appClips;
	/**
	 * Set to true only by a successful remote clip load in checkAndUpdateAppClips, and nothing in
	 * this class resets it.
	 */
	private boolean appStartupSuccess;
	private AMapLocation location;

	public ZhiyueModel(SystemManagers systemManagers, ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		// The saved token is set on the service before any provider or manager is built with it,
		// so everything sharing this service starts with that token.
		zhiyueService.setToken(systemManagers.getUserSettings().getUserToken());
		appPortalItemsProvider = new AppPortalItemsProvider(systemManagers, zhiyueService);
		appVersionProvider = new AppVersionProvider(systemManagers, zhiyueService);
		extProvider = new ExtProvider(systemManagers, zhiyueService);
		streetProvider = new StreetProvider(systemManagers, zhiyueService);
		userInfoProvider = new UserInfoProvider(systemManagers, zhiyueService);
		// Each manager gets its own ZhiyueApi wrapper over the same service, and
		// DraftImageUploader is handed this model itself.
		serviceProviderManager = new ServiceProviderManager(new ZhiyueApi(zhiyueService));
		serviceAccountManager = new ServiceAccountManager(new ZhiyueApi(zhiyueService), new DraftImageUploader(this));
	}

	public SystemManagers getSystemManagers() {
		return systemManagers;
	}

	public ZhiyueService getZhiyueService() {
		return zhiyueService;
	}

	public ServiceProviderManager getServiceProviderManager() {
		return serviceProviderManager;
	}

	public ServiceAccountManager getServiceAccountManager() {
		return serviceAccountManager;
	}

	public OrderManagers getOrderManagers() {
		return orderManagers;
	}

	/**
	 * Width of the screen in pixels, read fresh from the display metrics on each call.
	 */
	public int getMaxWidthPixels() {
		return systemManagers.getDisplayMetrics().widthPixels;
	}

	public ClipMetaList getAppClips() {
		return appClips;
	}

	public ClipMetaList loadAppClips(ExcuteType excuteType) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		// Offset "0" asks for the first portal page. The field is replaced only after the whole
		// load succeeds, so an exception leaves the previous appClips in place.
		appClips = new ClipMetaList(getAppPortalItems(excuteType, "0").getItems());
		return appClips;
	}

	/**
	 * 从服务器更新栏目, 返回栏目是否有变化
	 */
	public boolean checkAndUpdateAppClips(boolean isNav, boolean isFixNav) {
		// The old list is kept for comparison because loadAppClips overwrites the field.
		ClipMetaList old = appClips;
		try {
			loadAppClips(ExcuteType.REMOTE);
			appStartupSuccess = true;
		} catch (Exception e) {
			return false;
		}
		try {
			// Change is detected by comparing the JSON text of the old and new lists. With no
			// previous list the result is true; identical serialized output gives false.
			return old == null || !JsonWriter.writeValue(old).equals(JsonWriter.writeValue(appClips));
		} catch (JsonFormaterException e) {
			// If either list cannot be serialized, the method errs toward reporting a change.
			return true;
		}
	}

	public boolean isAppStartupSuccess() {
		return appStartupSuccess;
	}

	public AMapLocation getLocation() {
		return location;
	}

	public void setLocation(AMapLocation location) {
		this.location = location;
	}

	public AppCountsManager getAppCountsManager() {
		return appCountsManager;
	}

	public void checkAppCounts() {
		// Anonymous or signed-out users skip the request; the check calls getUser, which may read
		// local storage or the network.
		if (!isUserAnonymous()) {
			try {
				// Counts are stored under the current user id. Any failure is swallowed, and
				// nothing is stored.
				appCountsManager.putAppCounts(getUserId(), zhiyueService.getMetaParser().to(
						zhiyueService.get("app/counts"), AppCounts.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Callers here pass params as alternating names and values, e.g. post(ActionMessage.class,
	 * "article/agree", "id", articleId); either the request or the parse may throw.
	 */
	public <T> T post(Class<T> clazz, String path, String... params) throws HttpException, DataParserException {
		return zhiyueService.getMetaParser().to(zhiyueService.post(path, params), clazz);
	}

	public <T> T get(Class<T> clazz, String path, String... params) throws HttpException, DataParserException {
		return zhiyueService.getMetaParser().to(zhiyueService.get(path, params), clazz);
	}

	public ClipItemPage getAppPortalItems(ExcuteType excuteType, String offset) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		// The offset is sent as text, and loadAppClips passes "0" for the first page.
		return appPortalItemsProvider.getAppPortalItems(excuteType, offset, true, false);
	}

	public AppVersion getAppVersion(ExcuteType excuteType) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return appVersionProvider.appVerion(excuteType);
	}

	public List<ScoreRuleItem> getScoreRules(ExcuteType excuteType) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return extProvider.getScoreRules(excuteType);
	}

	public List<AppPayItem> getAppPay(ExcuteType excuteType) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return extProvider.getAppPay(excuteType);
	}

	public StreetMeta getAppStreet(String type, String offset, String size, String lbs, ExcuteType excuteType,
			boolean isSell) throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// This wrapper does not expose the provider's sixth argument, so null is always passed for
		// it.
		return streetProvider.getAppStreet(type, offset, size, lbs, excuteType, null, isSell);
	}

	public UserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}

	/**
	 * 当前用户: 没有登录 (没有 token) 时为 null, 不问服务器
	 */
	public User getUser() {
		// Loads only when no user is cached and a non-blank token is stored. LOCAL_FIRST prefers
		// the stored profile and falls back to the network.
		if (user == null && StringUtils.isNotBlank(systemManagers.getUserSettings().getUserToken())) {
			try {
				user = new User(userInfoProvider.getUserMe(ExcuteType.LOCAL_FIRST));
			} catch (Exception e) {
				// Any failure returns null without caching anything, so the next call tries again.
				return null;
			}
		}
		return user;
	}

	/**
	 * 登录后: 记下 token, 丢掉缓存的用户, 从服务器重读
	 */
	public User onLogin(String token) throws DataParserException, HttpException, NetworkUnusableException,
			IOException {
		// Order matters: the token is saved and given to the service before reloadUser, so the
		// remote profile request already carries it.
		systemManagers.getUserSettings().setUserToken(token);
		zhiyueService.setToken(token);
		return reloadUser();
	}

	public User reloadUser() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// Cleared first so that if the remote load throws, a later getUser retries from the token
		// instead of returning the old user.
		user = null;
		user = new User(userInfoProvider.getUserMe(ExcuteType.REMOTE));
		// The stored user id is updated after each successful reload.
		systemManagers.getUserSettings().setUserId(user.getId());
		return user;
	}

	public ResultMessage updateUserName(String name) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return updateUser("member/rename", "name", name);
	}

	/** 性别: User.VALUE_GENDER_BOY 或 VALUE_GENDER_GIRL */
	public ResultMessage updateUserGender(String gender) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return updateUser("member/gender", "gender", gender);
	}

	private ResultMessage updateUser(String path, String key, String value) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		ResultMessage result = post(ResultMessage.class, path, key, value);
		// Result 0 counts as success, and only then is the profile fetched again so the cached
		// User shows the change. Any other code returns the message and leaves the cache alone. If
		// the reload throws, that exception reaches the caller even though the server returned 0.
		if (result.getResult() == 0) {
			reloadUser();
		}
		return result;
	}

	public String getUserAvatar() {
		User current = getUser();
		// Returns an empty string rather than null when nobody is signed in.
		return current == null ? "" : current.getAvatar();
	}

	/** 当前用户绑定的第三方平台; 没有时为空 */
	public Vendors getVendors() {
		User current = getUser();
		if (current == null) {
			// Signed out gives null. A signed-in user with no vendor data gets an empty Vendors
			// linked to that user, built anew on each call.
			return null;
		}
		return current.getVendors() != null ? current.getVendors() : new Vendors(new HashMap<String, Vender>(), current);
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public String getUserId() {
		User current = getUser();
		// Returns an empty string when signed out, the same as getUserAvatar.
		return current == null ? "" : current.getId();
	}

	public boolean isUserAnonymous() {
		User current = getUser();
		// A missing user counts as anonymous, so checks on this also cover the signed-out state.
		return current == null || current.isAnonymous();
	}

	public String getArticleDetailJSONFromId(String articleId, boolean returnComment, int sort)
			throws HttpException, DataParserException {
		// Returns raw JSON for the caller to parse, for example with MetaParser.toArticleDetail.
		// returnComment true sends comment=1, and sort is sent as decimal text, so sort 2 becomes
		// "2".
		return zhiyueService.get("article/detail", "id", articleId, "comment", returnComment ? "1" : "0", "sort",
				"" + sort);
	}

	public String getArticleGrabJSONFromId(String articleId) throws HttpException, DataParserException {
		return zhiyueService.get("article/grab", "id", articleId);
	}

	public ActionMessage agreeArticle(String articleId) throws HttpException, DataParserException {
		// The server's ActionMessage is returned, and no cached data here is updated.
		return post(ActionMessage.class, "article/agree", "id", articleId);
	}

	public ActionMessage postArticle(String postText, String imageIds, String clipId, String title, String st,
			String loc, String desPublicId, int needContact, String tagId, String nick, String issueId)
			throws HttpException, DataParserException {
		// needContact is sent as decimal text; all other values are forwarded exactly as given.
		return post(ActionMessage.class, "article/post", "text", postText, "imageIds", imageIds, "clipId", clipId,
				"title", title, "st", st, "loc", loc, "desPublicId", desPublicId, "needContact", "" + needContact,
				"tagId", tagId, "nick", nick, "issueId", issueId);
	}

	public ActionMessage updateArticle(String itemId, String title, String text, String contactName,
			String contactAddress, String contactPhone) throws HttpException, DataParserException {
		return post(ActionMessage.class, "article/update", "itemId", itemId, "title", title, "text", text,
				"contactName", contactName, "contactAddress", contactAddress, "contactPhone", contactPhone);
	}

	/**
	 * 提交推送的客户端 id
	 */
	public ActionMessage commitToken(String clientId, String type) throws HttpException, DataParserException {
		// Sent in the calling thread, unlike log, so the caller gets the server's reply.
		return post(ActionMessage.class, "push/token", "clientId", clientId, "type", type);
	}

	public void log(LoggerProvider.Type type, LoggerProvider.Action action, String id, String from, String extra) {
		// Enum names are sent as text, so Type.column and Action.exit become "column" and "exit".
		// The call returns at once without waiting for a reply.
		postInBackground("app/log", "type", type.name(), "action", action.name(), "id", id, "from", from, "extra",
				extra);
	}

	/**
	 * 在后台提交, 不等回答: 统计与推送消息的报告
	 */
	public void postInBackground(final String path, final String... params) {
		// Runs the post on the project's AsyncTask and ignores the reply. An HttpException is only
		// logged at debug level together with the path.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... ignored) {
				try {
					zhiyueService.post(path, params);
				} catch (HttpException e) {
					Log.d("ZhiyueModel", path + " " + e.getMessage());
				}
				return null;
			}
		}.execute();
	}

	/** 栏目的第 page 页文章 (置顶的在前) */
	public CardLink getClipArticles(String clipId, int page) throws HttpException, DataParserException {
		// page is sent as decimal text, so page 2 becomes "2".
		return get(CardLink.class, "clip/articles", "clipId", clipId, "page", "" + page);
	}

	public UserArticles getUserArticles(String userId, int page) throws HttpException, DataParserException {
		return get(UserArticles.class, "user/articles", "userId", userId, "page", "" + page);
	}

	/** 文章的第 page 页评论; filter: 0 全部, 1 最新在前, 2 只看作者 */
	public ArticleComments getComments(String articleId, int filter, int page) throws HttpException,
			DataParserException {
		return get(ArticleComments.class, "comment/list", "articleId", articleId, "filter", "" + filter, "page",
				"" + page);
	}

	/** 发评论; commentId 不为空时是回复那条评论 */
	public ActionMessage postComment(String articleId, String text, String commentId) throws HttpException,
			DataParserException {
		// commentId is forwarded as given; per the comment above, a non-empty value makes the post
		// a reply to that comment.
		return post(ActionMessage.class, "comment/post", "articleId", articleId, "text", text, "commentId", commentId);
	}

	public ActionMessage deleteComment(String articleId, String commentId) throws HttpException, DataParserException {
		return post(ActionMessage.class, "comment/delete", "articleId", articleId, "commentId", commentId);
	}

	/** 订单的支付信息: 余额, 订单金额, 需支付金额 */
	public PayInfoMeta payPayInfo(String orderId, String orderType) throws HttpException, DataParserException {
		// The order id and type are sent under the snake_case names order_id and order_type.
		return post(PayInfoMeta.class, "pay/info", "order_id", orderId, "order_type", orderType);
	}

	/** 支付: 余额支付 (104) 直接完成, 支付宝 (101) 与微信 (102) 返回调起支付的参数 */
	public OrderPayParams payPay(String orderId, String orderType, String payMethodId, float accountAmount,
			float payAmount) throws HttpException, DataParserException {
		// Amounts become strings through float concatenation, so 12.5f gives "12.5" and 3f gives
		// "3.0".
		return post(OrderPayParams.class, "pay/pay", "order_id", orderId, "order_type", orderType, "pay_method",
				payMethodId, "account_amount", "" + accountAmount, "pay_amount", "" + payAmount);
	}

	/** 上报支付宝/微信的支付结果: "1" 成功, "-1" 失败 */
	public PayReportRespMeta payReportPayResult(String orderId, String orderType, String payMethodId,
			String clientResult) throws HttpException, DataParserException {
		// clientResult is forwarded as given; the result the server reports comes back parsed as
		// PayReportRespMeta.
		return post(PayReportRespMeta.class, "pay/report", "order_id", orderId, "order_type", orderType,
				"pay_method", payMethodId, "client_result", clientResult);
	}
}
