/*
 * Declares only the listener an activity implements to receive a tapped Sticker.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;

/**
 * 贴图格子; 界面的 needSticker() 为真时才显示, 目前没有贴图
 */
public class StickerGridFragment {

	public interface OnStickerClickedListener {
		void onStickerClicked(Sticker sticker);
	}
}
