/*
 * Hosts ServiceProductEditFragment for creating or editing a service product. start passes a
 * category id and name for a new product; startForResult passes an existing ProductMeta serialized
 * to JSON. onCreate copies all three extras into the fragment's arguments under the same keys and
 * hands the fragment four picture request codes. Activity results carrying those codes are
 * forwarded to the fragment.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceProductEditFragment;

public class ServiceProductEditActivity extends BaseServiceActivity {

    /**
     * Public keys used both as intent extras and as the fragment's argument keys; extras missing
     * from the launching intent reach the fragment as null.
     */
    public static String CATEGORY_ID = "CATEGORY_ID";
    public static String CATEGORY_NAME = "CATEGORY_NAME";
    public static String PRODUCT_META = "PRODUCT_META";

    ServiceProductEditFragment fragment;

    /**
     * Request codes for taking or picking pictures for the title and the content. The fragment
     * receives all four, and onActivityResult matches against them.
     */
    static final int TAKE_PICTURE_FLAG_FOR_TITLE = 0;
    static final int PEEK_PICTURE_FLAG_FOR_TITLE = 1;
    static final int TAKE_PICTURE_FLAG_FOR_CONTENT = 2;
    static final int PEEK_PICTURE_FLAG_FOR_CONTENT = 3;

    public static void start(Context context, String category_id, String category_name) {
        Intent intent = new Intent(context, ServiceProductEditActivity.class);
        intent.putExtra(CATEGORY_ID, category_id);
        intent.putExtra(CATEGORY_NAME, category_name);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, ProductMeta productMeta, int request_code) {
        Intent intent = new Intent(activity, ServiceProductEditActivity.class);
        try {
            // If serialization throws, the extra is omitted and the fragment receives a null
            // product JSON.
            intent.putExtra(PRODUCT_META, JsonWriter.writeValue(productMeta));
        } catch (Exception e) {
        }
        activity.startActivityForResult(intent, request_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_product_edit);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.create_service_product);
        fragmentInit();
    }

    private void fragmentInit() {
        Intent intent = getIntent();
        String category_id = intent.getStringExtra(CATEGORY_ID);
        String category_name = intent.getStringExtra(CATEGORY_NAME);
        String json = intent.getStringExtra(PRODUCT_META);

        fragment = ServiceProductEditFragment.newInstance(TAKE_PICTURE_FLAG_FOR_TITLE, PEEK_PICTURE_FLAG_FOR_TITLE, TAKE_PICTURE_FLAG_FOR_CONTENT, PEEK_PICTURE_FLAG_FOR_CONTENT);
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, category_id);
        bundle.putString(CATEGORY_NAME, category_name);
        bundle.putString(PRODUCT_META, json);
        fragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        ft.add(R.id.fl_laspe_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the four picture codes are handed to the fragment; any other code
        // reaches just the superclass.
        if (requestCode == PEEK_PICTURE_FLAG_FOR_TITLE || requestCode == TAKE_PICTURE_FLAG_FOR_TITLE || requestCode == PEEK_PICTURE_FLAG_FOR_CONTENT || requestCode == TAKE_PICTURE_FLAG_FOR_CONTENT) {
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
