/*
 * Lists one service provider's reviews in a load-more list. The header title carries the total
 * review count, and viewers other than the provider get a contact button. start packs the provider
 * id, user id and name into the intent, and onCreate reads them and sets up a
 * ServiceEvaluateController with a row binder and a load callback. The callback's loadNew and
 * loadMore run requestLoadNew and requestLoadMore. These fetch pages through ServiceProviderAsync
 * and report back through controller.setData, setNoMoreData and setNoData. Tapping a review
 * thumbnail opens the image viewer at that image's position.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.controller.ServiceEvaluateController;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ImageReviews;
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
 * Desc:服务提供者的评价列表
 */
public class ServiceProviderEvaluateListActivity extends FrameActivity implements View.OnClickListener {

    private LoadMoreListView listView;
    private ProgressBar header_progress;
    private TextView header_title;

    private ServiceEvaluateController controller;

    /**
     * The keys are private, so start is the only way to build an intent this activity reads
     * correctly.
     */
    private static final String PROVIDER_ID = "PROVIDER_ID";
    private static final String PROVIDER_USER_ID = "PROVIDER_USER_ID";
    private static final String PROVIDER_USER_NAME = "PROVIDER_USER_NAME";
    private String providerId;
    private String providerUserId;
    private String providerUserName; // 服务提供者的名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_evaluate_list);

        Intent intent = getIntent();

        providerId = intent.getStringExtra(PROVIDER_ID);
        providerUserId = intent.getStringExtra(PROVIDER_USER_ID);
        providerUserName = intent.getStringExtra(PROVIDER_USER_NAME);


        header_title = (TextView) findViewById(R.id.header_title);
        // The title shows a count of 0 until requestLoadNew reports the page's total_count.
        header_title.setText(String.format(getString(R.string.service_evaluate_title), "0"));
        header_progress = (ProgressBar) findViewById(R.id.header_progress);

        listView = (LoadMoreListView) findViewById(R.id.lmlv_lase);

        // When the viewer is the provider, the whole button area is hidden. Otherwise it is shown
        // with only the contact button active and the order button hidden.
        if (StringUtils.equals(providerUserId, ZhiyueApplication.getApplication().getZhiyueModel().getUserId())) {
            findViewById(R.id.ll_lase_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_lase_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_lase_contact).setOnClickListener(this);
            findViewById(R.id.tv_lase_order).setVisibility(View.GONE);
        }

        // The load callback ties the list to the network requests: loadNew ignores forceRemote and
        // loadMore ignores the old list, and they call requestLoadNew and requestLoadMore
        // respectively.
        controller = new ServiceEvaluateController<ReviewMeta>(this, R.layout.item_service_evaluate, listView,
                null, new SimpleSetViewCallBack<ReviewMeta>() {
            @Override
            public void setData(View convertView, ReviewMeta data) {
                super.setData(convertView, data);
                // The cast requires every row view's tag to be a HoldeViewEvaluate; any other tag
                // throws ClassCastException here.
                ServiceEvaluateController.HoldeViewEvaluate holdeViewEvaluate = (ServiceEvaluateController.HoldeViewEvaluate) convertView.getTag();

                holdeViewEvaluate.tvName.setText(data.getAuthor());
                holdeViewEvaluate.tvDesc.setText(data.getText());
                String commenterAvatarUrl = data.getAvatar_image_url();
                // A blank avatar URL loads a fixed drawable resource into the portrait instead.
                if (StringUtils.isNotBlank(commenterAvatarUrl) ) {
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getAvatar_image_url(), holdeViewEvaluate.rivPortriat, ImageLoaderZhiyue.getUserAvatarImageOptions());
                } else {
                    ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837974", holdeViewEvaluate.rivPortriat, ImageLoaderZhiyue.getUserAvatarImageOptions());
                }
                List<ImageReviews> list = data.getImages();
                // A null or empty image list makes the thumbnail strip INVISIBLE, so it keeps its
                // space in the row layout.
                if (list != null && list.size() > 0) {
                    holdeViewEvaluate.scrollView.setVisibility(View.VISIBLE);


                    // Row views are reused, so all five thumbnails are hidden first; otherwise
                    // thumbnails from a previously bound review would stay visible.
                    holdeViewEvaluate.rivPortriat1.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat2.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat3.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat4.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat5.setVisibility(View.GONE);
                    // Collects only non-blank image ids in list order and is shared with the click
                    // listener, so a thumbnail's slot number equals its index in the list passed
                    // to the viewer.
                    final ArrayList<String> imageIds = new ArrayList<String>();
                    View.OnClickListener imageClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Maps the tapped thumbnail to its position: riv_ise_2 to riv_ise_5
                            // give 1 to 4, and any other id, the first thumbnail, gives 0.
                            int index = 0;
                            switch (v.getId()) {
                                case R.id.riv_ise_2:
                                    index = 1;
                                    break;
                                case R.id.riv_ise_3:
                                    index = 2;
                                    break;
                                case R.id.riv_ise_4:
                                    index = 3;
                                    break;
                                case R.id.riv_ise_5:
                                    index = 4;
                                    break;
                            }

                            gotoImageViewerActivity(imageIds, index);
                        }
                    };

                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ImageReviews imageReviews = list.get(i);
                        if (imageReviews != null && StringUtils.isNotBlank(imageReviews.getImage())) {
                            String imageId = imageReviews.getImage();
                            imageIds.add(imageId);
                            // The slot comes from the count of accepted ids, not from i, so
                            // skipped null or blank entries leave no gaps. For example, images
                            // [null, "a", "b"] put "a" in rivPortriat1 and "b" in rivPortriat2.
                            // From the sixth accepted id on, no case matches: the id is still
                            // added and viewable in the viewer, but it gets no thumbnail.
                            switch (imageIds.size() - 1) {
                                case 0:
                                    holdeViewEvaluate.rivPortriat1.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat1.setOnClickListener(imageClickListener);
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat1, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 1:
                                    holdeViewEvaluate.rivPortriat2.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat2.setOnClickListener(imageClickListener);
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat2, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 2:
                                    holdeViewEvaluate.rivPortriat3.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat3.setOnClickListener(imageClickListener);
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat3, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 3:
                                    holdeViewEvaluate.rivPortriat4.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat4.setOnClickListener(imageClickListener);
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat4, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 4:
                                    holdeViewEvaluate.rivPortriat5.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat5.setOnClickListener(imageClickListener);
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat5, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                            }
                        }
                    }
                } else {
                    holdeViewEvaluate.scrollView.setVisibility(View.INVISIBLE);
                }

                // If date_added cannot be parsed, the time label is left empty and the rest of the
                // row still shows.
                try {
                    holdeViewEvaluate.tvHour.setText(DateUtils.friendDate(DateUtils.genTimeMillisForDateTime(data.getDate_added())));
                } catch (ParseException e) {
                    holdeViewEvaluate.tvHour.setText("");
                    e.printStackTrace();
                }
            }
        }, new GenericLoadMoreListController.LoadCallBack() {
            @Override
            public void loadNew(boolean forceRemote) {
                requestLoadNew();
            }

            @Override
            public void loadMore(List<Object> old) {
                requestLoadMore();
            }
        });

    }

    /**
     * 去图片浏览
     */
    private void gotoImageViewerActivity(List<String> imageIds, int selected) {
        // The viewer gets the id list, the starting index and the screen width in pixels from the
        // application's display metrics.
        ImgViewerActivityFactory.start(getActivity(), imageIds, selected, ((ZhiyueApplication) getActivity().getApplication()).getSystemManager().getDisplayMetrics().widthPixels);
    }

    /**
     * 加载
     */
    private void requestLoadNew() {
        // The first-page request always passes true as the first argument, whatever forceRemote
        // loadNew received.
        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProviderReviews(true, providerId, "0", 0, "",
                new GenericAsyncTask.Callback<ReviewMetas>() {
                    @Override
                    public void onBegin() {
                        header_progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void handle(Exception e, ReviewMetas result, int newCount) {
                        // The progress bar and the list's loading state are cleared before the
                        // result is checked, so they reset on success and on failure alike.
                        header_progress.setVisibility(View.INVISIBLE);
                        controller.destoryLoading();
                        if (e == null) {
                            // Only code 0 counts as success; a null result, any other code or an
                            // exception all end in the no-data message.
                            if (result != null && result.getCode() == 0) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    List<ReviewMeta> reviewMeta = result.getData();
                                    if (reviewMeta != null && reviewMeta.size() > 0) {
                                        controller.setData(reviewMeta);
                                        // A missing page object is treated the same as hasMore
                                        // false, so the list stops offering more.
                                        if (result.getPage() == null || !result.getPage().hasMore()) {
                                            controller.setNoMoreData();
                                        }
                                    } else {
                                        controller.setNoData("暂无数据");
                                    }
                                }

                                // The count comes from the page's total_count; for example, 12
                                // fills the title format with "12", and a missing page object
                                // gives "0".
                                if (result.getPage() != null) {
                                    header_title.setText(String.format(getString(R.string.service_evaluate_title), "" + result.getPage().getTotal_count()));
                                } else {
                                    header_title.setText(String.format(getString(R.string.service_evaluate_title), "0"));
                                }
                            } else {
                                controller.setNoData("暂无数据");
                            }

                        } else {
                            // 获取数据失败
                            controller.setNoData("暂无数据");
                        }
                    }
                });
    }

    /**
     * 加载
     */
    private void requestLoadMore() {
        // The load-more request uses the same provider and arguments as requestLoadNew. Unlike the
        // first page, its handler does not update the title count.
        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadMoreProviderReviews(providerId, "0", 0, "",
                new GenericAsyncTask.Callback<ReviewMetas>() {
                    @Override
                    public void onBegin() {
                        header_progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void handle(Exception e, ReviewMetas result, int newCount) {
                        header_progress.setVisibility(View.INVISIBLE);
                        controller.destoryLoading();
                        if (e == null) {
                            if (result != null && result.getCode() == 0) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    List<ReviewMeta> reviewMeta = result.getData();
                                    if (reviewMeta != null && reviewMeta.size() > 0) {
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
                            // 获取数据失败
                            controller.setNoData("暂无数据");
                        }
                    }
                });
    }

    /**
     * 跳转到当前页面
     */
    public static void start(Context context, String providerId, String userId, String userName) {
        // Fills the three extras that onCreate reads; all three are needed for the self check and
        // for the contact chat.
        Intent intent = new Intent(context, ServiceProviderEvaluateListActivity.class);
        intent.putExtra(PROVIDER_ID, providerId);
        intent.putExtra(PROVIDER_USER_ID, userId);
        intent.putExtra(PROVIDER_USER_NAME, userName);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lase_contact:
                // 联系卖家
                if (!StringUtils.equals(ZhiyueApplication.getApplication().getZhiyueModel()
                        .getUserId(), providerUserId)) {
                    ChattingActivityFactory.startPrivateChatting(this,
                            providerUserName, providerUserId);
                }
                break;
        }
    }
}
