/*
 * Offers the share targets for an article: every ShareButton, in declaration order, as a
 * fixed-size list.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

public class ShareTargetList {

	public ShareTargetList(Activity activity) {
	}

	public List<ShareButton> getArticleSahreList() {
		return Arrays.asList(ShareButton.values());
	}
}
