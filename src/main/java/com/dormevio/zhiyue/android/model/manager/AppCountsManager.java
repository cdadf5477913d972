/*
 * Both accessors lock the manager, so the shared HashMap is never read while another thread writes
 * it. An id that was never put returns null, and putting again replaces the earlier counts.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.AppCounts;

import java.util.HashMap;
import java.util.Map;

/**
 * 各用户最近一次从服务器取得的计数
 */
public class AppCountsManager {

	private final Map<String, AppCounts> appCounts = new HashMap<String, AppCounts>();

	public synchronized AppCounts getAppCounts(String userId) {
		return appCounts.get(userId);
	}

	public synchronized void putAppCounts(String userId, AppCounts counts) {
		appCounts.put(userId, counts);
	}
}
