/*
 * Supplies the row views for a list of nearby service providers on top of
 * GenericLoadMoreListController. Its only override is genericHolderView, which looks up each row's
 * child views once and keeps them in a HoldView. The constructor passes the layout, list view, top
 * view and both callbacks to the superclass unchanged.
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
 * 附近的服务者列表: 每行头像, 名字, 接单数, 距离, 标签与三件服务
 */
public class ServiceAroundController<T> extends GenericLoadMoreListController<T> {

	public ServiceAroundController(Activity activity, int layoutId, LoadMoreListView listView, View topView,
			SetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack) {
		super(activity, layoutId, listView, topView, setViewCallBack, loadCallBack);
	}

	/**
	 * Looks up every child view of one row by id and stores it in a new HoldView, so code that
	 * fills the row need not call findViewById again. The layout given as layoutId must contain
	 * these ids; findViewById returns null for a missing id, and that field stays null.
	 */
	@Override
	public GenericListController.BaseHolderView genericHolderView(View view) {
		HoldView holdView = new HoldView();
		holdView.roundImageView = (ImageView) view.findViewById(R.id.riv_isa_avatar);
		holdView.tv_sub = (TextView) view.findViewById(R.id.tv_isa_sub);
		holdView.tv_name = (TextView) view.findViewById(R.id.tv_isa_name);
		holdView.tv_distance = (TextView) view.findViewById(R.id.tv_isa_distance);
		holdView.tv_desc = (TextView) view.findViewById(R.id.tv_isa_desc);
		holdView.tv_service_1 = (TextView) view.findViewById(R.id.tv_isa_service1);
		holdView.tv_service_2 = (TextView) view.findViewById(R.id.tv_isa_service2);
		holdView.tv_service_3 = (TextView) view.findViewById(R.id.tv_isa_service3);
		// These three are stored as plain View with no cast, so any view type with these ids is
		// accepted.
		holdView.fl1 = view.findViewById(R.id.fl_isa_image1);
		holdView.fl2 = view.findViewById(R.id.fl_isa_image2);
		holdView.fl3 = view.findViewById(R.id.fl_isa_image3);
		holdView.iv_1 = (ImageView) view.findViewById(R.id.iv_isa_image1);
		holdView.iv_2 = (ImageView) view.findViewById(R.id.iv_isa_image2);
		holdView.iv_3 = (ImageView) view.findViewById(R.id.iv_isa_image3);
		holdView.tv_money1 = (TextView) view.findViewById(R.id.tv_isa_money1);
		holdView.tv_money2 = (TextView) view.findViewById(R.id.tv_isa_money2);
		holdView.tv_money3 = (TextView) view.findViewById(R.id.tv_isa_money3);
		return holdView;
	}

	/**
	 * The fields are public so binding code can set them directly. The image, money and service
	 * fields with suffixes 1 to 3 come from layout ids with the same suffixes.
	 */
	public static class HoldView extends GenericListController.BaseHolderView {
		public ImageView roundImageView, iv_1, iv_2, iv_3;
		public TextView tv_sub, tv_name, tv_distance, tv_desc, tv_service_1, tv_service_2, tv_service_3;
		public TextView tv_money1, tv_money2, tv_money3;
		public View fl1, fl2, fl3;
	}
}
