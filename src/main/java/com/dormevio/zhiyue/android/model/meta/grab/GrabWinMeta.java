/*
 * Grab outcome with share info, winner, remainTimes and actualTimes. ArticleActivity passes the
 * whole object to ArticleGrabDialog, and also passes its winner and both counts as separate
 * arguments.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

public class GrabWinMeta {

	GrabShareMeta shareInfo;
	GrabWinnerMeta winner;
	int remainTimes;
	int actualTimes;

	public GrabShareMeta getShareInfo() {
		return shareInfo;
	}

	public GrabWinnerMeta getWinner() {
		return winner;
	}

	public int getRemainTimes() {
		return remainTimes;
	}

	public int getActualTimes() {
		return actualTimes;
	}
}
