/*
 * Screen that lists service providers for one category, read from the fragment arguments, in a
 * load-more list. A ServiceAroundController owns the list. Its load callbacks fetch pages through
 * ServiceProviderAsync using the current sort and category, and its bind callback passes each row
 * to values. values fills the row's HoldView with the avatar, the order count, the name with a sex
 * icon, the distance from the user's stored location, up to three category tags, the description
 * and up to three product thumbnails. Tapping a thumbnail comes back to onClick, which opens that
 * product's detail.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.controller.ServiceAroundController;
import com.dormevio.zhiyue.android.controller.ServiceAroundController.HoldView;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonOtherProviderInfoActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.text.DecimalFormat;
import java.util.List;

public class ServiceAroundFragment extends Fragment implements View.OnClickListener {

    private LoadMoreListView listView;
    ServiceAroundController controller;
    /**
     * Replaced in onViewCreated by the "saa_cate_id" argument, which becomes the category filter
     * for every load.
     */
    private String category_id = "0";
    /**
     * Sort key sent with every load. It starts empty and is changed by sortBy.
     */
    private String sort = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_around, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (LoadMoreListView) view.findViewById(R.id.lmlv_fsa);

        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        category_id = getArguments().getString("saa_cate_id");
        // The controller is assigned before any load callback can run, and the callbacks below
        // call back into it.
        controller = new ServiceAroundController<>(getActivity(), R.layout.item_service_around, listView, null,
                new SimpleSetViewCallBack<ProviderMeta>() {
                    @Override
                    public void setData(View item, ProviderMeta data) {
                        super.setData(item, data);
                        values(item, data);
                    }
                },
                new GenericLoadMoreListController.LoadCallBack() {
                    @Override
                    public void loadNew(boolean forceRemote) {
                        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProviders(true, sort, 0, category_id, "",
                                new GenericAsyncTask.Callback<ProviderMetas>() {
                                    @Override
                                    public void onBegin() {

                                    }

                                    @Override
                                    public void handle(Exception ex, ProviderMetas metas, int maxpost) {
                                        // The loading state is cleared first so it never stays on
                                        // screen whatever the reply holds. The exception is not
                                        // read. A failed load that returns null metas takes the
                                        // no-data branch.
                                        controller.destoryLoading();
                                        if (metas != null && metas.getData() != null) {
                                            controller.setData(metas.getData());
                                            // A missing page marker, or one that reports no more
                                            // pages, stops further load-more requests.
                                            if (metas.getPage() == null || !metas.getPage().hasMore())
                                                controller.setNoMoreData();
                                            // An empty list, or a reply with no page marker, also
                                            // shows the no-data message on top of any rows set.
                                            if (metas.getData().size() == 0 || metas.getPage() == null) {
                                                controller.setNoData("暂时没有数据");
                                            }
                                        } else {
                                            controller.setNoData("暂时没有数据");
                                        }
                                    }


                                });
                    }

                    @Override
                    public void loadMore(List<Object> old) {
                        // Same reply handling as loadNew, but it goes through loadMoreProviders
                        // and does not pass the leading true flag.
                        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadMoreProviders(sort, 0, category_id, "",
                                new GenericAsyncTask.Callback<ProviderMetas>() {
                                    @Override
                                    public void onBegin() {

                                    }

                                    @Override
                                    public void handle(Exception ex, ProviderMetas metas, int maxpost) {
                                        controller.destoryLoading();
                                        if (metas != null && metas.getData() != null) {
                                            controller.setData(metas.getData());
                                            if (metas.getPage() == null || !metas.getPage().hasMore())
                                                controller.setNoMoreData();
                                            if (metas.getData().size() == 0 || metas.getPage() == null) {
                                                controller.setNoData("暂时没有数据");
                                            }
                                        } else {
                                            controller.setNoData("暂时没有数据");
                                        }
                                    }


                                });
                    }
                }

        );
    }

    /** 按 sort 排序或筛选后重新加载 */
    public void sortBy(String sort) {
        // The field is set before the refresh starts, so any load begun afterwards sends the new
        // sort key.
        this.sort = sort;
        listView.setRefreshing(true);
    }

    private void values(View item, final ProviderMeta data) {
        // The row tag must already hold a HoldView. The controller's row handling is expected to
        // set it.
        HoldView holdView = (HoldView) item.getTag();
        // A provider without an avatar URL gets a built-in drawable in the same avatar style, so a
        // recycled row never keeps another provider's picture.
        if (StringUtils.isNotBlank(data.getAvatar_image_url()))
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getAvatar_image_url(), holdView.roundImageView, ImageLoaderZhiyue.getUserAvatarImageOptions());
        else
            ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837973", holdView.roundImageView, ImageLoaderZhiyue.getUserAvatarImageOptions());

        holdView.roundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServicePersonOtherProviderInfoActivity.start(getActivity(), data.getProvider_id());
            }
        });

        List<ProviderDetailMeta> detailMetas = data.getDetail();
        if (detailMetas != null && detailMetas.size() > 0) {
            // The order count comes from the first detail entry only. With no details the text is
            // cleared, so recycled rows do not show stale counts.
            holdView.tv_sub.setText(detailMetas.get(0).getTotal_in_orders() + "单");
        } else {
            holdView.tv_sub.setText("");
        }
        holdView.tv_name.setText(data.getName());
        holdView.tv_name.setCompoundDrawablePadding(6);
        // Only an exact match with "男" gets the man icon. Any other value, including null, gets
        // the woman icon.
        if ("男".equals(data.getSex()))
            holdView.tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
        else
            holdView.tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_woman, 0);


        AMapLocation location = ZhiyueApplication.getApplication().getZhiyueModel().getLocation();
        List<ProviderDetailMeta> list = data.getDetail();
        // Distance is hidden by default. It is shown only when both the user's location and the
        // first detail's latitude and longitude are present.
        holdView.tv_distance.setVisibility(View.GONE);
        if (location != null && list != null && list.size() > 0) {
            ProviderDetailMeta providerDetailMeta = list.get(0);
            if (providerDetailMeta != null && StringUtils.isNotBlank(providerDetailMeta.getLocation_latitude())
                    && StringUtils.isNotBlank(providerDetailMeta.getLocation_longitude())) {
                holdView.tv_distance.setVisibility(View.VISIBLE);
                // getDistance takes longitude before latitude for each point, so the arguments are
                // ordered to match.
                String distance = getDistance(Double.parseDouble(providerDetailMeta.getLocation_longitude()), Double.parseDouble(providerDetailMeta.getLocation_latitude())
                        , location.getLongitude(), location.getLatitude());
                holdView.tv_distance.setText(distance);
            } else {
                holdView.tv_distance.setVisibility(View.GONE);
            }
            holdView.tv_distance.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.iv_service_location, 0, 0);
        }

        tabs(data, holdView);

        if (TextUtils.isEmpty(data.getDescription())) {
            holdView.tv_desc.setVisibility(View.GONE);
        } else {
            holdView.tv_desc.setText(data.getDescription());
            holdView.tv_desc.setVisibility(View.VISIBLE);
        }

        products(data, holdView);

    }

    /**
     * Computes the great-circle distance between two points with the haversine formula on a sphere
     * of radius 6378137 m. The result is a label in metres, or in kilometres with at most one
     * decimal above 1000 m.
     */
    public static String getDistance(double lng1, double lat1, double lng2, double lat2) {
        // earth radius in metres
        double EARTH_RADIUS = 6378137.0;
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);

        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);

        // Haversine: s is the central angle in radians, built from the latitude and longitude
        // differences a and b. For two points 0.01° of latitude apart on one meridian, s is about
        // 0.0001745 rad.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

        // The angle is turned into metres. From the example, 0.0001745 × 6378137 is about 1113 m.
        s = s * EARTH_RADIUS;

        s = Math.round(s * 10000) / 10000;
        String srt;

        // The test is strictly greater than 1 km. So 1113 m becomes "1.1km", while exactly 1000 m
        // stays "1000m" and 850 m gives "850m".
        if (s / 1000 > 1) {
            DecimalFormat df = new DecimalFormat("#.#");
            srt = df.format(s / 1000) + "km";
        } else {
            srt = (int) s + "m";
        }
        return srt;
    }

    private void tabs(ProviderMeta data, HoldView holdView) {
        // All three tags are made INVISIBLE, not GONE, so the row keeps its layout when a provider
        // has fewer than three categories.
        holdView.tv_service_1.setVisibility(View.INVISIBLE);
        holdView.tv_service_2.setVisibility(View.INVISIBLE);
        holdView.tv_service_3.setVisibility(View.INVISIBLE);

        List<ServiceCategoryMeta> provider_categories = data.getCategories();
        if (provider_categories != null && provider_categories.size() > 0) {
            int size = provider_categories.size();
            // The first three categories fill the three tags in order. The loop returns at the
            // fourth, so extra categories are ignored.
            for (int k = 0; k < size; k++) {

                ServiceCategoryMeta meta = provider_categories.get(k);
                if (k == 0) {
                    holdView.tv_service_1.setText(meta.getName());
                    holdView.tv_service_1.setVisibility(View.VISIBLE);
                } else if (k == 1) {
                    holdView.tv_service_2.setText(meta.getName());
                    holdView.tv_service_2.setVisibility(View.VISIBLE);
                } else if (k == 2) {
                    holdView.tv_service_3.setText(meta.getName());
                    holdView.tv_service_3.setVisibility(View.VISIBLE);
                } else {
                    return;
                }

            }
        }
    }

    private void products(ProviderMeta data, HoldView holdView) {

        List<ProductMeta> products = data.getProducts();

        // All three frames are hidden first, so a recycled row shows only this provider's
        // products.
        holdView.fl1.setVisibility(View.INVISIBLE);
        holdView.fl2.setVisibility(View.INVISIBLE);
        holdView.fl3.setVisibility(View.INVISIBLE);

        if (products == null || products.size() <= 0) {
            //没有商品
            return;
        }

        int size = products.size();
        // Each of the first three products shows its picture and a ￥-prefixed price in its own
        // frame. The frame takes this fragment as its click listener and the provider as its tag.
        // A fourth product ends the loop.
        for (int i = 0; i < size; i++) {
            ProductMeta meta = products.get(i);
            if (i == 0) {
                holdView.fl1.setOnClickListener(this);
                holdView.fl1.setVisibility(View.VISIBLE);
                ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(meta.getImage(), holdView.iv_1);
                holdView.tv_money1.setText("￥" + meta.getPrice());
                holdView.fl1.setTag(data);
            } else if (i == 1) {
                holdView.fl2.setOnClickListener(this);
                holdView.fl2.setTag(data);
                holdView.fl2.setVisibility(View.VISIBLE);
                ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(meta.getImage(), holdView.iv_2);
                holdView.tv_money2.setText("￥" + meta.getPrice());
            } else if (i == 2) {
                holdView.fl3.setOnClickListener(this);
                holdView.fl3.setTag(data);
                holdView.fl3.setVisibility(View.VISIBLE);
                ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(meta.getImage(), holdView.iv_3);
                holdView.tv_money3.setText("￥" + meta.getPrice());
            } else {
                return;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The tag set in products is read back here, so only frames bound there lead to a detail
        // screen.
        ProviderMeta meta = (ProviderMeta) v.getTag();

        // The frame id picks the product index. This expects fl1 to fl3 to carry the ids
        // fl_isa_image1 to fl_isa_image3 in that order. A frame is visible only when its product
        // exists, so the index is within the list.
        switch (v.getId()) {
            case R.id.fl_isa_image1:
                ServiceDetailInfoActivity.start(getActivity(), meta, meta.getProducts().get(0).getProduct_id());
                break;
            case R.id.fl_isa_image2:
                ServiceDetailInfoActivity.start(getActivity(), meta, meta.getProducts().get(1).getProduct_id());
                break;
            case R.id.fl_isa_image3:
                ServiceDetailInfoActivity.start(getActivity(), meta, meta.getProducts().get(2).getProduct_id());
                break;
        }
    }

}
