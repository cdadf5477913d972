/*
 * Holds one count of new contributions, readable through a getter only.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class AppCounts {

	int contribNewCount;

	public int getContribNewCount() {
		return contribNewCount;
	}
}
