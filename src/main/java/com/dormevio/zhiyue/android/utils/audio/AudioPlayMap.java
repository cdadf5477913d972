package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * 正在播放的语音, 按消息区分
 */
public class AudioPlayMap extends HashMap<String, MediaPlayer> {
}
