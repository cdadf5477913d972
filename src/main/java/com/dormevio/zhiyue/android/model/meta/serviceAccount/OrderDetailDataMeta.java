/*
 * Holds the details of one order as a serializable data object: identifiers, status code and name,
 * creation date, total, provider and shipping contact fields, customer info, a QR code string, the
 * ordered products, and a list of history entries that are themselves instances of this same
 * class. Each field is package-private and has a getter and setter that read or overwrite it
 * directly with no checks or conversion, so any field may be null until it is set.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also serializes the products list, the nested histories and
 * customer_info, so ProductMeta, CustomerInfoMeta and the list implementations stored here must be
 * serializable too, or writing the object fails.
 */
public class OrderDetailDataMeta implements Serializable {
	String app_customer_id;
	String app_id;
	String avatar_image_url;
	String comment;
	String date_added;
	List<ProductMeta> products;
	/**
	 * Each history entry is a full OrderDetailDataMeta, so an entry may carry its own products and
	 * histories; code that walks this tree has to handle null or empty lists at every level.
	 */
	List<OrderDetailDataMeta> histories;
	String order_id;
	/**
	 * Numeric status code kept alongside order_status_name; the two are set independently and
	 * nothing here keeps them in step.
	 */
	int order_status_id;
	String order_status_name;

	String provider_id;
	String provider_where;
	String provider_name;
	String provider_telephone;
	/**
	 * Stored as a float, so amounts are binary approximations; for example 0.1f is not exactly one
	 * tenth.
	 */
	float total;
	String shipping_fullname;
	String shipping_telephone;
	String shipping_address;

	CustomerInfoMeta customer_info;
	String qr_code_info;

	public String getQr_code_info() {
		return qr_code_info;
	}

	public void setQr_code_info(String qr_code_info) {
		this.qr_code_info = qr_code_info;
	}

	public String getApp_customer_id() {
		return app_customer_id;
	}

	public void setApp_customer_id(String app_customer_id) {
		this.app_customer_id = app_customer_id;
	}

	public String getAvatar_image_url() {
		return avatar_image_url;
	}

	public void setAvatar_image_url(String avatar_image_url) {
		this.avatar_image_url = avatar_image_url;
	}

	

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public String getShipping_fullname() {
		return shipping_fullname;
	}

	public void setShipping_fullname(String shipping_fullname) {
		this.shipping_fullname = shipping_fullname;
	}

	public String getShipping_telephone() {
		return shipping_telephone;
	}

	public void setShipping_telephone(String shipping_telephone) {
		this.shipping_telephone = shipping_telephone;
	}

	public String getShipping_address() {
		return shipping_address;
	}

	public void setShipping_address(String shipping_address) {
		this.shipping_address = shipping_address;
	}

	public int getOrder_status_id() {
		return order_status_id;
	}

	public void setOrder_status_id(int order_status_id) {
		this.order_status_id = order_status_id;
	}

	public String getOrder_status_name() {
		return order_status_name;
	}

	public void setOrder_status_name(String order_status_name) {
		this.order_status_name = order_status_name;
	}

	public String getDate_added() {
		return date_added;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public String getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(String provider_id) {
		this.provider_id = provider_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getProvider_where() {
		return provider_where;
	}

	public void setProvider_where(String provider_where) {
		this.provider_where = provider_where;
	}

	public String getProvider_name() {
		return provider_name;
	}

	public void setProvider_name(String provider_name) {
		this.provider_name = provider_name;
	}

	public String getProvider_telephone() {
		return provider_telephone;
	}

	public void setProvider_telephone(String provider_telephone) {
		this.provider_telephone = provider_telephone;
	}

	public List<ProductMeta> getProducts() {
		return products;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getProducts; setHistories behaves the same way.
	 */
	public void setProducts(List<ProductMeta> products) {
		this.products = products;
	}

	public List<OrderDetailDataMeta> getHistories() {
		return histories;
	}

	public void setHistories(List<OrderDetailDataMeta> histories) {
		this.histories = histories;
	}

	public CustomerInfoMeta getCustomer_info() {
		return customer_info;
	}

	public void setCustomer_info(CustomerInfoMeta customer_info) {
		this.customer_info = customer_info;
	}

}
