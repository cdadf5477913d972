/*
 * Builds a row of equal-width text tags for filtering orders by status, and tracks which tag is
 * highlighted. initView can add an "all" tag with status -1, then adds one tag for each entry in
 * STATUS, then highlights the first child. Tapping a tag that is not highlighted recolors it and
 * reports its status and name to the callback. Tapping the highlighted tag does nothing.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.enumType.MallEnumType.OrderStatus;

/**
 * 订单列表上方按状态过滤的标签: 全部 (-1), 待付款, 待服务, 待评价, 已完成
 */
public class OrderServiceListTagView {

	public interface TagChangeCallback {
		void handle(int status, String name);
	}

	/**
	 * Sets the left-to-right order of the status tags after the optional "all" tag.
	 */
	private static final OrderStatus[] STATUS = { OrderStatus.WAIT_PAY, OrderStatus.WAIT_SERVICE,
			OrderStatus.WAIT_REVIEWS, OrderStatus.END };

	private final Activity activity;
	private final TagChangeCallback callback;
	/**
	 * The one tag drawn in the highlight color; select returns the previous tag to the normal
	 * color.
	 */
	private TextView selected;

	public OrderServiceListTagView(Activity activity, TagChangeCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * 在 parent (为空时用界面的标签栏) 里放标签; withAll 时第一个是 "全部"
	 */
	public void initView(boolean withAll, ViewGroup parent) {
		// When parent is null, the layout's ll_order_tags row is used.
		ViewGroup tags = parent != null ? parent : (ViewGroup) activity.findViewById(R.id.ll_order_tags);
		if (withAll) {
			addTag(tags, -1, activity.getString(R.string.order_status_all));
		}
		for (OrderStatus status : STATUS) {
			addTag(tags, status.getValue(), status.getName());
		}
		// The initial selection does not call the callback. If the parent already had children,
		// its existing first child is the one highlighted.
		select((TextView) tags.getChildAt(0));
	}

	private void addTag(ViewGroup tags, final int status, final String name) {
		final TextView tag = new TextView(activity);
		tag.setText(name);
		tag.setGravity(android.view.Gravity.CENTER);
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tag != selected) {
					select(tag);
					callback.handle(status, name);
				}
			}
		});
		// A width of 0 with weight 1 gives every tag an equal share, so five tags each take one
		// fifth of the row.
		tags.addView(tag, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	private void select(TextView tag) {
		if (selected != null) {
			selected.setTextColor(activity.getResources().getColor(R.color.iOS7_a__district));
		}
		selected = tag;
		tag.setTextColor(activity.getResources().getColor(R.color.iOS7_g__district));
	}
}
