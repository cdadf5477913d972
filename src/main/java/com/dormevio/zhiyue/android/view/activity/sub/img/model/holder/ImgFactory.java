/*
 * Builds a ComImgHolder for a photo_item layout, using its iv_photo_item ImageView as both the
 * item and the image view.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.model.holder;

import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;

public class ImgFactory {

	/** photo_item 布局的 holder */
	public static ComImgHolder createCom(View view) {
		ImageView img = (ImageView) view.findViewById(R.id.iv_photo_item);
		return new ComImgHolder(img, img);
	}
}
