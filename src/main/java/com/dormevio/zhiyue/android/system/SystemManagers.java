/*
 * Holds the app Context and UserSettings and offers shortcuts through that context to cache
 * directories, display metrics and network state.
 */
package com.dormevio.zhiyue.android.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.File;

public class SystemManagers {

	private final Context context;
	private final UserSettings userSettings;

	public SystemManagers(Context context, UserSettings userSettings) {
		this.context = context;
		this.userSettings = userSettings;
	}

	public Context getContext() {
		return context;
	}

	public UserSettings getUserSettings() {
		return userSettings;
	}

	public File getAppCacheDir() {
		return context.getCacheDir();
	}

	public File getAppImageDir() {
		File dir = new File(context.getCacheDir(), "images");
		// Creates the images folder under the cache directory on first use; an existing folder is
		// left as it is.
		dir.mkdirs();
		return dir;
	}

	public DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public boolean isNetworkUsable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns false when there is no active network, and also when a network exists but is not
		// connected.
		return info != null && info.isConnected();
	}
}
