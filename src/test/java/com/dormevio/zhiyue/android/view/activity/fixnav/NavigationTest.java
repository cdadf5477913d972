/*
 * Robolectric tests of the Navigation screen, run against a test server started before each test.
 * They cover the grid of clips loaded online and again offline, a tap on a clip opening its
 * target, exiting with two back presses, and the update dialog shown when the server reports a
 * newer version. Most tests build the screen through launch, which blocks until the grid's adapter
 * has rows, because the clips arrive asynchronously.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Kept so a test can edit the server's seed data, as the update-dialog test does.
	 */
	private ZhiyueServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	private GridView launch() {
		final Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		final GridView grid = (GridView) navigation.findViewById(R.id.nav_grid);
		// The adapter fills after setup, so returning earlier would let count and position lookups
		// see an empty grid.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	private String clipName(GridView grid, int position) {
		// Builds the cell anew through the adapter with no recycled view. The cast holds only
		// while each clip's cell is itself a TextView.
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}

	@Test
	public void showsTheServersClipsAndTheStoredOnesOffline() {
		GridView grid = launch();
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("本地新闻", clipName(grid, 0));

		// Rerunning the application's onCreate and then going offline makes the second launch work
		// without the server. It still gives eight clips, with the share clip last at position 7.
		app().onCreate();
		AppTestSupport.goOffline();
		grid = launch();
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("分享应用", clipName(grid, 7));
	}

	@Test
	public void aTapOnAClipOpensItsTarget() {
		GridView grid = launch();
		// Position 7 is the share clip, whose click shows a dialog rather than starting an
		// activity.
		grid.getAdapter().getView(7, null, grid).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertEquals("分享应用", ((TextView) share.findViewById(R.id.title_share_text)).getText().toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows a toast and leaves the activity running. The second press
		// finishes it.
		navigation.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(navigation.isFinishing());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		navigation.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(navigation.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aNewerVersionOnTheServerShowsTheUpdateDialog() {
		launch();
		// With the seeded version, the first launch shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		((Map<String, Object>) server.seed.get("version")).put("versionCode", 2);
		((Map<String, Object>) server.seed.get("version")).put("versionName", "2.0");
		// The seed map is changed in place before the second launch, so the version check sees
		// versionCode 2.
		launch();
		// The version check completes after the grid fills, so launch alone does not wait for the
		// dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 2.0", ((TextView) update.findViewById(R.id.title)).getText().toString());
		// Both down and up events are sent, because an Android dialog acts on back only on the
		// key-up of a press it tracked from the key-down.
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(update.isShowing());
	}
}
