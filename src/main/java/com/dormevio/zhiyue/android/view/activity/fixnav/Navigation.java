/*
 * Main screen showing a grid of the app's clips. initViewController fills the grid from the
 * model's clip list and registers the adapter with the base class through addChanger. It also
 * registers a user-name updater through addUserInfo and runs that updater once straight away. Each
 * grid cell shows a clip name and opens the clip through ViewItemListener.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.navigation.AbstractMenuActivity;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;
import com.dormevio.zhiyue.android.view.utils.listener.item.ViewItemListener;

/**
 * 主界面: 应用的栏目排成格子, 点击打开栏目
 */
public class Navigation extends AbstractMenuActivity {

	/** 导航的页 */
	public enum NavType {
		VIPCENTER
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onAbstractCreate(savedInstanceState, R.layout.main_nav);
	}

	@Override
	protected void initViewController(Bundle savedInstanceState) {
		MenuGridAdapter adapter = new MenuGridAdapter();
		((GridView) findViewById(R.id.nav_grid)).setAdapter(adapter);
		adapter.onDataSetChanged(application.getZhiyueModel().getAppClips());
		addChanger(adapter);
		IUserInfo userInfo = new IUserInfo() {
			@Override
			public void setUserInfo() {
				// Anonymous users see the not-logged-in string instead of a name.
				ZhiyueModel model = application.getZhiyueModel();
				((TextView) findViewById(R.id.nav_user_name)).setText(model.isUserAnonymous()
						? getString(R.string.nav_not_login) : model.getUser().getName());
			}
		};
		addUserInfo(userInfo);
		// Called once directly so the name is shown without waiting for a later update.
		userInfo.setUserInfo();
	}

	class MenuGridAdapter extends AbstractMenuAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and inflates only new cells. The click listener
			// is set again on every bind, so a reused cell opens the clip at its current position.
			TextView item = (TextView) (convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.nav_item, parent, false));
			item.setText(getClipMeta(position).getName());
			ZhiyueModel model = application.getZhiyueModel();
			item.setOnClickListener(new ViewItemListener(menuAction, this, position, Navigation.this,
					model.getAppCountsManager(), model));
			return item;
		}
	}
}
