package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageListMeta;

/**
 * 可绑定的银行列表
 */
public class BankMetas extends PageListMeta<BankMeta> {
}
