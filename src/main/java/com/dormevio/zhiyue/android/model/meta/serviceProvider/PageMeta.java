/*
 * Paging state from the server; Paged asks for cur_page + 1 while hasMore is true.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class PageMeta implements Serializable {

	int total_count;
	int cur_page;
	boolean has_more;

	public int getTotal_count() {
		return total_count;
	}

	public int getCur_page() {
		return cur_page;
	}

	public boolean hasMore() {
		return has_more;
	}
}
