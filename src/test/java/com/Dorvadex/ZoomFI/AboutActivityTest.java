/*
 * Checks the About screen under Robolectric: a menu click on the main activity must start
 * AboutActivity, and that same intent then builds the About activity. Each clickable view is
 * clicked in turn and the next started intent is read back, so every click must start exactly one
 * activity or the later reads would see the wrong intent.
 */
package com.Dorvadex.ZoomFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The About screen, opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsVersionAndOpensDeveloperPageFeedbackMailAndLicences() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_about);
		// getNextStartedActivity hands back the started intents one at a time, oldest first.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		assertEquals("Version 1.6", ((TextView) about.findViewById(R.id.versionView)).getText().toString());

		// The developer name, the logo and the developer label open the developer's store page.
		for (int id : new int[] { R.id.developerView, R.id.applicationNameView, R.id.appImage }) {
			shadowOf((View) about.findViewById(id)).checkedPerformClick();
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			// The store app address is expected here, so the start has to succeed without reaching
			// the web address of openWithWebFallback.
			assertEquals("market://search?q=pub:Dorvadex", page.getDataString());
		}

		// Send feedback and "what you think" write a mail to the feedback address.
		for (int id : new int[] { R.id.sendFeedbackButton, R.id.whatYouThinkView }) {
			shadowOf((View) about.findViewById(id)).checkedPerformClick();
			Intent mail = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			// The same mailto address that ShareUtils.sendFeedbackEmail builds.
			assertEquals("mailto:feedback@support.example", mail.getDataString());
			assertEquals("ZoomFI Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}

		shadowOf((View) about.findViewById(R.id.licensesButton)).checkedPerformClick();
		// Runs the work posted to the main looper so the dialog is shown before the latest dialog
		// is read.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
		String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// The text is the failure message, so a missing licence name shows what was actually
		// listed.
		assertTrue(text, text.contains("Android Support Library") && text.contains("Apache License")
				&& text.contains("Noto Sans") && text.contains("SIL Open Font License"));
	}
}
