/*
 * Shows a full-screen red-envelope win dialog for an article and leads the user into sharing it.
 * show() inflates the layout, has initView() bind the views into fields, fills in the won amount,
 * owner and comment words, then wires the share and close buttons. Both buttons can reach
 * onShare(), which picks a share image, builds a GrabShareInfo and opens the SNS share dialog.
 * When that share dialog calls back, the win dialog closes, the article is marked as shared for
 * the current user, and the constructor's ShareActionActivityCallback is notified.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.grab.GrabShareMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.community.GrabShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * @Description: 抢红包 文章内容弹窗
 */
public class ArticleGrabDialog {

    final ZhiyueApplication zhiyueApplication;
    final Activity activity;
    /**
     * May be null; onShare checks it before notifying.
     */
    ShareActionActivityCallback callback;
    //关闭activity回调
    public interface CloseActivityCallback {
        void onCloseActivityDo();
    }

    //分享activity回调
    public interface ShareActionActivityCallback {
        void onBackActivityDo();
    }

    TextView tvWinMoney, tvMoneyOwner, tvGrabWord;
    Button btnShare;
    GifImageView downMoney;
    ImageView btnClose;
    LinearLayout layDialog;
    /**
     * Created once in the constructor and reused, so each show() call replaces its content view
     * with a freshly inflated layout.
     */
    final SafeDialog dialog;
    String appName;

    public ArticleGrabDialog(Activity activity, ShareActionActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.zhiyueApplication = (ZhiyueApplication) activity.getApplication();
        this.appName = zhiyueApplication.getAppChName();
        this.dialog = new SafeDialog(activity, R.style.signin_dialog);
    }

    /**
     * remainTimes and actualTimes only matter when the close button is pressed;
     * closeActivityCallback may be null.
     */
    public void show(final GrabWinMeta meta, final Article article,GrabWinnerMeta winnerMeta, final int remainTimes, final int actualTimes,final CloseActivityCallback closeActivityCallback) {
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View root = View.inflate(activity, R.layout.dialog_article_grab, null);
        // Must run before any view field is used below, since those fields are null until initView
        // assigns them.
        initView(root);
        // The amount is read through its string form into a double and divided by 100, so an
        // amount of 250 displays as "2.5".
        double money = Double.valueOf(winnerMeta.getAmount()+"");
        tvWinMoney.setText(money / 100 + "");
        tvMoneyOwner.setText(article.getOwner());
        // Comment words longer than 20 characters make the zhanwei_lay block visible; 20 or fewer
        // hide it with GONE so it takes no space.
        if (article.getCmtWords().length() > 20) {
            root.findViewById(R.id.zhanwei_lay).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.zhanwei_lay).setVisibility(View.GONE);
        }
        tvGrabWord.setText(article.getCmtWords());
        btnShare.setText(meta.getShareInfo().getButton());
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meta == null || meta.getShareInfo() == null) {
                    return;
                }
                onShare(article, meta.getShareInfo());
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeActivityCallback != null) {
                    closeActivityCallback.onCloseActivityDo();
                }
                // Runs after closeActivityCallback, so the activity-side callback fires before
                // this dialog decides how to close.
                String userId = zhiyueApplication.getZhiyueModel().getUserId();
                zhiyueApplication.getUserSettings().getSharedGrab(article.getId(), userId);
                // A last-chance prompt appears only when sharing grants extra time, actualTimes is
                // positive and remainTimes is zero. For example, extraTime 1, actualTimes 2 and
                // remainTimes 0 opens the confirm dialog, while remainTimes 1 just dismisses.
                if (meta.getShareInfo().getExtraTime() > 0 && actualTimes > 0 && remainTimes == 0) {
                    dialog.dismiss();
                    // Confirming starts onShare with the same share info; the cancel side gets a
                    // null callback, so it does nothing extra.
                    CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(), "最后一次分享增加中奖机会\n错过就不再有,且抢且珍惜", "", "果断分享", "忍痛放弃", false, new CuttDialog.ConfirmCallback() {
                        @Override
                        public void onClick(View v) {
                            GrabShareMeta grabShareMeta = meta.getShareInfo();
                            onShare(article, grabShareMeta);
                        }
                    }, null);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(root);
        // Lets a tap outside the content close the dialog without running either button handler.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The GIF view is made visible only after the dialog is on screen.
        downMoney.setVisibility(View.VISIBLE);
    }

    private void initView(View root) {
        downMoney = (GifImageView) root.findViewById(R.id.giv_diaoqian);
        btnClose = (ImageView) root.findViewById(R.id.btn_close);
        layDialog = (LinearLayout) root.findViewById(R.id.lay_text);
        tvWinMoney = (TextView) root.findViewById(R.id.grab_win_money);
        tvMoneyOwner = (TextView) root.findViewById(R.id.grab_hongbao_owner);
        tvGrabWord = (TextView) root.findViewById(R.id.grab_miling);
        btnShare = (Button) root.findViewById(R.id.btn_share);
    }

    /**
     * Chooses the share image by priority: the share meta's image, then the article's image id,
     * then the images in the article content. Only the first image of the chosen list becomes the
     * share image URL; a null or empty list leaves it unset.
     */
    protected void onShare(final Article article, GrabShareMeta meta) {
        String shareTitle = meta.getTitle();
        String shareDesc = meta.getDesc();
        meta.getUrl();
        List<ImageInfo> imageInfos;
        if (StringUtils.isNotBlank(meta.getImage())) {
            imageInfos = ShareInfo.buildSingleImageList(meta.getImage());
        } else if (StringUtils.isNotBlank(article.getImageId())) {
            imageInfos = ShareInfo.buildSingleImageList(article.getImageId());
        } else {
            imageInfos = article.getContent().getImageInfos();
        }

        // Passes 0 and true as fixed arguments, with the app's Chinese name taken from the base
        // app parameters.
        ShareInfo shareInfo = new GrabShareInfo(shareTitle, article.getId(), shareDesc, 0, meta.getUrl(), imageInfos, zhiyueApplication.getBaseAppParams().appChName(), true);
        if (imageInfos != null && !imageInfos.isEmpty()) {
            ImageInfo imageInfo = imageInfos.get(0);
            String imageUrl = zhiyueApplication.getArticleContentTransform().getImageUrl(imageInfo.getImageId(), imageInfo);
            shareInfo.setImageUrl(imageUrl);
        }

        // Builds the article share targets shown as buttons in the SNS dialog.
        List<ShareButton> shareButtons = new ShareTargetList(activity).getArticleSahreList();
        // my Share Dialog
        CuttDialog.createShareToSNSDialog(zhiyueApplication, activity, activity.getLayoutInflater(), "", 204, 20,
                26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20, 3, shareInfo, 3, new ShareToSNSAction.ShareActionDialogCallback() {

                    @Override
                    public void onBackDialogDo() {
                        // On return from the share dialog, the win dialog is dismissed first, then
                        // the shared flag is stored as true for this article and user.
                        dialog.dismiss();
                        String userId = zhiyueApplication.getZhiyueModel().getUserId();
                        zhiyueApplication.getUserSettings().setSharedToGrab(article.getId(), userId, true);
                        if (callback != null) {
                            callback.onBackActivityDo();
                        }
                    }
                });
    }

}
