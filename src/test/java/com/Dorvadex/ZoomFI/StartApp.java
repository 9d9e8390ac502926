/*
 * Starts the app under Robolectric as a launcher would, then prints the visible texts of its
 * window and of each dialog still showing, and writes a PNG screenshot. start() resolves the
 * manifest's launcher activity and builds it with that intent. It idles the main looper, hands
 * each window's decor view to printTexts, and captures the screen last. printTexts walks the view
 * tree depth-first and skips hidden subtrees.
 */
package com.Dorvadex.ZoomFI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start command: in the host (Robolectric), launches the launcher activity that the
 * manifest names, as a launcher would, prints the texts on the screen and writes a screenshot to
 * target/screen.png. Not a test; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The query is limited to this app's package by setPackage, so only activities from its
		// own manifest match.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Takes the first match; with no launcher activity declared this throws
		// IndexOutOfBoundsException.
		String name = found.get(0).activityInfo.name;
		// Setting the class name makes the intent explicit, like the one a launcher sends to the
		// activity it picked.
		launcher.setClassName(RuntimeEnvironment.getApplication(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launcher).setup().get();
		// Runs the work the activity posted during setup, so the printed texts and the screenshot
		// show its settled state.
		ShadowLooper.idleMainLooper();

		System.out.println("== " + name);
		printTexts(activity.getWindow().getDecorView());
		// The shadow's list also keeps dialogs that were dismissed, hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				printTexts(dialog.getWindow().getDecorView());
			}
		}
		Bitmap screen = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
		File file = new File("target/screen.png");
		// The relative path resolves against the working directory, and try-with-resources closes
		// the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden group's children are not drawn, so returning here skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
