package com.Dorvadex.ZoomFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.logging.LogDatabase;
import com.Dorvadex.core.logging.LogEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The viewer started as ZoomActivity.start / startPartial start it, with a file:// image. The
 * image load is held until the licence check has answered and the menu exists, as a network load
 * would be.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {
    /**
     * Each test's PNGs are written here and removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Runnables captured from the overridden AsyncTask executor; they run only when load() runs
     * them.
     */
    private final List<Runnable> heldLoads = new ArrayList<>();
    /**
     * Set by open() or by a test that builds its own viewer; tests use it for configuration
     * changes and new intents.
     */
    private ActivityController<ZoomActivity> controller;
    private ZoomActivity a;

    /**
     * Writes a blank RGB image of the given size. Tests give each image a distinct width and check
     * getIntrinsicWidth to tell which one is shown.
     */
    private String png(String name, int width, int height) throws Exception {
        File file = new File(tmp.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file).toString();
    }

    /** The intent that ZoomActivity.start (or startPartial) sends. */
    private Intent startIntent(String postUrl, String imageUrl, boolean exposed, boolean partial) {
        // Both starters call startActivity on the application; the shadow records that intent and
        // getNextStartedActivity returns it.
        if (partial) {
            ZoomActivity.startPartial(app, postUrl, imageUrl, exposed);
        } else {
            // The title "Title" set here is what the bookmark test later reads back from the saved
            // metadata.
            OpenGraphData og = new OpenGraphData();
            og.setTitle("Title");
            og.setDescription("Description");
            og.setOriginalPostUrl(postUrl);
            og.setUrl(imageUrl);
            ZoomActivity.start(app, og, exposed);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; idle(0) runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms each round, for about 10 s of real time. Each round
     * drains the main looper, so results that background threads post to it get delivered. The
     * check after the loop also lets a condition met on the last round pass.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            fail("timed out waiting for " + what);
        }
    }

    /** Starts the viewer, waits for the licence answer (unlicensed: limited mode), then lets the image load. */
    private void open(Intent intent) throws Exception {
        // Unlicensed, the licence answer shows as a.isPartial becoming true, which is limited
        // mode.
        open(intent, () -> a.isPartial);
    }

    private void open(Intent intent, BooleanSupplier licenceAnswered) throws Exception {
        // Must come before buildActivity, because the image load task starts during setup and
        // would otherwise run at once.
        ShadowPausedAsyncTask.overrideExecutor(heldLoads::add);
        controller = Robolectric.buildActivity(ZoomActivity.class, intent).setup();
        a = controller.get();
        waitFor("the licence answer", licenceAnswered);
        load();
    }

    /**
     * Runs the held tasks on the test thread and clears the list so a later load() does not repeat
     * them. idle(0) then delivers the results they posted to the main looper.
     */
    private void load() {
        heldLoads.forEach(Runnable::run);
        heldLoads.clear();
        idle(0);
    }

    private void menu(int id) {
        // performIdentifierAction returns true only when the item exists and its action was
        // handled. idle(0) then runs what the action posted, such as toasts.
        assertTrue(a.toolbar.getMenu().performIdentifierAction(id, 0));
        idle(0);
    }

    private boolean shown(int id) {
        // findItem returns null for an id not in the menu, so an unknown id fails here with a
        // NullPointerException.
        return a.toolbar.getMenu().findItem(id).isVisible();
    }

    /** A tap in the view's centre, then the time after it. */
    private static void tap(View view, long after) {
        // Both events share one down time, as one gesture needs. The 50 ms idles after each event
        // give DOWN and UP distinct event times.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            idle(50);
        }
        idle(after);
    }

    private static void singleTap(View view) {
        // 400 ms after the tap is past the platform's double-tap timeout, so the detector settles
        // it as a single tap.
        tap(view, 400);
    }

    private static void doubleTap(View view) {
        // The second tap's DOWN follows the first's UP by about 100 ms, inside the double-tap
        // timeout, so the pair counts as a double tap.
        tap(view, 100);
        tap(view, 400);
    }

    private String text(int id) {
        return app.getString(id);
    }

    @Test
    public void zoomViewTapDoubleTapRotateAndRebuild() throws Exception {
        // Width 300 tells this image apart from the 30-wide one loaded later in this test.
        open(startIntent("https://www.instagram.com/p/J3/", png("j3.png", 300, 150), false, false));
        View first = a.imageView;
        assertEquals(300, a.imageView.getDrawable().getIntrinsicWidth());

        singleTap(first);
        assertEquals(View.GONE, a.toolbar.getVisibility());
        singleTap(first);
        assertEquals(View.VISIBLE, a.toolbar.getVisibility());
        // Zooming hides the toolbar; a second double tap goes back to the fit and shows it.
        doubleTap(first);
        // One double tap zooms to 2x; the next returns to the fit, scale 1.
        assertEquals(2f, a.imageView.getScale(), 0.001f);
        assertEquals(View.GONE, a.toolbar.getVisibility());
        doubleTap(first);
        assertEquals(1f, a.imageView.getScale(), 0.001f);
        assertEquals(View.VISIBLE, a.toolbar.getVisibility());

        // Rotation is applied to the view itself, in 90° steps: left gives -90, then right brings
        // it back to 0.
        menu(R.id.action_rotate_left);
        assertEquals(-90f, first.getRotation(), 0f);
        menu(R.id.action_rotate_right);
        assertEquals(0f, first.getRotation(), 0f);

        // Turning the device rebuilds the view with the same image, the toolbar shown, and the
        // rebuilt view's own listeners.
        doubleTap(first);
        // Changing the qualifiers, then calling configurationChange, recreates the views the way
        // turning the device does.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle(100);
        assertNotSame(first, a.imageView);
        // The old view is detached, so further taps on `first` would reach nothing.
        assertNull(first.getParent());
        assertEquals(300, a.imageView.getDrawable().getIntrinsicWidth());
        assertEquals(1f, a.imageView.getScale(), 0.001f);
        assertEquals(View.VISIBLE, a.toolbar.getVisibility());
        assertTrue(shown(R.id.action_save) && shown(R.id.action_add_to_bookmarks));
        singleTap(a.imageView);
        assertEquals(View.GONE, a.toolbar.getVisibility());
        singleTap(a.imageView);
        doubleTap(a.imageView);
        assertEquals(2f, a.imageView.getScale(), 0.001f);
        assertEquals(View.GONE, a.toolbar.getVisibility());

        // Turning the device while the image is still loading: the image then shows as usual.
        ShadowPausedAsyncTask.overrideExecutor(heldLoads::add);
        controller = Robolectric.buildActivity(ZoomActivity.class, startIntent("https://www.instagram.com/p/J3b/", png("j3b.png", 30, 20), false, false)).setup();
        a = controller.get();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        load();
        assertEquals(30, a.imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void menuSavesTwoCopiesSharesAndOpensBookmarks() throws Exception {
        // The trailing "xposed" segment is dropped from the URL that share_url sends (checked
        // below).
        open(startIntent("https://www.instagram.com/p/J4/xposed", png("j4.png", 40, 30), false, false));
        assertTrue(shown(R.id.action_save) && shown(R.id.action_share) && shown(R.id.action_view_in_browser));

        menu(R.id.action_save);
        // The full image and its thumbnail go under ZoomFI in external storage. Each folder gets a
        // .nomedia file.
        File dir = new File(Environment.getExternalStorageDirectory(), "ZoomFI");
        File full = new File(dir, "j4.png");
        for (String name : new String[] { "j4.png", "Thumbnails/j4_thumbnail.png", ".nomedia", "Thumbnails/.nomedia" }) {
            assertTrue(name, new File(dir, name).isFile());
        }
        assertEquals(text(R.string.media_saved), ShadowToast.getTextOfLatestToast());

        menu(R.id.action_share);
        // getNextStartedActivity also removes the intent it returns, so each check sees only the
        // intent from the action just run.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(full), send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(R.id.action_share_url);
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.instagram.com/p/J4", send.getStringExtra(Intent.EXTRA_TEXT));

        // Unlicensed, the browser is a full-version feature.
        menu(R.id.action_view_in_browser);
        // Null means the browser action started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(text(R.string.feature_enabled_on_full_version_only), ShadowToast.getTextOfLatestToast());

        menu(R.id.action_open_bookmarks);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedLoadRefusesSaveShareAndBookmark() throws Exception {
        // The file is never written, so the image load fails, and every action that needs the
        // image shows its refusal toast.
        open(startIntent("https://www.instagram.com/p/Gone/", Uri.fromFile(new File(tmp.getRoot(), "gone.png")).toString(), false, false));
        menu(R.id.action_save);
        assertEquals(text(R.string.failed_to_save_media), ShadowToast.getTextOfLatestToast());
        menu(R.id.action_share);
        assertEquals(text(R.string.unable_to_share_media), ShadowToast.getTextOfLatestToast());
        menu(R.id.action_add_to_bookmarks);
        assertEquals(text(R.string.unable_to_add_to_bookmarks), ShadowToast.getTextOfLatestToast());
        // A refused bookmark leaves no record under the post URL.
        assertNull(FavouritesDatabase.getInstance().findByLookupKey("https://www.instagram.com/p/Gone/"));
    }

    @Test
    public void bookmarkAddAndRemoveFromTheViewer() throws Exception {
        String post = "https://www.instagram.com/p/J5/";
        String image = png("j5.png", 40, 30);
        open(startIntent(post, image, false, false));
        assertTrue(shown(R.id.action_add_to_bookmarks));
        assertFalse(shown(R.id.action_remove_from_bookmarks));

        // Adding saves the two copies first; the bookmark points at them.
        menu(R.id.action_add_to_bookmarks);
        assertEquals(text(R.string.media_added_to_bookmarks), ShadowToast.getTextOfLatestToast());
        File full = new File(Environment.getExternalStorageDirectory(), "ZoomFI/j5.png");
        File thumb = new File(Environment.getExternalStorageDirectory(), "ZoomFI/Thumbnails/j5_thumbnail.png");
        PostInfo saved = FavouritesDatabase.getInstance().findByLookupKey(post);
        // The record stores the full copy's path in url and the thumbnail's path in title; the
        // metadata keeps the original title and image URL.
        assertEquals(full.getAbsolutePath(), saved.getUrl());
        assertEquals(thumb.getAbsolutePath(), saved.getTitle());
        assertEquals("Title", saved.getMetadata().getTitle());
        assertEquals(image, saved.getMetadata().getUrl());
        assertTrue(full.isFile() && thumb.isFile());
        assertFalse(shown(R.id.action_add_to_bookmarks));
        assertTrue(shown(R.id.action_remove_from_bookmarks));

        // Another viewer of the same post finds the bookmark and removes it with both files.
        open(startIntent(post, image, false, false));
        assertFalse(shown(R.id.action_add_to_bookmarks));
        assertTrue(shown(R.id.action_remove_from_bookmarks));
        menu(R.id.action_remove_from_bookmarks);
        assertEquals(text(R.string.media_removed_from_bookmarks), ShadowToast.getTextOfLatestToast());
        assertNull(FavouritesDatabase.getInstance().findByLookupKey(post));
        assertTrue(shown(R.id.action_add_to_bookmarks));
        assertFalse(shown(R.id.action_remove_from_bookmarks));
        // The files are checked by polling because they may still exist when the toast appears.
        waitFor("the files' deletion", () -> !full.exists() && !thumb.exists());
    }

    @Test
    public void unlicensedWatermarkCountsDownThenOffersTheFullVersion() throws Exception {
        open(startIntent("https://www.instagram.com/p/J7/", png("j7.png", 40, 30), false, false));
        assertEquals(View.VISIBLE, a.watermarkLayout.getVisibility());
        assertEquals(View.VISIBLE, a.watermarkButton.getVisibility());
        // The countdown starts at 6 seconds; after 1000 ms it reads 5.
        assertEquals(text(R.string.remove_watermark_or_wait) + " 6 " + text(R.string.seconds), a.watermarkButton.getText().toString());
        TextView mark = a.findViewById(R.id.watermark);
        assertTrue(mark.getText().toString().startsWith(text(R.string.free_version) + "   " + text(R.string.free_version)));
        assertEquals(app.getResources().getColor(R.color.transparent_10p_color), mark.getCurrentTextColor());

        idle(1000);
        assertEquals(text(R.string.remove_watermark_or_wait) + " 5 " + text(R.string.seconds), a.watermarkButton.getText().toString());
        // Well past the countdown's end, the watermark layout is hidden and the button turns into
        // the full-version offer.
        idle(6000);
        assertEquals(View.GONE, a.watermarkLayout.getVisibility());
        assertEquals(text(R.string.get_full_version), a.watermarkButton.getText().toString());

        a.watermarkButton.performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the licence package, not the app's own package.
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.Dorvadex.ZoomFI.License"));
    }

    @Test
    public void unlicensedWatermarkShowsWhenTheImageComesBeforeTheLicenceAnswer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(heldLoads::add);
        // Only create() runs, so the licence check has not answered when the image arrives.
        controller = Robolectric.buildActivity(ZoomActivity.class, startIntent("https://www.instagram.com/p/J7b/", png("j7b.png", 40, 30), false, false)).create();
        a = controller.get();
        load();                                     // the image is shown before the licence check has run
        assertEquals(40, a.imageView.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, a.watermarkLayout.getVisibility());
        // The watermark shows once the limited-mode answer comes, even though the image was
        // already shown.
        controller.start().resume();                // the check answers: limited mode
        waitFor("the licence answer", () -> a.isPartial);
        assertEquals(View.VISIBLE, a.watermarkLayout.getVisibility());
        assertEquals(View.VISIBLE, a.watermarkButton.getVisibility());
        idle(1000);
        assertEquals(text(R.string.remove_watermark_or_wait) + " 5 " + text(R.string.seconds), a.watermarkButton.getText().toString());
    }

    private AlertDialog backToRateDialog(int activationsBefore) throws Exception {
        // A viewer with no intent is enough here, since only back handling is exercised.
        ActivityController<ZoomActivity> c = Robolectric.buildActivity(ZoomActivity.class).setup();
        // Sets the activation count before the press; each back press adds one, so 9 makes this
        // press the tenth.
        new AppPreferences().setActivations(activationsBefore);
        // Clearing the shadow's dialog record makes getLatestDialog return null unless this press
        // showed a dialog.
        ShadowDialog.reset();
        c.get().onBackPressed();
        idle(0);
        a = c.get();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tenthBackPressAsksForARatingAndRateOpensTheStore() throws Exception {
        AlertDialog dialog = backToRateDialog(9);
        assertTrue(dialog.isShowing());
        assertFalse(a.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        AppPreferences prefs = new AppPreferences();
        assertTrue(prefs.isRateUsDismissed());
        // Rate clears the snooze time and marks the prompt dismissed, so it is not asked again.
        assertEquals(0L, prefs.getLastSnoozedRateUs());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void ratePromptBranches() throws Exception {
        AppPreferences prefs = new AppPreferences();
        // Before the tenth press, back just closes.
        assertNull(backToRateDialog(8));
        assertTrue(a.isFinishing());
        // 8 becomes 9: the press was counted even though no dialog showed.
        assertEquals(9, prefs.getActivations());

        // Remind me later: snoozed now, asked again only after 48 hours.
        long before = System.currentTimeMillis();
        AlertDialog dialog = backToRateDialog(9);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertFalse(prefs.isRateUsDismissed());
        assertTrue(prefs.getLastSnoozedRateUs() >= before);
        // The snooze was just set, so the prompt is held back even though the count has passed
        // ten.
        assertNull(backToRateDialog(10));
        assertTrue(a.isFinishing());
        // 49 hours ago is just past the 48-hour snooze, so the next press asks again.
        prefs.setLastSnoozedRateUs(System.currentTimeMillis() - 49 * 3600 * 1000L);
        dialog = backToRateDialog(11);
        assertTrue(dialog.isShowing());

        // Closing the dialog another way counts as remind me later.
        dialog.cancel();
        idle(0);
        assertTrue(prefs.getLastSnoozedRateUs() >= before);
        assertFalse(prefs.isRateUsDismissed());

        // A dialog still marked as shown (its viewer went away with it open): back closes the next viewer.
        prefs.setLastSnoozedRateUs(1L);
        ZoomActivity.rateDialogShown = true;
        assertNull(backToRateDialog(12));
        assertTrue(a.isFinishing());
        // The flag is static, so it is reset here so that later presses are not blocked by it.
        ZoomActivity.rateDialogShown = false;

        // No thanks: never asked again, the store is not opened.
        prefs.setLastSnoozedRateUs(1L);
        dialog = backToRateDialog(12);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(prefs.isRateUsDismissed());
        assertEquals(0L, prefs.getLastSnoozedRateUs());
        assertNull(shadowOf(a).getNextStartedActivity());
        // After No thanks, even 30 activations show no prompt.
        assertNull(backToRateDialog(30));
        assertTrue(a.isFinishing());
    }

    @Test
    public void reusedViewerTakesIsPartialFromTheNewIntent() throws Exception {
        open(startIntent("https://www.instagram.com/p/Whole/", png("whole.png", 40, 30), false, false));
        String post = "https://instagram.com/p/NoSuchPost6/";
        // newIntent delivers the partial intent to the same viewer; the 60-wide image shows that
        // it switched to the new one.
        controller.newIntent(startIntent(post, png("part.png", 60, 20), false, true));
        load();
        assertEquals(60, a.imageView.getDrawable().getIntrinsicWidth());
        assertTrue(shown(R.id.action_add_to_bookmarks));
        // A partial start of a post link fetches the post's details; none answers here, which is logged.
        LogDatabase log = LogDatabase.getLogger("Application");
        // The fetch runs off the main thread; the test waits for its log line under the
        // "Application" tag, which shows the fetch was attempted.
        waitFor("the post fetch", () -> {
            for (Object entry : log.getLogs("Application", 0)) {
                if (((LogEntry) entry).getMessage().contains("parsing url: " + post)) {
                    return true;
                }
            }
            return false;
        });
    }
}
