/*
 * Shows share targets in a grid and carries out the chosen one for a ShareInfo. The options are a
 * WX web-page message to a chat or to the timeline, a friend dialog, or copying the link to the
 * clipboard. initButton must be called with the GridView and the button list. After that, each tap
 * runs share, then the completion callback, then the optional activity and dialog callbacks, in
 * that order.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.vip.ShareFriendDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 把 ShareInfo 分享到所选的目标
 */
public class ShareToSNSAction {

	public interface ShareActionActivityCallback {
		void onBackActivityDo();
	}

	public interface ShareActionDialogCallback {
		void onBackDialogDo();
	}

	public interface ShareActionComplete {
		void onComplete();
	}

	private final Context context;
	private final ZhiyueApplication application;
	private final ShareInfo info;
	/**
	 * Either callback may be null; a tap skips whichever one is missing.
	 */
	private final ShareActionActivityCallback activityCallback;
	private final ShareActionDialogCallback dialogCallback;

	public ShareToSNSAction(Context context, ZhiyueApplication application, ShareInfo info, int id,
			ShareActionActivityCallback activityCallback, ShareActionDialogCallback dialogCallback) {
		this.context = context;
		this.application = application;
		this.info = info;
		this.activityCallback = activityCallback;
		this.dialogCallback = dialogCallback;
	}

	public void initButton(GridView grid, final List<ShareButton> buttons, final ShareActionComplete complete) {
		// Labels are taken in list order, so grid position i maps back to buttons.get(i) in the
		// click handler.
		String[] names = new String[buttons.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = buttons.get(i).getName();
		}
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				share(buttons.get(position));
				// complete is called without a null check, so it must be non-null.
				complete.onComplete();
				if (activityCallback != null) {
					activityCallback.onBackActivityDo();
				}
				if (dialogCallback != null) {
					dialogCallback.onBackDialogDo();
				}
			}
		});
	}

	void share(ShareButton button) {
		switch (button) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			WXWebpageObject page = new WXWebpageObject();
			page.webpageUrl = info.getUrl();
			WXMediaMessage message = new WXMediaMessage(page);
			message.title = info.getTitle();
			message.description = info.getDesc();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction tag.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;
			// WEIXIN goes to a chat session. WEIXIN_CIRCLE, the only other case that reaches this
			// line, goes to the timeline.
			req.scene = button == ShareButton.WEIXIN ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			// When sendReq returns false, the user sees a long toast with text_notice_share_wx.
			if (!WXAPIFactory.createWXAPI(context, application.getWxKey(), true).sendReq(req)) {
				Notice.longNotice(context, context.getString(R.string.text_notice_share_wx));
			}
			break;
		case FRIEND:
			new ShareFriendDialog(context).show(application, "", info.getTitle(), info.getUrl());
			break;
		// COPY_LINK lands here. The URL is put on the clipboard with the title as its label,
		// followed by a short confirmation toast.
		default:
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(info.getTitle(), info.getUrl()));
			Notice.notice(context, R.string.notice_link_copied);
			break;
		}
	}
}
