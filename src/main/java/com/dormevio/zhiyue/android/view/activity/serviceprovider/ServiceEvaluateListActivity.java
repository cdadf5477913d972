/*
 * Shows the reviews of one product in a paged list and, for anyone other than the provider, offers
 * buttons to chat with the provider or to place an order. The start launcher puts the product and
 * provider into the intent, and onCreate reads them back. onCreate then shows or hides the action
 * buttons and builds a ServiceEvaluateController. That controller binds each ReviewMeta to a row
 * and calls back into requestLoadNew or requestLoadMore. Both requests ask ServiceProviderAsync
 * for the product's reviews, show the header spinner while they run, and pass the rows or an
 * empty-state text to the controller. Tapping a review thumbnail opens the image viewer at that
 * image.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.controller.ServiceEvaluateController;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ImageReviews;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 *
 */
public class ServiceEvaluateListActivity extends FrameActivity implements View.OnClickListener {
    /**
     * Intent extra keys. start writes them and onCreate reads them, so both sides must use the
     * same constants or the extras come back null.
     */
    private static final String EVALUATE_PRODUCT = "evaluate_product";
    private static final String EVALUATE_PROVIDER = "evaluate_provider";

    private ProgressBar header_progress;
    private TextView header_title;
    private LoadMoreListView listView;
    /**
     * Filled from the intent in onCreate. productMeta supplies the product id for every review
     * request and for ordering. providerMeta supplies the owner check, the chat target and the
     * order.
     */
    private ProductMeta productMeta;
    private ProviderMeta providerMeta;
    private LinearLayout ll_lase_btn;
    /**
     * Built at the end of onCreate. Both request callbacks write into it, so a load can only be
     * handled once onCreate has run.
     */
    private ServiceEvaluateController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_evaluate_list);

        Intent intent = getIntent();
        // getSerializableExtra returns null for a missing key. start only launches when both
        // objects are non-null.
        productMeta = (ProductMeta) intent.getSerializableExtra(EVALUATE_PRODUCT);
        providerMeta = (ProviderMeta) intent.getSerializableExtra(EVALUATE_PROVIDER);

        header_title = (TextView) findViewById(R.id.header_title);
        // The title shows a count of "0" until requestLoadNew replaces it with the page total.
        header_title.setText(String.format(getString(R.string.service_evaluate_title), "0"));
        header_progress = (ProgressBar) findViewById(R.id.header_progress);
        listView = (LoadMoreListView) findViewById(R.id.lmlv_lase);

        ll_lase_btn = (LinearLayout) findViewById(R.id.ll_lase_btn);
        // 如果是服务的提供者，则不显示 联系 和 下单 的按钮。
        if (StringUtils.equals(providerMeta.getApp_customer_id(), ZhiyueApplication.getApplication().getZhiyueModel().getUserId())) {
            // When the current user id equals the provider's customer id, the user owns the
            // service and the contact and order row is removed from the layout.
            ll_lase_btn.setVisibility(View.GONE);
        } else {
            ll_lase_btn.setVisibility(View.VISIBLE);
            // Click listeners are attached only in this branch, so onClick can fire only for users
            // who are not the owner.
            findViewById(R.id.tv_lase_contact).setOnClickListener(this);
            findViewById(R.id.tv_lase_order).setOnClickListener(this);
        }

        // The controller receives the row layout, the list view, a row binder that fills each
        // review row, and a load callback that starts the two network requests.
        controller = new ServiceEvaluateController(this, R.layout.item_service_evaluate, listView, null, new SimpleSetViewCallBack<ReviewMeta>() {
            @Override
            public void setData(View item, ReviewMeta data) {
                super.setData(item, data);
                // The row's tag must hold a HoldeViewEvaluate for item_service_evaluate, or this
                // cast throws.
                ServiceEvaluateController.HoldeViewEvaluate holdeViewEvaluate = (ServiceEvaluateController.HoldeViewEvaluate) item.getTag();
                holdeViewEvaluate.tvName.setText(data.getAuthor());
                holdeViewEvaluate.tvDesc.setText(data.getText());

                final String commenterAvatarUrl = data.getAvatar_image_url();
                // A null or blank avatar URL falls back to a bundled drawable placeholder, so the
                // portrait never keeps an empty or earlier image.
                if (StringUtils.isNotBlank(commenterAvatarUrl)) {
                    ImageLoaderZhiyue.getInstance()
                            .displayImagePortrait60to60(data.getAvatar_image_url(), holdeViewEvaluate.rivPortriat, ImageLoaderZhiyue.getUserAvatarImageOptions());
                } else {
                    ImageLoaderZhiyue.getInstance()
                            .displayImage("drawable://2130837974", holdeViewEvaluate.rivPortriat, ImageLoaderZhiyue
                                    .getUserAvatarImageOptions());
                }

                List<ImageReviews> list = data.getImages();
                if (list != null && list.size() > 0) {
                    // All five thumbnail slots are hidden first. Only the slots filled by the loop
                    // below become visible again, whatever this row view showed before.
                    holdeViewEvaluate.scrollView.setVisibility(View.VISIBLE);
                    holdeViewEvaluate.rivPortriat1.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat2.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat3.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat4.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat5.setVisibility(View.GONE);

                    // 看大图
                    final ArrayList<String> imageIds = new ArrayList<String>();
                    // Maps the tapped view to an index in imageIds: riv_ise_2 gives 1 and
                    // riv_ise_5 gives 4. Any other id, including the first slot, gives 0. imageIds
                    // is filled by the loop below before the row can be tapped, so the viewer gets
                    // the whole list.
                    final View.OnClickListener imageClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int offset = 0;
                            switch (view.getId()) {
                                case R.id.riv_ise_2:
                                    offset = 1;
                                    break;
                                case R.id.riv_ise_3:
                                    offset = 2;
                                    break;
                                case R.id.riv_ise_4:
                                    offset = 3;
                                    break;
                                case R.id.riv_ise_5:
                                    offset = 4;
                                    break;
                                default:
                                    break;
                            }

                            gotoImageViewerActivity(imageIds, offset);
                        }
                    };

                    // Null entries and blank image ids are skipped. The slot index is
                    // imageIds.size() - 1, so slots are filled in order with no gaps. For images
                    // [a, "", b], b lands in slot 2 and opens at offset 1, which is its position
                    // in imageIds.
                    for (int k = 0; k < list.size(); k++) {
                        ImageReviews imageReviews = list.get(k);
                        if (imageReviews != null) {
                            if (StringUtils.isNotBlank(imageReviews.getImage())) {
                                String imageId = imageReviews.getImage();
                                imageIds.add(imageId);

                                // Only the first five usable images get a thumbnail. A sixth still
                                // goes into imageIds, so it can be reached by swiping in the
                                // viewer but has no slot here.
                                switch (imageIds.size() - 1) {
                                    case 0:
                                        holdeViewEvaluate.rivPortriat1.setVisibility(View.VISIBLE);
                                        holdeViewEvaluate.rivPortriat1.setOnClickListener(imageClickListener);
                                        ImageLoaderZhiyue.getInstance()
                                                .displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat1, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                        break;
                                    case 1:
                                        holdeViewEvaluate.rivPortriat2.setVisibility(View.VISIBLE);
                                        holdeViewEvaluate.rivPortriat2.setOnClickListener(imageClickListener);
                                        ImageLoaderZhiyue.getInstance()
                                                .displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat2, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                        break;
                                    case 2:
                                        holdeViewEvaluate.rivPortriat3.setVisibility(View.VISIBLE);
                                        holdeViewEvaluate.rivPortriat3.setOnClickListener(imageClickListener);
                                        ImageLoaderZhiyue.getInstance()
                                                .displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat3, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                        break;
                                    case 3:
                                        holdeViewEvaluate.rivPortriat4.setVisibility(View.VISIBLE);
                                        holdeViewEvaluate.rivPortriat4.setOnClickListener(imageClickListener);
                                        ImageLoaderZhiyue.getInstance()
                                                .displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat4, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                        break;
                                    case 4:
                                        holdeViewEvaluate.rivPortriat5.setVisibility(View.VISIBLE);
                                        holdeViewEvaluate.rivPortriat5.setOnClickListener(imageClickListener);
                                        ImageLoaderZhiyue.getInstance()
                                                .displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat5, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // INVISIBLE keeps the strip's space in the layout, so rows with and without
                    // images keep the same height for that part.
                    holdeViewEvaluate.scrollView.setVisibility(View.INVISIBLE);
                }

                try {
                    // date_added is parsed into milliseconds and shown as a relative time. If
                    // parsing fails, the text is cleared so the row shows no time rather than an
                    // older one.
                    holdeViewEvaluate.tvHour.setText(DateUtils.friendDate(DateUtils.genTimeMillisForDateTime(data.getDate_added())));
                } catch (ParseException e) {
                    holdeViewEvaluate.tvHour.setText("");
                    e.printStackTrace();
                }
            }
        }, new GenericLoadMoreListController.LoadCallBack() {
            @Override
            public void loadNew(boolean background) {
                // The background flag and the old list are not passed on. Each request uses only
                // the product id and fixed arguments.
                requestLoadNew();
            }

            @Override
            public void loadMore(List<Object> old) {
                requestLoadMore();
            }
        });
    }

    /**
     * Opens the viewer on the given image ids starting at offset. The screen width in pixels is
     * taken from the application's system manager.
     */
    private void gotoImageViewerActivity(final List<String> imageIds, int offset) {
        ImgViewerActivityFactory.start(getActivity(), imageIds, offset, (( ZhiyueApplication) getActivity().getApplication()).getSystemManager()
                .getDisplayMetrics().widthPixels);
    }

    /**
     * First-page load, triggered by the controller. Every outcome first hides the spinner and
     * removes the controller's loading state. A result with code 0 and data fills the list. A
     * missing result, an exception or a non-zero code shows "暂无数据". A code of 0 with an empty list
     * leaves the rows as they were but still updates the title.
     */
    private void requestLoadNew() {
        new ServiceProviderAsync(ZhiyueApplication.getApplication())
                .loadFirstProductReviews(true, productMeta.getProduct_id(), "0", 0, "", new GenericAsyncTask.Callback<ReviewMetas>() {
                    @Override
                    public void onBegin() {
                        header_progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void handle(Exception e, ReviewMetas result, int newCount) {
                        header_progress.setVisibility(View.INVISIBLE);
                        controller.destoryLoading();
                        if (e == null && result != null) {
                            if (result.getCode() == 0) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    List<ReviewMeta> reviewMeta = result.getData();
                                    if (reviewMeta != null && reviewMeta.size() > 0) {
                                        controller.setData(reviewMeta);
                                        // A missing page object counts as the last page, just like
                                        // hasMore() being false, so the list stops asking for
                                        // more.
                                        if (result.getPage() == null || !result.getPage().hasMore()) {
                                            controller.setNoMoreData();
                                        }
                                    } else {
                                        controller.setNoData("暂无数据");
                                    }
                                }

                                // 顶部点评数目
                                if (result.getPage() != null) {
                                    // The title takes the server's total_count instead of the
                                    // number of loaded rows. A total of 37 shows "37" even when
                                    // only the first page is loaded.
                                    header_title.setText(String.format(getString(R.string.service_evaluate_title), result.getPage().getTotal_count() + ""));
                                } else {
                                    header_title.setText(String.format(getString(R.string.service_evaluate_title), "0"));
                                }
                            } else {
                                controller.setNoData("暂无数据");
                            }
                        } else {
                            controller.setNoData("暂无数据");
                        }
                    }
                });
    }

    /**
     * Next-page load. It handles results the same way as requestLoadNew, minus the title update,
     * and it does not pass the leading boolean argument.
     */
    private void requestLoadMore() {
        new ServiceProviderAsync(ZhiyueApplication.getApplication())
                .loadMoreProductReviews(productMeta.getProduct_id(), "0", 0, "", new GenericAsyncTask.Callback<ReviewMetas>() {
                    @Override
                    public void onBegin() {
                        header_progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void handle(Exception e, ReviewMetas result, int newCount) {
                        header_progress.setVisibility(View.INVISIBLE);
                        controller.destoryLoading();
                        if (e == null && result != null) {
                            if (result.getCode() == 0) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    List<ReviewMeta> reviewMeta = result.getData();
                                    if (reviewMeta != null && reviewMeta.size() > 0) {
                                        // The page's rows go to the controller, which handles them
                                        // as a load-more. The list is marked finished under the
                                        // same missing-page or no-more rule as the first load.
                                        controller.setData(reviewMeta);
                                        if (result.getPage() == null || !result.getPage().hasMore()) {
                                            controller.setNoMoreData();
                                        }
                                    } else {
                                        controller.setNoData("暂无数据");
                                    }
                                }
                            } else {
                                controller.setNoData("暂无数据");
                            }
                        } else {
                            controller.setNoData("暂无数据");
                        }
                    }
                });
    }

    /**
     * Launches only when both product and provider are non-null. Otherwise it returns without
     * starting anything, which protects onCreate, since onCreate dereferences both.
     */
    public static void start(Context context, ProductMeta product, ProviderMeta provider) {
        Intent intent = new Intent(context, ServiceEvaluateListActivity.class);
        if (product != null) {
            intent.putExtra(EVALUATE_PRODUCT, product);
            if (provider != null) {
                intent.putExtra(EVALUATE_PROVIDER, provider);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lase_contact:
                // Opens a private chat with the provider, named by its display name and customer
                // id.
                ChattingActivityFactory.startPrivateChatting(this, providerMeta.getName(), providerMeta.getApp_customer_id());
                break;
            case R.id.tv_lase_order:
                // Goes to order confirmation with the same product and provider this list was
                // opened with.
                ServiceOrderConfirmActivity.start(getActivity(), productMeta, providerMeta);
                break;
        }
    }
}
