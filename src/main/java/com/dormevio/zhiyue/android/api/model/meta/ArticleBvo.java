/*
 * Empty class with no fields or methods.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ArticleBvo {
}
