/*
 * Holds one WeiXin token string behind synchronized accessors; it is null until set, and each set
 * replaces the previous value.
 */
package com.dormevio.zhiyue.android.model.manager;

/**
 * 登录中的状态: 微信授权回来的 token, 待登录界面取用
 */
public class UserManager {

	private String weiXinToken;

	public synchronized String getWeiXinToken() {
		return weiXinToken;
	}

	public synchronized void setWeiXinToken(String weiXinToken) {
		this.weiXinToken = weiXinToken;
	}
}
