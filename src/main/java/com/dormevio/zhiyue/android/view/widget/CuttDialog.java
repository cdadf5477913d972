/*
 * Builds and shows the app's full-screen dialogs from static factory methods. The confirm, update,
 * alert and delete prompts all funnel into createDialog, which picks a layout, wires a confirm
 * button, a cancel button and a backdrop area, and decides how outside taps and the back key
 * behave. createLoadingDialog builds a dialog but does not show it, so the caller shows and
 * dismisses it. The share dialogs either hand a button grid to ShareToSNSAction, which closes the
 * dialog when it reports completion, or build WeChat web-page requests directly, trimming text by
 * byte length through trimWxString. Whenever the context is an Activity, each dialog stretches its
 * lay_preview view to the display size so it covers the screen behind the content.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.vip.ShareFriendDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Holds only static factories and keeps no state between calls; each call creates and wires a new
 * Dialog.
 */
public class CuttDialog {

	/**
	 * The cancel argument is passed through as keyBack, so true blocks the back key, while
	 * createDialog's own cancel flag is false here. Outside taps are therefore disabled, and
	 * backdrop taps never dismiss.
	 */
	public static void createConfirmDialog(Context context, LayoutInflater inflater, String title, String text,
			String btnText, String btnCancel, boolean cancel, final ConfirmCallback callback,
			final ConfirmCallback cancelCallback) {
		createDialog(context, inflater, title, text, 0, btnText, false, 0, btnCancel, false, callback, cancelCallback,
				false, cancel);
	}

	/**
	 * Same as the confirm variant with a cancel label, except that the message is capped at 8
	 * lines and scrolls, which suits long update notes.
	 */
	public static void createUpdateDialog(Context context, LayoutInflater inflater, String title, String text,
			String btnText, String btnCancel, boolean cancel, final ConfirmCallback callback,
			final ConfirmCallback cancelCallback) {
		createDialog(context, inflater, title, text, 8, btnText, false, 0, btnCancel, false, callback, cancelCallback,
				false, cancel);
	}

	/**
	 * The back key is not blocked and outside taps do not dismiss. The empty cancel label keeps
	 * whatever text the layout defines.
	 */
	public static void createConfirmDialog(Context context, LayoutInflater inflater, String title, String text,
			String btnText, final ConfirmCallback callback, ConfirmCallback cancelCallback) {
		createDialog(context, inflater, title, text, 0, btnText, false, 0, "", false, callback, cancelCallback, false,
				false);
	}

	/**
	 * Because no cancel callback is given, cancel = true lets a tap outside or on the backdrop
	 * dismiss the dialog.
	 */
	public static void createConfirmDialog(Context context, LayoutInflater inflater, String title, String text,
			String btnText, boolean cancel, final ConfirmCallback callback) {
		createDialog(context, inflater, title, text, 0, btnText, false, 0, "", cancel, callback, null, false, false);
	}

	/**
	 * The alert form hides the confirm button and puts btnText on the cancel button. That button
	 * dismisses the dialog and then runs callback, so callback fires when the user acknowledges.
	 * The null confirm callback is never invoked, because the hidden button gets no listener.
	 */
	public static void createAlertDialog(Context context, LayoutInflater inflater, String title, String text,
			String btnText, boolean keyBack, boolean cancel, final ConfirmCallback callback) {
		createDialog(context, inflater, title, text, 0, "", false, 0, btnText, cancel, null, callback, true, keyBack);
	}

	/**
	 * Colors the confirm label red (231, 76, 60) and lets outside and backdrop taps dismiss. The
	 * cancel label keeps the layout's default text.
	 */
	public static void createDeleteDialog(Context context, LayoutInflater inflater, String title, String text,
			String btnText, final ConfirmCallback callback) {
		createDialog(context, inflater, title, text, 0, btnText, true, Color.rgb(231, 76, 60), "", true, callback, null,
				false, false);
	}

	/**
	 * Same as the previous delete variant, but also sets a custom cancel label.
	 */
	public static void createDeleteDialog(Context context, LayoutInflater inflater, String title, String text,
			String btnText, String btnCancel, final ConfirmCallback callback) {
		createDialog(context, inflater, title, text, 0, btnText, true, Color.rgb(231, 76, 60), btnCancel, true, callback,
				null, false, false);
	}

	/**
	 * Uses the btn_delete string resource as the confirm label.
	 */
	public static void createDeleteDialog(Context context, LayoutInflater inflater, String title, String text,
			final ConfirmCallback callback) {
		createDeleteDialog(context, inflater, title, text, context.getString(R.string.btn_delete), callback);
	}

	/**
	 * Shared builder behind the prompt variants. lineTextlimit 0 means no line cap, delete applies
	 * color to the confirm label, isAlert hides the confirm button, keyBack swallows the back key,
	 * and cancel allows dismissal by outside taps. The dialog is shown before the method returns,
	 * and no handle to it is returned.
	 */
	public static void createDialog(Context context, LayoutInflater inflater, String title, String text,
			int lineTextlimit, String btnText, boolean delete, int color, String btnCancel, boolean cancel,
			final ConfirmCallback callback, final ConfirmCallback cancelCallback, boolean isAlert, boolean keyBack) {
		// The window is set to match parent in both directions, so the inflated root can fill the
		// screen.
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View root;
		// A blank message selects the layout variant that is used without text. The text view is
		// filled only in the other branch.
		if (StringUtils.isBlank(text)) {
			root = inflater.inflate(R.layout.dialog_cutt_style_notitle, null);
		} else {
			root = inflater.inflate(R.layout.dialog_cutt_style, null);
			((TextView) root.findViewById(R.id.text)).setText(text);
			// A non-zero limit caps the visible lines and adds scrolling, so the overflow can
			// still be read. For example, createUpdateDialog passes 8.
			if (lineTextlimit != 0) {
				((TextView) root.findViewById(R.id.text)).setMaxLines(lineTextlimit);
				((TextView) root.findViewById(R.id.text)).setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		}
		((TextView) root.findViewById(R.id.title)).setText(title);
		((TextView) root.findViewById(R.id.text_delete)).setText(btnText);
		// A blank cancel label leaves the layout's own label in place.
		if (StringUtils.isNotBlank(btnCancel)) {
			((TextView) root.findViewById(R.id.text_cancel)).setText(btnCancel);
		}
		if (delete) {
			((TextView) root.findViewById(R.id.text_delete)).setTextColor(color);
		}
		// Cancel dismisses the dialog first and then runs the optional cancelCallback with the
		// clicked view.
		root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelCallback != null) {
					cancelCallback.onClick(v);
				}
			}
		});
		// Alert dialogs remove the confirm button, so callback is never read in that mode. In
		// every other mode callback must be non-null, because the confirm click calls it directly.
		if (isAlert) {
			root.findViewById(R.id.delete).setVisibility(View.GONE);
		} else {
			// The confirm click runs callback before dismissing the dialog.
			root.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(v);
					dialog.dismiss();
				}
			});
		}
		// lay_preview acts as the backdrop. A tap on it dismisses the dialog only when cancel is
		// true and there is no cancelCallback, so a backdrop tap never skips a cancel handler.
		root.findViewById(R.id.lay_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelCallback == null && cancel) {
					dialog.dismiss();
				}
			}
		});
		// Only an Activity context provides the window manager used here. For any other context,
		// lay_preview keeps its layout size.
		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}

		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(cancel);
		// Consuming the back-key down event stops the dialog from reacting to the back press, so
		// only the buttons can close it.
		if (keyBack) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					} else {
						return false;
					}
				}
			});
		}

		dialog.show();
	}

	/**
	 * loadingText is a string resource id. The dialog is returned unshown, with no click handlers
	 * and with outside taps disabled. The back key is not intercepted here.
	 */
	public static Dialog createLoadingDialog(Context context, LayoutInflater inflater, int loadingText) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View root = inflater.inflate(R.layout.dialog_cutt_style_loading, null);
		((TextView) root.findViewById(R.id.text_loading)).setText(loadingText);
		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Delegates to the full overload with both share callbacks null.
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom, int margin, List<ShareButton> btnList, int numColumns, int horizontalSpacing,
			int verticalSpacing, int btnHeight, int btnPaddingLeft, int btnPaddingTop, int btnPaddingRight,
			ShareInfo info, int id) {

		createShareToSNSDialog(application, context, inflater, title, height, paddingLeft, paddingTop, paddingRight,
				paddingBottom, margin, btnList, numColumns, horizontalSpacing, verticalSpacing, btnHeight,
				btnPaddingLeft, btnPaddingTop, btnPaddingRight, info, id, null, null);

	}

	/**
	 * Delegates to the full overload with only the activity callback set.
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom, int margin, List<ShareButton> btnList, int numColumns, int horizontalSpacing,
			int verticalSpacing, int btnHeight, int btnPaddingLeft, int btnPaddingTop, int btnPaddingRight,
			ShareInfo info, int id, ShareToSNSAction.ShareActionActivityCallback callBack) {

		createShareToSNSDialog(application, context, inflater, title, height, paddingLeft, paddingTop, paddingRight,
				paddingBottom, margin, btnList, numColumns, horizontalSpacing, verticalSpacing, btnHeight,
				btnPaddingLeft, btnPaddingTop, btnPaddingRight, info, id, callBack, null);

	}

	/**
	 * Delegates to the full overload with only the dialog callback set.
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom, int margin, List<ShareButton> btnList, int numColumns, int horizontalSpacing,
			int verticalSpacing, int btnHeight, int btnPaddingLeft, int btnPaddingTop, int btnPaddingRight,
			ShareInfo info, int id, ShareToSNSAction.ShareActionDialogCallback shareActionDialogCallback) {

		createShareToSNSDialog(application, context, inflater, title, height, paddingLeft, paddingTop, paddingRight,
				paddingBottom, margin, btnList, numColumns, horizontalSpacing, verticalSpacing, btnHeight,
				btnPaddingLeft, btnPaddingTop, btnPaddingRight, info, id, null, shareActionDialogCallback);

	}

	/**
	 * Every size argument goes through DensityUtil.dp2px before use, and the grid column width is
	 * fixed at dp2px of 100. The dialog is shown before the method returns.
	 */
	public static void createShareToSNSDialog(final ZhiyueApplication application, Context context,
			LayoutInflater inflater, String title, int height, int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom, int margin, List<ShareButton> btnList, int numColumns, int horizontalSpacing,
			int verticalSpacing, int btnHeight, int btnPaddingLeft, int btnPaddingTop, int btnPaddingRight,
			ShareInfo info, int id, ShareToSNSAction.ShareActionActivityCallback callBack,
			ShareToSNSAction.ShareActionDialogCallback shareActionDialogCallback) {
		height = DensityUtil.dp2px(context, height);
		paddingLeft = DensityUtil.dp2px(context, paddingLeft);
		paddingTop = DensityUtil.dp2px(context, paddingTop);
		paddingRight = DensityUtil.dp2px(context, paddingRight);
		paddingBottom = DensityUtil.dp2px(context, paddingBottom);
		margin = DensityUtil.dp2px(context, margin);
		horizontalSpacing = DensityUtil.dp2px(context, horizontalSpacing);
		verticalSpacing = DensityUtil.dp2px(context, verticalSpacing);
		btnHeight = DensityUtil.dp2px(context, btnHeight);
		btnPaddingLeft = DensityUtil.dp2px(context, btnPaddingLeft);
		btnPaddingTop = DensityUtil.dp2px(context, btnPaddingTop);
		btnPaddingRight = DensityUtil.dp2px(context, btnPaddingRight);
		int columnWidth = DensityUtil.dp2px(context, 100);

		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View root = inflater.inflate(R.layout.dialog_cutt_share_sns, null);

		// The share panel spans the full width, takes the converted height, and gets the converted
		// paddings.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = height;

		root.findViewById(R.id.lay_share_dialog).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		root.findViewById(R.id.lay_share_dialog).setLayoutParams(layoutParams);

		// The title is shown with a bottom margin only when it is non-blank. Otherwise it is set
		// to GONE, so it leaves no gap.
		if (StringUtils.isNotBlank(title)) {
			((TextView) root.findViewById(R.id.title_share_text)).setText(title);
			((TextView) root.findViewById(R.id.title_share_text)).setVisibility(View.VISIBLE);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, margin);
			root.findViewById(R.id.title_share_text).setLayoutParams(layoutParams);

		} else {
			((TextView) root.findViewById(R.id.title_share_text)).setVisibility(View.GONE);
		}

		GridView btn_grid = (GridView) root.findViewById(R.id.share_grid);
		btn_grid.setNumColumns(numColumns);
		btn_grid.setColumnWidth(columnWidth);
		btn_grid.setHorizontalSpacing(horizontalSpacing);
		btn_grid.setVerticalSpacing(verticalSpacing);
		// ShareToSNSAction receives the share info, id and both callbacks and fills the grid from
		// btnList. Its completion hook is what closes the dialog after a share action.
		ShareToSNSAction share = new ShareToSNSAction(context, application, info, id, callBack, shareActionDialogCallback);
		share.initButton(btn_grid, btnList, new ShareToSNSAction.ShareActionComplete() {

			@Override
			public void onComplete() {
				dialog.dismiss();

			}
		});

		// The cancel button is pinned to the bottom of its RelativeLayout parent, with the
		// converted btnHeight and no margins.
		RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Button btnCancel = (Button) root.findViewById(R.id.btn_cancel);
		rlLayoutParams.height = btnHeight;
		rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		rlLayoutParams.setMargins(0, 0, 0, 0);

		rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnCancel.setLayoutParams(rlLayoutParams);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Unlike createDialog, a backdrop tap here always dismisses, and outside touches are
		// enabled as well.
		root.findViewById(R.id.lay_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			root.findViewById(R.id.lay_preview).setMinimumHeight(d.getHeight());
			root.findViewById(R.id.lay_preview).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Offers three targets for sharing url: a WeChat chat, the WeChat timeline, and an in-app
	 * friend dialog. Each click records statistics, performs its share, and then dismisses the
	 * dialog.
	 */
	public static void createShareDialog(final ZhiyueApplication application, Context context, LayoutInflater inflater,
			String title, String prefix, final String text, final String username, final String id, final String url,
			final Bitmap bitmap) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View root = inflater.inflate(R.layout.dialog_cutt_share, null);
		((TextView) root.findViewById(R.id.title_share_text)).setText(title);
		//微信文件类型
		//第一种文本分享和图片分享  WXTextObject,WXImageObject
		//第二种分享链接 WXWebpageObject
		//第三混合文件类型  WXMusicObject,WXVideoObject

		String wxKey = application.getWxKey();

		// One IWXAPI instance is created per dialog with the application's WeChat key and
		// signature checking turned on. All three click handlers share that instance.
		final IWXAPI api = WXAPIFactory.createWXAPI(context, wxKey, true);

		root.findViewById(R.id.lay_share_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each target stores its own action id on the shared statistics object before
				// reporting, so collectGoodsEntrance reads the id that was just set.
				ZhiyueApplication.instance.getDataStatistic().actionId = "21";
				// 移动统计
				StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
						ZhiyueApplication.instance.getDataStatistic().entranceId,
						ZhiyueApplication.instance.getDataStatistic().goodId,
						ZhiyueApplication.instance.getDataStatistic().actionId);
				WXWebpageObject wxObject = new WXWebpageObject();
				wxObject.webpageUrl = url;
				WXMediaMessage message = new WXMediaMessage(wxObject);
				// For a chat share, the title is the username trimmed below 512 bytes. The
				// description is prefix plus text, or prefix alone when text is blank, trimmed
				// below 1024 bytes.
				message.title = trimWxString(username, 512);
				if (StringUtils.isNotBlank(text)) {
					message.description = trimWxString(prefix + text, 1024);
				} else {
					message.description = trimWxString(prefix, 1024);
				}

				message.thumbData = ImageWorker.bmpToByteArray(bitmap, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// A millisecond timestamp serves as the request's transaction string.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = message;

				req.scene = SendMessageToWX.Req.WXSceneSession;
				// If sendReq returns false, a long notice is shown. The dialog closes either way.
				boolean sent = api.sendReq(req);
				if (!sent) {
					Notice.longNotice(context, context.getString(R.string.text_notice_share_wx));
				}
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.lay_share_wxzone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhiyueApplication.instance.getDataStatistic().actionId = "22";
				// 移动统计
				StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
						ZhiyueApplication.instance.getDataStatistic().entranceId,
						ZhiyueApplication.instance.getDataStatistic().goodId,
						ZhiyueApplication.instance.getDataStatistic().actionId);
				WXWebpageObject wxObject = new WXWebpageObject();
				wxObject.webpageUrl = url;
				WXMediaMessage message = new WXMediaMessage(wxObject);
				// The timeline title includes the prefix before the username whenever the prefix
				// is non-blank.
				if (StringUtils.isNotBlank(prefix)) {
					message.title = trimWxString(prefix + username, 512);
				} else {
					message.title = trimWxString(username, 512);
				}
				if (StringUtils.isNotBlank(text)) {
					message.description = trimWxString(prefix + text, 1024);
				} else {
					message.description = trimWxString(prefix, 1024);
				}
				message.thumbData = ImageWorker.bmpToByteArray(bitmap, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = message;
				req.transaction = String.valueOf(System.currentTimeMillis());
				// The only other difference from the chat handler is the scene, which is the
				// timeline here instead of the session.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				boolean sent = api.sendReq(req);
				if (!sent) {
					Notice.longNotice(context, context.getString(R.string.text_notice_share_wx));
				}
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.lay_share_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhiyueApplication.instance.getDataStatistic().actionId = "23";
				// 移动统计
				StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum,
						ZhiyueApplication.instance.getDataStatistic().entranceId,
						ZhiyueApplication.instance.getDataStatistic().goodId,
						ZhiyueApplication.instance.getDataStatistic().actionId);
				// Friend sharing opens a separate ShareFriendDialog with the id, username and url,
				// and then closes this dialog.
				ShareFriendDialog shareFriendDialog = new ShareFriendDialog(context);
				shareFriendDialog.show(application, id, username, url);
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (context instanceof Activity) {
			WindowManager m = ((Activity) context).getWindowManager();
			Display d = m.getDefaultDisplay();
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumHeight(d.getHeight());
			((LinearLayout) root.findViewById(R.id.lay_preview)).setMinimumWidth(d.getWidth());
		}
		dialog.setContentView(root);
		// There is no backdrop listener and outside touches are off, so this dialog closes only
		// through its buttons or the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// Shortens the text until its byte length is below maxBytes
	private static String trimWxString(String raw, int maxBytes) {
		// A null input becomes an empty string.
		String text = raw;
		if (text == null) {
			text = "";
			return text;
		}
		// The byte length uses the platform default charset, so a multibyte character counts as
		// several bytes.
		int oldLength = text.getBytes().length;
		if (oldLength >= maxBytes) {
			// Cuts the text to maxBytes / 3 characters, or to one character fewer than its current
			// length if that is smaller, and then checks again. For example, with 512, a
			// 400-character string of 3-byte characters (1200 bytes) becomes 170 characters (510
			// bytes) and is returned. A 600-character ASCII string also becomes 170 characters.
			text = text.substring(0, Math.min(maxBytes / 3, text.length() - 1));
			return trimWxString(text, maxBytes);
		}
		return text;
	}

	/**
	 * Click hook that receives the view of the button that was pressed.
	 */
	public static interface ConfirmCallback {
		public void onClick(View btn);
	}
}
