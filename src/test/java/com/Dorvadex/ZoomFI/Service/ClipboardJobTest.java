package com.Dorvadex.ZoomFI.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.Dorvadex.ZoomFI.MainActivity;
import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.ZoomFI.ZoomActivity;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.view.zoom.FrameClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

/**
 * A copied Instagram link opens the viewer, and the service's notification, with the Instagram
 * stand-in (stubs/instagram) serving the posts in stubs/instagram/posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardJobTest {
	private static final String SHAPES = "https://www.instagram.com/p/CzfShapes01/";
	private static final String SHAPES_TITLE = "Stand-in post: four shapes";
	private static final String SHAPES_DESCRIPTION = "A red and a blue square, a green circle and an orange triangle on white."
			+ " Second line of the description, joined to the first with a space.";

	private Application app;
	private ClipboardManager clipboard;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/** MainActivity starts the service, a copied post link opens the viewer with the post's image. */
	@Test
	public void copiedPostLinkOpensViewerWithPostImage() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(ClipboardForegroundService.class.getName(), serviceIntent.getComponent().getClassName());
		Robolectric.buildService(ClipboardForegroundService.class, serviceIntent).create().startCommand(0, 1);
		shadowOf(app).clearNextStartedActivities();

		assertNull(copy("https://example.com/p/CzfShapes01/"));
		assertNull(copy("https://www.instagram.com/p/NoSuchPost/"));

		Intent zoom = copy(SHAPES);
		assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(SHAPES, zoom.getStringExtra("OriginalPostUrl"));
		assertEquals(SHAPES_TITLE, zoom.getStringExtra("ImageTitle"));
		assertEquals(SHAPES_DESCRIPTION, zoom.getStringExtra("ImageDescription"));

		ZoomActivity viewer = Robolectric.buildActivity(ZoomActivity.class, zoom).setup().get();
		Bitmap shown = waitForImage(viewer);
		Bitmap expected = BitmapFactory.decodeFile("stubs/instagram/posts/CzfShapes01.png");
		assertEquals(expected.getWidth(), shown.getWidth());
		assertEquals(expected.getHeight(), shown.getHeight());
		assertTrue(expected.sameAs(shown));
	}

	/**
	 * ClipboardProcessor's and ClipboardReader's URL rules: the check ignores case and takes both
	 * hosts, only https counts, and of several items on the clipboard the last Instagram link wins.
	 */
	@Test
	public void linkRules() throws Exception {
		Robolectric.buildService(ClipboardForegroundService.class).create().startCommand(0, 1);

		assertEquals(SHAPES_TITLE, copy("HTTPS://www.instagram.com/p/CzfShapes01/").getStringExtra("ImageTitle"));
		Intent bare = copy("https://instagram.com/p/CzfLandscape/?igshid=abc");
		assertEquals("Stand-in post: a tree in a green field", bare.getStringExtra("ImageTitle"));
		assertEquals("https://instagram.com/media/CzfLandscape.png", bare.getStringExtra("ImageUrl"));
		assertNull(copy("http://www.instagram.com/p/CzfShapes01/"));

		assertEquals(SHAPES_TITLE, copy(SHAPES, "https://example.com/").getStringExtra("ImageTitle"));
		assertEquals("Stand-in post: a tree in a green field",
				copy(SHAPES, "https://www.instagram.com/p/CzfLandscape/").getStringExtra("ImageTitle"));
	}

	/**
	 * ClipboardForegroundService: repeated start commands keep one clipboard listener; with the
	 * foreground setting off there is no notification but links still open; once destroyed (the
	 * app turned off in settings stops it) a copied link opens nothing.
	 */
	@Test
	public void serviceStartsAndStops() throws Exception {
		new AppPreferences().setForegroundServiceEnabled(false);
		ServiceController<ClipboardForegroundService> service =
				Robolectric.buildService(ClipboardForegroundService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertNull(shadowOf(service.get()).getLastForegroundNotification());

		assertNotNull(copy(SHAPES));
		assertNull(shadowOf(app).getNextStartedActivity());

		service.destroy();
		assertNull(copy(SHAPES));
	}

	/** The foreground notification with the plain or the transparent icon; a tap opens MainActivity. */
	@Test
	public void notificationIconFollowsSettingAndOpensMain() throws Exception {
		ServiceController<ClipboardForegroundService> service =
				Robolectric.buildService(ClipboardForegroundService.class).create().startCommand(0, 1);
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(1207, shadowOf(service.get()).getLastForegroundNotificationId());
		assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));

		notification.contentIntent.send();
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

		new AppPreferences().setShowTransparentNotificationIcon(true);
		service.startCommand(0, 2);
		notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(R.drawable.transparent_background, notification.getSmallIcon().getResId());
	}

	/**
	 * Puts the texts on the clipboard as one clip, waits for the reader threads that the change
	 * started (unnamed threads, not the JDK's keep-alive timer), and returns the activity they
	 * started, or null.
	 */
	private Intent copy(String... texts) throws InterruptedException {
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		ClipData clip = ClipData.newPlainText("link", texts[0]);
		for (int i = 1; i < texts.length; i++)
			clip.addItem(new ClipData.Item(texts[i]));
		clipboard.setPrimaryClip(clip);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().matches("Thread-\\d+"))
				thread.join(10000);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits (at most 10 s) for ZoomActivity's image load, and returns the bitmap in its zoom view. */
	static Bitmap waitForImage(ZoomActivity viewer) throws InterruptedException {
		ViewGroup main = viewer.findViewById(R.id.main_layout);
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			for (int c = 0; c < main.getChildCount(); c++)
				if (main.getChildAt(c) instanceof FrameClock)
					return ((BitmapDrawable) ((FrameClock) main.getChildAt(c)).getDrawable()).getBitmap();
			Thread.sleep(50);
		}
		throw new AssertionError("the image did not load");
	}
}
