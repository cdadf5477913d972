/*
 * Empty class with no fields or methods.
 */
package com.dormevio.zhiyue.android.model.meta.article;

public class ArticleRelated {
}
