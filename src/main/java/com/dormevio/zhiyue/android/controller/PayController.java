/*
 * Drives the payment of one order from an Activity. pay() fetches channel parameters from the
 * server on a background task, then either settles the order from the server reply (method "104",
 * used when the amount is not positive), runs Alipay on a worker thread, or sends a WeChat PayReq.
 * Alipay results come back through mHandler and WeChat results are read in onResume; both go
 * through payReportPayResult, which reports to the server and then notifies PayCallback. The
 * fields webCb and iPayInfo are shared state that server responses refresh, and pay does nothing
 * while iPayInfo is null, so loadPayInfo or the constructor must supply it first.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.OrderWxPayResultManager;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParam;
import com.dormevio.zhiyue.android.model.meta.order.OrderPayParams;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayReportRespMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.alipay.PayResult;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class PayController {

	private Activity activity;
	private final ZhiyueModel zhiyueModel;
	private String orderId;
	private String orderType;

	/**
	 * Callback value taken from the pay-parameter info and from the report response; each
	 * PayCallback result carries it, and it stays null until a response sets it.
	 */
	private String webCb;

	/**
	 * Client result sent with each report; after a good report, only the success value leads to
	 * handlePayedSuccess.
	 */
	private static final String PAY_REPORT_CLIENT_RESULT_SUCCESS = "1";
	private static final String PAY_REPORT_CLIENT_RESULT_FAILED = "-1";

	private IPayInfo iPayInfo;
	private PayCallback payCallback;
	private IProgress iProgress;

	/**
	 * The message.what tag the Alipay worker thread uses to hand its result string to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * When true, launching Alipay or WeChat first records a goods-entrance statistics event, with
	 * action id "13" or "12" respectively.
	 */
	private boolean staticPayOperation;//支付统计

    /**
     * 微信
     **/
    private final IWXAPI msgApi;

	/**
	 * Built with no Looper argument, so it binds to the constructing thread's Looper; the blocking
	 * Alipay call runs on a worker thread, but handleMessage and the callbacks run back on this
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay, and PayResult parses the
				// status out of it.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Success is only passed to the caller after payReportPayResult has reported
					// it to the server.
					handlePaySuccess("101");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					handlePayFailed(resultStatus,
							"101");

				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Casts the Activity's application to ZhiyueApplication to get the model and the WeChat key,
	 * so any other Application type throws ClassCastException.
	 */
	public PayController(Activity activity, String orderId, String orderType,
			IPayInfo iPayInfo, PayCallback payCallback, IProgress iProgress) {
		this.activity = activity;
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		zhiyueModel = application.getZhiyueModel();
		this.orderId = orderId;
		this.orderType = orderType;
		this.iPayInfo = iPayInfo;
		this.payCallback = payCallback;
		// 微信
		String wxKey = application.getBaseWxKey();
        msgApi = WXAPIFactory.createWXAPI(activity, wxKey);
        this.iProgress = iProgress;
	}

	/**
	 * For example, if getPayAmount() returns 0, any payMethodId is replaced by "104" and only the
	 * server reply decides the outcome, without opening a payment app. If the amount is 12.5 and
	 * the id is blank, the caller gets the channel-not-selected message and no request is made.
	 */
	public void pay(String payMethodId) {
		if (iPayInfo != null) {
			if (iPayInfo.getPayAmount() <= 0) {

				// 金额为0
				payMethodId = "104";
			} else if (StringUtils.isBlank(payMethodId)) {

				// 没有选择支付方式

				if (payCallback != null) {
					payCallback.handlePayedFailed(activity
							.getString(R.string.pay_order_channel_no_selectd),
							webCb);
				}
				return;
			}

			// Copied into a final local so the anonymous task can read the id, which may have been
			// replaced above.
			final String doPayMethodId = payMethodId;

            new AsyncTask<Void, Void, OrderPayParams>() {
                // Keeps the exception from doInBackground so that onPostExecute, on the UI thread,
                // can turn it into a failure message.
                private Exception error;

                @Override
                protected void onPreExecute() {
					super.onPreExecute();
					beginLoading();
				}

                @Override
                protected OrderPayParams doInBackground(Void... params) {
					OrderPayParams orderPayParams = null;
					try {
						// Sends the balance part and the remaining pay amount from iPayInfo. Any
						// exception is caught, so onPostExecute always runs, with null parameters
						// in that case.
						orderPayParams = zhiyueModel.payPay(orderId,
								orderType, doPayMethodId,
								iPayInfo.getAccountAmount(),
								iPayInfo.getPayAmount());
					} catch (Exception e) {
						error = e;
					}
					return orderPayParams;
				}

				@Override
				protected void onPostExecute(OrderPayParams orderPayParams) {
					super.onPostExecute(orderPayParams);
					endLoading();

					// webCb is captured before branching, so every later callback, failures
					// included, carries the latest value.
					if (orderPayParams != null && orderPayParams.getInfo() != null) {
						webCb = orderPayParams.getInfo().getWebCb();
					}

					// With "104" no payment app is involved. A null reply is a call error, a
					// non-zero code returns the server message, and code 0 is success, given
					// directly without payReportPayResult.
					if (StringUtils.equals(doPayMethodId,
							"104")) {
						if (orderPayParams == null) {

							// 调用API出错，返回空
							if (payCallback != null) {
								payCallback.handlePayedFailed(error != null ? error.getMessage()
										: activity.getString(R.string.error_unknown),
										webCb);
							}
						} else if (orderPayParams.getCode() != 0) {

							// 调用API成功，但有返回错误码
							if (payCallback != null) {
								payCallback.handlePayedFailed(
										orderPayParams.getMessage(),
										webCb);
							}
						} else {

							// 调用API成功，且未返回错误码

							if (payCallback != null) {
								payCallback.handlePayedSuccess(webCb);
							}
						}
					} else {

						// 处理常规支付

						if (orderPayParams == null) {

							// 调用API出错，返回空
							if (payCallback != null) {
								payCallback.handlePayedFailed(error != null ? error.getMessage() : "获取支付参数失败",
										webCb);
							}
						} else {
							// Code 0 means parameters came back; any other code is passed to the
							// caller as a failure with the server message.
							switch (orderPayParams.getCode()) {
							case 0:

								// 获取支付参数成功

								if (orderPayParams.getQueryParams() == null) {

									// 虽然返回API为None，但支付参数是空的

									if (payCallback != null) {
										payCallback
												.handlePayedFailed(
														"获取支付参数出现未知错误",
														webCb);
									}
								} else {

									// 调起支付操作

									if (StringUtils.equals(
											"101",
											doPayMethodId)) {
										
										// Sets the shared statistics actionId, then reports the
										// event with the serial, entrance and goods ids already
										// stored on the application.
										if(staticPayOperation){
											ZhiyueApplication.instance.getDataStatistic().actionId = "13";
											StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum, ZhiyueApplication.instance.getDataStatistic().entranceId, ZhiyueApplication.instance.getDataStatistic().goodId, ZhiyueApplication.instance.getDataStatistic().actionId);
										}
										
										// 调起支付宝

										aplipay(null, orderPayParams);
									} else if (StringUtils.equals(
											"102",
											doPayMethodId)) {
										
										if(staticPayOperation){
											ZhiyueApplication.instance.getDataStatistic().actionId = "12";
											StatisticalUtil.collectGoodsEntrance("1", ZhiyueApplication.instance.getDataStatistic().serialNum, ZhiyueApplication.instance.getDataStatistic().entranceId, ZhiyueApplication.instance.getDataStatistic().goodId, ZhiyueApplication.instance.getDataStatistic().actionId);
										}
										

										// 调起微信支付

										wxpay(orderId, orderPayParams);
									}
								}
								break;
							default:

								// 获取支付参数出错

								if (payCallback != null) {
									payCallback.handlePayedFailed(
											orderPayParams.getMessage(),
											webCb);
								}
								break;
							}
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * 加载支持支付方式
	 * 
	 * @param loadPayMethodCallback
	 */
	public void loadPayMethods(final LoadPayMethodCallback loadPayMethodCallback) {

        // Reads the channel list through the model with ExcuteType.LOCAL_FIRST.
        new GenericAsyncTask<List<AppPayItem>>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = ZhiyueApplication.getApplication().getZhiyueModel()
                        .getAppPay(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
            }
        }.setCallback(new GenericAsyncTask.Callback<List<AppPayItem>>() {
			@Override
			public void onBegin() {
				beginLoading();
			}

			@Override
			public void handle(Exception ex, List<AppPayItem> result, int newCount) {
				endLoading();

				// An error or an empty list is shown as a notice, but the callback is still
				// invoked with the result as it came back, which may be null.
				if (ex != null) {
					Notice.notice(activity, ex.getMessage());
				} else if (result == null || result.size() <= 0) {
					Notice.notice(activity, R.string.get_fail);
				}

				if (loadPayMethodCallback != null) {
					loadPayMethodCallback.handle(result);
				}
			}
		}).execute();
	}

	/**
	 * 加载支付相关信息（余额，支付金额，总金额等信息）
	 * 
	 * @param callback
	 */
	public void loadPayInfo(final LoadPayInfoCallback callback) {
        new GenericAsyncTask<PayInfoMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = ZhiyueApplication.getApplication().getZhiyueModel()
                        .payPayInfo(orderId, orderType);
            }
        }.setCallback(new GenericAsyncTask.Callback<PayInfoMeta>() {
			@Override
			public void onBegin() {
				beginLoading();
			}

			@Override
			public void handle(Exception ex, PayInfoMeta result, int newCount) {
				endLoading();

				// iPayInfo is replaced only when the code is "0" and data is present. Otherwise
				// the previous value, from the constructor or null, is kept and still handed to
				// the callback. A null result without an exception raises no failure callback.
				if (ex == null && result != null
						&& StringUtils.equals(result.getCode(), "0")
						&& result.getData() != null) {
					iPayInfo = result.getData();
				} else if (ex != null) {
					if (payCallback != null) {
						payCallback.handlePayedFailed(ex.getMessage(),
								webCb);
					}
				} else if (result != null
						&& !StringUtils.equals(result.getCode(), "0")) {
					
					if(payCallback != null){
						payCallback.handlePayedFailed(result.getMessage(), webCb);
					}
					
				}

				if (callback != null) {
					callback.handle(iPayInfo);
				}
			}
		}).execute();
	}

	public interface LoadPayMethodCallback {
		public void handle(List<AppPayItem> payMethods);
	}

	public interface LoadPayInfoCallback {
		public void handle(IPayInfo iPayInfo);
	}

	/**
	 * Picks up the WeChat outcome stored under this orderId. Clearing it first means a later
	 * onResume does not handle it again. Code 0 reports success; code -2 becomes "-2", which
	 * handlePayFailed maps to the WeChat cancel text.
	 */
	public void onResume() {
		OrderWxPayResultManager resultManager = ZhiyueApplication.getApplication().getZhiyueModel().getOrderManagers().getOrderWxPayResultManager();
		ActionMessage returnObject = resultManager.getItem(orderId);

		if (returnObject != null) {
			resultManager.clear(orderId);
			if (returnObject.getCode() == 0) {
				handlePaySuccess("102");
			} else {
				handlePayFailed(returnObject.getCode() + "",
						"102");
			}
		}
	}

	////////// 私有方法 //////////
	/**
	 * 支付上报支付结果
	 * @param payMethodId
	 * @param clientResult
	 */
	private void payReportPayResult(final String payMethodId, final String clientResult) {
        new GenericAsyncTask<PayReportRespMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = ZhiyueApplication.getApplication().getZhiyueModel()
                        .payReportPayResult(orderId, orderType, payMethodId, clientResult);
            }
        }.setCallback(new GenericAsyncTask.Callback<PayReportRespMeta>() {
			@Override
			public void onBegin() {
				beginLoading();
			}

			@Override
			public void handle(Exception ex, PayReportRespMeta result,
					int newCount) {
				endLoading();

				if (result != null && result.getData() != null) {
					webCb = result.getData().getWebCb();
				}

				// Server codes "0" and "1" both count as a good report. The caller then hears of
				// success only for a success client result, because handlePayFailed has already
				// told it about client failures.
				if (ex == null
						&& result != null
						&& (StringUtils.equals(result.getCode(),
								"0") || StringUtils
								.equals(result.getCode(),
										"1"))) {

					if (StringUtils.equals(clientResult,
							PayController.PAY_REPORT_CLIENT_RESULT_SUCCESS)) {
						// 支付成功
						if (payCallback != null) {
							payCallback.handlePayedSuccess(webCb);
						}
					}

				} else if (ex != null) {
					if (payCallback != null) {
						payCallback.handlePayedFailed(ex.getMessage(),
								webCb);
					}
				} else if (result != null) {
					if (payCallback != null) {
						payCallback.handlePayedFailed(result.getMessage(),
								webCb);
					}

				} else {
					if (payCallback != null) {
						payCallback.handlePayedFailed(
								activity.getString(R.string.error_unknown), webCb);
					}
				}
			}
		}).execute();
	}

	/**
	 * 支付成功
	 */
	private void handlePaySuccess(String payMethodId) {
		payReportPayResult(payMethodId,
				PayController.PAY_REPORT_CLIENT_RESULT_SUCCESS);

	}

	/**
	 * 支付失败
	 */
	private void handlePayFailed(String errCode, String payMethodId) {
		// The report runs asynchronously, so the failure callbacks below fire before it finishes
		// and use the webCb held at this moment.
		payReportPayResult(payMethodId,
				PayController.PAY_REPORT_CLIENT_RESULT_FAILED);

		// Starts from the default message and narrows it by channel and code. For example, "101"
		// with "6001" gives the Alipay cancel text, "102" with "-2" the WeChat cancel text, and
		// "101" with "9999" keeps the default.
		String errMsg = activity.getString(R.string.order_pay_fail_unknow);
		if (StringUtils.equals("101", payMethodId)) {
			if (StringUtils.equals("8000", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_apli_doing);
			} else if (StringUtils.equals("4000", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_apli_error);
			} else if (StringUtils.equals("6001", errCode)) {
				errMsg = activity
						.getString(R.string.order_pay_fail_apli_cancel);
			} else if (StringUtils.equals("6002",
					errCode)) {
				errMsg = activity
						.getString(R.string.order_pay_fail_apli_network);
			}
		} else if (StringUtils.equals("102", payMethodId)) {
			if (StringUtils.equals("-1", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_wx_error);
			} else if (StringUtils.equals("-2", errCode)) {
				errMsg = activity.getString(R.string.order_pay_fail_wx_cancel);
			}
		}

		// The raw code and channel reach the caller first, followed by the localized message.
		if(payCallback != null){
			payCallback.handlePayedFailedFromMethod(errCode, payMethodId);
		}

		if (payCallback != null) {
			payCallback.handlePayedFailed(errMsg, webCb);
		}
	}

	/**
	 * 调起支付宝
	 */
	private void aplipay(OrderOrderMeta orderOrderMeta,
			OrderPayParams orderPayParams) {
		// The order string is built on the calling thread. PayTask.pay blocks, so it runs on a new
		// thread and posts its result to mHandler.
		String payInfo = getOrderInfo(orderPayParams);

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 获取支付宝订单信息
	 * 
	 * @param orderPayParams
	 * @return
	 */
	private String getOrderInfo(OrderPayParams orderPayParams) {
		// Joins the parameters in server order as k="v" pairs separated by &; for example,
		// (a,1),(b,2) gives a="1"&b="2".
		String orderInfo = "";
		for (OrderPayParam orderPayParam : orderPayParams.getQueryParams()) {
			if (StringUtils.isNotBlank(orderInfo)) {
				orderInfo += "&";
			}
			orderInfo += orderPayParam.getK() + "=\"" + orderPayParam.getV()
					+ "\"";
		}
		return orderInfo;
	}

	/**
	 * 调起微信
	 */
	private void wxpay(String orderId, OrderPayParams orderPayParams) {

		String appId = null, partnerId = null, nonceStr = null, prepayId = null, packageV = null, timeStamp = null, sign = null;

		// Picks the seven WeChat fields by exact key. Other keys are ignored, and a repeated key
		// keeps its last value.
		for (OrderPayParam orderPayParam : orderPayParams.getQueryParams()) {
			if ("appid"
					.equals(orderPayParam.getK())) {
				appId = orderPayParam.getV();
				continue;
			}
			if ("noncestr".equals(orderPayParam
					.getK())) {
				nonceStr = orderPayParam.getV();
				continue;
			}
			if ("package".equals(orderPayParam
					.getK())) {
				packageV = orderPayParam.getV();
				continue;
			}
			if ("partnerid".equals(orderPayParam
					.getK())) {
				partnerId = orderPayParam.getV();
				continue;
			}
			if ("prepayid".equals(orderPayParam
					.getK())) {
				prepayId = orderPayParam.getV();
				continue;
			}
			if ("timestamp".equals(orderPayParam
					.getK())) {
				timeStamp = orderPayParam.getV();
				continue;
			}
			if ("sign".equals(orderPayParam.getK())) {
				sign = orderPayParam.getV();
				continue;
			}
		}

		// All seven fields must be non-blank; otherwise the caller gets a failure and WeChat is
		// not opened.
		if (StringUtils.isBlank(appId) || StringUtils.isBlank(nonceStr)
				|| StringUtils.isBlank(packageV) || StringUtils.isBlank(sign)
				|| StringUtils.isBlank(partnerId)
				|| StringUtils.isBlank(prepayId)
				|| StringUtils.isBlank(timeStamp)) {

			// 获取支付参数失败

			if (payCallback != null) {
				payCallback.handlePayedFailed("获取支付参数失败", webCb);
			}
		} else {
			PayReq req = genPayReq(appId, partnerId, nonceStr, prepayId,
					packageV, timeStamp, sign, orderId);
			// Registers with the appId from the server parameters, not the key used in the
			// constructor. No result comes back here; onResume reads the outcome stored for this
			// order.
			msgApi.registerApp(appId);
			msgApi.sendReq(req);
		}
	}

	private PayReq genPayReq(String appId, String partnerId, String nonceStr,
			String prepayId, String packageV, String timeStamp, String sign,
			String extData) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageV;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		// extData carries the order id passed in by wxpay.
		req.extData = extData;
		return req;
	}

	////////// 微信是否安装 //////////
	public boolean isWXAppInstalled() {
		return msgApi.isWXAppInstalled();
	}

	////////// 接口定义 //////////
	public interface IPayInfo {
		public float getAccountAmount();
		public float getOrderAmount();
		public float getPayAmount();
	}

	public interface IProgress {
		void beginLoading();
		void endLoading();
	}

	/**
	 * handlePayedFailedFromMethod is called only for Alipay or WeChat channel results, just before
	 * the matching handlePayedFailed.
	 */
	public interface PayCallback {
		void handlePayedSuccess(String webCb);
		void handlePayedFailedFromMethod(String errCode, String payMethodId);
		void handlePayedFailed(String msg, String webCb);
	}

	/**
	 * IProgress is optional; both helpers do nothing when it is null.
	 */
	private void beginLoading() {
		if (iProgress != null)
			iProgress.beginLoading();
	}

	private void endLoading() {
		if (iProgress != null)
			iProgress.endLoading();
	}

}
