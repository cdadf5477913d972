/*
 * Builds the intent that a notification opens, pointing at the main screen with the notice
 * reference as the jump target.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

public class SplashActivityFactory {

	/**
	 * 点击通知打开应用, 主界面再跳到推送的文章或栏目
	 */
	public static Intent buildIntentFromNotify(Context context, String artref, NoticeType noticeType, int notifyId) {
		Intent intent = new Intent(context, Navigation.class);
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen.
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing Navigation forward and closes the screens
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Article notices store the reference under the article key, and every other notice type
		// stores it under the clip key. MainActivityFactory.readMeta reads both keys.
		intent.putExtra(noticeType == NoticeType.ARTICLE ? MainMeta.ARTICLE_ID : MainMeta.CLIP_ID, artref);
		return intent;
	}
}
