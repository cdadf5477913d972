/*
 * A SetViewCallBack that leaves every row as inflated, for lists whose rows need no binding.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;

public class SimpleSetViewCallBack<T> implements GenericListController.SetViewCallBack<T> {

	@Override
	public void setData(View view, T data) {
	}
}
