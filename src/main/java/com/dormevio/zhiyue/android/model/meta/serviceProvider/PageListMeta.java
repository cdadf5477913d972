/*
 * Generic page of results; ServiceAccountManager.Paged and CardLink grow data by appending later
 * pages and replacing page.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表: code, message, data 与 page
 */
public class PageListMeta<T> implements Serializable {

	int code;
	String message;
	List<T> data = new ArrayList<T>();
	PageMeta page;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<T> getData() {
		return data;
	}

	public PageMeta getPage() {
		return page;
	}

	public void setPage(PageMeta page) {
		this.page = page;
	}

	public int size() {
		// Treats a null data list as empty.
		return data == null ? 0 : data.size();
	}
}
