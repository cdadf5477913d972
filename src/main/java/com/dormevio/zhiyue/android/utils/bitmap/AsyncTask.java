package com.dormevio.zhiyue.android.utils.bitmap;

/**
 * 应用的 AsyncTask: 与 Android 的相同
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
