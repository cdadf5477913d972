/*
 * Shows a paged list of service orders, either received or sold depending on the type extra, above
 * a tag header that filters them by order status. onCreate reads the type, builds the header, then
 * creates the list controller; its load callbacks pick the received or sold query, and all four
 * query handlers feed results to the controller the same way. Each row's buttons depend on the
 * order status and the type, and the pay button's action is chosen later by matching its label
 * text. Cancelling changes the row's data object in place and redraws, while returning from the
 * detail, payment, evaluation or QR screens with a success code reloads the first page.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.controller.ServiceOrderListController;
import com.dormevio.zhiyue.android.model.enumType.MallEnumType;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.view.OrderServiceListTagView;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

public class ServiceOrderListActivity extends BaseServiceActivity implements View.OnClickListener {
    /**
     * Request codes are 0x64 to 0x67 (100 to 103) and all differ, so onActivityResult can tell the
     * four child screens apart.
     */
    private static final int CODE_EVALUATE = 0x66;
    private static final int CODE_PAYMENT = 0x67;
    /**
     * Result code the QR screen must return for the QR branch of onActivityResult to reload. It
     * has the same value, 0x65, as the QR request code, but it is compared against resultCode, not
     * requestCode.
     */
    public static final int RESULT_CODE_SERVICE_ORDER_QRLIST_TO_QR = 0x65;
    private static final int REQUEST_CODE_SERVICE_ORDER_LIST_TO_DETAIL = 0x64;
    private static final int REQUEST_CODE_SERVICE_ORDER_LIST_TO_QR = 0x65;
    public static final String ORDER_SERVICE_TYPE_KEY = "order_service_type_key";
    public static final String ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE = "order_service_type_my_order_receive";
    public static final String ORDER_SERVICE_TYPE_MY_ORDER_ = "order_service_type_my_order_";


    /**
     * data controller
     */
    private ServiceOrderListController controller;
    /**
     * content list view
     */
    private LoadMoreListView listView;

    /**
     * header of tag
     */
    OrderServiceListTagView listTagView;

    /**
     * A resource id is used as the tag key because View.setTag(int, Object) only accepts
     * application resource ids. It lets a row keep its order id while its plain tag still holds
     * the view holder.
     */
    private int TAGID = R.color.admin_post_field_name;

    /**
     * status filter of the order list; empty means all statuses
     */
    private String order_type = "normal";


    /**
     * ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE shows received orders, anything else sold orders
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and listView must exist before initListView
        // hands it to the controller.
        setContentView(R.layout.layout_service_order_list);
        listView = (LoadMoreListView) findViewById(R.id.lmlv_lsol);
        // Read before initSubHeader, because the header title depends on it. A missing extra gives
        // null, which every check treats as the sold list.
        type = getIntent().getStringExtra(ORDER_SERVICE_TYPE_KEY);
        initSubHeader();
        initListView();
    }



    /**
     * Starts without a result, so this screen only hears back from the activities it opens itself.
     */
    public static void start(Activity activity,String type) {
        Intent intent = new Intent(activity, ServiceOrderListActivity.class);
        intent.putExtra(ORDER_SERVICE_TYPE_KEY,type);
        activity.startActivity(intent);
    }


    private void initListView() {
        // The controller takes the row layout, the list view, a binder that fills each row and a
        // loader that fetches pages. Both callbacks read the fields type and order_type when they
        // run, not when they are created.
        controller = new ServiceOrderListController(this, R.layout.item_service_order_list, listView, null,
                new SimpleSetViewCallBack<OrderDetailDataMeta>() {
                    @Override
                    public void setData(View item,OrderDetailDataMeta data) {
                        super.setData(item, data);

                        // The row's plain tag is expected to hold the HoldeViewEvaluate holder.
                        // The order id is stored under TAGID so the two tags don't clash.
                        ServiceOrderListController.HoldeViewEvaluate holdeViewEvaluate = (ServiceOrderListController.HoldeViewEvaluate) item.getTag();
                        ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(data.getAvatar_image_url(), holdeViewEvaluate.rivPortriat);
                        holdeViewEvaluate.tvName.setText(data.getProvider_name());
                        holdeViewEvaluate.tvStatus.setText(MallEnumType.OrderStatus.getOrderStatus(data.getOrder_status_id()).getName());

                        List<ProductMeta> productMetaList = data.getProducts();
                        // Only the first product is shown. With a null or empty list, the image,
                        // description and price are cleared so a reused row shows no old values.
                        if(productMetaList != null && productMetaList.size() > 0) {
                            ProductMeta productMeta = productMetaList.get(0);
                            ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(productMeta.getImage(),holdeViewEvaluate.rivPortriatBig);
                            holdeViewEvaluate.tvDesc.setText(productMeta.getName());
                            // The fullwidth currency sign U+FFE5 is prefixed to the price, so a
                            // price of 25 shows as "￥25".
                            holdeViewEvaluate.tvMoney.setText("\uffe5" + productMeta.getPrice());
                        } else {
                            ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(null, holdeViewEvaluate.rivPortriatBig);
                            holdeViewEvaluate.tvDesc.setText("");
                            holdeViewEvaluate.tvMoney.setText("");
                        }

                        int order_status_id = data.getOrder_status_id();
                        // Visible actions by status: WAIT_PAY gives pay and cancel on the sold
                        // list; WAIT_SERVICE gives a done button on the received list;
                        // WAIT_REVIEWS gives evaluate on the sold list. Every other combination
                        // hides the action area.
                        switch (MallEnumType.OrderStatus.getOrderStatus(order_status_id)) {
                            case WAIT_PAY:
                                if (TextUtils.equals(ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
                                    holdeViewEvaluate.viewAction.setVisibility(View.GONE);
                                }else {
                                    holdeViewEvaluate.viewAction.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.btPay.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.btCancle.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.btPay.setText(R.string.product_payed_volume_title);
                                    holdeViewEvaluate.btCancle.setText(R.string.order_cancel_text);
                                }
                                break;

                            case WAIT_SERVICE:
                                if (TextUtils.equals(ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
                                    holdeViewEvaluate.viewAction.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.btPay.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.btPay.setText(R.string.service_haven_done);
                                    // INVISIBLE rather than GONE keeps the cancel button's space,
                                    // so the single visible button stays where it sits in the
                                    // two-button layout.
                                    holdeViewEvaluate.btCancle.setVisibility(View.INVISIBLE);
                                }else {

                                    holdeViewEvaluate.viewAction.setVisibility(View.GONE);
                                }

                                break;
                            case WAIT_REVIEWS:
                                if (TextUtils.equals(ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE, type)) {
                                    holdeViewEvaluate.viewAction.setVisibility(View.GONE);
                                }else {
                                    holdeViewEvaluate.viewAction.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.btPay.setText(R.string.service_evaluate);
                                    holdeViewEvaluate.btPay.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.btCancle.setVisibility(View.INVISIBLE);
                                }
                                break;
                            default:
                                holdeViewEvaluate.viewAction.setVisibility(View.GONE);
                                break;
                        }

                        // Set on every bind, so a reused row always opens the order it currently
                        // shows.
                        item.setTag(TAGID, data.getOrder_id());
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String orderid = (String) v.getTag(TAGID);
                                // The type is passed on so the detail screen matches this list. A
                                // RESULT_OK reply reloads the list.
                                ServiceOrderDetailActivity.startForResult(ServiceOrderListActivity.this, orderid, REQUEST_CODE_SERVICE_ORDER_LIST_TO_DETAIL,type);
                            }
                        });
                        holdeViewEvaluate.btCancle.setOnClickListener(ServiceOrderListActivity.this);
                        holdeViewEvaluate.btPay.setOnClickListener(ServiceOrderListActivity.this);
                        // The buttons carry the row's data object itself, so onClick and
                        // cacelOrder change the same instance the adapter draws.
                        holdeViewEvaluate.btCancle.setTag(data);
                        holdeViewEvaluate.btPay.setTag(data);
                    }

                }, new GenericLoadMoreListController.LoadCallBack() {

            @Override
            public void loadNew(boolean forceRemote) {
                // Routes a first-page load by list type. The same split appears in loadMore and
                // onActivityResult, so a new list type would need all three changed.
                if (ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE.equals(type)) {
                    loadFirstReceive(forceRemote);
                }else{
                    loadFirstSold(forceRemote);
                }

            }

            @Override
            public void loadMore(List<Object> old) {
                if (ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE.equals(type)) {
                    loadMoreeReceive();
                }else{
                    loadMoreeSold();
                }

            }
        });
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case only reloads the first page, and only on its own success code. A cancelled
        // child screen changes nothing.
        switch (requestCode) {

            case REQUEST_CODE_SERVICE_ORDER_LIST_TO_DETAIL:
                if (resultCode == RESULT_OK) {

                    if (ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE.equals(type)) {
                        loadFirstReceive(false);
                    }else{
                        loadFirstSold(false);
                    }
                }
                break;

            case REQUEST_CODE_SERVICE_ORDER_LIST_TO_QR:
                // The QR screen reports success with RESULT_CODE_SERVICE_ORDER_QRLIST_TO_QR
                // instead of RESULT_OK.
                if ( resultCode == RESULT_CODE_SERVICE_ORDER_QRLIST_TO_QR ) {
                    if (ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE.equals(type)) {
                        loadFirstReceive(false);
                    }else{
                        loadFirstSold(false);
                    }
                }
                break;

            case CODE_EVALUATE:
            // Payment and evaluation share one reload path, since either can change the order's
            // status.
            case CODE_PAYMENT:

                if ( resultCode == RESULT_OK ) {
                    if (ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE.equals(type)) {
                        loadFirstReceive(false);
                    }else{
                        loadFirstSold(false);
                    }
                }
                break;

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_isol_pay:

                // The cast relies on bt_isol_pay being a Button in the row layout.
                Button btPay = (Button) view;

                final OrderDetailDataMeta metaPay = (OrderDetailDataMeta) btPay.getTag();
                // The action is chosen by the button's label, so these strings must match the
                // setText calls in the binder. For example, a WAIT_REVIEWS row on the sold list is
                // labelled service_evaluate, which opens ServiceEvaluteActivity with
                // CODE_EVALUATE.
                if(getString(R.string.product_payed_volume_title).equals(btPay.getText().toString())) {
                    // The total is passed as text through string concatenation, so a total of 30.5
                    // becomes "30.5".
                    ServicePaymentPatternActivity.startForResult(ServiceOrderListActivity.this,metaPay.getOrder_id() , "" + metaPay.getTotal(),CODE_PAYMENT);
                }else if(getString(R.string.service_evaluate).equals(btPay.getText().toString())) {
                    ServiceEvaluteActivity.startForResult(ServiceOrderListActivity.this,metaPay,CODE_EVALUATE);
                }else if(getString(R.string.service_haven_done).equals(btPay.getText().toString())){//收入一级入口的完成
                    // Opens the QR scanner tagged with the order-list source key. Its reply comes
                    // back under REQUEST_CODE_SERVICE_ORDER_LIST_TO_QR.
                    QrScanActivityFactory.startForResult(
                        this,
                        "",
                        "",
                        "key_from_order_list",
                        REQUEST_CODE_SERVICE_ORDER_LIST_TO_QR
                    );

                }
                break;
            case R.id.bt_isol_cancle:
                // The clicked view is passed on so the order can be read from its tag.
                cacelOrder(view);
                break;
            default:
                break;
        }
    }

    private void cacelOrder(View view) {
        // Declared final so the nested callbacks can change this same instance after the server
        // replies.
        final OrderDetailDataMeta metaCancle = (OrderDetailDataMeta) view.getTag();
        // The positive button sends the cancellation and the negative one does nothing.
        CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(),
                "确定取消订单？", null, getString(R.string.btn_ok),
                new CuttDialog.ConfirmCallback() {

                    @Override
                    public void onClick(View v) {
                        ServiceAccountAsync accountAsync = new ServiceAccountAsync(ZhiyueApplication.getApplication());
                        // The request runs asynchronously, and its result arrives in handle below.
                        accountAsync.cancelServiceOrder(metaCancle.getOrder_id(), new GenericAsyncTask.Callback<ActionMessage>() {
                            @Override
                            public void onBegin() {
                            }

                            @Override
                            public void handle(Exception ex, ActionMessage result, int newCount) {
                                if (result != null) {
                                    // A code of 0 means success; any other code shows the server's
                                    // message; a null result shows a generic error notice.
                                    if (result.getCode() == 0) {
                                        Notice.notice(ServiceOrderListActivity.this, "取消订单成功");
                                        // The order is updated locally instead of reloaded. On the
                                        // next bind, CANCEL falls into the default case, so the
                                        // row's buttons disappear and the status text changes.
                                        metaCancle.setOrder_status_id(MallEnumType.OrderStatus.CANCEL.getValue());
                                        metaCancle.setOrder_status_name(MallEnumType.OrderStatus.CANCEL.getName());
                                        controller.notifyDataSetChanged();
                                    } else {
                                        Notice.notice(ServiceOrderListActivity.this, result.getMessage());
                                    }
                                } else {
                                    Notice.notice(ServiceOrderListActivity.this, "系统出错了");
                                }
                            }
                        });

                    }
                }, new CuttDialog.ConfirmCallback() {

                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Fetches the next page of received orders for the current order_type.
     */
    private void loadMoreeReceive() {
        ServiceAccountAsync accountAsync = new ServiceAccountAsync(ZhiyueApplication.getApplication());
        accountAsync.loadMoreInOrders(order_type, new GenericAsyncTask.Callback<OrderDetailMetas>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, OrderDetailMetas result, int newCount) {
                // Loading is stopped first so the spinner ends on every outcome, including errors.
                controller.destoryLoading();
                if (result != null && result.getCode() == 0) {
                    List<OrderDetailDataMeta> list = result.getData();
                    if (list != null) {
                        // setNoMoreData is called only when a page object reports no further data.
                        // A missing page object leaves the load-more state as it was.
                        if (result != null && result.getPage() != null && !result.getPage().hasMore()) {
                            controller.setNoMoreData();
                        }
                        // An empty but non-null list is handled the same way as a null list,
                        // through setNoData("").
                        if (list.size() > 0) {
                            controller.setData(list);
                        } else {
                            controller.setNoData("");
                        }
                    } else {
                        controller.setNoData("");
                    }
                } else if (result != null && result.getCode() != 0 ) {
                    Notice.notice(ServiceOrderListActivity.this, result.getMessage());
                } else {
                    Notice.notice(ServiceOrderListActivity.this, "系统出错了");
                }
            }
        });
    }

    /**
     * The same as loadMoreeReceive, but it queries the sold-order endpoint. The result handling is
     * identical and must be kept in step.
     */
    private void loadMoreeSold() {
        ServiceAccountAsync accountAsync = new ServiceAccountAsync(ZhiyueApplication.getApplication());
        accountAsync.loadMoreOrderListMetas(order_type, new GenericAsyncTask.Callback<OrderDetailMetas>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, OrderDetailMetas result, int newCount) {
                controller.destoryLoading();
                if (result != null && result.getCode() == 0) {
                    List<OrderDetailDataMeta> list = result.getData();
                    if (list != null) {
                        if (result != null && result.getPage() != null && !result.getPage().hasMore()) {
                            controller.setNoMoreData();
                        }
                        if (list.size() > 0) {
                            controller.setData(list);
                        } else {
                            controller.setNoData("");
                        }
                    } else {
                        controller.setNoData("");
                    }
                } else if (result != null && result.getCode() != 0 ) {
                    Notice.notice(ServiceOrderListActivity.this, result.getMessage());
                } else {
                    Notice.notice(ServiceOrderListActivity.this, "系统出错了");
                }
            }
        });
    }

    private void loadFirstSold(boolean forceRemote) {
        ServiceAccountAsync accountAsync = new ServiceAccountAsync(ZhiyueApplication.getApplication());
        // First page of sold orders; the forceRemote argument is not passed on, and true is sent
        // instead.
        accountAsync.loadFirstOrderListMetas(true,order_type, new GenericAsyncTask.Callback<OrderDetailMetas>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, OrderDetailMetas result, int newCount) {
                controller.destoryLoading();
                if (result != null && result.getCode() == 0) {
                    List<OrderDetailDataMeta> list = result.getData();
                    if (list != null) {
                        if (result != null && result.getPage() != null && !result.getPage().hasMore()) {
                            controller.setNoMoreData();
                        }
                        if (list.size() > 0) {
                            controller.setData(list);
                        } else {
                            controller.setNoData("");
                        }
                    } else {
                        controller.setNoData("");
                    }
                } else if (result != null && result.getCode() != 0 ) {
                    Notice.notice(ServiceOrderListActivity.this, result.getMessage());
                } else {
                    Notice.notice(ServiceOrderListActivity.this, "系统出错了");
                }
            }
        });
    }

    /**
     * The first page of received orders for the current filter. It is the receive counterpart of
     * loadFirstSold.
     */
    private void loadFirstReceive(boolean forceRemote) {
        ServiceAccountAsync accountAsync = new ServiceAccountAsync(ZhiyueApplication.getApplication());
        accountAsync.loadFirstInOrders(true, order_type, new GenericAsyncTask.Callback<OrderDetailMetas>() {
            @Override
            public void onBegin() {}

            @Override
            public void handle(Exception ex, OrderDetailMetas result, int newCount) {
                controller.destoryLoading();
                if (result != null && result.getCode() == 0) {
                    // The same rules as the other three loaders: stop loading, flag the last page,
                    // then show rows or the empty state.
                    List<OrderDetailDataMeta> list = result.getData();
                    if (list != null) {
                        if (result != null && result.getPage() != null && !result.getPage().hasMore()) {
                            controller.setNoMoreData();
                        }
                        if (list.size() > 0) {
                            controller.setData(list);
                        } else {
                            controller.setNoData("");
                        }
                    } else {
                        controller.setNoData("");
                    }
                } else if (result != null && result.getCode() != 0 ) {
                    Notice.notice(ServiceOrderListActivity.this, result.getMessage());
                } else {
                    Notice.notice(ServiceOrderListActivity.this, "系统出错了");
                }

            }
        });
    }

    private void initSubHeader() {
        // A tag switch clears the list and reloads it with the new status filter.
        listTagView = new OrderServiceListTagView(getActivity(), new OrderServiceListTagView.TagChangeCallback() {

            @Override
            public void handle(int newStatus,String newTagName) {
                // The check guards the case where a tag fires before initListView has created the
                // controller, because the header is built first in onCreate.
                if (controller != null) {
                    controller.destoryLoading();
                    listView.setNoMoreData();
                    // Pending loading is stopped and the rows are cleared before the filter
                    // changes, so rows from the old status don't stay on screen while the new page
                    // loads.
                    controller.clear();
                }
                // -1 means no status filter; setRefreshing reloads the list
                order_type = newStatus == -1 ? "" : newStatus+"";
                listView.setRefreshing(false);
            }
        });
        View btnHeader = findViewById(R.id.btn_header_right_0);
        // The right header button is hidden rather than removed, so the header keeps its layout.
        btnHeader.setVisibility(View.INVISIBLE);
        // The title follows the list type: my_sell_service_order for received orders,
        // my_service_order otherwise.
        if(ORDER_SERVICE_TYPE_MY_ORDER_RECEIVE.equals(type)) {
            initHeader2Btn(R.string.my_sell_service_order, 0, 0);
        }else{
            initHeader2Btn(R.string.my_service_order, 0, 0);
        }
        listTagView.initView(true, null);
    }
}
