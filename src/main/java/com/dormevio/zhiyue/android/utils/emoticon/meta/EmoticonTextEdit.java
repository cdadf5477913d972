/*
 * EditText that lets a host intercept the back key before the input method handles it, and that
 * inserts text at the cursor.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 可插入表情的输入框; 输入法打开时按返回键交给 ArticleKeyDownBack
 */
public class EmoticonTextEdit extends EditText {

	public interface ArticleKeyDownBack {
		void onBack();
	}

	private ArticleKeyDownBack articleKeyDownBack;

	public EmoticonTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArticleKeyDownBack(ArticleKeyDownBack articleKeyDownBack) {
		this.articleKeyDownBack = articleKeyDownBack;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key release is consumed, and only when a callback is set; the press and every
		// other key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& articleKeyDownBack != null) {
			articleKeyDownBack.onBack();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	/** 在光标处插入 */
	public void insert(String text) {
		// Selection ends are -1 when there is no cursor, so they are clamped to 0. Ordering them
		// handles a backward selection; for example, start 5 and end 2 replaces the range 2 to 5.
		int start = Math.max(getSelectionStart(), 0), end = Math.max(getSelectionEnd(), 0);
		getText().replace(Math.min(start, end), Math.max(start, end), text);
	}
}
