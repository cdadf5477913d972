/*
 * Opens the screen for each main-menu entry. Entries that need an account call isLogin first,
 * which starts the login screen with that entry's own request code when the user is anonymous and
 * then stops. Several entries only show the "not open" notice. The activity must belong to a
 * ZhiyueApplication, since application() casts to it.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.forum.ForumActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProviderActivity;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

/**
 * 主菜单栏目的跳转; 需要登录的先登录, 登录回来后由 onActivityResult 接着打开
 */
public class MenuAction implements IMenuAction {

	private final Activity activity;
	private final Reloader reloader;
	/**
	 * Each request code identifies the entry that sent the user to login, so the login result can
	 * be matched to the screen to open.
	 */
	private final int requestLoginForChatting;
	private final int requestLoginForTougao;
	private final int requestLoginForPublish;
	private final int requestForVipCenter;
	private final int requestLoginForGotoClip;
	private final int requestVipLoginForGotoClip;
	private final int requestLoginForOrder;
	private final int requestLoginForShareApp;

	public MenuAction(Activity activity, Reloader reloader, int requestLoginForChatting, int requestLoginForTougao,
			int requestLoginForPublish, int requestForVipCenter, int requestLoginForGotoClip,
			int requestVipLoginForGotoClip, int requestLoginForOrder, int requestLoginForShareApp) {
		this.activity = activity;
		this.reloader = reloader;
		this.requestLoginForChatting = requestLoginForChatting;
		this.requestLoginForTougao = requestLoginForTougao;
		this.requestLoginForPublish = requestLoginForPublish;
		this.requestForVipCenter = requestForVipCenter;
		this.requestLoginForGotoClip = requestLoginForGotoClip;
		this.requestVipLoginForGotoClip = requestVipLoginForGotoClip;
		this.requestLoginForOrder = requestLoginForOrder;
		this.requestLoginForShareApp = requestLoginForShareApp;
	}

	private ZhiyueApplication application() {
		return (ZhiyueApplication) activity.getApplication();
	}

	/**
	 * 未登录时打开登录界面, 返回 false
	 */
	private boolean isLogin(int requestCode) {
		// Anonymity is read from the model on every call, so a login completed in the meantime is
		// seen right away.
		if (application().getZhiyueModel().isUserAnonymous()) {
			VipLoginActivity.startForResult(activity, requestCode);
			return false;
		}
		return true;
	}

	private void notOpen() {
		Notice.notice(activity, R.string.notice_not_open);
	}

	@Override
	public void gotoMyLike(ClipMeta clip, boolean remote) {
		// Opens the VIP center with no meta, whatever clip is given.
		VipCenterActivity.start(activity, (VipCenterActivity.Meta) null, requestForVipCenter);
	}

	@Override
	public void gotoPublishOrder() {
		if (isLogin(requestLoginForOrder)) {
			// Starts the order editor with no existing order and request code 0.
			OrderDetailEditActivity.start(activity, null, 0);
		}
	}

	@Override
	public void gotoGroup(ClipMeta clip) {
		notOpen();
	}

	@Override
	public void gotoChatting(String userId) {
		if (isLogin(requestLoginForChatting)) {
			// A logged-in user still only gets the not-open notice. An anonymous user is sent to
			// login first.
			notOpen();
		}
	}

	@Override
	public void gotoTougao() {
		if (isLogin(requestLoginForTougao)) {
			TougaoActivity.start(activity);
		}
	}

	@Override
	public void gotoContriblist(ClipMeta clip, boolean remote) {
		notOpen();
	}

	@Override
	public void gotoUserFeed(ClipMeta clip, boolean remote) {
		notOpen();
	}

	@Override
	public void gotoShareApp(String text) {
		ZhiyueApplication application = application();
		// The app's name fills two of the arguments. The title, app id and share URL come from
		// string resources.
		CuttDialog.createShareDialog(application, activity, activity.getLayoutInflater(),
				activity.getString(R.string.share_app_title), application.getAppChName(), text,
				application.getAppChName(), activity.getString(R.string.app_id),
				activity.getString(R.string.app_share_url), null);
	}

	@Override
	public void gotoSp(String itemId, String name) {
		ServiceProviderActivity.start(activity);
	}

	@Override
	public void gotoPointsShop(String url, int loginRequestCode, int requestCode) {
		// The caller picks both codes: loginRequestCode for the login detour, and requestCode for
		// the points-shop browser's result.
		if (isLogin(loginRequestCode)) {
			ScoreMallBrowserFactory.start(activity, null, url, true, false, true, requestCode);
		}
	}

	@Override
	public void gotoClip(ClipMeta clip, boolean remote) {
		// Only the web and article column types open a screen. Web opens the internal browser on
		// the clip's URL, article opens the forum for the clip's item id, and every other type
		// shows the not-open notice.
		if (clip.getColumnType() == ClipMeta.ColumnType.web) {
			InternalBrowserFactory.start(activity, clip.getName(), clip.getUrl(), true, false, clip.getItemId(), true);
			return;
		}
		if (clip.getColumnType() == ClipMeta.ColumnType.article) {
			ForumActivity.start(activity, clip.getItemId(), clip.getName());
			return;
		}
		notOpen();
	}
}
