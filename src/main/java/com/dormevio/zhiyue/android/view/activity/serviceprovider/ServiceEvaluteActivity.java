/*
 * Lets a buyer review a finished order: three star ratings, a text of up to 100 characters, an
 * optional anonymous flag and up to five attached images. The order comes in as a serializable
 * extra from start or startForResult. onCreate reads it before initDesc fills the header from the
 * provider and the first product, and before initAddPic sets up the image controller. Submitting
 * builds a PostReviewMeta from the widgets and posts it with the picked images through
 * ServiceAccountAsync. On success it sets RESULT_OK and finishes.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.service.draft.DraftImageController;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * 评价
 * 
 */

public class ServiceEvaluteActivity extends BaseServiceActivity implements View.OnClickListener {
    /**
     * Extra key used by both launchers and read in onCreate.
     */
    public static final String ORDER_EVAUATE = "order_evauate";

    private RoundImageView rivPortrait, rivPortraitBig;
    private TextView tvName, tvDesc, tvMoney, tvEvaluate;
    private CheckBox cbSwitch;
    private RatingBar rbMajor, rbOntime, rbCommunication;
    private EditText etInput;

    /**
     * One instance is reused for every submit tap. Each submit sets all of its fields again before
     * posting, so earlier values are overwritten.
     */
    private PostReviewMeta postReview = new PostReviewMeta();
    private OrderDetailDataMeta orderDetailDataMeta;

    /**
     * Created in onCreate and used only when the review is submitted.
     */
    private ServiceAccountAsync task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_evaluate);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.service_evaluate);

        super.initSlidingMenu();
        // Margin touch mode lets the sliding menu open only by dragging from the screen edge, so
        // swipes inside the form reach the form.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
        // Must be read before initDesc, which dereferences it straight away.
        orderDetailDataMeta = (OrderDetailDataMeta) getIntent().getSerializableExtra(ORDER_EVAUATE);

        initSlidingMenu(true);
        initDesc();
        initAddPic();
    }

    /**
     * Fire-and-forget launch. The RESULT_OK set after a successful post reaches a caller only
     * through startForResult.
     */
    public static void start(Context activity, OrderDetailDataMeta orderDetailDataMeta) {
        Intent intent = new Intent(activity, ServiceEvaluteActivity.class);
        intent.putExtra(ORDER_EVAUATE, orderDetailDataMeta);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, OrderDetailDataMeta orderDetailDataMeta, int request) {
        Intent intent = new Intent(activity, ServiceEvaluteActivity.class);
        intent.putExtra(ORDER_EVAUATE, orderDetailDataMeta);
        activity.startActivityForResult(intent, request);
    }

    private void initDesc() {
        findViewById(R.id.bt_lae_submit).setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_lae_name);
        rivPortrait = (RoundImageView) findViewById(R.id.riv_lae_portrait);
        rivPortraitBig = (RoundImageView) findViewById(R.id.riv_lae_portrait_big);
        tvDesc = (TextView) findViewById(R.id.tv_lae_desc);
        tvMoney = (TextView) findViewById(R.id.tv_lae_money);
        cbSwitch = (CheckBox) findViewById(R.id.cb_lae_evaluate_unname);
        rbMajor = (RatingBar) findViewById(R.id.rb_lae_major);
        rbOntime = (RatingBar) findViewById(R.id.rb_lae_on_time);
        rbCommunication = (RatingBar) findViewById(R.id.rb_lae_commucation);
        tvEvaluate = (TextView) findViewById(R.id.tv_lae_evaluate_goods);
        etInput = (EditText) findViewById(R.id.comment_text);

        // The provider avatar uses a bundled placeholder drawable when the URL is null or blank.
        tvName.setText(orderDetailDataMeta.getProvider_name());

        if (StringUtils.isNotBlank(orderDetailDataMeta.getAvatar_image_url())) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(orderDetailDataMeta.getAvatar_image_url(), rivPortrait,
                    ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {
            ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837973", rivPortrait, ImageLoaderZhiyue.getUserAvatarImageOptions());
        }

        // Only the first product of the order is shown and later reviewed. Its price is shown with
        // a yuan sign before it.
        List<ProductMeta> productMetaList = orderDetailDataMeta.getProducts();
        if (productMetaList != null && productMetaList.size() > 0) {
            ProductMeta productMeta = productMetaList.get(0);
            tvDesc.setText(productMeta.getName());
            if (StringUtils.isNotBlank(productMeta.getImage())) {
                ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(productMeta.getImage(), rivPortraitBig, ImageLoaderZhiyue.getSquareLoadingImageOptions());
            } else {
                ImageLoaderZhiyue.getInstance().displayImage("drawable://2130838215", rivPortraitBig, ImageLoaderZhiyue.getSquareLoadingImageOptions());
            }

            tvMoney.setText("￥" + productMeta.getPrice());
        }

        // 检查字数
        ViewUtils.addTextCountUpdater(etInput, tvEvaluate, 100, getActivity());
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // 图片

    /** 控制器 */
    DraftImageController extraImageController;

    /**
     * Request codes handed to DraftImageController and matched again in onActivityResult. They
     * must differ from each other and from any other request code this activity uses.
     */
    static final int TAKE_PICTURE_FLAG2 = 0;
    static final int PEEK_PICTURE_FLAG2 = 1;

    private void initAddPic() {
        // create image controller
        ZhiyueScopedImageFetcher imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
        // Images are added into post_img_holder through btn_add_img. The callback below warns once
        // the count reaches the maximum it is given.
        extraImageController = new DraftImageController(this, ((ZhiyueApplication) getApplication()).getSystemManager(), imageFetcher,
                (LinearLayout) findViewById(R.id.post_img_holder), findViewById(R.id.btn_add_img), TAKE_PICTURE_FLAG2, PEEK_PICTURE_FLAG2,
                false, 5, new ImageUploadControllerBase.ImageChangeCallback() {

                    @Override
                    public void onNewCount(int max, int count) {
                        // Warns only at or above the limit. With a maximum of 5, adding the fifth
                        // image shows the limit notice.
                        if (count >= max) {
                            notice(R.string.images_reach_limit);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // recycle iamges here
        View root = findViewById(R.id.img_post);
        // Frees the thumbnail bitmaps under img_post, then drops the controller's images once the
        // screen is gone.
        ImageWorker.recycleImageViewChilds(root);
        if (extraImageController != null) {
            extraImageController.clearImages(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two picture request codes go to the image controller. A successful pick clears
        // the current images before the controller handles the result. A camera result goes to the
        // controller without clearing first.
        if ((requestCode == PEEK_PICTURE_FLAG2 || requestCode == TAKE_PICTURE_FLAG2) && extraImageController != null) {
            if (requestCode == PEEK_PICTURE_FLAG2 && resultCode == Activity.RESULT_OK) {
                extraImageController.clearImages(false);
            }
            extraImageController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_lae_submit:
                String desc = etInput.getText().toString();
                // Blocks a submit only when the text length is zero. Text made only of spaces
                // passes this check.
                if (TextUtils.isEmpty(desc)) {
                    Notice.notice(this, "评论内容不能为空");
                    return;
                } else {
                    postReview.setOrder_id(orderDetailDataMeta.getOrder_id());
                    List<ProductMeta> productMetaList = orderDetailDataMeta.getProducts();
                    // The product id is null when the order has no products.
                    postReview.setProduct_id(productMetaList != null && productMetaList.size() > 0
                            ? productMetaList.get(0).getProduct_id() : null);
                    // Ratings are cut down to whole numbers, so 3.5 stars is sent as 3.
                    postReview.setScore_1((int) rbMajor.getRating());
                    postReview.setScore_2((int) rbOntime.getRating());
                    postReview.setScore_3((int) rbCommunication.getRating());
                    postReview.setText(desc);
                    postReview.setAnonymous(cbSwitch.isChecked());
                    // extraImageController is non-null here because initAddPic ran in onCreate.
                    // Its current images are sent together with the review.
                    task.postReview(postReview, extraImageController.getImageInfos(), new GenericAsyncTask.Callback<ActionMessage>() {
                        @Override
                        public void onBegin() {
                        }

                        @Override
                        public void handle(Exception e, ActionMessage result, int totalCount) {
                            // Exceptions are not inspected, only the result. A null result shows
                            // "系统错误", a non-zero code shows the server's message, and code 0
                            // confirms, sets RESULT_OK and closes the screen.
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    Notice.notice(ServiceEvaluteActivity.this, "评价成功");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    Notice.notice(ServiceEvaluteActivity.this, result.getMessage());
                                }
                            } else {
                                Notice.notice(ServiceEvaluteActivity.this, "系统错误");
                            }
                        }
                    });
                }

                break;
        }
    }
}
