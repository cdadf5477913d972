package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

/**
 * 分享网页: zhiyue://share/标题/描述/链接/图片id
 */
public class ShareJsApi extends JsApi {

	private final ArticleContentTransform articleContentTransform;
	private final LayoutInflater inflater;

	public ShareJsApi(Activity activity, ZhiyueScopedImageFetcher imageFetcher, ZhiyueModel zhiyueModel,
			ArticleContentTransform articleContentTransform, LayoutInflater inflater, int requestCodeSinaBind,
			int requestCodeQqWeiboBind, int requestCodeRenrenBind) {
		super(activity, "share");
		this.articleContentTransform = articleContentTransform;
		this.inflater = inflater;
	}

	@Override
	public void doJsApi() {
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		// Title comes from the first argument, description from the second and link from the
		// third. The fourth is an image id, used as the single-image list and, turned into a URL
		// through articleContentTransform, as the share image. The second field stays empty, and
		// the value of getAppChName comes last.
		ShareInfo info = new ShareInfo(arg(0), "", arg(1), arg(2), ShareInfo.buildSingleImageList(arg(3)),
				application.getAppChName());
		info.setImageUrl(articleContentTransform.getImageUrl(arg(3), null));
		CuttDialog.createShareToSNSDialog(application, activity, inflater, activity.getString(R.string.share_to), 204,
				20, 26, 20, 26, 0, new ShareTargetList(activity).getArticleSahreList(), 5, 0, 0, 45, 3, 20, 3, info, 0);
	}

	/**
	 * 是否在等绑定微博等分享目标的结果; 现有的分享目标 (微信, 发给朋友, 复制链接) 都不经绑定
	 */
	public boolean isInited() {
		return false;
	}

	/**
	 * Does nothing, in line with isInited always being false.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
