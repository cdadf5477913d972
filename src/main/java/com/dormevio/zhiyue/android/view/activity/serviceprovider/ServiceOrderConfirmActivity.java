/*
 * Confirms an order for one product and then hands off to payment. start refuses anonymous users
 * with a notice. onCreate reads the product and provider from the intent extras, shows the title,
 * provider name and price, and prefills name and phone from the current user. The submit button
 * sends the form fields to createServiceOrder. On success it opens the payment screen with the
 * order id and total, then closes this screen.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * 确认下单: 联系人, 电话, 地址与留言, 在服务器下单后去支付
 */
public class ServiceOrderConfirmActivity extends BaseServiceActivity {

	/**
	 * The extras are Serializable objects; onCreate casts them back to ProductMeta and
	 * ProviderMeta.
	 */
	private static final String PRODUCT = "PRODUCT";
	private static final String PROVIDER = "PROVIDER";

	/**
	 * Kept as a field because submit needs the product id after onCreate has run.
	 */
	private ProductMeta product;

	public static void start(Activity activity, ProductMeta product, ProviderMeta provider) {
		// Anonymous users only get the login notice, and no screen is started.
		if (ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous()) {
			Notice.notice(activity, R.string.notice_need_login);
			return;
		}
		activity.startActivity(new Intent(activity, ServiceOrderConfirmActivity.class).putExtra(PRODUCT, product)
				.putExtra(PROVIDER, provider));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order_confirm);
		initHeader(R.string.order_confirm_title);
		product = (ProductMeta) getIntent().getSerializableExtra(PRODUCT);
		ProviderMeta provider = (ProviderMeta) getIntent().getSerializableExtra(PROVIDER);
		((TextView) findViewById(R.id.tv_soc_title)).setText(product.getTitle());
		((TextView) findViewById(R.id.tv_soc_provider)).setText(provider.getName());
		((TextView) findViewById(R.id.tv_soc_price)).setText(StringUtils.formatPrice(product.getPrice()));
		User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
		// Prefill happens only when the model has a user. The fields stay editable, and submit
		// reads whatever text is there at tap time.
		if (user != null) {
			((EditText) findViewById(R.id.et_soc_name)).setText(user.getName());
			((EditText) findViewById(R.id.et_soc_phone)).setText(user.getPhone());
		}
		findViewById(R.id.b_soc_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Reads the current text of the EditText with this id. An empty field yields "".
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	private void submit() {
		new ServiceAccountAsync(ZhiyueApplication.getApplication()).createServiceOrder(product.getProduct_id(),
				text(R.id.et_soc_name), text(R.id.et_soc_phone), text(R.id.et_soc_address), text(R.id.et_soc_comment),
				new GenericAsyncTask.Callback<OrderDetailMeta>() {
					@Override
					public void onBegin() {
						// The button is disabled while the request runs, so repeated taps cannot
						// send the order again.
						findViewById(R.id.b_soc_submit).setEnabled(false);
					}

					@Override
					public void handle(Exception ex, OrderDetailMeta result, int newCount) {
						// The button is re-enabled on every outcome, so the user can retry after a
						// failure.
						findViewById(R.id.b_soc_submit).setEnabled(true);
						// There are three outcomes. An exception or no result shows the generic
						// failure. A nonzero server code or missing data shows the server's
						// message. Otherwise the order is created.
						if (ex != null || result == null) {
							notice(R.string.action_fail);
						} else if (result.getCode() != 0 || result.getData() == null) {
							notice(result.getMessage());
						} else {
							// The total is converted to its string form by concatenating it with
							// "".
							ServicePaymentPatternActivity.start(getActivity(), result.getData().getOrder_id(),
									"" + result.getData().getTotal());
							// Finishing here means pressing back on the payment screen does not
							// return to this filled form.
							finish();
						}
					}
				});
	}
}
