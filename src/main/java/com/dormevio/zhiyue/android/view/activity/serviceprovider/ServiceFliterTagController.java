/*
 * Drives a four-tab header over a service list. Three tabs pick a sort order and report it at once
 * through OnTagSelectListener; the fourth opens a drop-down popup of four radio groups. Checked
 * buttons are recorded as integer codes in a shared TreeMap, which is cleared each time the popup
 * opens and handed to the listener when confirm is pressed. One instance handles tab clicks, the
 * confirm click and radio changes, so initTag must run before any tab is tapped, and the context
 * must be an Activity because the popup dims its window.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import java.util.Map;
import java.util.TreeMap;

public class ServiceFliterTagController implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Keys of the map passed to selectFliter; the TreeMap keeps them in alphabetical order:
	 * gender, mothed, pro, serviced.
	 */
	private static final String KEY_GENDER = "gender";
	private static final String KEY_PRO = "pro";
	private static final String KEY_SERVICED = "serviced";
	private static final String KEY_MOTHED = "mothed";

	/**
	 * Each radio group has its own tens digit: gender 10–12, pro 20–22, serviced 30–32, mothed
	 * 40–42, and the last code of each trio is the any choice.
	 */
	private static final int VALUE_GENDER_MALE = 10;
	private static final int VALUE_GENDER_FEMALE = 11;
	private static final int VALUE_GENDER_ANY = 12;

	private static final int VALUE_PRO_YES = 20;
	private static final int VALUE_PRO_NO = 21;
	private static final int VALUE_PRO_ANY = 22;

	private static final int VALUE_SERVICED_YES = 30;
	private static final int VALUE_SERVICED_NO = 31;
	private static final int VALUE_SERVICED_ANY = 32;

	private static final int VALUE_MOTHED_TO_ME = 40;
	private static final int VALUE_MOTHED_TO_HIM = 41;
	private static final int VALUE_MOTHED_ANY = 42;

	private Context context;

	private View serviceFliterTagLayout;

	private View tag_closest;
	private View tag_latest;
	private View tag_popular;
	private View tag_fliter;

	private OnTagSelectListener onTagSelectListener;

	/**
	 * Only stores its arguments; no view is looked up until initTag runs.
	 */
	public ServiceFliterTagController(Context context,
			View serviceFliterTagLayout, OnTagSelectListener onTagSelectListener) {
		this.serviceFliterTagLayout = serviceFliterTagLayout;
		this.onTagSelectListener = onTagSelectListener;
		this.context = context;
	}

	/**
	 * Each tab view must contain tag_name and tag_line children. Only the closest tab starts with
	 * its underline shown, and every tab's click goes to onClick.
	 */
	public void initTag() {
		tag_closest = serviceFliterTagLayout.findViewById(R.id.tag_closest);
		tag_latest = serviceFliterTagLayout.findViewById(R.id.tag_latest);
		tag_popular = serviceFliterTagLayout.findViewById(R.id.tag_popular);
		tag_fliter = serviceFliterTagLayout.findViewById(R.id.tag_fliter);

		setTagName(tag_closest, "离我最近");
		setTagName(tag_latest, "最新发布");
		setTagName(tag_popular, "人气最高");
		setTagName(tag_fliter, "筛选");

		showTagLine(tag_closest, true);
		showTagLine(tag_latest, false);
		showTagLine(tag_popular, false);
		showTagLine(tag_fliter, false);

		tag_closest.setOnClickListener(this);
		tag_latest.setOnClickListener(this);
		tag_popular.setOnClickListener(this);
		tag_fliter.setOnClickListener(this);
	}

	private void setTagName(View root, String name) {
		TextView tagName = (TextView) root.findViewById(R.id.tag_name);
		tagName.setText(name);
	}

	private void showTagLine(View root, boolean isShow) {
		View tagLine = root.findViewById(R.id.tag_line);
		if (isShow) {
			tagLine.setVisibility(View.VISIBLE);
		} else {
			tagLine.setVisibility(View.GONE);
		}
	}

	private void setTagNameColor(View root, int colorId) {
		TextView tagName = (TextView) root.findViewById(R.id.tag_name);
		tagName.setTextColor(context.getResources().getColor(colorId));
	}

	/**
	 * onClick calls this first, so exactly one tab stays underlined and in the selected colour
	 * after each tap.
	 */
	private void cancelTagStatus() {
		showTagLine(tag_closest, false);
		showTagLine(tag_latest, false);
		showTagLine(tag_popular, false);
		showTagLine(tag_fliter, false);

		setTagNameColor(tag_closest, R.color.iOS7_a__district);
		setTagNameColor(tag_latest, R.color.iOS7_a__district);
		setTagNameColor(tag_popular, R.color.iOS7_a__district);
		setTagNameColor(tag_fliter, R.color.iOS7_a__district);
	}

	private PopupWindow popupWindow;

	/**
	 * Builds a new focusable popup on every opening, so the radio group fields always refer to the
	 * popup on screen. Clearing fliterParams here means a confirm reports only the choices made
	 * during this opening.
	 */
	private void showServiceFliterPop(View view) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_service_fliter, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		fliterParams.clear();
		initPop(contentView);
		popupWindow.setTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		((Activity) context).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Dims the activity window to 0.7 alpha while the popup is open; the dismiss listener sets
		// alpha back to 1.0 however the popup closes.
		WindowManager.LayoutParams
				lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams
						lp = ((Activity) context).getWindow().getAttributes();
				lp.alpha = 1.0f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});

		popupWindow.showAsDropDown(view);
	}

	private RadioGroup rg_gender;
	private RadioGroup rg_pro;
	private RadioGroup rg_serviced;
	private RadioGroup rg_mothed;

	private void initPop(View contentView) {
		Button btn_confirm = (Button) contentView
				.findViewById(R.id.btn_confirm);
		rg_gender = (RadioGroup) contentView.findViewById(R.id.rg_gender);
		rg_pro = (RadioGroup) contentView.findViewById(R.id.rg_pro);
		rg_serviced = (RadioGroup) contentView.findViewById(R.id.rg_serviced);
		rg_mothed = (RadioGroup) contentView.findViewById(R.id.rg_mothed);

		rg_gender.setOnCheckedChangeListener(this);
		rg_pro.setOnCheckedChangeListener(this);
		rg_serviced.setOnCheckedChangeListener(this);
		rg_mothed.setOnCheckedChangeListener(this);

		btn_confirm.setOnClickListener(this);
	}

	/**
	 * Holds one entry for each radio group changed since the popup opened; untouched groups have
	 * no key. The listener receives this same instance, so a map it keeps is emptied when the
	 * popup next opens.
	 */
	private Map<String, Integer> fliterParams = new TreeMap<String, Integer>();

	/**
	 * Matches the group by identity, maps the checked id to its code and replaces any earlier
	 * entry for that key. Example: tapping female and then male leaves gender mapped to 10.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rg_gender) {
			switch (checkedId) {
			case R.id.rb_male:
				fliterParams.put(KEY_GENDER, VALUE_GENDER_MALE);
				break;
			case R.id.rb_female:
				fliterParams.put(KEY_GENDER, VALUE_GENDER_FEMALE);
				break;
			case R.id.rb_gender_any:
				fliterParams.put(KEY_GENDER, VALUE_GENDER_ANY);
				break;
			}
		}
		if (group == rg_pro) {
			switch (checkedId) {
			case R.id.rb_pro_yes:
				fliterParams.put(KEY_PRO, VALUE_PRO_YES);
				break;
			case R.id.rb_pro_no:
				fliterParams.put(KEY_PRO, VALUE_PRO_NO);
				break;
			case R.id.rb_pro_any:
				fliterParams.put(KEY_PRO, VALUE_PRO_ANY);
				break;
			}
		}
		if (group == rg_serviced) {
			switch (checkedId) {
			case R.id.rb_serviced_yes:
				fliterParams.put(KEY_SERVICED, VALUE_SERVICED_YES);
				break;
			case R.id.rb_serviced_no:
				fliterParams.put(KEY_SERVICED, VALUE_SERVICED_NO);
				break;
			case R.id.rb_serviced_any:
				fliterParams.put(KEY_SERVICED, VALUE_SERVICED_ANY);
				break;
			}
		}
		if (group == rg_mothed) {
			switch (checkedId) {
			case R.id.rb_to_me:
				fliterParams.put(KEY_MOTHED, VALUE_MOTHED_TO_ME);
				break;
			case R.id.rb_to_him:
				fliterParams.put(KEY_MOTHED, VALUE_MOTHED_TO_HIM);
				break;
			case R.id.rb_mothed_any:
				fliterParams.put(KEY_MOTHED, VALUE_MOTHED_ANY);
				break;
			}
		}
	}

	/**
	 * Sort tabs notify the listener at once, and the filter tab opens the popup. The confirm
	 * button, wired in initPop, sends the collected map and then dismisses the popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_closest:
			cancelTagStatus();
			showTagLine(tag_closest, true);
			setTagNameColor(tag_closest, R.color.iOS7_g__district);
			onTagSelectListener.selectClosest();
			break;
		case R.id.tag_latest:
			cancelTagStatus();
			showTagLine(tag_latest, true);
			setTagNameColor(tag_latest, R.color.iOS7_g__district);
			onTagSelectListener.selectLatest();
			break;
		case R.id.tag_popular:
			cancelTagStatus();
			showTagLine(tag_popular, true);
			setTagNameColor(tag_popular, R.color.iOS7_g__district);
			onTagSelectListener.selectPopular();
			break;
		case R.id.tag_fliter:
			cancelTagStatus();
			showTagLine(tag_fliter, true);
			setTagNameColor(tag_fliter, R.color.iOS7_g__district);
			showServiceFliterPop(v);
			break;
		case R.id.btn_confirm:
			onTagSelectListener.selectFliter(fliterParams);
			popupWindow.dismiss();
			break;
		}
	}

	public interface OnTagSelectListener {
		public void selectClosest();

		public void selectLatest();

		public void selectPopular();

		public void selectFliter(Map<String, Integer> fliterParams);
	}

}
