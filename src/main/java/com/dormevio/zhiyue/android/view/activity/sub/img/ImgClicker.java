package com.dormevio.zhiyue.android.view.activity.sub.img;

import android.view.View;

/**
 * 点了插图列表中的一张图; view 的 tag 是它的 ComImgHolder
 */
public interface ImgClicker {

	void click(View view);
}
