/*
 * Declares one method, setUserInfo, which takes no arguments and returns nothing.
 */
package com.dormevio.zhiyue.android.view.navigation.utils;

public interface IUserInfo {

	void setUserInfo();
}
