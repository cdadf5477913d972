/*
 * Wraps one emoji string. The fixed ALL array decides which emoticons the input grid offers and in
 * what order.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

/**
 * 一个表情, 以 Unicode 字符写入文字
 */
public class Emoticon {

	public static final Emoticon[] ALL = { new Emoticon("😀"), new Emoticon("😂"), new Emoticon("😊"),
			new Emoticon("😍"), new Emoticon("😎"), new Emoticon("😭"), new Emoticon("😡"), new Emoticon("👍"),
			new Emoticon("👏"), new Emoticon("🙏"), new Emoticon("🌹"), new Emoticon("🎉") };

	private final String emoji;

	public Emoticon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}

	@Override
	public String toString() {
		// Returning the emoji lets ArrayAdapter display it directly as the item text.
		return emoji;
	}
}
