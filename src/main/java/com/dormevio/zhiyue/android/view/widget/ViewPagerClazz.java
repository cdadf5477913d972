/*
 * Builds a ViewPager with one page per element of the list, each page made by the subclass's
 * initItem, and makes it the only child of root. The adapter is set before the pager is added to
 * root. The pager's height equals the screen width, so pages are square when root fills the
 * screen's width. The pager subclass asks a chosen ancestor not to intercept touches, so swipes
 * inside a scrolling parent reach the pager.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 放在 root 里的图片翻页, 每页由 initItem 生成
 */
public abstract class ViewPagerClazz<T> {

	/**
	 * 翻页时请外层 (如滚动视图) 不要截走触摸
	 */
	public static class EventPager extends ViewPager {
		/**
		 * The ancestor that is told to stop intercepting; while it is null, touch handling is that
		 * of a plain ViewPager.
		 */
		private ViewGroup requestEventView;

		public EventPager(Context context) {
			super(context);
		}

		public void setRequestEventView(ViewGroup requestEventView) {
			this.requestEventView = requestEventView;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// Runs on every intercept check, before the pager decides, so the ancestor also gives
			// up vertical drags that start over the pager; Android clears this request when each
			// gesture ends.
			if (requestEventView != null) {
				requestEventView.requestDisallowInterceptTouchEvent(true);
			}
			return super.onInterceptTouchEvent(event);
		}
	}

	private final EventPager pager;

	public ViewPagerClazz(LinearLayout root, final Context context, final List<T> list) {
		pager = new EventPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The list is read each time the count is asked for, and an empty list gives no
				// pages.
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// initItem must add its view to container and return that same view: identity is
				// compared here, and destroyItem removes the returned object as a view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return initItem(context, container, position, list);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A screen 1080 pixels wide gives a pager 1080 pixels tall, whatever the width of root.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		root.removeAllViews();
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
	}

	public EventPager getPager() {
		return pager;
	}

	public abstract View initItem(Context context, ViewGroup container, int position, List<T> list);
}
