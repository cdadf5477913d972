/*
 * Opens the article or clip carried in a MainMeta. tryJump prefers the article: when articleId is
 * non-blank it opens that article and ignores clipId. Otherwise a non-blank clipId opens the clip.
 * When both are blank, as in the meta MainActivityFactory returns after recreation, nothing
 * happens.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.navigation.model.ClipNavigarotImp;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;

/**
 * 打开启动主界面时带来的文章或栏目
 */
public class MainAttatchedEventController {

	private final MainMeta meta;
	private final GotoArticleImp gotoArticle;
	private final ClipNavigarotImp clipNavigator;

	public MainAttatchedEventController(MainMeta meta, Activity activity, GotoArticleImp gotoArticle,
			ClipNavigarotImp clipNavigator, AttachedVenderCheckCallback venderCheckCallback) {
		this.meta = meta;
		this.gotoArticle = gotoArticle;
		this.clipNavigator = clipNavigator;
	}

	public void tryJump() {
		if (StringUtils.isNotBlank(meta.articleId)) {
			gotoArticle.gotoArticle(meta.articleId);
		} else if (StringUtils.isNotBlank(meta.clipId)) {
			clipNavigator.gotoClip(meta.clipId);
		}
	}
}
