/*
 * Screens the main menu can open for its entries. The remote flags and request codes are passed
 * through for the implementation to use.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * 主菜单各栏目打开的界面
 */
public interface IMenuAction {

	void gotoMyLike(ClipMeta clip, boolean remote);

	void gotoPublishOrder();

	void gotoGroup(ClipMeta clip);

	void gotoChatting(String userId);

	void gotoTougao();

	void gotoContriblist(ClipMeta clip, boolean remote);

	void gotoUserFeed(ClipMeta clip, boolean remote);

	void gotoShareApp(String text);

	void gotoSp(String itemId, String name);

	void gotoPointsShop(String url, int loginRequestCode, int requestCode);

	void gotoClip(ClipMeta clip, boolean remote);
}
