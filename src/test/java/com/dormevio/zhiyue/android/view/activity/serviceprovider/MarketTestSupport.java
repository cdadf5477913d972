package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import static com.dormevio.zhiyue.android.AppTestSupport.app;
import static com.dormevio.zhiyue.android.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.sqlite.manager.DBManager;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ZhiyueServer;

/**
 * Market test helpers: products posted to the server stand-in as other users, and reading lists on screen.
 */
public class MarketTestSupport {

	/** The HTTP client signed in as the given server user, beside the app's own sign-in. */
	public static ZhiyueService serviceAs(ZhiyueServer server, Map<String, Object> user) {
		// A separate client whose token comes from the server login. Calls act as that user while
		// the app's own sign-in stays untouched.
		ZhiyueService service = new ZhiyueService(app().getString(R.string.api_host), "1");
		service.setToken(server.login(user));
		return service;
	}

	public static ZhiyueApi as(ZhiyueServer server, Map<String, Object> user) {
		return new ZhiyueApi(serviceAs(server, user));
	}

	/** Starts the app afresh on this test's own database (the helper is kept across tests). */
	public static void freshApp() {
		// Must come before onCreate, so onCreate opens a new helper on a fresh database.
		DBManager.helper = null;
		app().onCreate();
	}

	/** Signs the app in as another server user, as a new login does. */
	public static void switchTo(ZhiyueServer server, Map<String, Object> user) throws Exception {
		// The token is saved before onCreate so the rebuilt app uses it. The remote profile fetch
		// then loads that user.
		app().getUserSettings().setUserToken(server.login(user));
		app().onCreate();
		app().getZhiyueModel().getUserInfoProvider().getUserMe(ExcuteType.REMOTE);
	}

	/** Posts a product as the user (it becomes a provider at that place); returns its id. */
	public static String post(ZhiyueServer server, Map<String, Object> user, String category, String title,
			double price, double lat, double lng) throws Exception {
		// Title and phone are put into the JSON text unescaped, so they must hold no quote or
		// backslash. The address becomes title + "街".
		ProductMeta product = JsonParser.getValueEx("{\"product_categories\":[{\"category_id\":\"" + category
				+ "\"}],\"location_latitude\":\"" + lat + "\",\"location_longitude\":\"" + lng
				+ "\",\"location_where\":\"" + title + "街\",\"come_to_provider\":1,\"telephone\":\"" + user.get("phone")
				+ "\"}", ProductMeta.class);
		product.setTitle(title);
		product.setPrice(price);
		return (String) as(server, user).createProduct(product, "", "").getData().getProduct_id();
	}

	/** The texts of a list's rows (header and footer left out), each row's text views joined by "|". */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Skips header and footer rows. For example, 1 header, 20 items and 1 footer read
		// positions 1 to 20.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The texts a view shows (hidden views left out). */
	public static String texts(View view) {
		// Hidden views give "", and empty parts are skipped, so no "||" appears.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = texts(((ViewGroup) view).getChildAt(i));
				if (!child.isEmpty()) {
					text.append(text.length() == 0 ? "" : "|").append(child);
				}
			}
		}
		return text.toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the list to show the number of rows. */
	public static void waitForRows(ListView list, int count) {
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
	}

	public static Intent next(Activity activity) {
		// Each call consumes one started intent; a second call returns the next one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the activity has started the given screen; returns the intent that started it. */
	public static Intent waitForStart(Activity activity, Class<?> screen) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Drains started intents until one matches. Non-matching intents are consumed and lost
			// to later next() calls.
			for (Intent intent; found[0] == null && (intent = next(activity)) != null;) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
