/*
 * Lets the user name a service location and pairs that name with the device's current position.
 * Location callbacks show a status line. save reads the latest fix, checks it, and returns a
 * LocationAddressInfoMeta written as JSON under
 * ServiceProductEditAddrActivity.LOCATION_ADDRESS_INFO, then finishes.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivityLocationController;

/**
 * 选服务地点: 当前定位的位置加上输入的地点名 (地图本身不绘制)
 */
public class ServiceProductEditAddrMapActivity extends BaseServiceActivity implements
		FrameActivityLocationController.Callback {

	/**
	 * Status line updated by the three location callbacks below.
	 */
	private TextView tvLocation;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ServiceProductEditAddrMapActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_product_addr_map);
		initHeader(R.string.select_address);
		tvLocation = (TextView) findViewById(R.id.tv_addr_map_location);
		// Registers this activity as the location callback, so onNotEnable, beginLocationUpdate
		// and onGetLocation drive tvLocation.
		setEnableLocation(true, this);
		findViewById(R.id.b_addr_map_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = ((EditText) findViewById(R.id.et_addr_map_name)).getText().toString();
		AMapLocation location = getLocation();
		// The location is checked before the name. With no fix, only the location failure is
		// shown, even if the name is empty, and the screen stays open in both failure cases.
		if (location == null) {
			notice(R.string.location_fail);
		} else if (StringUtils.isBlank(name)) {
			notice(R.string.need_where);
		} else {
			LocationAddressInfoMeta meta = new LocationAddressInfoMeta();
			// The typed text is stored as both the name and the where field.
			meta.setName(name);
			meta.setWhere(name);
			meta.setLat(location.getLatitude());
			meta.setLng(location.getLongitude());
			try {
				// If writeValue throws, no result is set before finish.
				setResult(RESULT_OK, new Intent().putExtra(ServiceProductEditAddrActivity.LOCATION_ADDRESS_INFO,
						JsonWriter.writeValue(meta)));
			} catch (Exception e) {
			}
			finish();
		}
	}

	@Override
	public void onNotEnable() {
		tvLocation.setText(R.string.location_fail);
	}

	@Override
	public void beginLocationUpdate() {
		tvLocation.setText(R.string.text_loading);
	}

	@Override
	public void onGetLocation(AMapLocation location) {
		// Shows the raw coordinates, for example "31.2, 121.4".
		tvLocation.setText(location.getLatitude() + ", " + location.getLongitude());
	}
}
