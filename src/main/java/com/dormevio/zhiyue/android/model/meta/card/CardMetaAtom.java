/*
 * One list entry wrapping an Article together with pin and headline flags.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.article.Article;

/**
 * 栏目列表的一项: 一篇文章, 可置顶或作为头条
 */
public class CardMetaAtom {

	Article article;
	boolean pin;
	boolean headline;

	public Article getArticle() {
		return article;
	}

	public boolean isPin() {
		return pin;
	}

	public boolean isHeadline() {
		return headline;
	}

	public String getArticleTitle() {
		// Returns an empty string when no article is attached, so callers can show a title without
		// a null check.
		return article == null ? "" : article.getTitle();
	}
}
