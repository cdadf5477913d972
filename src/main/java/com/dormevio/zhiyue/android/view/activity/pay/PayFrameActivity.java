/*
 * Base class for payment screens. A subclass calls init, which creates the PayController, fills
 * the three amount labels, builds one radio button per pay method, and makes the submit button pay
 * with the chosen method id. The controller reports back through this class as PayCallback and
 * IProgress. Success and failure are passed on to the subclass's payedSuccess and payedFailed, and
 * loading shows or hides the header progress view. onResume forwards to the controller once init
 * has run.
 */
package com.dormevio.zhiyue.android.view.activity.pay;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.controller.PayController;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.util.List;

/**
 * 支付界面的基类: 显示订单金额, 余额与支付方式, 由 PayController 完成支付
 */
public abstract class PayFrameActivity extends FrameActivity implements PayController.PayCallback,
		PayController.IProgress {

	private PayController payController;
	/**
	 * Stays "" until a method is checked, so submitting before choosing passes an empty id.
	 */
	private String payMethodId = "";

	protected void init(String orderId, String orderType, PayController.IPayInfo payInfo) {
		payController = new PayController(this, orderId, orderType, payInfo, this, this);
		payController.loadPayInfo(new PayController.LoadPayInfoCallback() {
			@Override
			public void handle(PayController.IPayInfo info) {
				// A null info leaves the amount labels unchanged.
				if (info != null) {
					((TextView) findViewById(R.id.tv_pay_order_amount)).setText(StringUtils.formatPrice(info.getOrderAmount()));
					((TextView) findViewById(R.id.tv_pay_account_amount)).setText(StringUtils.formatPrice(info.getAccountAmount()));
					((TextView) findViewById(R.id.tv_pay_amount)).setText(StringUtils.formatPrice(info.getPayAmount()));
				}
			}
		});
		payController.loadPayMethods(new PayController.LoadPayMethodCallback() {
			@Override
			public void handle(List<AppPayItem> payMethods) {
				RadioGroup group = (RadioGroup) findViewById(R.id.rg_pay_methods);
				// Removing old buttons first keeps a repeated load from duplicating them.
				group.removeAllViews();
				// A null list produces no buttons.
				for (AppPayItem method : payMethods == null ? List.<AppPayItem> of() : payMethods) {
					RadioButton button = new RadioButton(PayFrameActivity.this);
					// Each button's view id is the method id, so the checked id reported below is
					// the method id itself.
					button.setId(method.getId());
					button.setText(method.getName());
					group.addView(button);
				}
				group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// For example, checking the button for method 3 sets payMethodId to "3".
						payMethodId = String.valueOf(checkedId);
					}
				});
			}
		});
		findViewById(R.id.b_pay_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payController.pay(payMethodId);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check is needed because onResume can run before the subclass has called init.
		if (payController != null) {
			payController.onResume();
		}
	}

	protected abstract void payedSuccess(String webCb);

	protected abstract void payedFailed(String msg, String webCb);

	@Override
	public void handlePayedSuccess(String webCb) {
		payedSuccess(webCb);
	}

	@Override
	public void handlePayedFailedFromMethod(String errCode, String payMethodId) {
	}

	@Override
	public void handlePayedFailed(String msg, String webCb) {
		payedFailed(msg, webCb);
	}

	@Override
	public void beginLoading() {
		findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
	}

	@Override
	public void endLoading() {
		findViewById(R.id.header_progress).setVisibility(View.GONE);
	}
}
