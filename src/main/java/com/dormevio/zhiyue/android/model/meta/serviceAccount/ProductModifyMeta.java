/*
 * Request that carries a product id and a suspended flag held as a string.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;

/**
 * 服务的修改: 暂停 (suspended "1") 或继续 ("0")
 */
public class ProductModifyMeta {

	String product_id;
	String suspended;

	public ProductModifyMeta(ProductMeta productMeta) {
		this.product_id = productMeta.getProduct_id();
		// Copies the product's current state: suspended equal to 1 gives "1", and any other value
		// gives "0"; setSuspended can change it afterwards.
		this.suspended = productMeta.isSuspendedEx1() ? "1" : "0";
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getSuspended() {
		return suspended;
	}

	public void setSuspended(String suspended) {
		this.suspended = suspended;
	}
}
