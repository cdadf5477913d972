/*
 * Supplies the row views for a list of evaluations on top of GenericLoadMoreListController. Its
 * only override is genericHolderView, which gathers one row's views into a HoldeViewEvaluate.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

/**
 * 评价列表: 每行评价者头像, 名字, 内容, 时间与至多五张图
 */
public class ServiceEvaluateController<T> extends GenericLoadMoreListController<T> {

	public ServiceEvaluateController(Activity activity, int layoutId, LoadMoreListView listView, View topView,
			SetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack) {
		super(activity, layoutId, listView, topView, setViewCallBack, loadCallBack);
	}

	/**
	 * Looks up each id in the given row view once. All ids carry the _ise_ part, and any id absent
	 * from the layout leaves its field null.
	 */
	@Override
	public GenericListController.BaseHolderView genericHolderView(View view) {
		HoldeViewEvaluate holder = new HoldeViewEvaluate();
		holder.tvName = (TextView) view.findViewById(R.id.tv_ise_name);
		holder.tvDesc = (TextView) view.findViewById(R.id.tv_ise_desc);
		holder.tvHour = (TextView) view.findViewById(R.id.tv_ise_hour);
		// rivPortriat comes from riv_ise_portrait, while rivPortriat1 to rivPortriat5 come from
		// riv_ise_1 to riv_ise_5, giving five separate image slots.
		holder.rivPortriat = (ImageView) view.findViewById(R.id.riv_ise_portrait);
		holder.rivPortriat1 = (ImageView) view.findViewById(R.id.riv_ise_1);
		holder.rivPortriat2 = (ImageView) view.findViewById(R.id.riv_ise_2);
		holder.rivPortriat3 = (ImageView) view.findViewById(R.id.riv_ise_3);
		holder.rivPortriat4 = (ImageView) view.findViewById(R.id.riv_ise_4);
		holder.rivPortriat5 = (ImageView) view.findViewById(R.id.riv_ise_5);
		// Stored as a plain View, so the container holding the five images can be shown or hidden
		// without knowing its class.
		holder.scrollView = view.findViewById(R.id.hsv_ise_images);
		return holder;
	}

	public static class HoldeViewEvaluate extends GenericListController.BaseHolderView {
		public TextView tvName, tvDesc, tvHour;
		public ImageView rivPortriat, rivPortriat1, rivPortriat2, rivPortriat3, rivPortriat4, rivPortriat5;
		public View scrollView;
	}
}
