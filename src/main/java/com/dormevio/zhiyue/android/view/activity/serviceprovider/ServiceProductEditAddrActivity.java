/*
 * Builds a service address from a place picked on a map screen and a typed detail line, then
 * returns it to the calling fragment. Tapping the name row starts the map activity under
 * REQUEST_ADDR_MAP. Its JSON result is parsed into locationAddressInfoMeta, and the place name is
 * shown. Save requires a picked place, then sets the typed detail on it, serializes it under
 * LOCATION_ADDRESS_INFO and finishes with RESULT_OK.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

public class ServiceProductEditAddrActivity extends ZhiyueActivity {

    private TextView tv_laspa_where_name;
    private EditText ev_laspa_where_detail;
    private LinearLayout ll_laspa_where_name;
    private Button b_laspa_save;
    static final int REQUEST_ADDR_MAP = 1;
    /**
     * One key serves both for reading the map screen's result and for the result this screen
     * returns.
     */
    public static final String LOCATION_ADDRESS_INFO = "LOCATION_ADDRESS_INFO";
    /**
     * Stays null until the map screen returns RESULT_OK, and save refuses to finish until then.
     */
    private LocationAddressInfoMeta locationAddressInfoMeta;

    /**
     * Started from a Fragment so the result is delivered to that fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment, int request_code) {
        Intent intent = new Intent(fragment.getActivity(), ServiceProductEditAddrActivity.class);
        fragment.startActivityForResult(intent, request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_product_addr);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.select_address);
        findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down anywhere on the body hides the keyboard. Returning false leaves the
                // event unconsumed, so child views still get it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
                }
                return false;
            }
        });
        initView();

    }

    private void initView() {
        tv_laspa_where_name = (TextView) findViewById(R.id.tv_laspa_where_name);
        ev_laspa_where_detail = (EditText) findViewById(R.id.ev_laspa_where_detail);
        ll_laspa_where_name = (LinearLayout) findViewById(R.id.ll_laspa_where_name);
        b_laspa_save = (Button) findViewById(R.id.b_laspa_save);

        ll_laspa_where_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceProductEditAddrMapActivity.startForResult(getActivity(), REQUEST_ADDR_MAP);
            }
        });
        b_laspa_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The keyboard is hidden before either branch, including the notice asking for a
                // place.
                ViewUtils.hideSoftInputMode(ev_laspa_where_detail, getApplicationContext(), true);

                if (locationAddressInfoMeta == null) {
                    notice(R.string.need_where);
                } else {
                    Intent intent = new Intent();
                    // The typed detail overwrites the detail on the picked place object; an empty
                    // field gives an empty detail.
                    locationAddressInfoMeta.setDetail(ev_laspa_where_detail.getText().toString());

                    try {
                        // If serialization throws, the extra is left out but RESULT_OK is still
                        // returned.
                        intent.putExtra(LOCATION_ADDRESS_INFO, JsonWriter.writeValue(locationAddressInfoMeta));
                    } catch (Exception e) {}
                    setResult(RESULT_OK, intent);

                    finish();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed map result keeps the previous selection and label.
        if (requestCode == REQUEST_ADDR_MAP && resultCode == RESULT_OK) {
            String json = data.getStringExtra(LOCATION_ADDRESS_INFO);
            try {
                // If parsing throws, the exception message is shown as a notice.
                locationAddressInfoMeta = JsonParser.getValueEx(json, LocationAddressInfoMeta.class);
            } catch (Exception e) {
                notice(e.getMessage());
            }
            tv_laspa_where_name.setText(locationAddressInfoMeta.getWhere());
        }
    }
}
