/*
 * Runs one Query on a GenericAsyncTask and reports to a Done that takes only the error and the
 * result; the constructor is private, so run is the only way to start one.
 */
package com.dormevio.zhiyue.android.view.ayncio;

/**
 * 一次后台调用: query 在后台线程执行, 结果或异常在主线程交给 Done
 */
public class SimpleAsyncTask<T> extends GenericAsyncTask<T> {

	public interface Query<T> {
		T query() throws Exception;
	}

	public interface Done<T> {
		void handle(Exception e, T result);
	}

	private final Query<T> query;

	private SimpleAsyncTask(Query<T> query) {
		this.query = query;
	}

	@Override
	protected void query(Result result) throws Exception {
		result.result = query.query();
	}

	public static <T> void run(Query<T> query, final Done<T> done) {
		// onBegin does nothing and newCount is dropped, because query here never sets it.
		new SimpleAsyncTask<T>(query).setCallback(new Callback<T>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception ex, T result, int newCount) {
				done.handle(ex, result);
			}
		}).execute();
	}
}
