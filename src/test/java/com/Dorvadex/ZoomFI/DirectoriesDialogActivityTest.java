/*
 * Tests the backup and restore browser under Robolectric with real folders made on the emulated
 * external storage. The static helpers open the browser with the same extras its callers put, read
 * the list rows from the adapter, tap a row, run a toolbar menu action and press the choose
 * button; most of them idle the main looper afterwards so posted list work has finished before the
 * next read. Folder mode lists and returns folders, while file mode enables choosing only once a
 * file is tapped.
 */
package com.Dorvadex.ZoomFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder and file browser that Settings opens for backup (folder mode) and restore (file mode).
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoriesDialogActivityTest {

	/** Starts the browser with the extras that BackupFolderClickListener / ImportFileClickListener put. */
	public static DirectoriesDialogActivity open(File path, boolean fileMode) {
		// EXTRA_PATH is the starting folder, EXTRA_TITLE is the toolbar title checked in the test
		// below, and EXTRA_IS_FILE_DIALOG switches to file mode.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupAndRestoreBrowserActivity.class)
				.putExtra("EXTRA_PATH", path.getPath()).putExtra("EXTRA_TITLE", "Browse")
				.putExtra("EXTRA_IS_FILE_DIALOG", fileMode);
		// Assigning the built BackupAndRestoreBrowserActivity to a DirectoriesDialogActivity
		// compiles only because the first extends the second.
		DirectoriesDialogActivity activity = Robolectric.buildActivity(BackupAndRestoreBrowserActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static List<String> names(Activity activity) {
		// Reads names from the adapter rather than from drawn rows, so entries that are not on
		// screen still count; every item must be a String.
		ListView list = activity.findViewById(android.R.id.list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	/** A tap on the row that shows the name. */
	public static void tap(Activity activity, String name) {
		ListView list = activity.findViewById(android.R.id.list);
		int position = names(activity).indexOf(name);
		assertTrue(name, position >= 0);
		// getView builds the row view that performItemClick expects, and the position doubles as
		// the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	static String shownPath(Activity activity) {
		return ((TextView) activity.findViewById(R.id.current_directory)).getText().toString();
	}

	static void menu(Activity activity, int id) {
		((Toolbar) activity.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(id, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the choose button (it must be enabled) and returns the path the browser hands back. */
	public static String choose(Activity activity) {
		shadowOf((Button) activity.findViewById(R.id.choose_button)).checkedPerformClick();
		assertTrue(activity.isFinishing());
		// The path comes back under the same EXTRA_PATH key the browser was opened with.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("EXTRA_PATH");
	}

	public static File folder(String name) throws Exception {
		// The canonical path is used so the string comparisons with the shown and returned paths
		// are not thrown off by another spelling of the same folder.
		return new File(Environment.getExternalStorageDirectory(), name).getCanonicalFile();
	}

	static EditText findEditText(View view) {
		// Searches depth first, stops at the first EditText, and returns null when the tree holds
		// none.
		EditText found = view instanceof EditText ? (EditText) view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = findEditText(((ViewGroup) view).getChildAt(i));
		return found;
	}

	@Test
	public void folderModeEntersGoesUpMakesFoldersAndChoosesTheFolder() throws Exception {
		File root = folder("browse");
		// mkdirs and createNewFile return false for entries that already exist, so these asserts
		// need a fresh folder.
		assertTrue(new File(root, "A/B").mkdirs());
		assertTrue(new File(root, "note.txt").createNewFile());

		DirectoriesDialogActivity activity = open(root, false);
		assertEquals("Browse", ((Toolbar) activity.findViewById(R.id.app_bar)).getTitle().toString());
		assertEquals(root.getPath(), shownPath(activity));
		assertEquals(Arrays.asList("A"), names(activity));		// files are not listed in folder mode

		tap(activity, "A");
		assertEquals(new File(root, "A").getPath(), shownPath(activity));
		assertEquals(Arrays.asList("B"), names(activity));

		// New folder: the dialog's name becomes a folder here and shows in the list; a blank name makes none.
		menu(activity, R.id.action_new_folder);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The name field is found by walking the dialog's views, since it is not reached here by
		// an id.
		findEditText(dialog.getWindow().getDecorView()).setText("C");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new File(root, "A/C").isDirectory());
		// The list shows C after B without leaving and re-entering A.
		assertEquals(Arrays.asList("B", "C"), names(activity));
		assertFalse(dialog.isShowing());

		menu(activity, R.id.action_navigate_up);
		assertEquals(root.getPath(), shownPath(activity));
		assertEquals(Arrays.asList("A"), names(activity));

		// Back climbs one level while inside the starting folder ...
		tap(activity, "A");
		// The browser sits in A after the tap, so a single Back lands on the root and the activity
		// stays open.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(root.getPath(), shownPath(activity));
		assertFalse(activity.isFinishing());
		// The choose button names the folder now shown.
		assertEquals("Select 'browse'", ((Button) activity.findViewById(R.id.choose_button)).getText().toString());
		assertEquals(root.getPath(), choose(activity));

		// ... and cancels at the starting folder.
		DirectoriesDialogActivity other = open(new File(root, "A"), false);
		other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
	}

	/** Issue 6 item 1: a tap on a folder enters it; a tap on a file, in file mode, chooses it. */
	@Test
	public void fileModeTapEntersFolderAndTapOnFileChoosesIt() throws Exception {
		File root = folder("restore");
		File zip = new File(root, "sub/Backup_1.zip");
		// mkdirs on the parent makes both restore and sub in one call.
		assertTrue(zip.getParentFile().mkdirs());
		assertTrue(zip.createNewFile());

		DirectoriesDialogActivity activity = open(root, true);
		Button choose = activity.findViewById(R.id.choose_button);
		assertFalse(choose.isEnabled());			// a folder can't be chosen in file mode

		tap(activity, "sub");
		// Entering sub shows its path, which is the zip's parent.
		assertEquals(zip.getParent(), shownPath(activity));
		assertEquals(Arrays.asList("Backup_1.zip"), names(activity));
		assertFalse(choose.isEnabled());

		tap(activity, "Backup_1.zip");
		assertTrue(choose.isEnabled());
		// Once a file is selected, the button names that file rather than the folder.
		assertEquals("Select 'Backup_1.zip'", choose.getText().toString());
		assertEquals(zip.getPath(), choose(activity));
	}
}
