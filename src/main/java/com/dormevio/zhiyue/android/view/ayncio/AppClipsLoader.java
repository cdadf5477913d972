/*
 * Loads the app's clip list off the UI thread with model.loadAppClips and the given ExcuteType,
 * then reports the list or the error to an optional callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

/**
 * 读取应用的栏目
 */
public class AppClipsLoader extends AsyncTask<Void, Void, ClipMetaList> {

	public interface Callback {
		void handle(Exception ex, ClipMetaList appClips);
	}

	private final ZhiyueModel model;
	private final ExcuteType excuteType;
	private Callback callback;
	/**
	 * Set in doInBackground and read in onPostExecute; when it is set, the list is null.
	 */
	private Exception exception;

	public AppClipsLoader(ZhiyueModel model, ExcuteType excuteType, boolean isNav, boolean isFixNav, boolean force) {
		this.model = model;
		this.excuteType = excuteType;
	}

	/**
	 * Returns this so the callback can be chained before execute; with none set, the result is
	 * dropped.
	 */
	public AppClipsLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected ClipMetaList doInBackground(Void... params) {
		try {
			return model.loadAppClips(excuteType);
		} catch (Exception e) {
			// Catching here turns any failure into a null list plus the stored exception, and the
			// callback still runs.
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ClipMetaList clips) {
		if (callback != null) {
			callback.handle(exception, clips);
		}
	}
}
