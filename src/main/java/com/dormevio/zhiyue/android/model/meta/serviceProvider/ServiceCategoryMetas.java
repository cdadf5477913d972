/*
 * Paged list of ServiceCategoryMeta nodes, each of which can hold child nodes.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

public class ServiceCategoryMetas extends PageListMeta<ServiceCategoryMeta> {
}
