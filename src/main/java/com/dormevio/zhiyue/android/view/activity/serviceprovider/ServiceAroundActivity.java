/*
 * Shows the service providers of one category in a ServiceAroundFragment, and turns the filter
 * bar's choices into sort keys for that fragment. onCreate hands the category id from the starting
 * intent to the fragment as an argument. Each tag callback calls the fragment's sortBy with one of
 * these: "distance", "latest", "popular", or a "filter:" string built from the chosen parameters.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceAroundFragment;

import java.util.Map;

/**
 * 一个分类的服务者, 带排序与筛选
 */
public class ServiceAroundActivity extends BaseServiceActivity implements ServiceFliterTagController.OnTagSelectListener {

	/**
	 * Serves as both the intent extra key and the fragment argument key, so start and onCreate
	 * must use the same name.
	 */
	private static final String CATE_ID = "saa_cate_id";

	private ServiceAroundFragment fragment;

	public static void start(Activity activity, String categoryId) {
		activity.startActivity(new Intent(activity, ServiceAroundActivity.class).putExtra(CATE_ID, categoryId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_around);
		initHeader(R.string.service_around_title);
		setEnableLocation(true);
		// The controller reports tag choices back to this activity. The callbacks use the fragment
		// field, which is assigned just below.
		new ServiceFliterTagController(this, findViewById(R.id.lay_service_tags), this).initTag();
		fragment = new ServiceAroundFragment();
		Bundle arguments = new Bundle();
		arguments.putString(CATE_ID, getIntent().getStringExtra(CATE_ID));
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_service_around, fragment).commit();
	}

	@Override
	public void selectClosest() {
		fragment.sortBy("distance");
	}

	@Override
	public void selectLatest() {
		fragment.sortBy("latest");
	}

	@Override
	public void selectPopular() {
		fragment.sortBy("popular");
	}

	@Override
	public void selectFliter(Map<String, Integer> fliterParams) {
		// The entries are appended in the map's iteration order. For example, {a=1, b=2} gives
		// "filter:a=1;b=2;". An empty map gives just "filter:".
		StringBuilder sort = new StringBuilder("filter:");
		for (Map.Entry<String, Integer> param : fliterParams.entrySet()) {
			sort.append(param.getKey()).append('=').append(param.getValue()).append(';');
		}
		fragment.sortBy(sort.toString());
	}
}
