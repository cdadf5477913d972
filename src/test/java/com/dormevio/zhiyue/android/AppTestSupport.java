package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ZhiyueServer;

/**
 * Test helpers: the server stand-in, the network switch, and waiting for the app's background work.
 */
public class AppTestSupport {

	public static ZhiyueServer startServer() throws Exception {
		return ZhiyueServer.start();
	}

	public static ZhiyueApplication app() {
		return (ZhiyueApplication) RuntimeEnvironment.getApplication();
	}

	/** Registers a user on the server and signs the app in as that user, as a login does. */
	public static Map<String, Object> signIn(ZhiyueServer server, String phone, String name) throws Exception {
		// The password is "pw" followed by the phone number.
		Map<String, Object> user = server.createUser(phone, "pw" + phone, name);
		app().getZhiyueModel().onLogin(server.login(user));
		return user;
	}

	public static void goOffline() {
		// With no active network the app treats itself as offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, letting background tasks finish; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The short sleep gives background threads time to run between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
