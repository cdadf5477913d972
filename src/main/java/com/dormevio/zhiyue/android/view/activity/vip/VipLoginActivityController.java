/*
 * Drives the login screen of a host activity, where a two-page ViewPager holds a login fragment
 * and a register fragment. Tab labels and an animated underline follow the selected page.
 * Successful logins arrive by several paths: the login fragment's callbacks, results from the SNS
 * login, registration and phone-binding activities in onActivityResult, and a WeChat token picked
 * up in onResume. All of them end in loginSuccess, some only after reloadUser has refetched
 * vendors. onCreate must run first, because it sets up the application, the settings and the views
 * that the other methods use.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavPages;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class VipLoginActivityController extends ActivityController {

    private ZhiyueApplication application;
    private View loadingField;
    public static final int RESULT_CODE_LOGIN = 1;
    public static final int RESULT_CODE_UNLOGIN = 2;
    private SnsLoginViewContrller snsLoginViewContrller;
    private SlidingMenu menu;
    private UserSettings userSettings;

    /**
     * Request codes for launched activities; the first six shift by requestCodeBase in the
     * three-argument constructor, while the last three stay fixed.
     */
    private int ACTIVITY_REQUESTCODE_LOGIN_BEGIN = 0;
    private int ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = 1;
    private int ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = 2;
    private int ACTIVITY_REQUESTCODE_LOGIN_QQ = 3;
    private int ACTIVITY_REQUESTCODE_LOGIN_RENREN = 4;
    private int ACTIVITY_REQUESTCODE_LOGIN_END = 5;
    private int ACTIVITY_REQUESTCODE_REGISTER = 100;
    private int ACTIVITY_REQUESTCODE_USER_LOGIN = 101;
    private int ACTIVITY_REQUESTCODE_SNS_BIND_PHONE = 102;

    // 本次操作是否成功登录,用于控制Activity的返回结果
    private boolean successLogin = false;
    /**
     * Set at the end of onCreate and reported by isCreated.
     */
    boolean created = false;
    /**
     * Set true in onResume when the login page was reached from the VIP center tab.
     */
    boolean needMoreBtn = false;
    private ViewPager viewPager;// 页卡内容
    private ImageView ivBottomLine;
    /**
     * Underline offsets relative to its starting margin: 0 for the login tab and the computed
     * shift for the register tab, both set in initWidth.
     */
    private int position_one, position_two;
    private TextView text_login, text_register;
    private List<Fragment> fragmentList;
    private UserLoginFragment loginFragment;
    private UserRegisterFragment registerFragment;
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;//当前页卡编号
    private int bottomLineWidth;//动画图片宽度

    /**
     * Passed to UserLoginFragment.newInstance and added to the SNS request codes.
     */
    private int requestCodeBase = 0;

    /**
     * Keeps the default request codes (base 0) and no parent view.
     */
    public VipLoginActivityController(Activity activity) {
        super(activity, null);
    }

    public VipLoginActivityController(Activity activity, ViewGroup parentView, int requestCodeBase) {
        super(activity, parentView);
        this.requestCodeBase = requestCodeBase;
        // Example: base 10 gives SNS login codes 11 to 14, strictly between BEGIN 10 and END 15,
        // the range onActivityResult tests.
        ACTIVITY_REQUESTCODE_LOGIN_BEGIN = requestCodeBase + 0;
        ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = requestCodeBase + 1;
        ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = requestCodeBase + 2;
        ACTIVITY_REQUESTCODE_LOGIN_QQ = requestCodeBase + 3;
        ACTIVITY_REQUESTCODE_LOGIN_RENREN = requestCodeBase + 4;
        ACTIVITY_REQUESTCODE_LOGIN_END = requestCodeBase + 5;
    }

    /**
     * The header left button is hidden unless the host needs finishing, and the loading overlay
     * starts hidden and is shown only while a remote step runs.
     */
    @Override
    public boolean onCreate(Bundle savedInstanceState,
                            Object activityCreatedBy) {
        if (isNeedSlideMenu()) {
            MenuSetter menuSetter = new MenuSetter(getActivity());
            menu = menuSetter.initSlidingMenu(SlidingMenu.TOUCHMODE_MARGIN);
        }

        if (!isNeedFinish()) {
            findViewById(R.id.btn_header_left).setVisibility(View.GONE);
        }

        loadingField = ViewUtils.getLoadingField(getActivity(), "登录中...");
        application = (ZhiyueApplication) getApplication();
        userSettings = application.getAppContext().getUserSettings();
        loadingField.setVisibility(View.GONE);
        findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoreActivity.start(getActivity());
            }
        });

        initLastUserAvatar();
        initWidth();
        initViewPager();
        setViewHideSoftInput();
        created = true;
        return true;
    }

    /**
     * Shows the avatar saved by the last successful login, or the default drawable when none is
     * stored; onResume calls it again so a newly saved avatar appears.
     */
    private void initLastUserAvatar() {
        String userAvatar = userSettings.getUserAvatar();
        if (StringUtils.isNotBlank(userAvatar)) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(userAvatar,
                    ((ImageView) findViewById(R.id.image_last_login_avatar)), ImageLoaderZhiyue.getUserAvatarImageOptions());
        } else {
            (((ImageView) findViewById(R.id.image_last_login_avatar))).setImageResource(R.drawable.default_avatar_ios7);
        }
    }

    private void setViewHideSoftInput() {
        // Touching the last-login avatar area hides the keyboard; returning false leaves the touch
        // unconsumed.
        findViewById(R.id.lay_last_login_avatar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
                }
                return false;
            }
        });

    }

    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();
        // The login fragment is kept in a field so a phone number returned by the bind flow can be
        // filled into it later; its success callback goes straight to loginSuccess, while its QQ
        // callback first reloads the user.
        loginFragment = UserLoginFragment.newInstance(requestCodeBase);
        // The intent's PHONE_NUM extra, possibly null, prefills the fragment's phone number.
        loginFragment.setPhoneNum(getActivity().getIntent().getStringExtra("PHONE_NUM"));
        loginFragment.setLoginSuccessCallback(new UserLoginFragment.LoginSuccessCallback() {
            @Override
            public void onSuccess() {
                loginSuccess();
            }
        });
        loginFragment.setQQLoginCallback(new UserLoginFragment.QQLoginCallback() {
            @Override
            public void onSuccess() {
                reloadUser();
            }
        });
        // List order fixes the page indexes: 0 is login and 1 is register, matching the tab
        // listeners and onPageSelected.
        fragmentList.add(loginFragment);
        fragmentList.add(UserRegisterFragment.newInstance());
        text_login = (TextView) findViewById(R.id.text_login);
        text_register = (TextView) findViewById(R.id.text_register);
        text_login.setOnClickListener(new TabOnClickListener(0));
        text_register.setOnClickListener(new TabOnClickListener(1));

        viewPager.setAdapter(new FragmentAdapter(fragmentActivity.getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
    }

    /**
     * Centers the underline under the first quarter of the screen and computes the shift to the
     * third quarter. Example: screenW 1080 and width 100 give offset 270 - 50 = 220 and
     * position_two (810 - 50) - 220 = 540, which is half the screen.
     */
    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        ZhiyueApplication application = (ZhiyueApplication) getActivity()
                .getApplication();
        DisplayMetrics dm = application.getDisplayMetrics();
        int screenW = dm.widthPixels;
        offset = (int) (screenW / 4.0 - bottomLineWidth / 2.0);

        position_one = 0;
        position_two = (int) (screenW / 4.0 * 3 - bottomLineWidth / 2.0) - offset;

        // Building the new params from the current ones keeps the width and height while adding
        // the left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivBottomLine.getLayoutParams());
        layoutParams.setMargins(offset, 0, 0, 0);
        ivBottomLine.setLayoutParams(layoutParams);
    }

    public interface LoginSuccessCallback {
        public void onSuccess();
    }

    /**
     * Default action: report RESULT_OK to the host activity and close it; setLoginSuccessCallback
     * can replace it, or set null to skip it.
     */
    LoginSuccessCallback loginSuccessCallback = new LoginSuccessCallback() {

        public void onSuccess() {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    };

    public void setLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback) {
        this.loginSuccessCallback = loginSuccessCallback;
    }

    public LoginSuccessCallback getLoginSuccessCallback() {
        return loginSuccessCallback;
    }

    /**
     * Common end of every successful login path: after notifying the application, it copies the
     * model's current avatar into settings for initLastUserAvatar.
     */
    private void loginSuccess() {
        // 通知用户状态变更
        application.onUserChanged();
        String userAvatar = application.getZhiyueModel().getUserAvatar();
        application.getUserSettings().setUserAvatar(userAvatar);
        // Makes finish() report RESULT_CODE_LOGIN instead of RESULT_CODE_UNLOGIN.
        successLogin = true;
        if (loginSuccessCallback != null) {
            loginSuccessCallback.onSuccess();
        }
        notice("登录成功");
    }

    /**
     * The SNS bounds are strict, so with base 0 only codes 1 to 4 match, not BEGIN 0 or END 5.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 由SNS平台登录返回(新浪微博、腾讯微博、QQ或人人)
        if (requestCode > ACTIVITY_REQUESTCODE_LOGIN_BEGIN
                && requestCode < ACTIVITY_REQUESTCODE_LOGIN_END) {
            // Within the SNS range, success reloads the user and an already-bound account shows a
            // dialog. A needed phone bind starts the bind activity with the TARGET_ID taken from
            // data. Other results are ignored.
            if (resultCode == Activity.RESULT_OK) {
                reloadUser();
            } else if (resultCode == InternalBrowser.RESULT_AUTH_DUPLICATE) {
                new AuthDeduplicateDialog(getActivity()).show();
            } else if (resultCode == InternalBrowser.RESULT_NEED_BIND_PHONE) {
                VipSnsLoginBindPhoneVerifyActivity.startForResult(getActivity(), data.getStringExtra("TARGET_ID"),
                        ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_REGISTER) { // 快速注册
            if (resultCode == Activity.RESULT_OK) {
                reloadUser();
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_USER_LOGIN) { // 已注册用户登录
            // Result 1 from the user login activity counts as success.
            if (resultCode == 1) {
                loginSuccess();
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_SNS_BIND_PHONE) { // 绑定手机返回
            // The bind screen can send the user back to log in by phone number: the overlay is
            // hidden, the login tab is selected and the number is prefilled.
            if (resultCode == VipSnsLoginBindPhoneVerifyActivity.RESULT_CODE_PHONE_NUM_LOGIN) {
                String phoneNum = data.getStringExtra(VipSnsLoginBindPhoneVerifyActivity.PHONE_NUM);
                loadingField.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                loginFragment.setPhoneNum(phoneNum);
            } else if (resultCode == Activity.RESULT_OK) {
                reloadUser();
            } else {
                loadingField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the overlay and refetches vendors remotely; the callback hides the overlay, completes
     * the login and then restores the token of any stored QQ session.
     */
    private void reloadUser() {

        loadingField.setVisibility(View.VISIBLE);
        new VenderLoader(application.getZhiyueModel(),
                ContentProviderTemplateMethod.ExcuteType.REMOTE,
                application.isNav(), application.isFixNav()).setCallbak(new VenderLoader.Callbak() {

            @Override
            public void handle(Vendors venders) {
                loadingField.setVisibility(View.GONE);
                loginSuccess();
                QQSession qqSession = application.getQqSession();
                if (qqSession != null) {
                    qqSession.restoreQQToken(getActivity());
                }
            }
        }).execute();
    }

    /**
     * Sets the result code from successLogin and nothing more; closing the activity is left to the
     * caller.
     */
    @Override
    public void finish() {
        getActivity().setResult(successLogin ? RESULT_CODE_LOGIN
                : RESULT_CODE_UNLOGIN);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public void onResume(Object activityResumeBy, boolean refresh) {

        // A WeChat token left in the user manager is used once: the login starts and the token is
        // cleared to an empty string so later resumes don't repeat it.
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        String wxToken = zhiyueModel.getUserManager().getWeiXinToken();
        if (StringUtils.isNotBlank(wxToken)) {
            wxLogin(wxToken);
            zhiyueModel.getUserManager().setWeiXinToken("");
        }

        // needMoreBtn changes only when the resume comes with a LoginContext; other resume sources
        // leave it as it was.
        if (activityResumeBy != null
                && activityResumeBy instanceof NavPages.LoginContext) {
            Navigation.NavType oldType = ((NavPages.LoginContext) activityResumeBy).oldType;
            if (oldType == Navigation.NavType.VIPCENTER) {
                needMoreBtn = true;
            } else {
                needMoreBtn = false;
            }
        }
        initLastUserAvatar();
    }

    /**
     * Returns silently when vendors are missing or the WeChat key lacks a token or secret;
     * otherwise it binds with the token and the secret after StringUtils.decodeSecret, showing the
     * overlay while binding.
     */
    private void wxLogin(String token) {
        ZhiyueApplication application = (ZhiyueApplication) activity
                .getApplication();
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        Vendors vendors = zhiyueModel.getVendors();
        if (vendors == null) {
            return;
        }
        Vender vender = vendors.getVendor(Vender.WEIXIN_TAG);
        if (vender == null || vender.getKey() == null
                || StringUtils.isBlank(vender.getKey().getToken())
                || StringUtils.isBlank(vender.getKey().getSecret())) {
            return;
        }
        String consumerKey = vender.getKey().getToken();
        String consumerKeySecret = vender.getKey().getSecret();
        consumerKeySecret = StringUtils.decodeSecret(consumerKeySecret,
                consumerKey);
        new UserBind(zhiyueModel).bind(Vender.WEIXIN_TAG, consumerKey,
                consumerKeySecret, token, new UserBind.Callback() {
                    public void onBeginBind() {
                        loadingField.setVisibility(View.VISIBLE);
                    }

                    public void handle(Exception e, BindUser bindUser) {
                        loadingField.setVisibility(View.GONE);
                        // A bind that needs a phone number goes to the bind activity, whose result
                        // comes back in onActivityResult under
                        // ACTIVITY_REQUESTCODE_SNS_BIND_PHONE; an exception or a null bindUser
                        // shows the failure notice.
                        if (e == null && bindUser != null) {
                            if (bindUser.isNeedBindPhone()) {
                                VipSnsLoginBindPhoneVerifyActivity.startForResult(activity,
                                        bindUser.getTargetId(), ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
                            } else {
                                loginSuccess();
                            }
                        } else {
                            notice(R.string.login_fail);
                        }
                    }
                });
    }

    @Override
    public void onReEntry() {
        super.onReEntry();
    }

    /**
     * Serves pages straight from fragmentList, so page count and order follow that list.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Selects the page at its fixed index; the page-change listener then updates the tabs and the
     * underline.
     */
    class TabOnClickListener implements View.OnClickListener {

        private int index = 0;

        public TabOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Moves the underline between the two stored positions and swaps the full and half-alpha
         * tab colors. setFillAfter keeps the underline at its end position, and currIndex records
         * the page for the next switch.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        text_register.setTextColor(getResources().getColor(R.color.font_white_half_alpha));
                        text_login.setTextColor(getResources().getColor(R.color.font_white));
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        text_login.setTextColor(getResources().getColor(R.color.font_white_half_alpha));
                        text_register.setTextColor(getResources().getColor(R.color.font_white));
                    }
                    break;

            }
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(200);
            ivBottomLine.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
