/*
 * Starts the user page with the id, avatar and name as extras, and gives the receiving screen
 * getters for the same keys.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.user.UserInfoActivity;

/**
 * 打开一个用户的主页: 名字, 头像与他发的文章
 */
public class UserInfoActivityFactory {

	private static final String USER_ID = "user_id";
	private static final String AVATAR = "avatar";
	private static final String NAME = "name";

	public static void start(Context context, String userId, String avatar, String name, boolean fromChat) {
		context.startActivity(new Intent(context, UserInfoActivity.class).putExtra(USER_ID, userId)
				.putExtra(AVATAR, avatar).putExtra(NAME, name));
	}

	public static String getUserId(Intent intent) {
		// Each getter returns null when its extra is absent.
		return intent.getStringExtra(USER_ID);
	}

	public static String getAvatar(Intent intent) {
		return intent.getStringExtra(AVATAR);
	}

	public static String getName(Intent intent) {
		return intent.getStringExtra(NAME);
	}
}
