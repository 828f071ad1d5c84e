/*
 * Resolves a MAIN/LAUNCHER intent limited to this package, loads the matching class by name and
 * drives it with Robolectric's activity controller. Once the main looper is drained, the decor
 * view is walked for visible text and then drawn onto a bitmap of its own size, so the printout
 * and the image show the same laid-out state.
 */
package com.landalia.worldelimination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its host: resolves the manifest's MAIN/LAUNCHER activity,
 * takes it through create, start, resume and visible, prints the texts on its screen and writes a
 * PNG of its window to target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Null when the manifest declares no matching activity, and then the next line throws.
		ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
		// Makes the intent explicit before the activity is built with it.
		main.setClassName(context, info.activityInfo.name);
		Activity activity = Robolectric
				.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		// Runs the work posted during setup so the screen is complete before it is read.
		ShadowLooper.idleMainLooper();

		View window = activity.getWindow().getDecorView();
		System.out.println("Started " + info.activityInfo.name + ", on its screen:");
		printTexts(window);
		// A zero width or height makes createBitmap throw, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}

	/**
	 * Visits views depth first in child order; isShown leaves out views hidden directly or through
	 * an ancestor, and empty texts are skipped.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
