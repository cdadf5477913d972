/*
 * A LinearLayout for the reply input bar, built from XML attributes, with no behavior of its own.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 回复评论的输入栏
 */
public class CommentInputView extends LinearLayout {

	public CommentInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
