/*
 * Shows the phone number passed in by the caller and lets the user replace it by verifying a new
 * number through VerifyPhoneActivity. startForResult puts the number in the intent under
 * PHONE_NUM. onCreate reads it, initView wires the change row, and initData shows it.
 * onActivityResult swaps in the verified number, and finish hands the current number back under
 * the same key.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.VerifyPhoneActivity;

/**
 * Desc:修改展示电话
 */
public class ServiceProductEditChangePhoneActivity extends BaseServiceActivity {
    /**
     * One key serves both the incoming extra and the returned result, so callers read the result
     * under the key they used to pass the number in.
     */
    public static String PHONE_NUM = "PHONE_NUM";
    /**
     * Only this request code is handled in onActivityResult; results for any other code are
     * ignored.
     */
    static final int REQUEST_CHECK_PHONE = 1;

    private TextView tv_laspp_phone_num;
    private RelativeLayout rl_laspp_change_phone;

    private String phoneNum;

    public static void startForResult(Fragment fragment, String phoneNum, int REQUEST_CODE) {
        Intent intent = new Intent(fragment.getActivity(), ServiceProductEditChangePhoneActivity.class);
        intent.putExtra(PHONE_NUM, phoneNum);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_product_phone);
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra(PHONE_NUM);

        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(R.string.shop_phone);

        // initView must run before initData, because initData writes into the TextView that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        tv_laspp_phone_num = (TextView) findViewById(R.id.tv_laspp_phone_num);

        rl_laspp_change_phone = (RelativeLayout) findViewById(R.id.rl_laspp_change_phone);
        rl_laspp_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 验证
                VerifyPhoneActivity.startForResult(getActivity(), REQUEST_CHECK_PHONE);
            }
        });
    }

    private void initData() {
        // A null or blank number shows the placeholder string instead of empty text.
        if (StringUtils.isNotBlank(phoneNum)) {
            tv_laspp_phone_num.setText(phoneNum);
        } else {
            tv_laspp_phone_num.setText(R.string.no_any);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_PHONE:
                // On a cancelled verification, phoneNum keeps its old value and the label is left
                // unchanged.
                if (resultCode == RESULT_OK) {
                    phoneNum = data.getStringExtra(VerifyPhoneActivity.PHONE_NUM);
                    initData();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // A result is set only for a non-blank number; otherwise Android delivers its default
        // RESULT_CANCELED with no data, so the caller's number stays as it was.
        if (StringUtils.isNotBlank(phoneNum)) {
            Intent intent = new Intent();
            intent.putExtra(PHONE_NUM, phoneNum);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
