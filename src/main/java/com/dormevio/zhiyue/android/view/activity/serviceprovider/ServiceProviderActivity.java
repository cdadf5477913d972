/*
 * Hosts four pages in a ViewPager, with a bottom bar of four text tabs and a header title that
 * follows the page shown. onCreate looks up the views, sets the header, builds the fragment list
 * and pager controller, and then wires the tab clicks. A tab click sets the title and moves the
 * pager. Any page change, by swipe or by click, reaches setBottomBtnStatus through
 * TabOnPageChangeListener, which resets every tab and highlights the selected one. Activity
 * results carrying the four picture request codes are forwarded to the skill-commit fragment.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.commen.GenericFragmentsController;
import com.dormevio.zhiyue.android.view.fragment.subject.PersonCenterFragment;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceProductEditFragment;
import com.dormevio.zhiyue.android.view.fragment.subject.SubjectTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceProviderActivity extends BaseServiceActivity implements View.OnClickListener {

    private ImageButton rightBtn;
    private ImageView searchBtn;
    private ViewPager serviceViewpager;
    private ViewGroup bottmLayout;
    private TextView btnMain;
    private TextView btnCategory;
    private TextView btnSkillCommit;
    private TextView btnpersonCenter;
    private TextView headerTitle;
    /**
     * Kept as a field so onActivityResult can forward picture results to it; it is assigned in
     * setFragmentList.
     */
    Fragment skillCommitFragment;

    /**
     * The four codes are handed to ServiceProductEditFragment and matched again in
     * onActivityResult, so they must stay distinct from any other request code this activity
     * receives.
     */
    final static int TAKE_PICTURE_FLAG_FOR_TITLE = 0;
    final static int PEEK_PICTURE_FLAG_FOR_TITLE = 1;
    final static int TAKE_PICTURE_FLAG_FOR_CONTENT = 2;
    final static int PEEK_PICTURE_FLAG_FOR_CONTENT = 3;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ServiceProviderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initSlidingMenu(false);
        setEnableLocation(true);
        // initView must come first, because initTop, initViewPager and initBottom all use the
        // views it finds.
        initView();
        initTop();
        initViewPager();
        initBottom();
    }

    private void initView() {
        headerTitle = (TextView) findViewById(R.id.header_title);
        searchBtn = (ImageView) findViewById(R.id.btn_header_right_sub);
        rightBtn = (ImageButton) findViewById(R.id.btn_header_right_0);

        serviceViewpager = (ViewPager) findViewById(R.id.vp_service);
        bottmLayout = (ViewGroup) findViewById(R.id.lay_bottom);
        btnMain = (TextView) findViewById(R.id.tv_main);
        btnCategory = (TextView) findViewById(R.id.tv_category);
        btnSkillCommit = (TextView) findViewById(R.id.tv_commit_skill);
        btnpersonCenter = (TextView) findViewById(R.id.tv_person_center);

    }

    private void initBottom() {
        btnMain.setOnClickListener(this);
        btnCategory.setOnClickListener(this);
        btnSkillCommit.setOnClickListener(this);
        btnpersonCenter.setOnClickListener(this);
    }

    private void initViewPager() {
        GenericFragmentsController controlller = new GenericFragmentsController(serviceViewpager,
                getSupportFragmentManager(), setFragmentList(), new TabOnPageChangeListener());
        controlller.initViewpager();
    }

    /**
     * List order fixes the page indexes that onClick and setBottomBtnStatus hard-code: 0 main, 1
     * category, 2 skill commit, 3 person center. Reordering the list without changing those
     * switches would mismatch titles and tabs.
     */
    private List<Fragment> setFragmentList() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        Fragment mainFragment = SubjectTypeFragment.newInstance(SubjectTypeFragment.GO_SERVICE_PRODUCT_LIST);
        Fragment categoryFragment = SubjectTypeFragment.newInstance(SubjectTypeFragment.GO_SERVICE_PRODUCT_LIST);
        skillCommitFragment = ServiceProductEditFragment
                .newInstance(TAKE_PICTURE_FLAG_FOR_TITLE, PEEK_PICTURE_FLAG_FOR_TITLE, TAKE_PICTURE_FLAG_FOR_CONTENT, PEEK_PICTURE_FLAG_FOR_CONTENT);
        Fragment personCenterFragment = PersonCenterFragment.newInstance();
        fragmentList.add(mainFragment);
        fragmentList.add(categoryFragment);
        fragmentList.add(skillCommitFragment);
        fragmentList.add(personCenterFragment);
        return fragmentList;
    }

    private void initTop() {
        // This literal title stays only until the first tab click or page selection replaces it
        // with a string resource.
        headerTitle.setText("首页");
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the title and moves the pager. Moving to a different page also fires
        // onPageSelected, which sets the title again and updates the tab highlight. Clicking the
        // tab already shown changes only the title.
        switch (v.getId()) {
            case R.id.tv_main:
                headerTitle.setText(R.string.service_first_page);
                serviceViewpager.setCurrentItem(0);
                break;
            case R.id.tv_category:
                headerTitle.setText(R.string.service_second_page);
                serviceViewpager.setCurrentItem(1);
                break;
            case R.id.tv_commit_skill:
                headerTitle.setText(R.string.service_third_page);
                serviceViewpager.setCurrentItem(2);
                break;
            case R.id.tv_person_center: {
                User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
                // A logged-in, non-anonymous user sees their own name as the title; a null or
                // anonymous user sees the generic fourth-page title.
                if (user != null && !user.isAnonymous()) {
                    headerTitle.setText(user.getName());
                } else {
                    headerTitle.setText(getString(R.string.service_forth_page));
                }
                serviceViewpager.setCurrentItem(3);
                break;
            }
            case R.id.btn_header_right_0:
                close();
                break;
            default:
                break;
        }
    }

    class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Fires both for swipes and for setCurrentItem calls that change the page, so the tab bar
         * stays in step however the page changed.
         */
        public void onPageSelected(int pos) {
            setBottomBtnStatus(pos);
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Clears all tabs first and then highlights only the one for pos, so at most one tab is
     * highlighted. A position outside 0 to 3 leaves every tab in its unselected state.
     */
    private void setBottomBtnStatus(int pos) {
        cancelBottomBtnStatus();
        switch (pos) {
            case 0:
                headerTitle.setText(R.string.service_first_page);
                btnMain.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_home_down, 0, 0);
                btnMain.setTextColor(getResources().getColor(R.color.iOS7_g__district));
                break;
            case 1:
                headerTitle.setText(R.string.service_second_page);
                btnCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_classification_down, 0, 0);
                btnCategory.setTextColor(getResources().getColor(R.color.iOS7_g__district));
                break;
            case 2:
                headerTitle.setText(R.string.service_third_page);
                btnSkillCommit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_sendout_down, 0, 0);
                btnSkillCommit.setTextColor(getResources().getColor(R.color.iOS7_g__district));
                break;
            case 3:
                User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
                if (user != null && !user.isAnonymous()) {
                    headerTitle.setText(user.getName());
                } else {
                    headerTitle.setText(getString(R.string.service_forth_page));
                }
                // The search button is hidden only on the person-center page;
                // cancelBottomBtnStatus shows it again when any other page is selected.
                searchBtn.setVisibility(View.INVISIBLE);
                btnpersonCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_user_down, 0, 0);
                btnpersonCenter.setTextColor(getResources().getColor(R.color.iOS7_g__district));
                break;
            default:
                break;
        }

    }

    /**
     * Returns every tab to its up drawable and normal color and makes the search button visible,
     * which gives setBottomBtnStatus a uniform starting point.
     */
    private void cancelBottomBtnStatus() {
        btnMain.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_home_up, 0, 0);
        btnCategory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_classification_up, 0, 0);
        btnSkillCommit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_sendout_up, 0, 0);
        btnpersonCenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tabbar_user_up, 0, 0);

        btnMain.setTextColor(getResources().getColor(R.color.iOS7_b));
        btnCategory.setTextColor(getResources().getColor(R.color.iOS7_b));
        btnSkillCommit.setTextColor(getResources().getColor(R.color.iOS7_b));
        btnpersonCenter.setTextColor(getResources().getColor(R.color.iOS7_b));
        searchBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the four picture codes are forwarded; for example, code 2
        // (TAKE_PICTURE_FLAG_FOR_CONTENT) goes to skillCommitFragment.onActivityResult. Any other
        // code stops after super.
        switch (requestCode) {
            case PEEK_PICTURE_FLAG_FOR_TITLE:
            case TAKE_PICTURE_FLAG_FOR_TITLE:
            case PEEK_PICTURE_FLAG_FOR_CONTENT:
            case TAKE_PICTURE_FLAG_FOR_CONTENT:
                // 分发到技能提交页的fragment
                if (skillCommitFragment != null) {
                    skillCommitFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

}
