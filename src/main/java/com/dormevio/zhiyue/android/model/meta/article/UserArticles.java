package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageListMeta;

/**
 * 一页某用户发的文章
 */
public class UserArticles extends PageListMeta<Article> {
}
