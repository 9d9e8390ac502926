/*
 * Drives LicenseManager and MainActivity's licence UI against a content provider that the test
 * registers itself. TestLicenceProvider returns whatever strings its static rows field holds,
 * provide swaps those rows and registers the provider under KEY, and check starts a check and
 * joins the thread it spawns so that the callbacks can be read in order. Outcomes are read back
 * from the ALMP shared preferences, the scheduler database and the shadowed AlarmManager. The
 * static rows and query counter, the manager singleton and ALMP all persist between calls within a
 * test, so each step depends on the ones before it.
 */
package com.Dorvadex.core.licensing;

import static com.Dorvadex.ZoomFI.TestWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.MainActivity;
import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.core.AppSettings;
import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.scheduler.SchedulerDatabase;
import com.brabelio.provider.LicenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Licence check. The app has no licence provider; where a test needs one, it registers its own. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

	/**
	 * Authority under which provide registers the test provider.
	 */
	static final String KEY = "com.Dorvadex.ZoomFI.License";

	/** Test-only licence provider: answers content://<licence key>/features with one row per string, first column. */
	public static class TestLicenceProvider extends LicenceProvider {
		/**
		 * volatile because the check thread reads these fields while the test thread writes them.
		 */
		static volatile String[] rows = {};
		/**
		 * Compared before and after a check to show whether the provider was queried at all.
		 */
		static volatile int queries;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			queries++;
			MatrixCursor cursor = new MatrixCursor(new String[]{"feature"});
			// Only the /features path yields rows; any other path gets an empty cursor with the
			// same single column.
			if ("/features".equals(uri.getPath()))
				for (String row : rows)
					cursor.addRow(new Object[]{row});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Synchronized because the callbacks arrive on the check thread while the test thread clears
	 * and copies the list.
	 */
	final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	final LicenseCallback callback = new LicenseCallback() {
		public void onAllowed() { calls.add("allowed"); }
		public void onDenied() { calls.add("denied"); }
		public void onNotFound() { calls.add("notFound"); }
		public void onError() { calls.add("error"); }
		public void onFailure() { calls.add("failure"); }
	};

	static void provide(String... rows) {
		TestLicenceProvider.rows = rows;
		// rows are set before create(KEY) registers the provider, so the first query already sees
		// them.
		Robolectric.buildContentProvider(TestLicenceProvider.class).create(KEY);
	}

	/** LicenseManager.start, then waits for the check thread it starts; returns the callbacks in order. */
	List<String> check(boolean forceQuery) throws InterruptedException {
		calls.clear();
		// Snapshot of live threads; afterwards only threads that are new and carry a default
		// Thread- name are joined, each for up to 10 s, so the callbacks are in place before the
		// list is copied.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		LicenseManager.getInstance().start(app, callback, forceQuery);
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
				thread.join(10000);
		// A copy, so the next check's clear does not empty a list already returned.
		return new ArrayList<String>(calls);
	}

	SharedPreferences almp() {
		return app.getSharedPreferences("ALMP", Context.MODE_PRIVATE);
	}


	/**
	 * Walks every dialog shown so far, in order; found++ counts only dialogs whose text1 contains
	 * the failure title, so index 1 means a second such dialog.
	 */
	static AlertDialog licenceDialog(int index) {
		int found = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = dialog.findViewById(android.R.id.text1);
			if (text != null && text.getText().toString().contains("License Validation Failed") && found++ == index)
				return (AlertDialog) dialog;
		}
		return null;
	}

	static Intent awaitStarted(MainActivity activity, String action) throws InterruptedException {
		final Intent[] found = new Intent[1];
		await(() -> {
			// Drains started intents until one with the wanted action turns up; intents with other
			// actions are consumed on the way and cannot be found by a later call.
			for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(activity).getNextStartedActivity())
				if (action.equals(i.getAction()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** No licence provider answers: watermark button, licence-failed dialog with forum link, contact developer, don't show again. */
	@Test
	public void unlicensedMainActivityShowsWatermarkAndLicenceFailedDialog() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check runs off the main thread, so the dialog only appears after polling.
		await(() -> licenceDialog(0) != null);
		AlertDialog dialog = licenceDialog(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.watermarkButton).getVisibility());
		// With no provider registered, LIS holds FNF, the same value a check that finds no
		// features leaves.
		assertEquals("FNF", almp().getString("LIS", ""));

		dialog.findViewById(android.R.id.text1).performClick();
		Intent forum = awaitStarted(activity, Intent.ACTION_VIEW);
		assertEquals("http://forum.xda-developers.com/showpost.php?p=65752622&postcount=311", forum.getDataString());

		CheckBox dontShow = dialog.findViewById(R.id.checkBox);
		assertEquals("Don't show again", dontShow.getText().toString());
		// Ticking the box before pressing the button is what keeps the dialog away on the second
		// launch checked at the end.
		dontShow.performClick();
		assertEquals("Contact developer", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dismissal run; the mail intent is awaited only after a further 500 ms of
		// looper time has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent mail = awaitStarted(activity, Intent.ACTION_SEND);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Google Play License Verification Failed"));

		// next launch: still unlicensed, but the dialog stays away
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> again.findViewById(R.id.watermarkButton).getVisibility() == View.VISIBLE);
		// The first activity's dialog is still in the shown list at index 0, so a dialog from the
		// new launch would be at index 1.
		assertEquals(null, licenceDialog(1));
	}

	/** Features found: allowed (reported name matched case-insensitively), cached for two hours, next check scheduled. */
	@Test
	public void featuresFoundAreAllowedCachedTwoHoursAndRecheckScheduled() throws Exception {
		provide("FULL VERSION");
		long now = System.currentTimeMillis();
		// The provider answers in upper case and the check still reports allowed.
		assertEquals(Arrays.asList("allowed"), check(true));
		assertEquals("S", almp().getString("LIS", ""));
		assertTrue(LicenseManager.getInstance().areAllFeaturesAvailable());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		// Due is two hours after now: with now at 1,000,000 ms, due is 8,200,000, and the alarm
		// must fall in the 61 s window that ends there.
		long due = now + 2 * 3600000L;
		assertTrue(alarm.triggerAtTime > due - 61000 && alarm.triggerAtTime <= due);
		// The recurring task must be stored exactly once under the name APP_LICENSE_MANAGER.
		Cursor task = SchedulerDatabase.getInstance().getReadableDatabase().query(SchedulerDatabase.tableName, null,
				SchedulerDatabase.nameColumn + "=?", new String[]{"APP_LICENSE_MANAGER"}, null, null, null);
		assertEquals(1, task.getCount());
		task.close();
		// Firing the alarm has to send the interval broadcast, addressed to this package.
		alarms.fireAlarm(alarm);
		Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("APP_LICENSE_MANAGER_SERVICE_INTERVAL_TRIGGERED_BROADCAST", sent.getAction());
		assertEquals(app.getPackageName(), sent.getPackage());

		// the provider stops answering: within two hours an unforced check uses the cached features
		provide();
		// The provider now returns no rows; an unchanged query count after the unforced check
		// shows it answered from the cached features.
		int queries = TestLicenceProvider.queries;
		assertEquals(Arrays.asList("allowed"), check(false));
		assertEquals(queries, TestLicenceProvider.queries);
		assertTrue(LicenseManager.getInstance().areAllFeaturesAvailable());

		// after two hours it asks again and finds nothing
		almp().edit().putLong("LVLP", System.currentTimeMillis() - 2 * 3600000L - 60000).commit();
		// The callbacks come in the order allowed, then notFound once the empty answer arrives.
		assertEquals(Arrays.asList("allowed", "notFound"), check(false));
		assertEquals("FNF", almp().getString("LIS", ""));
		assertFalse(LicenseManager.getInstance().areAllFeaturesAvailable());
	}

	/** Validation failure: allowed for two weeks from the first failure, then not valid; an application error is its own state. */
	@Test
	public void validationFailureGracePeriodThenNotValidOrApplicationError() throws Exception {
		// With these rows a forced check reports allowed twice and records the time of the first
		// failure in AppSettings.
		provide("LICENSE_VALIDATION_FAIL", "Invalid", "DontAllow", "561");
		assertEquals(Arrays.asList("allowed", "allowed"), check(true));
		assertTrue(LicenseManager.getInstance().areAllFeaturesAvailable());
		AppSettings settings = new AppSettings();
		assertTrue(Math.abs(System.currentTimeMillis() - settings.getFirstError561Time()) < 60000);

		// Backdating the first failure by 15 days takes it past the two-week grace, so the next
		// forced check ends in error with LIS set to LNV.
		settings.setFirstError561Time(System.currentTimeMillis() - 15 * 24 * 3600000L);
		assertEquals(Arrays.asList("allowed", "error"), check(true));
		assertEquals("LNV", almp().getString("LIS", ""));
		assertFalse(LicenseManager.getInstance().areAllFeaturesAvailable());

		// Same shape with ApplicationError: only error is reported, LIS becomes E, and no grace
		// applies.
		provide("LICENSE_VALIDATION_FAIL", "Error", "ApplicationError", "561");
		assertEquals(Arrays.asList("error"), check(true));
		assertEquals("E", almp().getString("LIS", ""));
		assertFalse(LicenseManager.getInstance().areAllFeaturesAvailable());
	}

	/** A file at the key path does not unlock anything when the device has no Google account. */
	@Test
	public void keyFileWithoutGoogleAccountUnlocksNothing() throws Exception {
		// Junk at the key path leaves the result the same as an unlicensed check: allowed then
		// notFound, with LIS at FNF.
		File file = new File(BaseApplication.getInstance().getDataKey());
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write("not a key");
		writer.close();
		assertEquals(Arrays.asList("allowed", "notFound"), check(true));
		assertEquals("FNF", almp().getString("LIS", ""));
		assertFalse(LicenseManager.getInstance().areAllFeaturesAvailable());
	}
}
