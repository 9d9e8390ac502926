/*
 * Drives MainActivity under Robolectric through the first-start disclaimer, the bookmark list in
 * list and grid layouts, row and multi-row removal, multi-select sharing, state kept across
 * recreation, and the overflow menu's targets. Each test starts from an empty favourites database
 * with both start-up dialogs settled by reset, then seeds posts with bookmark, whose two PNG sizes
 * let a full-size load be told apart from a thumbnail load by bitmap width. Rows are reached by
 * adapter position through row, which scrolls and idles the main looper first, so tap, longPress
 * and shownWidth act on bound view holders. Started intents are read back through next, which
 * unwraps chooser intents so assertions see the inner action.
 */
package com.Dorvadex.ZoomFI;

import static com.Dorvadex.ZoomFI.TestWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.Dorvadex.ZoomFI.Adapters.FavouriteViewHolder;
import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** First-start disclaimer, bookmarks list, multi-select and main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** No bookmarks; disclaimer accepted and licence-failed dialog turned off, through the app's preferences. */
	@Before
	public void reset() {
		// Clears every item left by an earlier test; deleteItem takes a PostInfo, so each loaded
		// item is cast before removal.
		FavouritesDatabase db = FavouritesDatabase.getInstance();
		for (Object item : db.loadAllItems())
			db.deleteItem((PostInfo) item);
		// Both flags are set so that launching MainActivity shows no dialog over the list; the
		// disclaimer test turns its flag back off itself.
		new AppPreferences().setDisclaimerAccepted(true);
		new AppPreferences().setLicenseFailedDialogDismissed(true);
	}

	/** Bookmarks a post as ZoomActivity.addBookmark does: url is the full-size PNG (40 px wide), title the thumbnail (8 px). */
	static PostInfo bookmark(String name) throws Exception {
		// The full image goes to the app directory and the thumbnail to the thumbnail directory
		// under the same name with a _thumbnail suffix; the removal tests later check these exact
		// paths for deletion.
		File file = new File(MediaHelper.getAppDirectory(), name + ".png");
		File thumb = new File(MediaHelper.getThumbnailDirectory(), name + "_thumbnail.png");
		// Widths 40 and 8 differ so that shownWidth can prove which file a row decoded: 40 means
		// the full file, 8 the thumbnail.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", thumb);
		OpenGraphData og = new OpenGraphData();
		og.setTitle("Post " + name);
		og.setDescription("About " + name);
		og.setOriginalPostUrl("https://www.instagram.com/p/" + name + "/");
		og.setUrl("https://www.instagram.com/media/" + name + ".jpg");
		PostInfo item = new PostInfo();
		// The local image path goes in url and the thumbnail path in title, while the metadata
		// carries the post link and the display title; the tests compare url and title with the
		// MediaUrl and MediaThumbnailUrl extras.
		item.setUrl(file.getAbsolutePath());
		item.setTitle(thumb.getAbsolutePath());
		item.setMetadata(og);
		FavouritesDatabase.getInstance().insertItem(item);
		Thread.sleep(5); // a later bookmark is newer, so it lists first
		return item;
	}

	/**
	 * Runs main-looper tasks due within ms milliseconds of fake time, so posted layout and click
	 * work completes before the caller checks views.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Waits (bounded) for background work: thumbnail loads, file deletion, RemoveBookmarksTask. */

	static <T extends View> T find(View root, Class<T> type) {
		// Depth-first search that returns the first view of the given class, checking the root
		// before its children; a non-ViewGroup ends that branch, and null comes back when nothing
		// matches.
		if (type.isInstance(root))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Scrolls the row into view, as a user would before touching it. */
	static FavouriteViewHolder row(MainActivity activity, int position) {
		// findViewHolderForAdapterPosition gives null for a position with no bound holder, so the
		// list is scrolled and laid out before the lookup; callers dereference the result
		// directly.
		RecyclerView list = activity.findViewById(R.id.listItems);
		list.scrollToPosition(position);
		idle(50);
		return (FavouriteViewHolder) list.findViewHolderForAdapterPosition(position);
	}

	static void tap(MainActivity activity, int position) {
		// The click goes to the row's image_layout child, which opens the viewer normally and
		// toggles selection while a selection is active.
		row(activity, position).itemView.findViewById(R.id.image_layout).performClick();
	}

	static void longPress(MainActivity activity, int position) {
		row(activity, position).itemView.findViewById(R.id.image_layout).performLongClick();
	}

	/** Width of the bitmap a row shows once its load is done, -1 while loading. */
	static int shownWidth(MainActivity activity, int position) {
		// A finished load leaves a TransitionDrawable whose layer 1 holds the new bitmap, so its
		// width shows which file was loaded; any other drawable gives -1, which keeps await
		// polling.
		Drawable d = row(activity, position).getIcon().getDrawable();
		return d instanceof TransitionDrawable ? ((BitmapDrawable) ((TransitionDrawable) d).getDrawable(1)).getBitmap().getWidth() : -1;
	}

	static Intent next(android.app.Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start;
		// share actions come wrapped in ACTION_CHOOSER and are unwrapped to their EXTRA_INTENT.
		// With nothing started, the getAction call throws NullPointerException.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	/** Clicks the entry with this title in the popup menu now showing (the newest window). */
	static void clickPopup(String title) {
		// The popup is the last window added, so only that window is searched for its ListView;
		// entries are matched on their title text.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		ListView menu = find(windows.get(windows.size() - 1), ListView.class);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
				menu.performItemClick(null, i, i);
				return;
			}
		// Reached only when no entry matched, so a renamed entry fails the test with the title it
		// looked for.
		fail("no popup entry " + title);
	}

	/** A user's tap: fails on a view that is hidden or disabled. */
	static void click(View view) {
		shadowOf(view).checkedPerformClick();
	}

	static void confirm(boolean deleteFiles) {
		// The latest dialog is the remove confirmation the caller just opened; its checkbox
		// decides whether the image files are deleted along with the bookmark.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		CheckBox box = dialog.findViewById(R.id.checkBox);
		assertTrue(box.isChecked()); // deleting the files is the preset choice
		box.setChecked(deleteFiles);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The idle lets posted UI updates run, but file deletion may still be running, which is
		// why tests then await the files' absence.
		idle(100);
	}

	/** Starts the activity that the manifest gives the launcher, as a launcher would. */
	static MainActivity launch() {
		// The launcher intent is resolved against the manifest instead of naming MainActivity, so
		// the test also proves MainActivity is the launcher entry.
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		assertEquals(MainActivity.class.getName(), name);
		// setup drives create, start, post-create, resume and visible, so the returned activity is
		// resumed and its views are laid out.
		return Robolectric.buildActivity(MainActivity.class, main.setClassName(app, name)).setup().get();
	}

	/**
	 * With the disclaimer not accepted the dialog shows over an empty list; each of the four rows
	 * stays disabled until the one before is ticked, and Accept turns on only when all four are
	 * ticked.
	 */
	@Test
	public void disclaimerRowsTickInOrderAcceptStoresItCancelCloses() {
		AppPreferences prefs = new AppPreferences();
		prefs.setDisclaimerAccepted(false);
		MainActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		View accept = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		int[] rows = {R.id.textLayout1, R.id.textLayout2, R.id.textLayout3, R.id.textLayout4};
		int[] boxes = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4};
		// Each pass checks that every row after i and the Accept button are still disabled, then
		// ticks row i through its row view; click would throw on a disabled view.
		for (int i = 0; i < 4; i++) {
			for (int later = i + 1; later < 4; later++)
				assertFalse(dialog.findViewById(rows[later]).isEnabled());
			assertFalse(accept.isEnabled());
			click(dialog.findViewById(rows[i]));
			assertTrue(((CheckBox) dialog.findViewById(boxes[i])).isChecked());
		}
		assertTrue(accept.isEnabled());
		click(dialog.findViewById(rows[0])); // untick: Accept locks again
		assertFalse(accept.isEnabled());
		click(dialog.findViewById(rows[0]));
		click(accept);
		// idle(0) runs only the tasks already due, enough for the dismissal and the stored flag
		// that the click posts.
		idle(0);
		assertTrue(prefs.isDisclaimerAccepted());
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// Second half: a fresh activity with the flag cleared again, where Cancel must close the
		// dialog, finish the activity and leave the flag false.
		prefs.setDisclaimerAccepted(false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		idle(0);
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		assertFalse(prefs.isDisclaimerAccepted());
	}

	/**
	 * Two bookmarks list newest first, b then a; each layout is checked by the bitmap width its
	 * rows load, then the row at position 1 (a) is used for every action.
	 */
	@Test
	public void bookmarksListShowsRowsInListAndGridAndOffersTheirActions() throws Exception {
		PostInfo a = bookmark("a");
		bookmark("b");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.listItems);
		assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("Post b", row(activity, 0).getTitle().getText().toString());
		await(() -> shownWidth(activity, 0) == 40 && shownWidth(activity, 1) == 40); // list: full-size files

		// The grid item swaps the layout manager and swaps which of the two display items the
		// toolbar menu shows.
		shadowOf(activity).clickMenuItem(R.id.action_display_grid);
		assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
		Menu menu = ((Toolbar) activity.findViewById(R.id.app_bar)).getMenu();
		assertTrue(menu.findItem(R.id.action_display_list).isVisible());
		assertFalse(menu.findItem(R.id.action_display_grid).isVisible());
		await(() -> shownWidth(activity, 0) == 8 && shownWidth(activity, 1) == 8); // grid: thumbnails
		assertEquals(View.GONE, row(activity, 0).getTitle().getVisibility());
		shadowOf(activity).clickMenuItem(R.id.action_display_list);
		assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

		// Position 1 is a, since b was added later and lists first; the viewer receives the local
		// file, the thumbnail path and the Parcelable metadata.
		tap(activity, 1);
		Intent intent = next(activity);
		assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(a.getUrl(), intent.getStringExtra("MediaUrl"));
		assertEquals(a.getTitle(), intent.getStringExtra("MediaThumbnailUrl"));
		assertEquals("https://www.instagram.com/p/a/", ((OpenGraphData) intent.getParcelableExtra("ImageMetadata")).getOriginalPostUrl());

		// The photo-page button opens the post link with ACTION_VIEW, not the local file.
		row(activity, 1).itemView.findViewById(R.id.viewPhotoPageButton).performClick();
		intent = next(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.instagram.com/p/a/", intent.getDataString());

		// The popup is reopened before each entry because choosing an entry closes it; Share sends
		// the local file as a file Uri, Share link sends the post link as text, and the last entry
		// targets the com.instagram.android package with the post link as data.
		row(activity, 1).itemView.findViewById(R.id.moreActionsButton).performClick();
		clickPopup(activity.getString(R.string.share));
		intent = next(activity);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(Uri.fromFile(new File(a.getUrl())), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		row(activity, 1).itemView.findViewById(R.id.moreActionsButton).performClick();
		clickPopup(activity.getString(R.string.share_link));
		assertEquals("https://www.instagram.com/p/a/", next(activity).getStringExtra(Intent.EXTRA_TEXT));
		row(activity, 1).itemView.findViewById(R.id.moreActionsButton).performClick();
		clickPopup(activity.getString(R.string.view_on_instagram));
		intent = next(activity);
		assertEquals("com.instagram.android", intent.getPackage());
		assertEquals("https://www.instagram.com/p/a/", intent.getDataString());
	}

	/** Issue 6.2: after a second refreshList the activity's list and the adapter's stay one. */
	@Test
	public void removingAfterASecondRefreshKeepsListAndAdapterInStep() throws Exception {
		// pause then resume makes MainActivity refresh its list a second time; removals after that
		// must change both the rows shown and the stored items.
		PostInfo a = bookmark("a");
		PostInfo b = bookmark("b");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		controller.pause().resume(); // second refreshList
		View empty = activity.findViewById(android.R.id.empty);

		// Row 0 is b; removing it with file deletion unticked drops it from the database
		// (indexOfMediaUrl gives -1) while a stays listed and opens from position 0.
		row(activity, 0).itemView.findViewById(R.id.removeBookmarkButton).performClick();
		confirm(false);
		assertEquals(1, FavouritesDatabase.getInstance().loadAllItems().size());
		assertEquals(-1, FavouritesDatabase.getInstance().indexOfMediaUrl(b.getUrl()));
		assertEquals(View.GONE, empty.getVisibility());
		tap(activity, 0);
		assertEquals(a.getUrl(), next(activity).getStringExtra("MediaUrl"));

		// Removing the last bookmark with deletion ticked shows the empty view; a's image and
		// thumbnail vanish in the background, and b's files, kept by the first removal, still
		// exist.
		row(activity, 0).itemView.findViewById(R.id.removeBookmarkButton).performClick();
		confirm(true);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, FavouritesDatabase.getInstance().loadAllItems().size());
		await(() -> !new File(a.getUrl()).exists() && !new File(a.getTitle()).exists());
		assertTrue(new File(b.getUrl()).exists() && new File(b.getTitle()).exists());
	}

	static String actionModeTitle(MainActivity activity) {
		// Reads the title of the ActionBarContextView in the decor tree, where the selection count
		// shows, so counts are compared as strings.
		return String.valueOf(find(activity.getWindow().getDecorView(), ActionBarContextView.class).getTitle());
	}

	/**
	 * With rows c, b, a, selection is made by long press and then by tap, since a tap during
	 * selection toggles instead of opening; the chosen c and a are shared, then selection is
	 * toggled by select-all, then c and a are removed.
	 */
	@Test
	public void longPressSelectsThenSharesOrRemovesTheSelection() throws Exception {
		PostInfo a = bookmark("a");
		PostInfo b = bookmark("b");
		PostInfo c = bookmark("c"); // listed c, b, a
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		longPress(activity, 0);
		assertEquals("1", actionModeTitle(activity));
		longPress(activity, 2);
		tap(activity, 1); // while selecting, a tap toggles too
		assertEquals("3", actionModeTitle(activity));
		tap(activity, 1);
		assertEquals("2", actionModeTitle(activity));
		// No activity started because the taps only toggled; the row's remove button is disabled
		// while a selection is active.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(row(activity, 0).itemView.findViewById(R.id.removeBookmarkButton).isEnabled());

		// Action items are invoked directly with a RoboMenuItem, passing null for the mode.
		activity.onActionItemClicked(null, new RoboMenuItem(R.id.action_share));
		Intent send = next(activity);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// The streams come in row order: c at position 0 before a at position 2.
		assertEquals(Arrays.asList(Uri.fromFile(new File(c.getUrl())), Uri.fromFile(new File(a.getUrl()))),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		// With two of three selected, select-all makes three; pressing it again with all selected
		// clears the selection.
		activity.onActionItemClicked(null, new RoboMenuItem(R.id.action_select_all));
		assertEquals("3", actionModeTitle(activity));
		activity.onActionItemClicked(null, new RoboMenuItem(R.id.action_select_all)); // second press clears
		assertEquals(0, activity.adapter.getSelectedCount());

		longPress(activity, 0);
		longPress(activity, 2);
		activity.onActionItemClicked(null, new RoboMenuItem(R.id.action_remove_from_bookmarks));
		// Removal runs in the background, so the test awaits both the database and the adapter
		// reaching one item; b is left, the selection is empty, and a's image and c's thumbnail
		// are deleted.
		confirm(true);
		await(() -> FavouritesDatabase.getInstance().loadAllItems().size() == 1 && activity.adapter.getItemCount() == 1);
		assertEquals(b.getUrl(), ((PostInfo) FavouritesDatabase.getInstance().loadAllItems().get(0)).getUrl());
		assertEquals("Post b", row(activity, 0).getTitle().getText().toString());
		assertEquals(0, activity.adapter.getSelectedCount());
		await(() -> !new File(a.getUrl()).exists() && !new File(c.getTitle()).exists());
		assertTrue(new File(b.getUrl()).exists());
	}

	/** Issue 6.3: the selection and the grid mode come back after a recreation. */
	@Test
	public void selectionAndGridModeSurviveRecreation() throws Exception {
		// Grid mode and selections at positions 0 and 2 are set before recreate, which destroys
		// the activity and builds a new one from its saved state.
		bookmark("a");
		bookmark("b");
		bookmark("c");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(controller.get()).clickMenuItem(R.id.action_display_grid);
		longPress(controller.get(), 0);
		longPress(controller.get(), 2);
		controller.recreate();
		MainActivity activity = controller.get();
		idle(100);
		// After the idle lets the new activity rebind, the selection holds the same values 0 and 2
		// that were long-pressed.
		assertEquals(Arrays.asList(0, 2), activity.adapter.getSelectedIds());
		assertTrue(((RecyclerView) activity.findViewById(R.id.listItems)).getLayoutManager() instanceof GridLayoutManager);
		assertEquals(View.GONE, row(activity, 0).getTitle().getVisibility());	// the rows are grid cells too
	}

	/**
	 * Rows c, b, a with b and a selected at positions 1 and 2; removing c through its row button
	 * moves them up, and the selection follows to 0 and 1.
	 */
	@Test
	public void removingOneRowKeepsTheOtherSelectedBookmarksSelected() throws Exception {
		bookmark("a");
		bookmark("b");
		bookmark("c"); // listed c, b, a
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		longPress(activity, 1);
		longPress(activity, 2);
		row(activity, 0).itemView.findViewById(R.id.removeBookmarkButton).performClick();
		confirm(false);
		assertEquals(Arrays.asList(0, 1), activity.adapter.getSelectedIds());	// b and a, now listed first
	}

	/**
	 * The licence answer is awaited first so that the Licensed extra reflects it; each menu item's
	 * started intent is then consumed in turn with next.
	 */
	@Test
	public void mainMenuOpensEachPlace() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> activity.licensed); // the licence answer (limited mode) has come
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent intent = next(activity);
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("Licensed", true)); // the licence check found no licence
		shadowOf(activity).clickMenuItem(R.id.action_more_from_developer);
		// The store links use the market scheme, and the share text ends with the app's store page
		// link.
		assertEquals("market://search?q=pub:Dorvadex", next(activity).getDataString());
		shadowOf(activity).clickMenuItem(R.id.action_help);
		assertEquals("https://app-help.example/how-to-use/", next(activity).getDataString());
		shadowOf(activity).clickMenuItem(R.id.action_about);
		assertEquals(AboutActivity.class.getName(), next(activity).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.action_share);
		String text = next(activity).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Check out ") && text.endsWith(" https://play.google.com/store/apps/details?id=com.Dorvadex.ZoomFI"));
		shadowOf(activity).clickMenuItem(R.id.action_rate_us);
		assertEquals("market://details?id=com.Dorvadex.ZoomFI", next(activity).getDataString());
	}
}
