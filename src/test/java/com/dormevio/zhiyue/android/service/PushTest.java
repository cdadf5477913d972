/*
 * Robolectric tests of push handling. Broadcasts in the push service's action format drive the
 * app's receiver. The tests then check what it sends to the test server (client-id commits and
 * ignore reports) and which notifications it posts. As tested, client ids are committed at most
 * once per six hours unless the channel changes. Notifications sound only while the app is in the
 * background, and tapping one opens Navigation, which forwards to the item's screen. waitFor lets
 * background uploads and activity starts finish before each check.
 */
package com.dormevio.zhiyue.android.service;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.utils.BaseUserSettings;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProviderActivity;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private ZhiyueServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	private void push(String action, Intent intent) {
		// The action is the push service prefix plus the given name. Idling the main looper
		// afterwards delivers the broadcast before push returns.
		app().sendBroadcast(intent.setAction("com.baidu.android.pushservice.action." + action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void bind(String channelId) {
		// A bind carrying a channel id and the user id u1.
		push("RECEIVE", new Intent().putExtra("method", "method_bind").putExtra("channel_id", channelId)
				.putExtra("user_id", "u1"));
	}

	private void message(String json) {
		push("MESSAGE", new Intent().putExtra("message_string", json));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Puts this app's process in the foreground or the background. */
	private void foreground(boolean foreground) {
		// Replaces the process list with one entry for this pid, at foreground or cached
		// importance.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.pid = Process.myPid();
		process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	@Test
	public void aBindCommitsTheClientIdOnceWithinSixHours() {
		BaseUserSettings settings = app().getBaseUserSettings();
		bind("ch1");
		waitFor(() -> server.push.clientIds.size() == 1);
		// The committed client id joins channel and user id with "@**@": ch1 and u1 give
		// "ch1@**@u1".
		assertEquals("ch1@**@u1", server.push.clientIds.get(0).get("clientId"));
		assertEquals("1", server.push.clientIds.get(0).get("type"));
		long committed = settings.getLastBaiduCidCommiteTime();

		// Binding the same channel again within the window commits nothing, so the commit time is
		// unchanged.
		bind("ch1");
		assertEquals(committed, settings.getLastBaiduCidCommiteTime());

		// Moving the last commit back seven hours, past the six-hour window, makes the same
		// channel commit again.
		settings.setLastBaiduCidCommiteTime(committed - 7 * 3600 * 1000);
		bind("ch1");
		waitFor(() -> server.push.clientIds.size() == 2);

		// A new channel commits at once, even within the window.
		bind("ch2");
		waitFor(() -> server.push.clientIds.size() == 3);
		assertEquals("ch2@**@u1", server.push.clientIds.get(2).get("clientId"));

		// An unbind clears the stored channel id to an empty string.
		push("RECEIVE", new Intent().putExtra("method", "method_unbind"));
		assertEquals("", settings.getLastBaiduCid());
	}

	@Test
	public void aMessageForThisAppBecomesANotificationThatOpensTheAppAtTheItem() {
		// In the background, the article message becomes a notification with sound. Its tap intent
		// targets Navigation and carries the article id a9 in two extras.
		foreground(false);
		message("{\"type\":1,\"pid\":1,\"ct\":\"1700000000\",\"aid\":\"a9\",\"title\":\"新文章\",\"content\":\"今天的新闻\"}");
		Notification article = notifications().getActiveNotifications()[0].getNotification();
		assertEquals("新文章", article.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("今天的新闻", article.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((article.defaults & Notification.DEFAULT_SOUND) != 0);
		Intent tap = shadowOf(article.contentIntent).getSavedIntent();
		assertEquals(Navigation.class.getName(), tap.getComponent().getClassName());
		assertEquals("a9", tap.getStringExtra(MainMeta.ARTICLE_ID));
		assertEquals("a9", tap.getStringExtra(ZhiyueNotification.CLICK_PUSH_AID));

		foreground(true);
		// In the foreground, a second notification is posted without sound. Notifications are
		// tagged with the item id and numbered in order, so this one is ("c5", 2) and the next is
		// ("c2", 3).
		message("{\"type\":2,\"pid\":1,\"ct\":\"1700000001\",\"cid\":\"c5\",\"title\":\"城市指南\",\"content\":\"更新了\"}");
		assertEquals(2, notifications().getActiveNotifications().length);
		Notification clip = shadowOf(notifications()).getNotification("c5", 2);
		assertEquals(0, clip.defaults & Notification.DEFAULT_SOUND);
		tap = shadowOf(clip.contentIntent).getSavedIntent();
		// Navigation forwards after startup, hence the wait for a started activity: c5 opens
		// InternalBrowser and c2 opens ServiceProviderActivity.
		Navigation opened = Robolectric.buildActivity(Navigation.class, tap).setup().get();
		waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null);
		assertEquals(InternalBrowser.class.getName(),
				shadowOf(opened).getNextStartedActivity().getComponent().getClassName());

		message("{\"type\":2,\"pid\":1,\"ct\":\"1700000004\",\"cid\":\"c2\",\"title\":\"服务市场\",\"content\":\"新服务\"}");
		tap = shadowOf(shadowOf(notifications()).getNotification("c2", 3).contentIntent).getSavedIntent();
		Navigation market = Robolectric.buildActivity(Navigation.class, tap).setup().get();
		waitFor(() -> shadowOf(market).peekNextStartedActivity() != null);
		assertEquals(ServiceProviderActivity.class.getName(),
				shadowOf(market).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMessageForAnotherAppIsReportedIgnoredAndAnUnknownTypeIsDropped() {
		// Type 7 is unknown and is dropped with no report. The second message, with pid 2, is
		// reported once as IGNORED_FOR_APPID, with an id built from its ct plus "_unknown".
		message("{\"type\":7,\"pid\":1,\"ct\":\"1700000002\",\"aid\":\"a1\"}");
		message("{\"type\":1,\"pid\":2,\"ct\":\"1700000003\",\"aid\":\"a2\"}");
		waitFor(() -> server.push.reports.size() == 1);
		assertEquals("1700000003_unknown", server.push.reports.get(0).get("id"));
		assertEquals("IGNORED_FOR_APPID", server.push.reports.get(0).get("result"));
		// Neither message posts a notification.
		assertEquals(0, notifications().getActiveNotifications().length);
	}
}
