/*
 * Base activity that fills the header and footer from resource ids and can run an optional
 * location lookup. The initHeader and initFooter helpers look up fixed view ids and pass them to
 * setHeaderTitle, setImageButtonSrc, setButtonSrc and setButtonText, which skip missing views and
 * zero ids. A subclass that wants location calls setEnableLocation before the activity resumes;
 * onResume then creates a FrameActivityLocationController once and starts it with the stored
 * callback. finish and onDestroy both stop that controller, and getLocation reads its result or
 * returns null when none was created.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.activity.utils.TitleSetter;

public abstract class FrameActivity extends FrameActivityBase {

    protected ImageButton vHeaderBtn1, vFooterBtn1, vFooterBtn2, vFooterBtn3,
            vFooterBtn4;
    protected Button vHeaderBtn2, vHeaderBtn3;
    protected ImageView vHeaderTitleImg;

    static final String TAG = "FrameActivity";

    /**
     * Passes straight to the base implementation; it is declared here so layouts can bind the
     * header's left button to this method.
     */
    public void btnActionHeaderLeft(View view) {
        super.btnActionHeaderLeft(view);
    }

    protected void initHeader(int resId_header_title) {
        setHeaderTitle(resId_header_title);
    }

    protected void initHeader1Btn(int resId_header_title, int resId_left) {
        setHeaderTitle(resId_header_title);
        // The left header view must be an ImageButton in layouts using this helper, while
        // initHeader1BtnSP casts the same id to Button.
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left),
                resId_left);
    }

    protected void initHeader1BtnSP(int resId_header_title, int resId_left,
            int stringId_left) {
        setHeaderTitle(resId_header_title);
        setButtonSrc((Button) findViewById(R.id.btn_header_left), resId_left,
                stringId_left);
    }

    protected void initHeader2Btn(int resId_header_title, int resId_left,
            int resId_right) {
        setHeaderTitle(resId_header_title);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left),
                resId_left);
        setImageButtonSrc(
                (ImageButton) findViewById(R.id.btn_header_right_0),
                resId_right);
    }

    protected void initHeader2BtnSP(int resId_header_title, int resId_left,
            int stringId_right) {
        setHeaderTitle(resId_header_title);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left),
                resId_left);
        setButtonText(
                (Button) findViewById(R.id.btn_header_right_0),
                stringId_right);
    }

    protected void initHeader2BtnSP2(int resId_header_title, int resId_left,
            int stringId_left, int resId_right, int stringId_right) {
        setHeaderTitle(resId_header_title);
        setButtonSrc((Button) findViewById(R.id.btn_header_left),
                resId_left, stringId_left);
        setButtonSrc((Button) findViewById(R.id.btn_header_right_0),
                resId_right, stringId_right);
    }

    protected void initHeader3Btn(String headTitle, int resId_left,
            int resId_right_0, int resId_right_1) {
        // Uses a local variable, so the vHeaderTitleImg field stays unset; the header is filled
        // only when the layout has a title image view.
        ImageView vHeaderTitleImg = (ImageView) findViewById(R.id.header_title_img);
        if (vHeaderTitleImg != null) {
            setHeaderTitle(headTitle);
            setImageButtonSrc(
                    (ImageButton) findViewById(R.id.btn_header_left),
                    resId_left);
            setImageButtonSrc(
                    (ImageButton) findViewById(R.id.btn_header_right_0),
                    resId_right_0);
            setImageButtonSrc(
                    (ImageButton) findViewById(R.id.btn_header_right_1),
                    resId_right_1);
        }
    }

    protected void initHeader3BtnSP(int resId_header_title, int resId_left,
            int stringId_left, int resId_right_0, int resId_right_1) {
        // Unlike initHeader3Btn, this stores the title image view in the field, and nothing is set
        // up when the layout lacks it.
        vHeaderTitleImg = (ImageView) findViewById(R.id.header_title_img);
        if (vHeaderTitleImg != null) {
            setHeaderTitle(resId_header_title);
            setButtonSrc((Button) findViewById(R.id.btn_header_left),
                    resId_left, stringId_left);
            setImageButtonSrc(
                    (ImageButton) findViewById(R.id.btn_header_right_0),
                    resId_right_0);
            setImageButtonSrc(
                    (ImageButton) findViewById(R.id.btn_header_right_1),
                    resId_right_1);
        }
    }

    protected void initFooter(int resId_0, int resId_1, int resId_2, int resId_3) {
        // Each of the four footer buttons gets its image only when its id is positive and the view
        // exists.
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_0),
                resId_0);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_1),
                resId_1);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_2),
                resId_2);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_3),
                resId_3);
    }

    protected void setHeaderTitle(final int resId_header_title) {
        // A new TitleSetter is made per call and holds no state between calls.
        new TitleSetter(this).setHeaderTitle(resId_header_title);
    }


    protected void setHeaderTitle(final String title) {
        new TitleSetter(this).setHeaderTitle(title);
    }

    protected void setImageButtonSrc(ImageButton btn, int resId) {
        // Only positive ids are applied, so 0 or a negative id leaves the button's current image;
        // the id is passed through the theme mapping first.
        if (resId > 0 && btn != null) {
            btn.setImageResource(ThemeUtils.themingResInFrame(this, resId));
        }
    }

    protected void setButtonSrc(Button btn, int resId, int stringId) {
        if (btn != null) {
            // Here resId is used as a text appearance style, not an image, and a 0 for either id
            // leaves that part unchanged.
            if (resId != 0) {
                btn.setTextAppearance(this,
                        ThemeUtils.themingResInFrame(this, resId));
            }
            if (stringId != 0) {
                btn.setText(stringId);
            }
        }
    }

    protected void setButtonText(Button btn, int stringId) {
        if (btn != null) {
            if (stringId != 0) {
                btn.setText(stringId);
            }
        }
    }

    protected void simpleAlert(String msg) {
        // The message is shown as the dialog title with a single return button that just closes
        // it.
        new AlertDialog.Builder(getActivity()).setTitle(msg)
                .setNegativeButton(R.string.btn_return, null).create().show();
    }

    protected void simpleAlert(int msgId) {
        simpleAlert(getString(msgId));
    }

    public static interface FrameHeader1btn {

        /**
         * 处理头部左btn事件
         * 
         * @param view
         */
        public void btnActionHeaderLeft(View view);

    }

    public static interface FrameHeader2btn extends FrameHeader1btn {

        /**
         * 处理头部右边btn事件
         * 
         * @param view
         */
        public void btnActionHeaderRight0(View view);
    }

    public static interface FrameHeader3btn extends FrameHeader1btn {

        /**
         * 处理头部右边btn事件
         * 
         * @param view
         */
        public void btnActionHeaderRight0(View view);

        /**
         * 处理头部右边btn事件
         * 
         * @param view
         */
        public void btnActionHeaderRight1(View view);

    }

    public static interface FrameFooter {

        public void btnActionFooter0(View view);

        public void btnActionFooter1(View view);

        public void btnActionFooter2(View view);

        public void btnActionFooter3(View view);
    }

    /**
     * Checked only in onResume, so enabling after the first resume starts location on the next
     * resume.
     */
    private boolean enableLocation = false;
    private FrameActivityLocationController.Callback locationCallback;

    public void setEnableLocation(boolean enable) {
        enableLocation = enable;
    }

    public void setEnableLocation(boolean enable, FrameActivityLocationController.Callback callback) {
        this.enableLocation = enable;
        this.locationCallback = callback;

    }

    private FrameActivityLocationController frameActivityLocationController;

    @Override
    protected void onResume() {
        super.onResume();

        // start location
        if (enableLocation && frameActivityLocationController == null) {
            frameActivityLocationController = new FrameActivityLocationController(getActivity());
            frameActivityLocationController.startLocation(locationCallback);
        }

    }

    @Override
    public void finish() {
        super.finish();

        // Location is stopped after super.finish, and again in onDestroy; a second stop does
        // nothing because the controller drops its manager on the first.
        if (frameActivityLocationController != null) {
            frameActivityLocationController.stopLocation();
        }

    }

    @Override
    protected void onDestroy() {
        if (frameActivityLocationController != null) {
            frameActivityLocationController.stopLocation();
        }
        super.onDestroy();
    }

    /**
     * 获得定位相关接口，remember call {@link #setEnableLocation(boolean)}
     * 
     * @return 存活期内可能返回null
     */
    public AMapLocation getLocation() {
        // Null when location was never enabled, or when the shared model holds no location yet.
        return frameActivityLocationController != null ? frameActivityLocationController.getLocation() : null;
    }

}
