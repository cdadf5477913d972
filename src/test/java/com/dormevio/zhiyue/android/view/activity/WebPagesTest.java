package com.dormevio.zhiyue.android.view.activity;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppTestSupport;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServicePersonOtherProviderInfoActivity;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.ZhiyueServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Fresh per test. Tests read the logs it received through server.push.logs.
	 */
	private ZhiyueServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	/** Taps the menu item with this name and returns the screen it starts, created. */
	private <T extends Activity> T openFromMenu(String name, Class<T> screen) {
		// The grid is filled after setup, so the loop only runs once waitFor sees a non-empty
		// adapter. Each matching item is clicked through a view freshly created by the adapter.
		Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
		GridView grid = (GridView) navigation.findViewById(R.id.nav_grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView item = (TextView) grid.getAdapter().getView(i, null, grid);
			if (item.getText().toString().equals(name)) {
				item.performClick();
			}
		}
		Intent next = shadowOf(navigation).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aWebClipOpensTheBrowserWithTheAppsHeadersAndItsFooter() throws Exception {
		AppTestSupport.signIn(server, "13800000001", "小王");
		InternalBrowser browser = openFromMenu("城市指南", InternalBrowser.class);
		WebView web = (WebView) browser.findViewById(R.id.inter_web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://localhost:18080/web/guide", shadow.getLastLoadedUrl());
		// Loading from the menu after sign-in must send header app=1 and the signed-in user's
		// token.
		Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
		assertEquals("1", headers.get("app"));
		assertEquals(app().getUserSettings().getUserToken(), headers.get("token"));
		assertEquals("城市指南", ((TextView) browser.findViewById(R.id.header_title)).getText().toString());

		assertEquals(View.VISIBLE, browser.findViewById(R.id.footer).getVisibility());
		// Two history entries give back and forward somewhere to go. The three footer clicks
		// together must yield exactly one reload, one back and one forward.
		shadow.pushEntryToHistory("http://localhost:18080/web/guide");
		shadow.pushEntryToHistory("http://localhost:18080/web/guide/1");
		browser.findViewById(R.id.btn_footer_0).performClick();
		browser.findViewById(R.id.btn_footer_1).performClick();
		browser.findViewById(R.id.btn_footer_2).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(1, shadow.getGoForwardInvocations());
		// Reports a new page start. The open-outside footer button must then use this last started
		// URL, "/guide/2", not the URL first loaded.
		shadow.getWebViewClient().onPageStarted(web, "http://localhost:18080/web/guide/2", null);
		browser.findViewById(R.id.btn_footer_3).performClick();
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:18080/web/guide/2", open.getDataString());

		// Closing the browser reports an exit to the server asynchronously, with type "column",
		// action "exit" and id "c5". Hence the wait for one log entry.
		browser.finish();
		waitFor(() -> server.push.logs.size() == 1);
		assertEquals("column", server.push.logs.get(0).get("type"));
		assertEquals("exit", server.push.logs.get(0).get("action"));
		assertEquals("c5", server.push.logs.get(0).get("id"));
	}

	@Test
	public void jsApiUrlsGoToTheirApisAndOtherLinksLoad() {
		Intent intent = new Intent(app(), InternalBrowser.class).putExtra("url", "http://localhost:18080/web/guide");
		InternalBrowser browser = Robolectric.buildActivity(InternalBrowser.class, intent).setup().get();
		assertEquals(View.GONE, browser.findViewById(R.id.footer).getVisibility());
		WebView web = (WebView) browser.findViewById(R.id.inter_web);
		ShadowWebView shadow = shadowOf(web);

		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web,
				"zhiyue://share/%E5%9F%8E%E5%B8%82%E6%8C%87%E5%8D%97/desc/http%3A%2F%2Flocalhost%3A18080%2Fweb%2Fguide/"));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertEquals("分享到", ((TextView) share.findViewById(R.id.title_share_text)).getText().toString());
		GridView targets = (GridView) share.findViewById(R.id.share_grid);
		// Share target 3 copies the link to the clipboard.
		targets.performItemClick(null, 3, 3);
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://localhost:18080/web/guide", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With the network provider enabled and a last known fix of 31.5/120.25, getGisInfo
		// answers by loading javascript:onGis(...). The segment after getGisInfo names the page
		// callback that receives the coordinates.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.5);
		here.setLongitude(120.25);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "zhiyue://getGisInfo/onGis"));
		assertEquals("javascript:onGis({lat:31.5,lng:120.25})", shadow.getLastLoadedUrl());

		// spDetail opens the provider screen and passes the last path segment, "p9", as
		// PROVIDER_ID.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "zhiyue://spDetail/p9"));
		Intent provider = shadowOf(browser).getNextStartedActivity();
		assertEquals(ServicePersonOtherProviderInfoActivity.class.getName(), provider.getComponent().getClassName());
		assertEquals("p9", provider.getStringExtra("PROVIDER_ID"));

		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "zhiyue://unknown/1"));
		assertEquals("javascript:onGis({lat:31.5,lng:120.25})", shadow.getLastLoadedUrl());
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:18080/web/other"));
	}

	@Test
	public void thePointsItemOpensTheMallAddingHttpAndItCloses() throws Exception {
		AppTestSupport.signIn(server, "13800000002", "小李");
		ScoreMallBorwser mall = openFromMenu("积分商城", ScoreMallBorwser.class);
		WebView web = (WebView) mall.findViewById(R.id.inter_web);
		// The mall URL comes from the menu, and the request carries the signed-in user's token
		// header.
		assertEquals("http://localhost:18080/mall", shadowOf(web).getLastLoadedUrl());
		assertEquals(app().getUserSettings().getUserToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
		assertEquals("积分商城", ((TextView) mall.findViewById(R.id.header_title)).getText().toString());
		assertEquals(View.GONE, mall.findViewById(R.id.btn_header_left).getVisibility());

		// When the page can go back, the back key steps back in web history and leaves the
		// activity running.
		shadowOf(web).setCanGoBack(true);
		mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(mall.isFinishing());
		// The right header button, labelled "关闭", finishes the screen directly.
		Button close = (Button) mall.findViewById(R.id.btn_header_right_0);
		assertEquals("关闭", close.getText().toString());
		close.performClick();
		assertTrue(mall.isFinishing());

		// the mall page closes it through the injected adu.clickBack()
		ScoreMallBorwser again = Robolectric.buildActivity(ScoreMallBorwser.class, mall.getIntent()).setup().get();
		// A second instance is built from the same intent to test the page-side close path.
		WebView page = (WebView) again.findViewById(R.id.inter_web);
		WebChromeClient bridge = shadowOf(page).getWebChromeClient();
		// Reaching 100% progress makes the client inject a javascript: URL that defines
		// adu.clickBack.
		bridge.onProgressChanged(page, 100);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("adu.clickBack="));
		// A prompt whose message is "SafeWebViewBridge:clickBack" is intercepted (returns true)
		// and finishes the activity. The JsPromptResult receiver is a no-op because only the side
		// effect is checked.
		assertTrue(bridge.onJsPrompt(page, "http://localhost:18080/mall", "SafeWebViewBridge:clickBack", "",
				new JsPromptResult(result -> { })));
		assertTrue(again.isFinishing());
	}

	@Test
	public void thePointsMallNeedsASignedInUser() {
		// Without sign-in the mall item starts the login screen. The component assertion confirms
		// the intent really targeted it.
		VipLoginActivity login = openFromMenu("积分商城", VipLoginActivity.class);
		assertEquals(VipLoginActivity.class.getName(), login.getIntent().getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPagesFileInputGetsThePictureChosenInTheAlbum() throws Exception {
		Intent intent = new Intent(app(), InternalBrowser.class).putExtra("url", "http://localhost:18080/web/guide");
		InternalBrowser browser = Robolectric.buildActivity(InternalBrowser.class, intent).setup().get();
		WebChromeClient client = shadowOf((WebView) browser.findViewById(R.id.inter_web)).getWebChromeClient();
		List<Uri> received = new ArrayList<Uri>();
		// Records every answer the page gets, including null, in order.
		ValueCallback<Uri> page = received::add;
		// openFileChooser is not declared by WebChromeClient's public API. getMethod finds it only
		// if the client class declares it public with these parameter types.
		Method chooser = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
		chooser.setAccessible(true);
		// cancelling the album still answers the page
		chooser.invoke(client, page, "image/*", null);
		// Item 1 of the chooser dialog starts the album for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// A cancelled album result must still answer the page, here with null. Otherwise received
		// would stay empty.
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList(null), received);
		chooser.invoke(client, page, "image/*", null);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult toAlbum = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), toAlbum.intent.getComponent().getClassName());
		ArrayList<ImageDraftImpl> chosen = new ArrayList<ImageDraftImpl>(List.of(new ImageDraftImpl(
				"/sdcard/DCIM/Camera/a.jpg", 0, true, 600, 800)));
		shadowOf(browser).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().putExtra(AlbumActivity.SELECTED,
				chosen));
		assertEquals("file:///sdcard/DCIM/Camera/a.jpg", String.valueOf(received.get(1)));
	}
}
