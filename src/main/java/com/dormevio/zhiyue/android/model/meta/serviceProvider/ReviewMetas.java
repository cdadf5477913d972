/*
 * Paged list of ReviewMeta, paged like the other PageListMeta types.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

public class ReviewMetas extends PageListMeta<ReviewMeta> {
}
