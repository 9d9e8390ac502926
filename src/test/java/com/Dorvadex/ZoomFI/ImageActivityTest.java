/*
 * Drives the bookmark pager end to end under Robolectric, reusing MainActivityTest's helpers to
 * make bookmarks, open one from the main list, idle, read started intents and answer the removal
 * dialog. Swipes and double taps are built from raw MotionEvents sent to the pager, and the
 * pager's scroll is finished by calling computeScroll by hand. Each menu action runs on the
 * toolbar of the fragment now shown, so the checks follow whichever bookmark the pager has on
 * screen.
 */
package com.Dorvadex.ZoomFI;

import static com.Dorvadex.ZoomFI.MainActivityTest.bookmark;
import static com.Dorvadex.ZoomFI.MainActivityTest.confirm;
import static com.Dorvadex.ZoomFI.MainActivityTest.idle;
import static com.Dorvadex.ZoomFI.MainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Dorvadex.ZoomFI.Adapters.ZoomViewPager;
import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.metadata.PostInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The bookmark pager (ImageActivity + ImageFragment). */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

	@Before
	public void reset() {
		// Uses MainActivityTest's reset so both test classes start each test from the same state.
		new MainActivityTest().reset();
	}

	/** A finger drag across the pager, from one side to the other. */
	static void swipe(View pager, boolean toNext) {
		long t = SystemClock.uptimeMillis();
		// Toward the next page the finger moves from 90% to 10% of the width; for a pager 480
		// pixels wide that is from 432 to 48, along the vertical middle.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * (toNext ? 0.9f : 0.1f), to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
		idle(1000);
		for (int frame = 0; frame < 2; frame++) { // what drawn frames do: finish the scroll, then end it (the new page becomes primary)
			pager.computeScroll();
			idle(100);
		}
	}

	static void doubleTap(View pager) {
		long t = SystemClock.uptimeMillis();
		float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The second tap goes down 100 ms after the first one lifts, inside the GestureDetector
		// double-tap window, so the pair counts as one double tap.
		pager.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** An action from the menu on the toolbar of the page on screen, which holds the page's items. */
	static void menu(ImageActivity activity, int id) {
		// The assert fails when the item is missing from that toolbar or its action is not
		// handled.
		assertTrue(activity.getCurrentFragment().toolbar.getMenu().performIdentifierAction(id, 0));
	}

	static String shownUrl(ImageActivity activity) {
		return activity.getCurrentFragment().getMedia().getUrl();
	}

	@Test
	public void pagerSwipesUnlessZoomedAndActsOnTheShownBookmark() throws Exception {
		PostInfo a = bookmark("a");
		PostInfo b = bookmark("b");
		PostInfo c = bookmark("c"); // pages c, b, a
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Position 1 of the main list is b, the middle page.
		MainActivityTest.tap(main, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		// The extra named MediaThumbnailUrl carries b's title, which the file check after the
		// first removal treats as one of b's files.
		assertEquals(b.getTitle(), open.getStringExtra("MediaThumbnailUrl"));

		ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, open).setup();
		ImageActivity activity = controller.get();
		idle(100);
		ZoomViewPager pager = activity.findViewById(R.id.pager);
		// The pager opens on the same position that was tapped in the main list.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(b.getUrl(), shownUrl(activity));
		assertEquals(40, ((BitmapDrawable) activity.getCurrentFragment().imageView.getDrawable()).getBitmap().getWidth());
		assertNotNull(activity.getCurrentFragment().toolbar.getNavigationIcon());	// Up
		menu(activity, R.id.action_share_url);
		assertEquals("https://www.instagram.com/p/b/", next(activity).getStringExtra(Intent.EXTRA_TEXT));
		swipe(pager, true);
		assertEquals(a.getUrl(), shownUrl(activity));
		menu(activity, R.id.action_share_url);
		assertEquals("https://www.instagram.com/p/a/", next(activity).getStringExtra(Intent.EXTRA_TEXT));

		controller.recreate(); // back on the page shown, not closed
		activity = controller.get();
		idle(100);
		// The pager is looked up again because recreate builds a new activity with new views.
		pager = activity.findViewById(R.id.pager);
		assertFalse(activity.isFinishing());
		assertEquals(a.getUrl(), shownUrl(activity));

		// This reference is kept across the swipes that follow, so the zoom checks read the page
		// that was double tapped.
		ImageFragment page = activity.getCurrentFragment();
		doubleTap(pager);
		assertTrue(page.isZoomed());
		// Zooming hides the page's toolbar, and zooming back out shows it again.
		assertEquals(View.GONE, page.toolbar.getVisibility());
		swipe(pager, false); // blocked while zoomed
		assertEquals(a.getUrl(), shownUrl(activity));
		doubleTap(pager);
		assertFalse(page.isZoomed());
		assertEquals(View.VISIBLE, page.toolbar.getVisibility());
		swipe(pager, false);
		assertEquals(b.getUrl(), shownUrl(activity));

		menu(activity, R.id.action_share);
		// Sharing sends b's file as a file Uri, while the URL actions below carry the post
		// address.
		assertEquals(Uri.fromFile(new File(b.getUrl())), next(activity).getParcelableExtra(Intent.EXTRA_STREAM));
		menu(activity, R.id.action_share_url);
		assertEquals("https://www.instagram.com/p/b/", next(activity).getStringExtra(Intent.EXTRA_TEXT));
		menu(activity, R.id.action_view_photo_page);
		assertEquals("https://www.instagram.com/p/b/", next(activity).getDataString());
		menu(activity, R.id.action_view_on_instagram);
		Intent instagram = next(activity);
		assertEquals("com.instagram.android", instagram.getPackage());
		assertEquals("https://www.instagram.com/p/b/", instagram.getDataString());
		menu(activity, R.id.action_rotate_right);
		assertEquals(90, activity.getCurrentFragment().imageView.getRotation(), 0);
		menu(activity, R.id.action_rotate_left);
		// Left undoes right, so the rotation is kept in quarter turns on the image view.
		assertEquals(0, activity.getCurrentFragment().imageView.getRotation(), 0);
		menu(activity, R.id.action_rotate_right);
		swipe(pager, false); // c: its own image turns a quarter from upright
		menu(activity, R.id.action_rotate_right);
		// c reaches 90 after a single right turn even though b was left turned, so each page keeps
		// its own rotation.
		assertEquals(90, activity.getCurrentFragment().imageView.getRotation(), 0);
		swipe(pager, true);
		assertEquals(b.getUrl(), shownUrl(activity));

		menu(activity, R.id.action_remove_from_bookmarks); // b, keeping its files
		confirm(false);
		assertEquals(activity.getString(R.string.media_removed_from_bookmarks), ShadowToast.getTextOfLatestToast());
		assertEquals(-1, FavouritesDatabase.getInstance().indexOfMediaUrl(b.getUrl()));
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(new File(b.getUrl()).exists() && new File(b.getTitle()).exists());
		String shown = shownUrl(activity);
		// Either neighbour of b may take its place on screen.
		assertTrue(shown.equals(a.getUrl()) || shown.equals(c.getUrl()));

		menu(activity, R.id.action_remove_from_bookmarks); // and its files
		confirm(true);
		// Answering true also deletes the file of the bookmark that was shown.
		assertFalse(new File(shown).exists());
		assertFalse(activity.isFinishing());
		menu(activity, R.id.action_remove_from_bookmarks); // the last one closes the pager
		confirm(true);
		// Removing the last bookmark finishes the activity and leaves the database empty.
		assertTrue(activity.isFinishing());
		assertEquals(0, FavouritesDatabase.getInstance().loadAllItems().size());
	}
}
