/*
 * One page of OrderDetailDataMeta items, typed through PageListMeta.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageListMeta;

public class OrderDetailMetas extends PageListMeta<OrderDetailDataMeta> {
}
