/*
 * Paged list of ProviderMeta, with the code, message and page info of PageListMeta.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

public class ProviderMetas extends PageListMeta<ProviderMeta> {
}
