/*
 * Full-screen pager over the image URLs passed in IMAGES, opened at position INDEX (0 when
 * absent). Each page is a plain ImageView filled by ImageLoaderZhiyue, and tapping any page closes
 * the viewer.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;

import java.util.List;

/**
 * 看大图: 左右翻页, 从给定的那张开始
 */
public class ImgViewerActivity extends ZhiyueActivity {

	public static final String IMAGES = "IMAGES";
	public static final String INDEX = "INDEX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> images = getIntent().getStringArrayListExtra(IMAGES);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is returned as its own key object, so a view matches only itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImgViewerActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoaderZhiyue.getInstance().displayImage(images.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Drops the page view once it leaves the pager's kept range; instantiateItem
				// builds a new one and reloads the image if the user comes back.
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the index refers to the loaded list.
		pager.setCurrentItem(getIntent().getIntExtra(INDEX, 0));
		setContentView(pager);
	}
}
