/*
 * Container for small types used by the navigation screens.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

/**
 * 导航的各页
 */
public class NavPages {

	/**
	 * 打开登录页时所在的页
	 */
	public static class LoginContext {
		public Navigation.NavType oldType;
	}
}
