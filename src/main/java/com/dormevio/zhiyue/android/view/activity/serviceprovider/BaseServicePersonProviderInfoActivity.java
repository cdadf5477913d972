/*
 * Shows one service provider's profile: name, avatar, three scores, description, location and
 * distance, the first review and a list of products. Subclasses choose which provider to fetch
 * through loadProvider and whether the viewer owns the profile through isMine. isMine controls the
 * post and create buttons and the edit-description prompt. onCreate binds every view in initView,
 * then asks loadProvider for data; a non-null result is stored in providerMeta and rendered by
 * initData. When the provider has at least one detail entry, initData starts two async requests
 * whose callbacks fill the review block and the product list, and maxProductShow lets a subclass
 * cap the product rows.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.List;

public abstract class BaseServicePersonProviderInfoActivity extends BaseServiceActivity {

    static final int RESULT_GO_CREATE_PRODUCT = 1;
    /**
     * Sentinel returned by maxProductShow meaning no cap; setProviderProducts treats any other
     * value as the maximum number of product rows to inflate.
     */
    static final int INVALID_MAX_PRODUCT = 0;

    LinearLayout ll_lasppi_header;
    RelativeLayout rl_lasppi_service_product_title;
    LinearLayout ll_lasppi_provider_detail;
    LinearLayout ll_lasppi_provider_score_info;
    LinearLayout ll_lasppi_provider_none;

    TextView tv_lasppi_user_name;
    TextView tv_lasppi_user_level;
    RoundImageView riv_lasppi_avatar;

    TextView tv_lasppi_score_1;
    TextView tv_lasppi_score_2;
    TextView tv_lasppi_score_3;
    TextView tv_lasppi_desc;
    LinearLayout ll_lasppi_basic_info_more;
    TextView tv_lasppi_basic_info_more;
    LinearLayout ll_lasppi_edit_description;
    TextView tv_lasppi_edit_description;
    TextView tv_lasppi_location;
    View ll_lasppi_provider_distance;
    TextView tv_lasppi_provider_distance;
    View tv_lasppi_provider_distance_line;
    LinearLayout ll_lasppi_comment_root;
    RelativeLayout rl_lasppi_comment;
    TextView tv_lasppi_service_comment;
    TextView tv_lasppi_service_comment_num;
    RoundImageView riv_lasppi_service_comment_avatar;
    TextView tv_lasppi_service_commenter_name;
    TextView tv_lasppi_service_commenter_text;

    ImageView iv_lasppi_service_comment_arrow;
    ImageView iv_lasppi_service_product_arrow;
    LinearLayout ll_lasppi_my_service;
    LinearLayout ll_lasppi_my_service_item_root;

    RelativeLayout rl_comment_container;

    Button b_lasppi_post;
    TextView tv_lasppi_create_product;
    /**
     * Set only from the loadProvider callback with a non-null result, so it is null until then;
     * initData and the two request methods read it without a check, while the product-title click
     * checks it.
     */
    ProviderMeta providerMeta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, since every findViewById there resolves against this layout.
        setContentView(R.layout.layout_activity_service_person_provider_info);
        ((TextView) findViewById(R.id.header_title)).setText("");
        // Enabled before the provider loads so that initData can read getLocation() for the
        // distance; if that read or the coordinate parse throws, the distance shows the unknown
        // text instead.
        setEnableLocation(true);
        initView();
        // Runs after initView because the callback's initData writes into the fields bound there.
        // The exception argument is ignored, and a null result leaves the page as laid out, with
        // no data.
        loadProvider(new LoadProviderHandle() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ProviderMeta result) {
                if (result != null) {
                    providerMeta = result;
                    initData();
                }
            }
        });
    }

    /**
     * Callback a subclass's loadProvider reports to; the handler in onCreate ignores onBegin and
     * renders only when handle gets a non-null provider.
     */
    interface LoadProviderHandle{
        void onBegin();
        void handle(Exception e, ProviderMeta result);
    }


   /**
    * Subclasses fetch the provider to show and report it through the given handle; nothing is
    * rendered until handle receives a non-null ProviderMeta.
    */
   public abstract void loadProvider(LoadProviderHandle loadProviderHandle);

    /**
     * Binds all views and applies the ownership rule once. isMine is called here, before any
     * provider data exists, so a subclass must be able to answer it from its own state.
     */
    private void initView() {
        ll_lasppi_header = (LinearLayout) findViewById(R.id.ll_lasppi_header);
        tv_lasppi_user_name = (TextView) findViewById(R.id.tv_lasppi_user_name);
        tv_lasppi_user_level = (TextView) findViewById(R.id.tv_lasppi_user_level);
        riv_lasppi_avatar = (RoundImageView) findViewById(R.id.riv_lasppi_avatar);
        tv_lasppi_score_1 = (TextView) findViewById(R.id.tv_lasppi_score_1);
        tv_lasppi_score_2 = (TextView) findViewById(R.id.tv_lasppi_score_2);
        tv_lasppi_score_3 = (TextView) findViewById(R.id.tv_lasppi_score_3);
        tv_lasppi_desc = (TextView) findViewById(R.id.tv_lasppi_desc);
        ll_lasppi_basic_info_more = (LinearLayout) findViewById(R.id.ll_lasppi_basic_info_more);
        tv_lasppi_basic_info_more = (TextView) findViewById(R.id.tv_lasppi_basic_info_more);
        ll_lasppi_edit_description = (LinearLayout) findViewById(R.id.ll_lasppi_edit_description);
        tv_lasppi_edit_description = (TextView) findViewById(R.id.tv_lasppi_edit_description);
        tv_lasppi_location = (TextView) findViewById(R.id.tv_lasppi_location);
        ll_lasppi_comment_root = (LinearLayout) findViewById(R.id.ll_lasppi_comment_root);
        rl_lasppi_comment = (RelativeLayout) findViewById(R.id.rl_lasppi_comment);
        tv_lasppi_service_comment = (TextView) findViewById(R.id.tv_lasppi_service_comment);
        tv_lasppi_service_comment_num = (TextView) findViewById(R.id.tv_lasppi_service_comment_num);
        riv_lasppi_service_comment_avatar = (RoundImageView) findViewById(R.id.riv_lasppi_service_comment_avatar);
        tv_lasppi_service_commenter_name = (TextView) findViewById(R.id.tv_lasppi_service_commenter_name);
        tv_lasppi_service_commenter_text = (TextView) findViewById(R.id.tv_lasppi_service_commenter_text);

        iv_lasppi_service_comment_arrow = (ImageView) findViewById(R.id.iv_lasppi_service_comment_arrow);
        iv_lasppi_service_product_arrow = (ImageView) findViewById(R.id.iv_lasppi_service_product_arrow);
        ll_lasppi_my_service = (LinearLayout) findViewById(R.id.ll_lasppi_my_service);
        ll_lasppi_my_service_item_root = (LinearLayout) findViewById(R.id.ll_lasppi_my_service_item_root);

        rl_comment_container = findViewById(R.id.rl_comment_container);
        rl_lasppi_service_product_title = findViewById(R.id.rl_lasppi_service_product_title);
        ll_lasppi_provider_detail = findViewById(R.id.ll_lasppi_provider_detail);
        ll_lasppi_provider_score_info = findViewById(R.id.ll_lasppi_provider_score_info);
        ll_lasppi_provider_none = findViewById(R.id.ll_lasppi_provider_none);
        tv_lasppi_create_product = findViewById(R.id.tv_lasppi_create_product);
        tv_lasppi_provider_distance = findViewById(R.id.tv_lasppi_provider_distance);
        b_lasppi_post = findViewById(R.id.b_lasppi_post);
        tv_lasppi_provider_distance_line = findViewById(R.id.tv_lasppi_provider_distance_line);
        ll_lasppi_provider_distance = findViewById(R.id.ll_lasppi_provider_distance);

        // Owners get two entry points to the product editor, both opening it with empty arguments;
        // for everyone else both controls are removed from the layout with GONE.
        if (isMine()) {
            b_lasppi_post.setVisibility(View.VISIBLE);
            b_lasppi_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceProductEditActivity.start(getActivity(), "", "");
                }
            });
            // 创建服务
            tv_lasppi_create_product.setVisibility(View.VISIBLE);
            tv_lasppi_create_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceProductEditActivity.start(getActivity(), "", "");
                }
            });
        } else {
            b_lasppi_post.setVisibility(View.GONE);
            tv_lasppi_create_product.setVisibility(View.GONE);
        }
    }

    public abstract boolean isMine();

    /**
     * The default returns the sentinel, so every product is listed; override with a positive count
     * to limit the rows and show the arrow to the full list.
     */
    protected int maxProductShow() {
        return INVALID_MAX_PRODUCT;
    }

    /**
     * Renders providerMeta into the bound views. Everything past the avatar and the distance
     * visibility depends on the first detail entry; with a null or empty detail list, scores,
     * description and location stay as laid out and neither reviews nor products are requested.
     */
    private void initData() {

        tv_lasppi_user_name.setText(providerMeta.getName());
        tv_lasppi_user_level.setText("");

        String ownerAvartarUrl = providerMeta.getAvatar_image_url();
        if (StringUtils.isNotBlank(ownerAvartarUrl)) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(ownerAvartarUrl, riv_lasppi_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {
            // Without a URL the avatar falls back to a bundled drawable loaded with the same
            // avatar options.
            ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837973", riv_lasppi_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
        }


        User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
        // The distance row and its divider are hidden when the signed-in user's id equals the
        // provider's customer id, that is, on one's own profile; with no signed-in user both are
        // shown.
        if (user != null && StringUtils.equals(user.getId(),providerMeta.getApp_customer_id())) {
            tv_lasppi_provider_distance_line.setVisibility(View.GONE);
            ll_lasppi_provider_distance.setVisibility(View.GONE);
        } else {
            tv_lasppi_provider_distance_line.setVisibility(View.VISIBLE);
            ll_lasppi_provider_distance.setVisibility(View.VISIBLE);
        }


        if (providerMeta.getDetail() != null && providerMeta.getDetail().size() > 0) {

            // Only the first detail entry is used; any others are ignored.
            ProviderDetailMeta providerDetailMeta = providerMeta.getDetail().get(0);

            tv_lasppi_score_1.setText(Float.toString(providerDetailMeta.getScore_1()));
            tv_lasppi_score_2.setText(Float.toString(providerDetailMeta.getScore_2()));
            tv_lasppi_score_3.setText(Float.toString(providerDetailMeta.getScore_3()));

            // A non-blank description hides the edit prompt. If the text spans more than three
            // lines it is clamped to three, and the more control, once tapped, lifts the limit and
            // hides itself.
            if (StringUtils.isNotBlank(providerDetailMeta.getDescription())) {
                tv_lasppi_desc.setText(providerDetailMeta.getDescription());
                ll_lasppi_edit_description.setVisibility(View.GONE);
                if (tv_lasppi_desc.getLineCount() > 3) {
                    tv_lasppi_desc.setMaxLines(3);
                    ll_lasppi_basic_info_more.setVisibility(View.VISIBLE);
                    tv_lasppi_basic_info_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_lasppi_desc.setMaxLines(Integer.MAX_VALUE);
                            ll_lasppi_basic_info_more.setVisibility(View.GONE);
                        }
                    });
                } else {
                    ll_lasppi_basic_info_more.setVisibility(View.GONE);
                }
            } else {
                // Blank description: the text view is removed, and only an owner sees the edit
                // prompt, whose tap just shows a notice.
                tv_lasppi_desc.setVisibility(View.GONE);
                ll_lasppi_basic_info_more.setVisibility(View.GONE);
                if (isMine()) {
                    ll_lasppi_edit_description.setVisibility(View.VISIBLE);
                    tv_lasppi_edit_description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            notice("目前不支持");
                        }
                    });
                } else {
                    ll_lasppi_edit_description.setVisibility(View.GONE);
                }
            }


            tv_lasppi_location.setText(providerDetailMeta.getLocation_where());

            try {
                // Both coordinates arrive as strings; a null or non-numeric value throws here and
                // lands in the catch below, as does a failure while reading the current location.
                LatLng latLngProvider = new LatLng(Double.parseDouble(providerDetailMeta.getLocation_latitude()), Double.parseDouble(providerDetailMeta.getLocation_longitude()));
                LatLng latLngNow = new LatLng(getLocation().getLatitude(), getLocation().getLongitude());
                float r = AMapUtils.calculateLineDistance(latLngNow, latLngProvider);
                // Distance shown in km with one decimal place
                int km = (int)(r / 1000);
                int m = (int) (r % 1000);
                String showTxt = km + "." + (m / 100) + "km";
                tv_lasppi_provider_distance.setText(showTxt);
            } catch (Exception e) {
                tv_lasppi_provider_distance.setText(R.string.provider_distance_unkown);
            }

            // Both requests start together and fill separate parts of the page, so their callbacks
            // may arrive in either order.
            loadReviews();
            loadProducts();
        }
    }

    /**
     * Fetches the provider's reviews and shows the whole comment block only on success (no
     * exception, non-null body, code 0); any failure hides it.
     */
    private void loadReviews() {
        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProviderReviews(true
                , providerMeta.getProvider_id()
                , "0"
                , 0, "", new GenericAsyncTask.Callback<ReviewMetas>() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void handle(Exception e, ReviewMetas result, int count) {
                        if (e != null || result == null || result.getCode() != 0) {
                            ll_lasppi_comment_root.setVisibility(View.GONE);
                        } else {
                            ll_lasppi_comment_root.setVisibility(View.VISIBLE);
                            if(result.getPage()!=null){
                                // The count label uses the page's total_count rather than the
                                // number of items returned, and falls back to 0 when no page info
                                // comes back.
                                tv_lasppi_service_comment_num.setText(String.format(getString(R.string.count_show),""+result.getPage().getTotal_count()));
                            }else{
                                tv_lasppi_service_comment_num.setText(String.format(getString(R.string.count_show),"0"));
                            }
                            setProviderReview(result.getData());
                        }
                    }
                });
    }

    /**
     * Products are rendered only on success. On any failure nothing changes, so the list area and
     * the provider blocks keep their layout state.
     */
    private void loadProducts() {
        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProviderProducts(true
                , providerMeta.getProvider_id()
                , ""
                , 0, new GenericAsyncTask.Callback<ProductMetas>() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void handle(Exception e, ProductMetas result, int count) {
                        if (e == null && result != null && result.getCode() == 0) {
                            setProviderProducts(result.getData());
                        }
                    }
                });
    }

    /**
     * Shows just the first review with its author's avatar, name and text. The listener that opens
     * the full review list is attached only here, so with no reviews the block has no tap action
     * and the arrow is INVISIBLE, keeping its space.
     */
    private void setProviderReview(List<ReviewMeta> datas) {
        if (datas != null && datas.size() > 0) {
            rl_comment_container.setVisibility(View.VISIBLE);
            iv_lasppi_service_comment_arrow.setVisibility(View.VISIBLE);
            ReviewMeta reviewMeta = datas.get(0);
            String url = reviewMeta.getAvatar_image_url();
            if (StringUtils.isNotBlank(url)) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(url, riv_lasppi_service_comment_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            } else {
                // Reviews without an avatar URL fall back to a bundled drawable.
                ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837974", riv_lasppi_service_comment_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
            }
            tv_lasppi_service_commenter_name.setText(reviewMeta.getAuthor());
            tv_lasppi_service_commenter_text.setText(reviewMeta.getText());
            ll_lasppi_comment_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceProviderEvaluateListActivity.start(getActivity(), providerMeta.getProvider_id(), providerMeta.getApp_customer_id(), providerMeta.getName());
                }
            });
        } else {
            iv_lasppi_service_comment_arrow.setVisibility(View.INVISIBLE);
            rl_comment_container.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row per product into the item root, appending to whatever it already holds.
     * With a cap of N, rows 0 to N-1 are added, and on reaching index N the arrow appears, the
     * title opens ServiceListActivity, and the loop stops. With a cap of 2 and five products, two
     * rows show; with exactly N products the loop ends first, so no arrow appears.
     */
    private void setProviderProducts(List<ProductMeta> datas) {
        int needHideCount = maxProductShow();
        int index = 0;
        // The arrow starts hidden and is revealed only when the cap cuts the list short.
        iv_lasppi_service_product_arrow.setVisibility(View.INVISIBLE);
        if (datas != null && datas.size() > 0) {
            for (final ProductMeta productMeta : datas) {
                if(needHideCount!=INVALID_MAX_PRODUCT&&index >= needHideCount) {
                    iv_lasppi_service_product_arrow.setVisibility(View.VISIBLE);
                    rl_lasppi_service_product_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (providerMeta != null) {
                                ServiceListActivity.start(getActivity(), providerMeta);
                            }
                        }
                    });
                    break;
                }
                // Inflated with a null parent, so the row's root layout params from the XML are
                // not applied before addView attaches it.
                ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.my_service_list_item, null);
                ((TextView) viewGroup.findViewById(R.id.tv_msli_my_service_name)).setText(productMeta.getTitle());
                ((TextView) viewGroup.findViewById(R.id.tv_msli_my_service_price)).setText(StringUtils.formatPrice(productMeta.getPrice()));
                String url = productMeta.getImage();
                // Without an image URL the row keeps whatever the layout's image view shows.
                if (StringUtils.isNotBlank(url)) {
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(url, (ImageView) viewGroup.findViewById(R.id.iv_msli_my_service), ImageLoaderZhiyue.getSquareLoadingImageOptions());
                }
                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // productMeta is final in the loop, so each row's listener opens the
                        // detail for its own product id.
                        ServiceDetailInfoActivity.start(getActivity(), providerMeta, productMeta.getProduct_id());
                    }
                });
                ll_lasppi_my_service_item_root.addView(viewGroup);
                index++;
            }
        } else {
            // A null or empty product list swaps the score and detail blocks for the none block;
            // score info uses INVISIBLE, so it keeps its space while the detail block collapses.
            ll_lasppi_provider_score_info.setVisibility(View.INVISIBLE);
            ll_lasppi_provider_detail.setVisibility(View.GONE);
            ll_lasppi_provider_none.setVisibility(View.VISIBLE);
        }

    }

}
