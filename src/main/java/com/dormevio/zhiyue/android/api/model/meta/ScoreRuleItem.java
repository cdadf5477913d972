/*
 * One named scoring rule and its score; MetaParser parses a list of them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ScoreRuleItem {

	String name;
	int score;

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
