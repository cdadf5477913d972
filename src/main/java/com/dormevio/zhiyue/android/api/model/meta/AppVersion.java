/*
 * Version data behind the update prompt: a versionCode compared with the installed one, a name, a
 * download URL, a description and a force flag where any nonzero value means forced.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class AppVersion {

	int versionCode;
	String versionName;
	String url;
	String desc;
	int force;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public int getForce() {
		return force;
	}
}
