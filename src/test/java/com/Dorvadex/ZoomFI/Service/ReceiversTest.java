/*
 * Sends broadcasts through the application so that the receivers the manifest declares handle
 * them, then reads the started service or activity from Robolectric's shadow of the application.
 * setUp clears the FavouritesDatabase singleton's static instance field, so each test opens a
 * database for its own application. The permalink test seeds a bookmark keyed by the post link,
 * builds the partial viewer from the started intent, waits for its image, then polls the database
 * until the fetched title and description are stored.
 */
package com.Dorvadex.ZoomFI.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.Dorvadex.ZoomFI.ZoomActivity;
import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * PermalinkReceiver opens the partial viewer and BootCompletedReceiver starts the service, sent as
 * broadcasts to the receivers that the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	/**
	 * The action the permalink receiver answers; the MEDIA_URL and PERMALINK extras carry the
	 * media link and the post link.
	 */
	private static final String ACTION = "com.Dorvadex.ZoomFI.PERMALINK";
	private static final String POST = "https://www.instagram.com/p/CzfShapes01/";
	private static final String MEDIA = "https://www.instagram.com/media/CzfShapes01.png";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The singleton keeps the database of an earlier test's application.
		ReflectionHelpers.setStaticField(FavouritesDatabase.class, "instance", null);
	}

	/** Start at boot. */
	@Test
	public void bootStartsService() {
		// The broadcast is delivered on the main looper, so the looper is idled before the started
		// service is read.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ClipboardForegroundService.class.getName(), started.getComponent().getClassName());
	}

	/** The image loads, and the post's title and description are fetched into its bookmark. */
	@Test
	public void permalinkOpensPartialViewerAndUpdatesBookmark() throws Exception {
		OpenGraphData og = new OpenGraphData();
		og.setOriginalPostUrl(POST);
		og.setUrl(MEDIA);
		PostInfo bookmark = new PostInfo();
		bookmark.setMetadata(og);
		// findByLookupKey(POST) later finds this row through the post link in its metadata; the
		// row starts with no title set.
		bookmark.setUrl("/sdcard/ZoomFI/CzfShapes01.png");
		FavouritesDatabase.getInstance().insertItem(bookmark);

		app.sendBroadcast(new Intent(ACTION).putExtra("MEDIA_URL", MEDIA).putExtra("PERMALINK", POST));
		ShadowLooper.idleMainLooper();
		Intent zoom = shadowOf(app).getNextStartedActivity();
		assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getBooleanExtra("IsPartial", false));

		ZoomActivity viewer = Robolectric.buildActivity(ZoomActivity.class, zoom).setup().get();
		Bitmap shown = ClipboardJobTest.waitForImage(viewer);
		// The image served for this post is 120 pixels wide, which shows that the media link was
		// loaded.
		assertEquals(120, shown.getWidth());

		OpenGraphData stored = null;
		// Polls up to 200 times, 50 ms apart (about 10 s), idling the looper each time so the
		// metadata fetch can store its result; the loop ends once a non-empty title is read.
		for (int i = 0; i < 200 && (stored == null || stored.getTitle().isEmpty()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			stored = FavouritesDatabase.getInstance().findByLookupKey(POST).getMetadata();
		}
		assertEquals("Stand-in post: four shapes", stored.getTitle());
		assertTrue(stored.getDescription().startsWith("A red and a blue square"));
		assertEquals(MEDIA, stored.getUrl());
	}

	/** PermalinkReceiver needs both extras: without either, nothing opens. */
	@Test
	public void permalinkWithoutBothExtrasOpensNothing() {
		// One intent lacks PERMALINK and the other has an empty MEDIA_URL, and neither may start
		// an activity.
		app.sendBroadcast(new Intent(ACTION).putExtra("MEDIA_URL", MEDIA));
		app.sendBroadcast(new Intent(ACTION).putExtra("PERMALINK", POST).putExtra("MEDIA_URL", ""));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
