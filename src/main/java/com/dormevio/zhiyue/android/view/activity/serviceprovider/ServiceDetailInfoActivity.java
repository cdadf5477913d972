/*
 * Shows the detail screen for one service product and its provider. The launching intent supplies
 * a provider and a product id; only when both are present does onCreate bind the views and start
 * two requests, one for the product and one for whether it can still be favorited. When the
 * product arrives it is stored in a shared field and initServiceData fills the screen from it,
 * then loads the first page of reviews and the provider's other products. Every fill method and
 * most click handlers read product, productId and providerMeta, so they may only run after the
 * product callback has set product. The favorite button keeps its state in the view's selected
 * flag, which the favor and unfavor callbacks set.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ImageStruct;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.ProductScrollController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.dormevio.zhiyue.android.view.widget.ViewPagerClazz;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类商品详情
 */
public class ServiceDetailInfoActivity extends BaseServiceActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate; used for every product request and to keep the current
     * product out of the other-services list.
     */
    String productId;
    /**
     * Deserialized from the intent; supplies the owner's name, avatar, customer id and provider id
     * for display, chat, ordering and navigation.
     */
    ProviderMeta providerMeta;

    ViewGroup serviceImgsRoot;
    View serviceDelRoot;
    View serviceNoneImgs;
    View serviceOwnerInfoRoot;
    View serviceCommentRoot;
    View serviceDetailRoot;
    View serviceOtherRoot;
    LinearLayout serviceDetailImgsRoot;
    TextView tvServicePrice;
    TextView tvServiceSaleCount;
    ImageView btnServiceCollect;
    ImageView btnServiceShare;
    ImageView serviceOwnerAvatar;
    TextView tvServiceOwnername;
    TextView tvServiceTitle;
    TextView tvServiceDes;
    TextView tvServiceDesPart;
    TextView btnServiceDesMore;
    TextView tvServiceCommentCount;
    ImageView serviceCommenterAvatar;
    TextView tvServiceCommenterName;
    TextView tvServiceCommenterText;
    View btnGroupLay;
    View btnServiceCallOwner;
    View btnServiceBuy;

    /**
     * Null until the product request succeeds with data; initServiceData and the click handlers it
     * installs dereference it without checks.
     */
    ProductMeta product;
    TextView tvServiceScopekm;
    TextView tvServiceScopeTime;
    /**
     * Intent extra keys written by start and read back in onCreate; both must match.
     */
    public static final String PROVIDER_META = "PROVIDER_META";
    public static final String PRODUCT_ID = "PRODUCT_ID";

    ShareTargetList shareTargetList;
    private ProductScrollController scrollController;
    private VerticalScrollView scrollView;

    /**
     * The provider travels as a Serializable extra because onCreate reads it with
     * getSerializableExtra.
     */
    public static void start(Activity ctx, ProviderMeta meta, String productId) {
        Intent itn = new Intent(ctx, ServiceDetailInfoActivity.class);
        itn.putExtra(PROVIDER_META, meta);
        itn.putExtra(PRODUCT_ID, productId);
        ctx.startActivity(itn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initSlidingMenu and every findViewById, which all look up views in this
        // layout.
        setContentView(R.layout.activity_service_detail);

        super.initSlidingMenu();
        // Margin touch mode lets the sliding menu open only from a swipe at the screen edge,
        // leaving horizontal swipes inside the content to the image pager.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        productId = getIntent().getStringExtra(PRODUCT_ID);
        providerMeta = (ProviderMeta) getIntent().getSerializableExtra(PROVIDER_META);
        // Wired before the extras are checked, so the close button works even when the guard below
        // skips everything else.
        findViewById(R.id.ib_asd_close).setOnClickListener(this);

        // With a blank id or no provider nothing is bound and no request is sent; the view fields
        // stay null and only the layout and close button are usable.
        if (StringUtils.isNotBlank(productId) && providerMeta != null) {

            initView();

            // 获取商品详情
            new ServiceProviderAsync(ZhiyueApplication.getApplication()).getProduct(productId, "", new GenericAsyncTask.Callback<ProductRespMeta>() {

                @Override
                public void onBegin() {

                }

                @Override
                public void handle(Exception ex, ProductRespMeta productRespMeta, int totalCount) {

                    // Success needs no exception, a non-null response and code 0; any other
                    // outcome shows the failure notice.
                    boolean isSucc = ex == null && productRespMeta != null
                            && productRespMeta.getCode() == 0;

                    if (isSucc) {
                        // A successful response with null data shows nothing and no notice.
                        if (productRespMeta.getData() != null) {
                            product = productRespMeta.getData();
                            // Must follow the assignment above, since every fill step reads
                            // product.
                            initServiceData();
                        }
                    } else {
                        notice(getString(R.string.service_get_product_fail));
                    }

                }
            });


            // 获取商品是否已收藏
            new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsCanFavor(productId, new GenericAsyncTask.Callback<CanFavorMeta>() {
                @Override
                public void onBegin() {

                }

                @Override
                public void handle(Exception ex, CanFavorMeta canFavorMeta, int totalCount) {

                    // can_favor true means the product is not yet favorited, so the button is
                    // unselected; false means already favorited. A null response or null data,
                    // including after an exception, falls back to unselected.
                    if ((canFavorMeta != null) && (canFavorMeta.getData() != null)) {

                        if (canFavorMeta.getData().isCan_favor() == true) { // 能收藏，未收藏

                            btnServiceCollect.setSelected(false);

                        } else { // 不能收藏，已收藏

                            btnServiceCollect.setSelected(true);

                        }

                    } else {

                        btnServiceCollect.setSelected(false);

                    }

                }
            });
        }
        // Runs whether or not the guard passed, so the header behaviour is set up even on an empty
        // screen.
        ViewGroup header = (ViewGroup) findViewById(R.id.header_service_detail);
        scrollView = (VerticalScrollView) findViewById(R.id.vsv_sd_container);
        // The cast requires the header's background in the layout to be a plain colour; any other
        // drawable throws ClassCastException here.
        ColorDrawable drawable = (ColorDrawable) header.getBackground();
        header.setBackgroundColor(drawable.getColor());
        // Kept in a field so the controller lives as long as the activity and stays tied to this
        // header and scroll view.
        scrollController = new ProductScrollController(header, scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    public void onFinishClick(View v) {
        finish();
    }


    /**
     * Order matters only for the reviews: setServiceComment reads product.getTotal_review(), so
     * reviews are requested after product is known.
     */
    private void initServiceData() {

        setServiceAndOwnerInfo();

        setScope();

        setDetailAndOther();

        setCallOwnerAndBuy();

        // 评论只取第一页，展示第一条
        requestTalk();
    }

    /**
     * 获取商品评论，看是否有.如果有则设置评论信息
     */
    private void requestTalk() {

        new ServiceProviderAsync(ZhiyueApplication.getApplication()).loadFirstProductReviews(true, productId, "0", 0, "", new GenericAsyncTask.Callback<ReviewMetas>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, ReviewMetas reviewMetas, int totalCount) {

                boolean isSucc = ex == null && reviewMetas != null
                        && reviewMetas.getCode() == 0;

                // Success with null data leaves the comment section as the layout has it; a failed
                // request is treated like an empty list and hides it.
                if (isSucc) {

                    if (reviewMetas.getData() != null) {
                        List<ReviewMeta> reviewMeta = reviewMetas.getData();

                        setServiceComment(reviewMeta);
                    }
                } else {
                    setServiceComment(null);
                }

            }
        });
    }

    /**
     * 有评论时展示评论总数和第一条评论，没有评论时隐藏评论列表并提示暂无
     */
    private void setServiceComment(List<ReviewMeta> reviewMeta) {

        // Only the first review of the page is shown; the count is taken from the product, not
        // from the page size.
        if (reviewMeta != null && reviewMeta.size() > 0) {

            // The product's total, not the list size, e.g. 12 reviews overall with 5 on the page
            // shows "(12)".
            tvServiceCommentCount.setText("(" + product.getTotal_review() + ")");

            String commenterAvatarUrl = reviewMeta.get(0).getAvatar_image_url();

            if (StringUtils.isNotBlank(commenterAvatarUrl)) {

                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(commenterAvatarUrl, serviceCommenterAvatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());

            } else {

                // A blank avatar URL loads a fixed local drawable through the same loader and
                // options instead.
                ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837974", serviceCommenterAvatar,
                        ImageLoaderZhiyue.getUserAvatarImageOptions());

            }

            tvServiceCommenterName.setText(reviewMeta.get(0).getAuthor());

            tvServiceCommenterText.setText(reviewMeta.get(0).getText());

            // Attached only when at least one review exists, so the reply area opens the full
            // review list only then.
            findViewById(R.id.rl_asd_reply).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ServiceEvaluateListActivity.start(ServiceDetailInfoActivity.this, product, providerMeta);
                        }
                    });

        } else {

            // With no reviews both the list and its arrow are hidden and the count reads "(暂无)".
            findViewById(R.id.rl_sd_talk_list).setVisibility(View.GONE);
            findViewById(R.id.iv_sd_arrow).setVisibility(View.GONE);
            tvServiceCommentCount.setText("(暂无)");
        }

    }

    /**
     * 自己发布的服务不显示私信和购买按钮
     */
    private void setCallOwnerAndBuy() {

        // Equal customer ids mean the signed-in user published this service; the chat and buy
        // buttons are hidden, though their listeners below are still attached.
        if (StringUtils.equals(providerMeta.getApp_customer_id(), ZhiyueApplication.getApplication().getZhiyueModel().getUserId())) {

            btnGroupLay.setVisibility(View.GONE);
        } else {

            btnGroupLay.setVisibility(View.VISIBLE);
        }

        btnServiceCallOwner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens a private chat addressed to the provider's name and customer id.
                ChattingActivityFactory.startPrivateChatting(getActivity(), providerMeta.getName(), providerMeta.getApp_customer_id());

            }
        });

        btnServiceBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the loaded product and provider on to order confirmation.
                ServiceOrderConfirmActivity.start(getActivity(), product, providerMeta);

            }
        });
    }

    /**
     * 商品详情图片，以及该服务商的其他服务
     */
    private void setDetailAndOther() {
        // 商品详情动态添加图片

        if (product.getDescription_images() != null && product.getDescription_images().size() > 0) {

            // The detail section is made visible only when description images exist; otherwise it
            // keeps the layout's visibility.
            serviceDetailRoot.setVisibility(View.VISIBLE);

            for (ImageStruct imageStruct : product.getDescription_images()) {

                if (StringUtils.isNotBlank(imageStruct.getImage())) {

                    // 按列表顺序先占位, 图片加载完成后放入各自的位置
                    final LinearLayout imageSlot = new LinearLayout(getActivity());
                    serviceDetailImgsRoot.addView(imageSlot);

                    // Requests each bitmap bounded by a square of screen width per side; entries
                    // with a blank image id get no slot at all.
                    ImageLoaderZhiyue.getInstance().loadImageId(imageStruct.getImage(),
                            new ImageSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels),
                            null, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // A null bitmap leaves its slot empty, so it takes no height
                                    // and later images keep their order.
                                    if (loadedImage != null) {

                                        int originalWidth = loadedImage.getWidth();
                                        int originalHeight = loadedImage.getHeight();

                                        // The view is sized from the bitmap's own dimensions so
                                        // the image fills the screen width at its aspect ratio.
                                        ImageView imageView = inflateImageView(originalWidth, originalHeight);

                                        imageView.setImageBitmap(loadedImage);

                                        imageSlot.addView(imageView);
                                    }

                                }
                            });
                }
            }
        }

        // 该服务商的其他服务
        loadProviderProductsNew(false, providerMeta.getProvider_id());

    }

    /**
     * Loads the first page of this provider's products; calledFromCache is passed straight through
     * to the loader.
     */
    private void loadProviderProductsNew(boolean calledFromCache, final String providerId) {

        ServiceProviderAsync sa = new ServiceProviderAsync(ZhiyueApplication.getApplication());
        sa.loadFirstProviderProducts(calledFromCache, providerId, "", 0, new GenericAsyncTask.Callback<ProductMetas>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, ProductMetas productMetas, int totalCount) {

                // Requires a non-null, non-empty list and a non-null page object; any other
                // result, including an exception, hides the section.
                if (productMetas != null && productMetas.getData() != null && productMetas.getData().size() != 0 && productMetas.getPage() != null) {

                    otherDetail(productMetas.getData());

                } else {

                    serviceOtherRoot.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 展示该服务商的其他服务，不含当前服务，最多三条
     */
    private void otherDetail(List<ProductMeta> metas) {

        if (metas != null && metas.size() > 0) {
            int count = 0;
            LinearLayout llContainer = (LinearLayout) findViewById(R.id.layout_group_content);
            // The "other" link opens the provider's full service list.
            findViewById(R.id.tv_asd_other).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServiceListActivity.start(getActivity(), providerMeta);
                }
            });
            // Null entries and the product on screen are skipped; count rises before the check, so
            // the fourth match breaks the loop. E.g. [current, B, C, D, E] shows B, C and D and
            // stops at E.
            for (int i = 0; i < metas.size(); i++) {

                ProductMeta meta = metas.get(i);

                if (meta != null && !StringUtils.equals(meta.getProduct_id(), productId)) {

                    // Runs only for a shown item, so if every entry is null or the current product
                    // the section keeps whatever visibility it had.
                    serviceOtherRoot.setVisibility(View.VISIBLE);
                    count++;
                    if (count > 3) {
                        break;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    View viewItem = View.inflate(this, R.layout.item_service_detail_other, null);
                    // The image field holds comma-separated ids and the first one is the
                    // thumbnail; a value without commas is used whole. It must be non-null.
                    String[] sourceStrArray = meta.getImage().split(",");

                    ImageView imgServiceOwnerOther = (ImageView) viewItem.findViewById(R.id.image_other_service);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(sourceStrArray[0], imgServiceOwnerOther, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                    TextView tvServiceOtherName = (TextView) viewItem.findViewById(R.id.text_other_service_name);
                    tvServiceOtherName.setText(meta.getTitle());
                    TextView tvServiceOtherPrice = (TextView) viewItem.findViewById(R.id.text_other_service_price);
                    // Concatenation with an empty string shows the price in its default string
                    // form.
                    tvServiceOtherPrice.setText(meta.getPrice() + "");

                    // Shadows the field on purpose of scope only: the tag carries each row's own
                    // id, so the shared click handler reads the id of the row tapped.
                    String productId = meta.getProduct_id();
                    View serviceOtherProductRoot = viewItem.findViewById(R.id.info_other_service);
                    serviceOtherProductRoot.setTag(productId);

                    serviceOtherProductRoot.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String pId = (String) v.getTag();

                            // Opens a new detail screen for the tapped product and finishes this
                            // one, so back returns to the screen before it rather than here.
                            ServiceDetailInfoActivity.start(getActivity(), providerMeta, pId);

                            finish();
                        }

                    });

                    llContainer.addView(viewItem, layoutParams);

                }

            }

        } else {

            serviceOtherRoot.setVisibility(View.GONE);
        }

    }

    /**
     * 按屏幕宽度等比缩放，生成详情图片的ImageView
     */
    private ImageView inflateImageView(int w, int h) {

        // Scale factor maps the bitmap width onto the screen width; the float cast avoids integer
        // division. E.g. a 1080px screen and a 540x300 bitmap give ratio 2.0 and a 1080x600 view.
        float ratio = (float) ((ZhiyueApplication) getApplication()).getDisplayMetrics().widthPixels / w;
        float needHight = h * ratio;
        float needWidth = ((ZhiyueApplication) getApplication()).getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) needWidth, (int) needHight);
        // Adds a 10px right margin outside the computed width.
        layoutParams.setMargins(0, 0, 10, 0);
        ImageView imageShow = new ImageView(getActivity());
        imageShow.setLayoutParams(layoutParams);
        // The box already has the bitmap's aspect ratio, so CENTER_CROP trims at most the pixels
        // lost to rounding the size to int.
        imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageShow.setFocusable(false);
        return imageShow;

    }

    private void setScope() {
        // The no-limit constant shows the "no limit" string; any other radius is shown by
        // Float.toString plus "km", e.g. 3 becomes "3.0km".
        tvServiceScopekm.setText(((ProductMeta.SERVICE_RADIUS_NO_LIMIT == product.getService_radius()) ? getString(R.string.service_no_limit) : Float.toString(product.getService_radius())
                + "km"));

        // The time line is set only when both endpoints are non-blank; otherwise the view keeps
        // its layout text.
        if (StringUtils.isNotBlank(product.getService_time_from()) && StringUtils.isNotBlank(product.getService_time_to())) {

            String serviceTimeDes = "";

            // The time type only picks a prefix; an unknown type leaves it empty, e.g.
            // "09:00-18:00" instead of "工作日09:00-18:00".
            if (product.getService_time_type() == ProductMeta.SERVICE_IN_WORK_DAY) {

                serviceTimeDes = "工作日";
            } else if (product.getService_time_type() == ProductMeta.SERVICE_IN_WEEKEND_DAY) {

                serviceTimeDes = "休息日";
            } else if (product.getService_time_type() == ProductMeta.SERVICE_IN_ALL_DAY) {

                serviceTimeDes = "每天";
            }

            String serviceTimeSpace = product.getService_time_from() + "-" + product.getService_time_to();

            tvServiceScopeTime.setText(serviceTimeDes + serviceTimeSpace);
        }
    }

    /**
     * Null input returns null rather than an empty list; null entries are skipped, so the result
     * can be shorter than the input.
     */
    private List<ImageDraftImpl> toImageDraft(List<ImageInfo> images) {

        if (images == null) {
            return null;
        }

        List<ImageDraftImpl> imageDraftList = new ArrayList<ImageDraftImpl>(images.size());
        for (ImageInfo imageInfo : images) {
            if (imageInfo == null) {
                continue;
            }

            ImageDraftImpl imageDraft = new ImageDraftImpl(imageInfo);
            imageDraftList.add(imageDraft);
        }

        return imageDraftList;
    }

    private void setServiceAndOwnerInfo() {

        if (product != null && product.getProduct_images() != null && product.getProduct_images().size() > 0) {

            // The pager calls initItem per position; each page is a square image as wide as the
            // screen.
            ViewPagerClazz<ImageStruct> viewPagerClazz = new ViewPagerClazz<ImageStruct>(((LinearLayout) serviceImgsRoot), this, product.getProduct_images()) {

                @Override
                public ImageView initItem(Context mContext, final ViewGroup container, final int position, List<ImageStruct> list) {

                    ImageView imageView = new ImageView(mContext);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // On tap all product images are turned into drafts, and the viewer
                            // opens at the tapped page's position.
                            List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
                            for (int k = 0; k < product.getProduct_images().size(); k++) {

                                ImageInfo info = new ImageInfo();

                                info.setImageId(product.getProduct_images().get(k).getImage());

                                imageInfoList.add(info);
                            }

                            List<ImageDraftImpl> imageDraftList = new ArrayList<ImageDraftImpl>();
                            if (imageInfoList != null && imageInfoList.size() > 0) {
                                imageDraftList = toImageDraft(imageInfoList);
                            }

                            ImgViewerActivityFactory.start(ServiceDetailInfoActivity.this, imageDraftList, position, null, null, null, false,
                                    ((ZhiyueApplication) getApplication()).getSystemManager().getDisplayMetrics().widthPixels);

                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The container is added to with a square of screen width, and the image is
                    // requested at that same size.
                    int width = container.getResources().getDisplayMetrics().widthPixels;
                    container.addView(imageView, width, width);
                    ImageLoaderZhiyue.getInstance().displayImageSize(imageView, list.get(position).getImage(), width, width);
                    return imageView;
                }
            };
            // Gives the pager the outer scroll view it sits inside, the container that also
            // scrolls the page.
            viewPagerClazz.getPager().setRequestEventView((ViewGroup) findViewById(R.id.vsv_sd_container));
        }

        // The price is split at its decimal point into two sizes, e.g. "128.5" has index 3, so
        // "128" is drawn at 24sp and ".5" at 17sp; text without a point is set plainly.
        String price = String.valueOf(product.getPrice());

        if (price.contains(".")) {
            int index = price.indexOf(".");
            Spannable priceSpan = new SpannableString(price);
            // sp2px converts the sp sizes to pixels, which AbsoluteSizeSpan takes by default.
            int bigPriceSize = DensityUtil.sp2px(getActivity(), 24);
            int smallbigPriceSize = DensityUtil.sp2px(getActivity(), 17);

            priceSpan.setSpan(new AbsoluteSizeSpan(bigPriceSize), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new AbsoluteSizeSpan(smallbigPriceSize), index, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvServicePrice.setText(priceSpan);
        } else {
            tvServicePrice.setText(price);
        }

        // Shows the sold count as "已售N单".
        tvServiceSaleCount.setText("已售" + product.getTotal_sold() + "单");

        btnServiceCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The selected flag stands for favorited; the tap only sends a request, and the
                // icon changes when that request's callback sets it.
                if (v.isSelected() != true) { // 未收藏

                    requestFaver();
                } else { // 已收藏

                    requestUndoFaver();
                }

            }
        });

        btnServiceShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Created on first share and reused afterwards.
                if (null == shareTargetList) {
                    shareTargetList = new ShareTargetList(getActivity());
                }
                // The share image is the first product image, else the first description image,
                // else none.
                List<ImageInfo> candiateImages = null;

                if (product.getProduct_images() != null && product.getProduct_images().size() > 0) {

                    candiateImages = ShareInfo.buildSingleImageList(product.getProduct_images().get(0).getImage());

                } else if (product.getDescription_images() != null && product.getDescription_images().size() > 0) {

                    candiateImages = ShareInfo.buildSingleImageList(product.getDescription_images().get(0).getImage());
                }

                // The description is the share_desc string formatted with the app's Chinese name;
                // the title, id and share URL come from the product.
                ShareInfo info = new ArticleShareInfo("", product.getTitle(), product.getProduct_id(), String.format(getString(R.string.share_desc), ZhiyueApplication.getApplication().getBaseAppParams

                        ().appChName()), 0, product.getShare_url(), candiateImages, null, ZhiyueApplication.getApplication().getBaseAppParams().appChName());

                CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), getActivity(), getLayoutInflater(), "", 204, 20, 26, 20, 26,
                        0, shareTargetList.getArticleSahreList(), 5, 0, 0, 45, 3, 20, 3, info, 0);

            }
        });

        tvServiceTitle.setText(product.getTitle());

        // Both views get the full text and differ only in their layout attributes; measuring them
        // decides whether the short one is truncated.
        tvServiceDes.setText(product.getDescription());
        tvServiceDesPart.setText(product.getDescription());

        // Width is capped at the screen width and height left unspecified, so each view reports
        // the height its text needs under its own line settings.
        int w = View.MeasureSpec.makeMeasureSpec(((ZhiyueApplication) getApplication()).getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        tvServiceDesPart.measure(w, h);
        int ellipsisHeight = tvServiceDesPart.getMeasuredHeight();

        tvServiceDes.measure(w, h);
        int height = tvServiceDes.getMeasuredHeight();

        // A taller full view means the short one cuts text off: the short view and a "more" button
        // are shown, and tapping it expands once and hides the button for good.
        if (height > ellipsisHeight) {

            tvServiceDesPart.setVisibility(View.VISIBLE);
            tvServiceDes.setVisibility(View.GONE);
            btnServiceDesMore.setVisibility(View.VISIBLE);
            btnServiceDesMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    tvServiceDesPart.setVisibility(View.GONE);
                    tvServiceDes.setVisibility(View.VISIBLE);
                    btnServiceDesMore.setVisibility(View.GONE);
                }
            });
        } else {

            tvServiceDesPart.setVisibility(View.GONE);
            tvServiceDes.setVisibility(View.VISIBLE);
            btnServiceDesMore.setVisibility(View.GONE);
        }

        String ownerAvatarUrl = providerMeta.getAvatar_image_url();

        if (StringUtils.isNotBlank(ownerAvatarUrl)) {

            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(ownerAvatarUrl, serviceOwnerAvatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {

            // A blank owner avatar URL loads a fixed local drawable instead.
            ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837973", serviceOwnerAvatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
        }

        tvServiceOwnername.setText(providerMeta.getName());

        // Tapping the owner row opens the provider's page, keyed by provider id.
        serviceOwnerInfoRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ServicePersonOtherProviderInfoActivity.start(ServiceDetailInfoActivity.this, providerMeta.getProvider_id());
            }
        });

    }

    /**
     * Success is judged only by a non-null response with code 0; the button ends selected on
     * success and unselected on any failure.
     */
    private void requestFaver() {

        new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsDoFavor(productId, new GenericAsyncTask.Callback<ActionMessage>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, ActionMessage actionMessage, int totalCount) {

                boolean isSucc = actionMessage != null && actionMessage.getCode() == 0;

                if (isSucc) {

                    btnServiceCollect.setSelected(true);
                } else {

                    btnServiceCollect.setSelected(false);
                }

            }
        });

    }

    /**
     * Mirror of requestFaver: success clears the selected flag, any failure leaves the button
     * selected.
     */
    private void requestUndoFaver() {

        new ServiceAccountAsync(ZhiyueApplication.getApplication()).productsUndoFavor(productId, new GenericAsyncTask.Callback<ActionMessage>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, ActionMessage actionMessage, int totalCount) {

                boolean isSucc = actionMessage != null && actionMessage.getCode() == 0;

                if (isSucc) {

                    btnServiceCollect.setSelected(false);
                } else {

                    btnServiceCollect.setSelected(true);
                }

            }
        });

    }

    /**
     * Binds every view field; it must run before any fill method and is only called when the
     * intent extras pass the guard.
     */
    private void initView() {

        serviceImgsRoot = (ViewGroup) findViewById(R.id.images_root);
        serviceDelRoot = findViewById(R.id.images_root_shade);
        serviceNoneImgs = findViewById(R.id.images_none);
        serviceOwnerInfoRoot = findViewById(R.id.lay_service_owner_info);
        serviceCommentRoot = findViewById(R.id.lay_service_comment);
        serviceDetailRoot = findViewById(R.id.lay_service_detail);
        serviceDetailImgsRoot = (LinearLayout) findViewById(R.id.lay_root_service_imgs);
        serviceOtherRoot = findViewById(R.id.lay_service_other);
        tvServicePrice = (TextView) findViewById(R.id.text_service_price);
        tvServiceSaleCount = (TextView) findViewById(R.id.text_service_sale_count);
        btnServiceCollect = (ImageView) findViewById(R.id.btn_service_collect);
        btnServiceShare = (ImageView) findViewById(R.id.btn_service_share);
        serviceOwnerAvatar = (ImageView) findViewById(R.id.service_owner_avatar);
        tvServiceOwnername = (TextView) findViewById(R.id.service_owner_name);

        tvServiceTitle = (TextView) findViewById(R.id.text_service_title);
        tvServiceDes = (TextView) findViewById(R.id.text_service_des);
        tvServiceDesPart = (TextView) findViewById(R.id.text_service_des_part);
        btnServiceDesMore = (TextView) findViewById(R.id.btn_service_des_more);

        tvServiceScopekm = (TextView) findViewById(R.id.service_scope_km);
        tvServiceScopeTime = (TextView) findViewById(R.id.service_scope_time);

        tvServiceCommentCount = (TextView) findViewById(R.id.service_comment_num);
        serviceCommenterAvatar = (ImageView) findViewById(R.id.service_comment_avatar);
        tvServiceCommenterName = (TextView) findViewById(R.id.service_commenter_name);
        tvServiceCommenterText = (TextView) findViewById(R.id.service_commenter_text);

        btnServiceCallOwner = findViewById(R.id.btn_call_service_owner);
        btnServiceBuy = findViewById(R.id.btn_buy);

        btnGroupLay = findViewById(R.id.btn_group_lay);
    }

    /**
     * Only the close button is routed here; every other click uses its own listener, and unknown
     * ids are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ib_asd_close:

                close();
                break;
            default:
                break;
        }
    }
}
