/*
 * Launches the app under Robolectric the way a device launcher would, then reports what its first
 * screen shows. start() brings up ZhiyueServer, asks the package manager which activity handles
 * MAIN/LAUNCHER for this package, builds and sets up that activity, and drains the main looper. It
 * then prints the visible text through printText and renders the decor view at 480 by 800 into
 * target/start.png.
 */
package com.dormevio.zhiyue.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.ZhiyueServer;

/**
 * Starts the app as the host does: the server stand-in, then the manifest's launcher activity. Prints the
 * screen's visible text and writes a picture of it to target/start.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ZhiyueServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.dormevio.zhiyue.android");
		String launcher = ZhiyueApplication.getApplication().getPackageManager().resolveActivity(launch, 0)
				.activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup()
				.get();
		// Idles the main looper 100 times with 20 ms pauses, about two seconds in all, so that
		// callbacks posted back from background work can run before the screen is read.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + launcher + " ==");
		printText(root);
		// Measure and layout are forced to an exact 480x800 so the drawing has a fixed size; the
		// bitmap below uses the same numbers.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getAbsolutePath());
	}

	private static void printText(View view) {
		// A view that is not VISIBLE is skipped together with all of its children, so text inside
		// a hidden or gone container never prints.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
