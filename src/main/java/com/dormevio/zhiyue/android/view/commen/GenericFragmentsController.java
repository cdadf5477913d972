/*
 * Puts a fixed list of fragments into a ViewPager. initViewpager installs a FragmentPagerAdapter
 * that reads the caller's list directly by position, then attaches the page listener. The adapter
 * indexes that same list, not a copy.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * ViewPager 中的一组 Fragment
 */
public class GenericFragmentsController {

	private final ViewPager viewPager;
	private final FragmentManager fragmentManager;
	private final List<Fragment> fragments;
	private final ViewPager.OnPageChangeListener onPageChangeListener;

	public GenericFragmentsController(ViewPager viewPager, FragmentManager fragmentManager, List<Fragment> fragments,
			ViewPager.OnPageChangeListener onPageChangeListener) {
		this.viewPager = viewPager;
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.onPageChangeListener = onPageChangeListener;
	}

	public void initViewpager() {
		// The offscreen limit equals the fragment count, so swiping never tears a page down. With
		// 4 fragments the limit is 4, and all of them stay alive.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}
}
