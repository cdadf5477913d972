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
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.provider.AppPortalItemsProvider;
import com.dormevio.zhiyue.android.api.provider.AppVersionProvider;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ExtProvider;
import com.dormevio.zhiyue.android.api.provider.StreetProvider;
import com.dormevio.zhiyue.android.api.provider.UserInfoProvider;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.OrderManagers;
import com.dormevio.zhiyue.android.model.manager.ServiceAccountManager;
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.IOException;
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
	private final OrderManagers orderManagers = new OrderManagers();

	private final AppCountsManager appCountsManager = new AppCountsManager();

	private User user;
	private ClipMetaList appClips;
	private boolean appStartupSuccess;
	private AMapLocation location;

	public ZhiyueModel(SystemManagers systemManagers, ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		zhiyueService.setToken(systemManagers.getUserSettings().getUserToken());
		appPortalItemsProvider = new AppPortalItemsProvider(systemManagers, zhiyueService);
		appVersionProvider = new AppVersionProvider(systemManagers, zhiyueService);
		extProvider = new ExtProvider(systemManagers, zhiyueService);
		streetProvider = new StreetProvider(systemManagers, zhiyueService);
		userInfoProvider = new UserInfoProvider(systemManagers, zhiyueService);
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

	public int getMaxWidthPixels() {
		return systemManagers.getDisplayMetrics().widthPixels;
	}

	public ClipMetaList getAppClips() {
		return appClips;
	}

	public ClipMetaList loadAppClips(ExcuteType excuteType) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		appClips = new ClipMetaList(getAppPortalItems(excuteType, "0").getItems());
		return appClips;
	}

	/**
	 * 从服务器更新栏目, 返回栏目是否有变化
	 */
	public boolean checkAndUpdateAppClips(boolean isNav, boolean isFixNav) {
		ClipMetaList old = appClips;
		try {
			loadAppClips(ExcuteType.REMOTE);
			appStartupSuccess = true;
		} catch (Exception e) {
			return false;
		}
		try {
			return old == null || !JsonWriter.writeValue(old).equals(JsonWriter.writeValue(appClips));
		} catch (JsonFormaterException e) {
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
		if (!isUserAnonymous()) {
			try {
				appCountsManager.putAppCounts(getUserId(), zhiyueService.getMetaParser().to(
						zhiyueService.get("app/counts"), AppCounts.class));
			} catch (Exception e) {
			}
		}
	}

	private <T> T post(Class<T> clazz, String path, String... params) throws HttpException, DataParserException {
		return zhiyueService.getMetaParser().to(zhiyueService.post(path, params), clazz);
	}

	public ClipItemPage getAppPortalItems(ExcuteType excuteType, String offset) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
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
		return streetProvider.getAppStreet(type, offset, size, lbs, excuteType, null, isSell);
	}

	public UserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}

	public User getUser() {
		if (user == null) {
			try {
				user = new User(userInfoProvider.getUserMe(ExcuteType.LOCAL_FIRST));
			} catch (Exception e) {
				return null;
			}
		}
		return user;
	}

	public String getUserId() {
		User current = getUser();
		return current == null ? "" : current.getId();
	}

	public boolean isUserAnonymous() {
		User current = getUser();
		return current == null || current.isAnonymous();
	}

	public String getArticleDetailJSONFromId(String articleId, boolean returnComment, int sort)
			throws HttpException, DataParserException {
		return zhiyueService.get("article/detail", "id", articleId, "comment", returnComment ? "1" : "0", "sort",
				"" + sort);
	}

	public String getArticleGrabJSONFromId(String articleId) throws HttpException, DataParserException {
		return zhiyueService.get("article/grab", "id", articleId);
	}

	public ActionMessage postArticle(String postText, String imageIds, String clipId, String title, String st,
			String loc, String desPublicId, int needContact, String tagId, String nick, String issueId)
			throws HttpException, DataParserException {
		return post(ActionMessage.class, "article/post", "text", postText, "imageIds", imageIds, "clipId", clipId,
				"title", title, "st", st, "loc", loc, "desPublicId", desPublicId, "needContact", "" + needContact,
				"tagId", tagId, "nick", nick, "issueId", issueId);
	}

	public ActionMessage updateArticle(String itemId, String title, String text, String contactName,
			String contactAddress, String contactPhone) throws HttpException, DataParserException {
		return post(ActionMessage.class, "article/update", "itemId", itemId, "title", title, "text", text,
				"contactName", contactName, "contactAddress", contactAddress, "contactPhone", contactPhone);
	}

	/** 订单的支付信息: 余额, 订单金额, 需支付金额 */
	public PayInfoMeta payPayInfo(String orderId, String orderType) throws HttpException, DataParserException {
		return post(PayInfoMeta.class, "pay/info", "order_id", orderId, "order_type", orderType);
	}

	/** 支付: 余额支付 (104) 直接完成, 支付宝 (101) 与微信 (102) 返回调起支付的参数 */
	public OrderPayParams payPay(String orderId, String orderType, String payMethodId, float accountAmount,
			float payAmount) throws HttpException, DataParserException {
		return post(OrderPayParams.class, "pay/pay", "order_id", orderId, "order_type", orderType, "pay_method",
				payMethodId, "account_amount", "" + accountAmount, "pay_amount", "" + payAmount);
	}

	/** 上报支付宝/微信的支付结果: "1" 成功, "-1" 失败 */
	public PayReportRespMeta payReportPayResult(String orderId, String orderType, String payMethodId,
			String clientResult) throws HttpException, DataParserException {
		return post(PayReportRespMeta.class, "pay/report", "order_id", orderId, "order_type", orderType,
				"pay_method", payMethodId, "client_result", clientResult);
	}
}
