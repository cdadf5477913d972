/*
 * Caches two server texts, the score rules and the app pay data, each in its own file under a
 * fixed name. Reads return an empty string when nothing has been stored yet.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.IOException;

public class ExtStorage extends BaseStorage {

	private static final String SCORE_RULES = "score_rules";
	private static final String APP_PAY = "app_pay";

	public ExtStorage(StorageConfig config) {
		super(config);
	}

	public void storeScoreRules(String content) throws IOException {
		store(SCORE_RULES, content);
	}

	public String readScoreRules() throws IOException {
		return read(SCORE_RULES);
	}

	public void storeAppPay(String content) throws IOException {
		store(APP_PAY, content);
	}

	public String readAppPay() throws IOException {
		return read(APP_PAY);
	}
}
