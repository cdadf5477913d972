/*
 * Read-only integer amount attached to a grab's winner.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

public class GrabWinnerMeta {

	int amount;

	public int getAmount() {
		return amount;
	}
}
