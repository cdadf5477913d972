/*
 * Contract for a view that can show and hide a loading indicator.
 */
package com.dormevio.zhiyue.android.view.commen;

public interface ILoadingView {

	void showLoading();

	void hideLoading();
}
