/*
 * Base for the main menu screen. A subclass calls onAbstractCreate with its layout and supplies
 * initViewController. onAbstractCreate builds shared helpers, loads a background image, lets the
 * subclass build its views, reads MainMeta and tries a pending jump, then loads app clips if none
 * are cached and schedules a delayed update check. Views register IDataSetChanger and IUserInfo
 * listeners, and each clip reload, clip update or user change is broadcast to them. Request codes
 * handed to MenuAction and AttachedVenderCheckCallback come back through onActivityResult, which
 * routes each one to its handler. onDestroy recycles images and cancels a running clip load.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.ClipNavigarotImp;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

public abstract class AbstractMenuActivity extends FrameActivityBase {

	/**
	 * Assigned in initData. It stays null until onAbstractCreate has run.
	 */
	protected ZhiyueApplication application;

	protected MainMeta metaData;
	private AttachedVenderCheckCallback attachedVenderCheckCallback;

	protected ZhiyueScopedImageFetcher scopedImageFetcher;

	protected MenuAction menuAction;

	/**
	 * Listeners are only ever added in this class and are notified in the order they were
	 * registered.
	 */
	private Collection<IDataSetChanger> changers = new LinkedList<IDataSetChanger>();

	private Collection<IUserInfo> userInfos = new LinkedList<IUserInfo>();

	private Bitmap bgGroundBitMap;
	/**
	 * Request codes passed to MenuAction and AttachedVenderCheckCallback.
	 * REQUEST_FOR_VIPCENTER_FLAG goes to both, so one branch in onActivityResult serves either
	 * source.
	 */
	private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
	private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
	private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
	private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
	private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
	private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
	private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
	private static final int REQUEST_FOR_CONTRIB_FLAG = 8;
	private static final int REQUEST_LOGIN_FOR_ORDER = 9;
	private static final int REQUEST_LOGIN_FOR_SHAREAPP = 10;

	private static final String TAG = "AbstractMenuActivity";

	protected void onAbstractCreate(Bundle savedInstanceState, int layoutRes) {
		// super.onCreate is invoked from here, so a subclass's onCreate should call this method in
		// place of super.onCreate.
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		// orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// This must run first: application is used by the next lines, and menuAction and
		// attachedVenderCheckCallback are passed to the jump controller below.
		initData();

		application.checkNewVersion(this);
		setBackGround();
		// The subclass builds its views after the background is set and before the jump and clip
		// loading. This gives it the chance to register changers before any clips are delivered.
		initViewController(savedInstanceState);

		metaData = MainActivityFactory.readMeta(this, savedInstanceState,
				application);

		(new MainAttatchedEventController(metaData, this,
				new GotoArticleImp(getActivity()), new ClipNavigarotImp(
						application, menuAction), attachedVenderCheckCallback))
				.tryJump();

		ClipMetaList appClips = application.getZhiyueModel().getAppClips();
		// An async load starts only when no clips are cached. The update check below runs in
		// either case.
		if (appClips == null) {
			reloadAppClipsPage();
		}
		tryUpdateAppClips();// 尝试强制更新
		if (application.isFirstTime()) {
			application.setUsed();
		}
		application.startNewMessageChecker();
	}

	protected abstract void initViewController(Bundle savedInstanceState);

	protected void initData() {
		application = (ZhiyueApplication) getApplication();
		menuAction = new MenuAction(this, new Reloader(this),
				REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
				REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG,
				REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
				REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG,REQUEST_LOGIN_FOR_ORDER, REQUEST_LOGIN_FOR_SHAREAPP);
		attachedVenderCheckCallback = new AttachedVenderCheckCallback(this,
				REQUEST_LOGIN_FOR_CHAT_FLAG, REQUEST_FOR_VIPCENTER_FLAG,
				REQUEST_FOR_CONTRIB_FLAG);
		scopedImageFetcher = application.createScopedImageFetcher();
	}

	public void addChanger(IDataSetChanger changer) {
		changers.add(changer);
	}

	public void addUserInfo(IUserInfo u) {
		userInfos.add(u);
	}

	@Override
	protected void onDestroy() {
		ViewGroup nav_grid_pager = (ViewGroup) findViewById(R.id.nav_grid_pager);
		ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
		ViewGroup header = (ViewGroup) findViewById(R.id.header);
		// Image views in the three containers are recycled before super.onDestroy.
		ImageWorker.recycleImageViewChilds(nav_grid_pager);
		ImageWorker.recycleImageViewChilds(footer);
		ImageWorker.recycleImageViewChilds(header);

		if (bgGroundBitMap != null && !bgGroundBitMap.isRecycled()) {
			bgGroundBitMap.recycle();
		}
		// Cancels an unfinished clip load so its callback does not update a destroyed screen.
		if (appClipsLoaderTask != null && !appClipsLoaderTask.isCancelled()) {
			appClipsLoaderTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The chatting, publish and tougao requests forward any result code. The order, chat-flag
		// and VIP requests act only on resultCode 1.
		if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
			ChattingActivityFactory.onBindSnsActivityResult(this, resultCode,
					menuAction);
		} else if (requestCode == REQUEST_LOGIN_FOR_PUBLISH) {
			PublishActivity.onBindSnsActivityResult(this, resultCode,
					menuAction);
		} else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
			TougaoActivity.onBindSnsActivityResult(this, resultCode, menuAction);
		} else if (requestCode == REQUEST_LOGIN_FOR_ORDER
				&& resultCode == 1) {
			OrderDetailEditActivity.start(getActivity(), null, 0);
		} else if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG
				&& resultCode == 1) {
			this.attachedVenderCheckCallback.onNotAnonymous(null);
		} else if (requestCode == REQUEST_FOR_VIPCENTER_FLAG
				&& resultCode == 1) {// 从vip中心回来
			this.updateIfUserChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		ZhiyueApplication application = (ZhiyueApplication) getApplication();

		// The refresh runs once per user change. Clearing the flag makes later resumes skip it.
		if (application.isUserChanged()) {
			updateIfUserChanged();
			application.clearUserChanged();
		}
	}

	private void updateIfUserChanged() {
		User u = application.getZhiyueModel().getUser();
		// User-info listeners are notified only when a user exists. Clips are broadcast
		// regardless, even when null.
		if (u != null) {
			setUserInfo();
		}

		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		onDataSetChanged(clips);
	}

	private void setUserInfo() {
		for (IUserInfo user : userInfos) {
			user.setUserInfo();
		}
	}

	/**
	 * Time of the last back press that showed the exit notice. Starting at 0 means the first press
	 * always shows the notice.
	 */
	long tmpTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isconsumeEvent = false;
		if (!application.finishOnBack() && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Example: a press at 10000 ms shows the notice. A second press at 11500 ms is within
			// 2000 ms and calls doubleBack. A press at 12500 ms would instead show the notice
			// again and restart the window.
			if (System.currentTimeMillis() - tmpTime > 2000) {

				Notice.notifyReadyToExit(this);
				tmpTime = System.currentTimeMillis();
			} else {
				application.doubleBack();
			}
			isconsumeEvent = true;
		} else {
			// When finishOnBack is true, or the key is not a back press, default handling applies.
			isconsumeEvent = super.onKeyDown(keyCode, event);
		}

		return isconsumeEvent;
	}

	protected void reloadAppClipsPage() {

		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// Any earlier load is cancelled before its reference is replaced by the new task.
		if (this.appClipsLoaderTask != null) {
			appClipsLoaderTask.cancel(true);
		}
		Log.d(TAG, "reloadAppClipsPage() "
				+ ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
		appClipsLoaderTask = new AppClipsLoader(application.getZhiyueModel(),
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, application.isNav(),
				application.isFixNav(), false).setCallback(new AppClipsLoader.Callback() {
			@Override
			public void handle(Exception ex, ClipMetaList appClips) {
				reloadAppClipsPageHandle(ex, appClips);
			}
		});
		appClipsLoaderTask.execute();
	}

	private AppClipsLoader appClipsLoaderTask;

	protected void reloadAppClipsPageHandle(Exception ex,
			ClipMetaList appClips) {
		// A successful but null result does nothing. Both error kinds are traced; only the notice
		// shown differs.
		if (ex == null && appClips != null) {
			onDataSetChanged(appClips);
		} else if (ex != null) {
			// uncatched exception handling
			if (ex instanceof NetworkUnusableException) {

				ZhiyueEventTrace.startException(getActivity(),
						"Menu getAppClips - " + ex.getMessage());
				Notice.notifyNetWorkUnusable(getActivity());
			} else {

				ZhiyueEventTrace.startException(getActivity(),
						"Menu getAppClips - " + ex.getMessage());
				Notice.notifyGetAppclipsFailed(getActivity());
			}
		}
	}

	protected void tryUpdateAppClips() {
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		// The check runs only when app startup was not successful, and only after a 1000 ms delay.
		// The Handler posts to the thread that called this, which is the creation thread.
		if (!application.isAppStartupSuccess()) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected Boolean doInBackground(Void... params) {
							Log.d(TAG, "tryUpdateAppClips");
							// The update check runs off the main thread. onPostExecute then
							// broadcasts the refreshed clips on the main thread, and only if the
							// model reports a change and clips exist.
							boolean shouldUpdate = application
									.getZhiyueModel().checkAndUpdateAppClips(
											application.isNav(),
											application.isFixNav());
							return shouldUpdate;
						}

						@Override
						protected void onPostExecute(Boolean shouldUpdate) {
							if (shouldUpdate) {
								Log.d(TAG, "appclips changed");
								// do refresh
								ClipMetaList appClips = application.getZhiyueModel().getAppClips();
								if (appClips != null) {
									Log.d(TAG, "appclips refresh");
									onDataSetChanged(appClips);
								}
							} else {
								Log.d(TAG, "appclips not changed");
							}
						}

					}.execute();
				}
			}, 1000);
		}
	}

	private void onDataSetChanged(ClipMetaList currAppClips) {
		for (IDataSetChanger changer : changers) {
			changer.onDataSetChanged(currAppClips);
		}
	}

	protected void setBackGround() {
		// set bg ground
		ImageView nav_grid_bg = (ImageView) findViewById(R.id.nav_grid_bg);
		InputStream open = null;
		try {
			// Any decode or asset error is swallowed and leaves bgGroundBitMap null. The stream is
			// closed in finally either way.
			open = getAssets().open("raw/nav_grid_bg.png");
			bgGroundBitMap = ImageResizer.decodeStream(open);
		} catch (Exception ex) {
		} finally {
			if (open != null) {
				try {
					open.close();
				} catch (IOException e) {
				}
			}
		}
		// When loading failed, the ImageView keeps whatever its layout gave it and only a log line
		// is written.
		if (bgGroundBitMap != null) {
			nav_grid_bg.setImageBitmap(bgGroundBitMap);
		} else {
			Log.d(TAG, "load bgground failed");
		}
	}
}
