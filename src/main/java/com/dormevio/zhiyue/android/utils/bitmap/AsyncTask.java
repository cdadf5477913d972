package com.dormevio.zhiyue.android.utils.bitmap;

/**
 * 应用的 AsyncTask: 与 Android 的相同, 并行执行
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final android.os.AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
