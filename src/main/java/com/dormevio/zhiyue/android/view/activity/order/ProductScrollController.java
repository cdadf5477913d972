/*
 * Fades in the header background as the scroll view moves. The alpha grows linearly with scrollY
 * and is full once scrollY reaches the screen width minus the header height.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

/**
 * 商品详情的头部: 开始透明, 随内容上滚渐渐显出底色
 */
public class ProductScrollController {

	public ProductScrollController(final ViewGroup header, VerticalScrollView scrollView) {
		// mutate makes the alpha change apply only to this drawable and not to others that share
		// its state; it starts fully transparent.
		final Drawable background = header.getBackground().mutate();
		background.setAlpha(0);
		scrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// Taking the max with 1 avoids a division by zero. For example, a width of 1080
				// and a header of 180 give a range of 900. A scrollY of 450 then gives alpha 127,
				// and 900 or more gives 255.
				int range = Math.max(1, header.getResources().getDisplayMetrics().widthPixels - header.getHeight());
				background.setAlpha(Math.min(255, scrollY * 255 / range));
			}
		});
	}
}
