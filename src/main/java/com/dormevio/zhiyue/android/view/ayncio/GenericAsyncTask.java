/*
 * Base for one-shot server calls: onPreExecute fires onBegin, doInBackground runs the subclass's
 * query into one shared Result, and onPostExecute passes the exception, result and newCount to the
 * callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

/**
 * 后台查询: query 在后台线程填写 Result, 结果与异常交给 Callback
 */
public abstract class GenericAsyncTask<T> extends AsyncTask<Void, Void, Void> {

	public interface Callback<T> {
		void onBegin();

		void handle(Exception ex, T result, int newCount);
	}

	public class Result {
		public T result;
		public int newCount;
	}

	/**
	 * Unless query sets them, result stays null and newCount stays 0; subclasses fill this object
	 * in place.
	 */
	private final Result result = new Result();
	private Exception exception;
	private Callback<T> callback;

	public GenericAsyncTask<T> setCallback(Callback<T> callback) {
		this.callback = callback;
		return this;
	}

	protected abstract void query(Result result) throws Exception;

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onBegin();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			query(result);
		} catch (Exception e) {
			// The exception is kept, not rethrown, so handle still runs and also gets whatever
			// query set before it threw.
			exception = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void ignored) {
		if (callback != null) {
			callback.handle(exception, result.result, result.newCount);
		}
	}
}
