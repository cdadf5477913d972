/*
 * Plays the bundled notification sound once.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.content.Context;
import android.media.MediaPlayer;

import com.dormevio.zhiyue.android.R;

/**
 * 应用内提示音
 */
public class Ring {

	public static void ring(Context context) {
		MediaPlayer player = MediaPlayer.create(context, R.raw.notify_sound);
		// create returns null when the sound cannot be prepared, and then nothing plays.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releases the player once playback finishes, because no other reference to it is
				// kept.
				mp.release();
			}
		});
		player.start();
	}
}
