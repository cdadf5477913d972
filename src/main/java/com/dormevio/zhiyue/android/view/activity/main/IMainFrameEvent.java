/*
 * Callback that lets clip screens open an article by its id; ForumActivity implements it.
 */
package com.dormevio.zhiyue.android.view.activity.main;

/**
 * 栏目界面上的事件: 打开一篇文章
 */
public interface IMainFrameEvent {

	void gotoArticle(String articleId);
}
