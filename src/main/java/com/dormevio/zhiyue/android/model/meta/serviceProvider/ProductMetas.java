/*
 * Paged list of ProductMeta; Paged caches this type for the user's own products.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

public class ProductMetas extends PageListMeta<ProductMeta> {
}
