package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageListMeta;

/**
 * 一页评论
 */
public class ArticleComments extends PageListMeta<ArticleComment> {
}
