/*
 * Exercises favourites backup and restore under Robolectric, from bookmarks in FavouritesDatabase
 * to a zip and back. Each bookmark's url and title hold paths to media and thumbnail files written
 * into the app and thumbnail directories. The first test drives the whole flow through
 * DirectoriesDialogActivity and SettingsActivity.onActivityResult, with request code 1 for backup
 * and 2 for restore, and waits on toasts because the work finishes after onActivityResult returns.
 * The second test calls exportBackup and importBackup directly with malformed archives and with
 * paths that climb out of the app folder. The database singleton and the files on disk are shared
 * state, so the @Before cleanup underpins every row count asserted.
 */
package com.Dorvadex.ZoomFI.favourites;

import static com.Dorvadex.ZoomFI.DirectoriesDialogActivityTest.choose;
import static com.Dorvadex.ZoomFI.DirectoriesDialogActivityTest.folder;
import static com.Dorvadex.ZoomFI.DirectoriesDialogActivityTest.open;
import static com.Dorvadex.ZoomFI.DirectoriesDialogActivityTest.tap;
import static com.Dorvadex.ZoomFI.TestWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.Dorvadex.ZoomFI.DirectoriesDialogActivity;
import com.Dorvadex.ZoomFI.SettingsActivity;
import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Backup and restore, from where the licensed Settings rows hand over (the browser's result to
 * SettingsActivity.onActivityResult). SettingsActivityTest checks the licence gate on the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesBackupTest {

	/**
	 * Singleton shared by every test in the class; emptyFavourites deletes its rows first so the
	 * counts asserted here start from zero.
	 */
	final FavouritesDatabase db = FavouritesDatabase.getInstance();
	final AppPreferences preferences = new AppPreferences();
	/**
	 * Resolved before each test from MediaHelper; media files go under appDir and thumbnails under
	 * thumbDir.
	 */
	File appDir, thumbDir;

	@Before
	public void emptyFavourites() {
		// loadAllItems returns an untyped list, so each item is cast back to PostInfo for
		// deleteItem.
		for (Object item : db.loadAllItems())
			db.deleteItem((PostInfo) item);
		appDir = new File(MediaHelper.getAppDirectory());
		thumbDir = new File(MediaHelper.getThumbnailDirectory());
	}

	/**
	 * Writes the text in the platform default charset, replacing any existing file, and returns
	 * the file so the caller can use its path as a bookmark's url or title.
	 */
	static File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/**
	 * Counterpart of write, decoding with the default charset; used to check what a restore put
	 * back on disk.
	 */
	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	/** A bookmark as the viewer stores it: the media file's path as url, the thumbnail's path as title. */
	PostInfo bookmark(String id, String media, String thumbnail) throws Exception {
		// The description carries quotes, an ampersand and angle brackets, so the XML round trip
		// has to escape and unescape them to give back the exact text checked after restore.
		OpenGraphData data = new OpenGraphData();
		data.setOriginalPostUrl("https://www.instagram.com/p/" + id + "/");
		data.setUrl("https://cdn.example/" + id + ".jpg");
		data.setTitle("Title " + id);
		data.setDescription("Description \"" + id + "\" & <more>");
		PostInfo post = new PostInfo();
		post.setMetadata(data);
		post.setUrl(media);
		post.setTitle(thumbnail);
		// Inserted at once, so the row exists before any backup runs; its original post URL is the
		// key later used by keys and findByLookupKey.
		db.insertItem(post);
		return post;
	}

	static void awaitToast(String text) throws InterruptedException {
		// Polls until the most recent toast has exactly this text; earlier toasts with the same
		// text do not count.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Maps rows to their original post URLs and sorts them in natural order, so assertions ignore
	 * load order but still notice a duplicated row.
	 */
	static List<String> keys(List items) {
		List<String> keys = new ArrayList<>();
		for (Object item : items)
			keys.add(((PostInfo) item).getMetadata().getOriginalPostUrl());
		keys.sort(null);
		return keys;
	}

	@Test
	@Config(qualifiers = "land")	// the screen stays as the user holds it while the task runs
	public void backupZipsRowsAndMediaAndRestoreBringsThemBack() throws Exception {
		// Bookmark A is kept because its files are deleted later and its stored paths are compared
		// after the restore.
		PostInfo a = bookmark("AAA", write(appDir, "AAA.jpg", "image A").getPath(), write(thumbDir, "AAA_thumbnail.jpg", "thumb A").getPath());
		bookmark("BBB", write(appDir, "BBB.jpg", "image B").getPath(), write(thumbDir, "BBB_thumbnail.jpg", "thumb B").getPath());
		// mkdirs has to return true, so the folder is new and empty; the listing below can then
		// hold only the backup zip.
		File backups = folder("Backups");
		assertTrue(backups.mkdirs());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();

		// Backup: the folder chosen in the browser.
		DirectoriesDialogActivity browser = open(backups, false);
		choose(browser);
		// Request code 1 routes the browser's result intent to backup; the orientation is locked
		// while that task runs.
		settings.onActivityResult(1, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, settings.getRequestedOrientation());
		awaitToast("Backup succeeded");
		assertEquals(backups.getPath(), preferences.getBackupPath());
		// After the backup, preferences remember the chosen folder, and the folder holds exactly
		// one file.
		File[] zips = backups.listFiles();
		assertEquals(1, zips.length);								// the XML export went into the zip
		String zipName = zips[0].getName();
		// Backup_ followed by six underscore-separated digit groups of widths 2, 2, 4, 2, 2 and 2,
		// then .zip.
		assertTrue(zipName, zipName.matches("Backup_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.zip"));
		TreeSet<String> entries = new TreeSet<>();
		try (ZipFile zip = new ZipFile(zips[0])) {
			zip.stream().forEach(e -> entries.add(e.getName()));
		}
		// The archive is flat: media and thumbnails are stored by bare file name with no directory
		// part, plus one XML file named like the zip.
		assertEquals(new TreeSet<>(Arrays.asList("AAA.jpg", "AAA_thumbnail.jpg", "BBB.jpg", "BBB_thumbnail.jpg", zipName.replace(".zip", ".xml"))), entries);

		// Lose bookmark A and its files; restore the zip chosen in the file browser.
		db.deleteItem(a);
		// Both deletes have to succeed, so the restore must recreate A's files rather than find
		// them still in place.
		assertTrue(new File(a.getUrl()).delete() && new File(a.getTitle()).delete());
		browser = open(backups, true);
		// This time the zip itself is tapped before choose, and request code 2 then routes the
		// result to restore.
		tap(browser, zipName);
		choose(browser);
		settings.onActivityResult(2, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, settings.getRequestedOrientation());
		awaitToast("Restore succeeded");
		// The restore path is stored as the folder that holds the zip, not as the zip file.
		assertEquals(backups.getPath(), preferences.getRestorePath());

		// B was never deleted, so the restore must leave its existing row alone rather than insert
		// a second one.
		List items = db.loadAllItems();
		assertEquals(Arrays.asList("https://www.instagram.com/p/AAA/", "https://www.instagram.com/p/BBB/"), keys(items));	// B not doubled
		PostInfo restored = db.findByLookupKey("https://www.instagram.com/p/AAA/");
		// The restored paths equal the originals, so each file returns to the same directory under
		// the same name.
		assertEquals(a.getUrl(), restored.getUrl());
		assertEquals("image A", read(restored.getUrl()));
		assertEquals(a.getTitle(), restored.getTitle());			// the thumbnail is back in Thumbnails
		assertEquals("thumb A", read(restored.getTitle()));
		assertEquals("Title AAA", restored.getMetadata().getTitle());
		assertEquals("Description \"AAA\" & <more>", restored.getMetadata().getDescription());
		// The XML unpacked from the zip must be gone from the app directory once the import
		// finishes.
		assertFalse(new File(appDir, zipName.replace(".zip", ".xml")).exists());
		// Media stay hidden from the gallery, as the setting says.
		assertTrue(new File(appDir, ".nomedia").exists() && new File(thumbDir, ".nomedia").exists());
	}

	@Test
	public void restoreRefusesWhatIsNotASafeBackup() throws Exception {
		File dir = folder("Bad");
		assertTrue(dir.mkdirs());

		// Not a zip at all.
		assertFalse(db.importBackup(write(dir, "Backup_junk.zip", "not a zip").getPath()));

		// A zip entry that would land outside the app folder: nothing is written there.
		File escaping = new File(dir, "Backup_escape.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(escaping))) {
			zip.putNextEntry(new ZipEntry("../escaped.jpg"));
			zip.write("x".getBytes());
		}
		// The only entry, ../escaped.jpg, resolves above appDir; the import reports false and the
		// check below confirms nothing was written one level up.
		assertFalse(db.importBackup(escaping.getPath()));
		assertFalse(new File(appDir.getParentFile(), "escaped.jpg").exists());

		// A backup whose media names point outside the app folder: the row comes back without them.
		write(appDir.getParentFile(), "outside.jpg", "not ours");
		// Both paths climb out of appDir to a file that really exists; after the round trip both
		// come back empty instead of pointing there.
		PostInfo post = bookmark("CCC", "../outside.jpg", "../outside.jpg");
		PostInfo bare = bookmark("DDD", "", "");	// and a row with no files at all
		// Export is called on the database directly here, so no browser, toast or orientation lock
		// is involved.
		assertTrue(db.exportBackup(dir.getPath()));
		db.deleteItem(post);
		db.deleteItem(bare);
		// The filter needs a digit right after Backup_, which skips the two handmade bad zips that
		// also sit in dir.
		File[] zips = dir.listFiles((d, n) -> n.matches("Backup_\\d.*\\.zip"));
		assertEquals(1, zips.length);
		assertTrue(db.importBackup(zips[0].getPath()));
		PostInfo restored = db.findByLookupKey("https://www.instagram.com/p/CCC/");
		assertEquals("", restored.getUrl());
		assertEquals("", restored.getTitle());
		restored = db.findByLookupKey("https://www.instagram.com/p/DDD/");
		assertEquals("", restored.getUrl());
		assertEquals("", restored.getTitle());
		// Only the two restored rows; the refused imports above added none.
		assertEquals(2, db.loadAllItems().size());
	}
}
