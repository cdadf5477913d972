/*
 * Helpers for common view tasks: a live character counter for an EditText, showing or hiding the
 * soft keyboard, inflating a loading view with a caption, and opening the dialer.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class ViewUtils {

	/**
	 * 输入字数提示: 已输入/上限
	 */
	public static void addTextCountUpdater(final EditText editText, final TextView countView, final int max,
			final Activity activity) {
		// Sets the count right away, so the view is correct before any edit. text_count receives
		// the current length and max, for example 12 and 140.
		countView.setText(activity.getString(R.string.text_count, editText.length(), max));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged updates the count. The other two callbacks are required by
				// TextWatcher but do nothing.
				countView.setText(activity.getString(R.string.text_count, s.length(), max));
			}
		});
	}

	public static void hideSoftInputMode(View view, Context context, boolean hide) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hide) {
			// Hiding works through the view's window token, while showing requests input on the
			// view itself.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			manager.showSoftInput(view, 0);
		}
	}

	public static View getLoadingField(Activity activity, String text) {
		// Inflated with a null parent, so the layout params of the root of loading_field are not
		// applied until the caller adds the view to a parent.
		View field = activity.getLayoutInflater().inflate(R.layout.loading_field, null);
		((TextView) field.findViewById(R.id.text_loading)).setText(text);
		return field;
	}

	public static void callTelephone(Activity activity, String telUri) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		// telUri is parsed as given, for example tel:10086.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
	}
}
