package com.dormevio.zhiyue.android.model.meta.chatting;

/**
 * 一个贴图
 */
public class Sticker {
}
