/*
 * Application object that builds the app's shared services once at start and hands them out
 * through getters, with static access through instance. onCreate wires them in order: settings,
 * then system managers over those settings, then the data model over the managers and a
 * ZhiyueService aimed at the api_host resource with the app_id, and finally the image loader.
 * QQSession and the notice service are created lazily on first request. It also runs a repeating
 * count refresh on a Handler and a one-shot new-version check that may show an update dialog.
 */
package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.service.MessageNotifyServiceImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.BaseUserSettings;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * 应用: 建立数据模型, 设置与图片读取, 并记着应用的状态
 */
public class ZhiyueApplication extends Application {

	private static final String TAG = "ZhiyueApplication";
	/**
	 * Five minutes in milliseconds: 5 × 60 × 1000 = 300000, the delay between two count refreshes.
	 */
	private static final long MESSAGE_CHECK_INTERVAL = 5 * 60 * 1000;

	/**
	 * Assigned in onCreate; getApplication returns null until that has run.
	 */
	public static ZhiyueApplication instance;

	private UserSettings userSettings;
	private SystemManagers systemManagers;
	private ZhiyueModel zhiyueModel;
	private BaseAppParams baseAppParams;
	private final DataStatistic dataStatistic = new DataStatistic();
	private final ArticleContentTransform articleContentTransform = new ArticleContentTransform();
	private boolean userChanged;
	/**
	 * Stays null until startNewMessageChecker runs, and its non-null value is what stops a second
	 * call from starting another loop.
	 */
	private Handler messageChecker;
	private MessageNotifyServiceImpl noticeServiceImpl;
	private NewMessageChecker newMessageChecker;
	private QQSession qqSession;

	/**
	 * 应用参数, 来自设置资源 settings.xml
	 */
	public class BaseAppParams {
		public String appChName() {
			return getString(R.string.app_ch_name);
		}

		public String appId() {
			return getString(R.string.app_id);
		}
	}

	/**
	 * 统计的当前位置与动作
	 */
	public static class DataStatistic {
		public String actionId = "";
		public String serialNum = "";
		public String entranceId = "";
		public String goodId = "";
		private String currentSq = "";

		public void setCurrentSq(String sq, String itemId) {
			// Joins the two parts with a colon, e.g. sq "list" and itemId "42" give "list:42"; a
			// null part appears as the text null.
			currentSq = sq + ":" + itemId;
			Log.d(TAG, "setCurrentSq " + currentSq);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the services below are built, so getApplication already returns this object
		// while their constructors run.
		instance = this;
		baseAppParams = new BaseAppParams();
		userSettings = new UserSettings(this);
		// SystemManagers needs the settings and ZhiyueModel needs the managers, so these
		// constructions must keep this order.
		systemManagers = new SystemManagers(this, userSettings);
		// Creating the service also sets the host in ZhiyueUrl and puts the app id into the header
		// map sent with every request.
		zhiyueModel = new ZhiyueModel(systemManagers, new ZhiyueService(getString(R.string.api_host),
				baseAppParams.appId()));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ZhiyueApplication getApplication() {
		return instance;
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public SystemManagers getSystemManager() {
		return systemManagers;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public BaseUserSettings getBaseUserSettings() {
		return userSettings;
	}

	public DisplayMetrics getDisplayMetrics() {
		return systemManagers.getDisplayMetrics();
	}

	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher();
	}

	public BaseAppParams getBaseAppParams() {
		return baseAppParams;
	}

	public String getAppChName() {
		return baseAppParams.appChName();
	}

	public SystemManagers getAppContext() {
		return systemManagers;
	}

	public String getAppId() {
		return baseAppParams.appId();
	}

	/** 收不到验证码时拨打的客服电话; 空为没有 */
	public String getVerifyHot() {
		return getString(R.string.verify_hot);
	}

	/** "1": 验证码以语音电话发送 */
	public String getVoiceCode() {
		return getString(R.string.voice_code);
	}

	public String getVoiceMsg() {
		return getString(R.string.voice_msg);
	}

	public QQSession getQqSession() {
		// Built on the first call and reused on every later one.
		if (qqSession == null) {
			qqSession = new QQSession(this);
		}
		return qqSession;
	}

	public String getWxKey() {
		return getString(R.string.wx_key);
	}

	public ArticleContentTransform getArticleContentTransform() {
		return articleContentTransform;
	}

	public String getBaseWxKey() {
		return getWxKey();
	}

	public DataStatistic getDataStatistic() {
		return dataStatistic;
	}

	public MessageNotifyServiceImpl getNoticeServiceImpl() {
		if (noticeServiceImpl == null) {
			noticeServiceImpl = new MessageNotifyServiceImpl(this);
		}
		return noticeServiceImpl;
	}

	/** 推送消息是否给本应用 */
	public boolean inchargeAppId(String appId) {
		// Compares against the app_id resource; a null appId gives false, not an exception.
		return baseAppParams.appId().equals(appId);
	}

	/** 推送只有百度一个通道, 没有别的推送服务要停 */
	public void stopUnusedPush() {
	}

	public Map<String, String> getWebviewHeader() {
		return zhiyueModel.getZhiyueService().getHeaders();
	}

	public boolean isNav() {
		return getResources().getBoolean(R.bool.app_nav);
	}

	public boolean isFixNav() {
		return getResources().getBoolean(R.bool.app_fix_nav);
	}

	public boolean isAppStartupSuccess() {
		return zhiyueModel.isAppStartupSuccess();
	}

	public boolean isFirstTime() {
		return userSettings.isFirstTime();
	}

	public void setUsed() {
		userSettings.setUsed();
	}

	public boolean isUserChanged() {
		return userChanged;
	}

	public void onUserChanged() {
		userChanged = true;
	}

	public void clearUserChanged() {
		userChanged = false;
	}

	/** 主界面按返回键是否直接退出; 否则两次返回才退出 */
	public boolean finishOnBack() {
		// Returns false unconditionally, so callers that follow the Javadoc always take the
		// two-press route that ends in doubleBack.
		return false;
	}

	public void doubleBack() {
		ActivityManager.getInstance().exit();
	}

	/**
	 * 定时从服务器取当前用户的新消息与投稿计数
	 */
	public void startNewMessageChecker() {
		// A second call while the loop is running returns at once, so only one refresh loop
		// exists.
		if (messageChecker != null) {
			return;
		}
		// The no-argument Handler binds to the calling thread's looper, so run() and its reposts
		// execute on that thread; it must be called from a thread that has a looper.
		messageChecker = new Handler();
		newMessageChecker = new NewMessageChecker();
		// Posted with no delay, so the first refresh runs at once and the later ones follow every
		// MESSAGE_CHECK_INTERVAL.
		messageChecker.post(newMessageChecker);
	}

	/** 未启动时为 null */
	public NewMessageChecker getNewMessageChecker() {
		return newMessageChecker;
	}

	public class NewMessageChecker implements Runnable {
		@Override
		public void run() {
			onAppCountChange();
			// Reschedules itself after starting the fetch, which keeps the refresh repeating for
			// as long as the Handler lives.
			messageChecker.postDelayed(this, MESSAGE_CHECK_INTERVAL);
		}

		/** 计数可能变了: 立即重取 */
		public void onAppCountChange() {
			// The counts are fetched off the calling thread, and nothing is returned here;
			// whatever checkAppCounts updates stays inside the model.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					zhiyueModel.checkAppCounts();
					return null;
				}
			}.execute();
		}
	}

	/**
	 * 服务器上有新版本时提示更新
	 */
	public void checkNewVersion(final Activity activity) {
		new AsyncTask<Void, Void, AppVersion>() {
			@Override
			protected AppVersion doInBackground(Void... params) {
				// Any failure of the remote fetch is logged and turned into null, so onPostExecute
				// quietly shows nothing.
				try {
					return zhiyueModel.getAppVersion(ExcuteType.REMOTE);
				} catch (Exception e) {
					Log.d(TAG, "checkNewVersion " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(final AppVersion version) {
				// Shows nothing if the fetch failed, if the server's code is not above the
				// installed one (server 12 against installed 12 stays quiet, 13 prompts), or if
				// the activity is finishing and can no longer host a dialog.
				if (version == null || version.getVersionCode() <= versionCode() || activity.isFinishing()) {
					return;
				}
				// A nonzero force is passed as the dialog's force flag; the confirm button opens
				// the version URL with ACTION_VIEW, and the second callback is null.
				CuttDialog.createUpdateDialog(activity, activity.getLayoutInflater(),
						getString(R.string.update_title, version.getVersionName()), version.getDesc(),
						getString(R.string.update_now), getString(R.string.update_later), version.getForce() != 0,
						new CuttDialog.ConfirmCallback() {
							@Override
							public void onClick(View btn) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
							}
						}, null);
			}
		}.execute();
	}

	/**
	 * Returns the installed versionCode of this package, or 0 if the lookup fails, in which case
	 * any server version above 0 counts as newer.
	 */
	private int versionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
