/*
 * List controller for order rows of type OrderDetailDataMeta that adds only the view-holder lookup
 * to GenericLoadMoreListController. Loading and row binding come from the callbacks passed to
 * either constructor. genericHolderView finds the portrait, name, status, large portrait,
 * description, amount, action area and two buttons in a row view and returns them in a
 * HoldeViewEvaluate for the setViewCallBack to fill.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class ServiceOrderListController extends
		GenericLoadMoreListController<OrderDetailDataMeta> {

	/**
	 * Passes no layoutItemId, so the row layout is left to the base constructor.
	 */
	public ServiceOrderListController(Activity activity,
			LoadMoreListView listView, View topView, GenericListController.SetViewCallBack setViewCallBack,
			GenericLoadMoreListController.LoadCallBack loadCallBack) {
		super(activity, listView, topView, setViewCallBack, loadCallBack);
	}

	/**
	 * Passes an explicit row layout, which must contain the ids looked up in genericHolderView.
	 */
	public ServiceOrderListController(Activity activity, int layoutItemId,
			LoadMoreListView listView, View topView, GenericListController.SetViewCallBack setViewCallBack,
			GenericLoadMoreListController.LoadCallBack loadCallBack) {
		super(activity, layoutItemId, listView, topView, setViewCallBack, loadCallBack);
	}

	/**
	 * Any id missing from the row layout leaves its field null, and a view of another class than
	 * the cast throws ClassCastException.
	 */
	@Override
	public GenericListController.BaseHolderView genericHolderView(View view) {
		HoldeViewEvaluate holdeViewEvaluate = new HoldeViewEvaluate();
		holdeViewEvaluate.rivPortriat = (RoundImageView) view
				.findViewById(R.id.riv_isol_portrait);
		holdeViewEvaluate.tvName = (TextView) view
				.findViewById(R.id.tv_isol_name);
		holdeViewEvaluate.tvStatus = (TextView) view
				.findViewById(R.id.tv_isol_status);

		holdeViewEvaluate.rivPortriatBig = (RoundImageView) view
				.findViewById(R.id.riv_isol_portrait_big);

		holdeViewEvaluate.tvDesc = (TextView) view
				.findViewById(R.id.tv_isol_desc);

		holdeViewEvaluate.tvMoney = (TextView) view
				.findViewById(R.id.tv_isol_money);

		holdeViewEvaluate.viewAction = view
				.findViewById(R.id.ll_isol_action);

		holdeViewEvaluate.btCancle = (Button) view
				.findViewById(R.id.bt_isol_cancle);
		holdeViewEvaluate.btPay = (Button) view
				.findViewById(R.id.bt_isol_pay);
		return holdeViewEvaluate;
	}

	/**
	 * Public fields let an outside SetViewCallBack read and fill the row views directly.
	 */
	public class HoldeViewEvaluate extends GenericListController.BaseHolderView {

		public RoundImageView rivPortriat;
		public TextView tvName;
		public TextView tvStatus;
		public RoundImageView rivPortriatBig;
		public TextView tvDesc;
		public TextView tvMoney;
		public View viewAction;

		public Button btCancle;
		public Button btPay;
	}
}
