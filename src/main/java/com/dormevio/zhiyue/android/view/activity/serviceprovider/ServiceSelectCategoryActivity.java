/*
 * Hosts SubjectTypeFragment, created with FINISH_RETURN_SUBTYPE, under a select-category header.
 * startForResult opens the screen from a fragment, so the result comes back to that fragment's
 * onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.fragment.subject.SubjectTypeFragment;

/**
 * 选择服务分类, 选中的子分类作为结果返回
 */
public class ServiceSelectCategoryActivity extends BaseServiceActivity {

	public static void startForResult(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), ServiceSelectCategoryActivity.class),
				requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_select_category);
		initHeader(R.string.select_category);
		// Added only on first creation. After recreation the fragment manager restores the
		// fragment itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_service_category, SubjectTypeFragment.newInstance(SubjectTypeFragment.FINISH_RETURN_SUBTYPE))
					.commit();
		}
	}
}
