/*
 * Serializable service product with snake_case field names. Editable fields have setters, while
 * ids, counts, status, suspension, share URL and image lists are read-only here. Location
 * coordinates are strings and the price is a double. isSuspendedEx1 turns the integer suspended
 * field into the boolean that ProductModifyMeta uses.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

public class ProductMeta implements Serializable {

	/**
	 * Compared against service_radius; its value is 0, the float default, so a product with no
	 * radius set reads as this value.
	 */
	public static final float SERVICE_RADIUS_NO_LIMIT = 0;
	/**
	 * The values are 1, 2 and 3, and 3 equals 1 | 2; service_time_type defaults to 0, which
	 * matches none of them.
	 */
	public static final int SERVICE_IN_WORK_DAY = 1;
	public static final int SERVICE_IN_WEEKEND_DAY = 2;
	public static final int SERVICE_IN_ALL_DAY = 3;

	String product_id;
	String app_id;
	String name;
	String title;
	String description;
	String image;
	String telephone;
	String product_type;
	/**
	 * A double, so arithmetic on prices carries binary rounding; 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	double price;
	int come_to_provider;
	int service_time_type;
	String service_time_from;
	String service_time_to;
	float service_radius;
	String location_name;
	String location_where;
	/**
	 * Coordinates stored as strings, unlike the doubles in LocationAddressInfoMeta, so moving
	 * values between the two needs parsing and formatting.
	 */
	String location_latitude;
	String location_longitude;
	String share_url;
	int total_review;
	int total_sold;
	int status;
	/**
	 * Only exactly 1 counts as suspended in isSuspendedEx1, so 2 or -1 read as not suspended.
	 */
	int suspended;
	List<ProductCategoryMeta> product_categories;
	/**
	 * Read-only here; ServiceAccountManager passes uploaded images separately to the create and
	 * update calls.
	 */
	List<ImageStruct> product_images;
	List<ImageStruct> description_images;

	public String getProduct_id() {
		return product_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getProduct_type() {
		return product_type;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCome_to_provider() {
		return come_to_provider;
	}

	public void setCome_to_provider(int come_to_provider) {
		this.come_to_provider = come_to_provider;
	}

	public int getService_time_type() {
		return service_time_type;
	}

	public void setService_time_type(int service_time_type) {
		this.service_time_type = service_time_type;
	}

	public String getService_time_from() {
		return service_time_from;
	}

	public void setService_time_from(String service_time_from) {
		this.service_time_from = service_time_from;
	}

	public String getService_time_to() {
		return service_time_to;
	}

	public void setService_time_to(String service_time_to) {
		this.service_time_to = service_time_to;
	}

	public float getService_radius() {
		return service_radius;
	}

	public void setService_radius(float service_radius) {
		this.service_radius = service_radius;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public String getLocation_where() {
		return location_where;
	}

	public void setLocation_where(String location_where) {
		this.location_where = location_where;
	}

	public String getLocation_latitude() {
		return location_latitude;
	}

	public void setLocation_latitude(String location_latitude) {
		this.location_latitude = location_latitude;
	}

	public String getLocation_longitude() {
		return location_longitude;
	}

	public void setLocation_longitude(String location_longitude) {
		this.location_longitude = location_longitude;
	}

	public String getShare_url() {
		return share_url;
	}

	public int getTotal_review() {
		return total_review;
	}

	public int getTotal_sold() {
		return total_sold;
	}

	public int getStatus() {
		return status;
	}

	public int getSuspended() {
		return suspended;
	}

	public List<ProductCategoryMeta> getProduct_categories() {
		return product_categories;
	}

	public void setProduct_categories(List<ProductCategoryMeta> product_categories) {
		this.product_categories = product_categories;
	}

	public List<ImageStruct> getProduct_images() {
		return product_images;
	}

	public List<ImageStruct> getDescription_images() {
		return description_images;
	}

	/**
	 * ProductModifyMeta turns this result into "1" or "0".
	 */
	public boolean isSuspendedEx1() {
		return suspended == 1;
	}
}
