/*
 * Exercises SettingsActivity under Robolectric: licensed rows that stay disabled and ignore
 * touches, switches that stop and start ClipboardForegroundService, the language choice made in
 * SimpleListActivity, and the debug report mail with its zip. settings builds each screen with
 * Licensed set to false, and touch sends a real down and up pair so each row's own touch handling
 * runs. Service starts and stops are read as class names through serviceStarted and
 * serviceStopped, and drainServices empties both queues so later checks see only the intents
 * caused by the step under test.
 */
package com.Dorvadex.ZoomFI;

import static com.Dorvadex.ZoomFI.TestWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.AppLocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

/**
 * Settings, the debug report and the licence gate on backup, restore and show-in-gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The tests read settings back through this after each touch to see what the screen stored.
	 */
	final AppPreferences preferences = new AppPreferences();

	/** Runs the main looper (and its delayed posts) until done, for at most 20 s. */

	static ActivityController<SettingsActivity> settings() {
		// Licensed is false, so every screen built here starts in the unlicensed state.
		return Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("Licensed", false)).setup();
	}

	/** A finger's tap on the view, as the screen delivers it. */
	static void touch(View view) {
		// Down and up share one position and are 10 ms apart, so they count as a tap; a disabled
		// view ignores them, which the licence test relies on.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	static String serviceStopped() {
		return name(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
	}

	static String serviceStarted() {
		return name(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	static String name(Intent intent) {
		// Null when the queue is empty, so callers can tell that no start or stop happened.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Each call consumes one pending intent, and the loop ends on the first pass that finds both
	 * queues empty.
	 */
	static void drainServices() {
		while (serviceStarted() != null || serviceStopped() != null);
	}

	/**
	 * MainActivity's licence check is awaited through the watermark button before settings opens,
	 * so the Licensed extra is the check's answer; the four licensed views must be disabled and
	 * ignore touches.
	 */
	@Test
	public void unlicensedUserGetsBackupRestoreAndGalleryDisabled() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The licence check finds no licence: the watermark button shows.
		await(() -> main.findViewById(R.id.watermarkButton).getVisibility() == View.VISIBLE);

		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("Licensed", true));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		for (int id : new int[] { R.id.backupLayout, R.id.restoreLayout, R.id.showMediaInGalleryLayout, R.id.showMediaInGallery }) {
			View view = settings.findViewById(id);
			assertFalse(view.isEnabled());
			touch(view);
		}
		assertNull(shadowOf(settings).getNextStartedActivity());		// no folder or file browser opens
		assertFalse(preferences.isShowMediaInGallery());
		// The rows that are not licensed stay open.
		assertTrue(settings.findViewById(R.id.languageLayout).isEnabled());
		assertTrue(settings.findViewById(R.id.sendDebugReportLayout).isEnabled());
	}

	@Test
	public void appEnabledForegroundModeAndIconApplyAndRestartTheService() {
		// The switches start on; drainServices discards the service intents from building the
		// screen so each step sees only its own stop and start.
		String service = ClipboardForegroundService.class.getName();
		SettingsActivity settings = settings().get();
		CompoundButton appEnabled = settings.findViewById(R.id.appEnabled);
		CompoundButton foreground = settings.findViewById(R.id.foregroundServiceEnabled);
		CompoundButton transparent = settings.findViewById(R.id.showTransparentNotificationIcon);
		View transparentRow = settings.findViewById(R.id.showTransparentNotificationIconLayout);
		assertTrue(appEnabled.isChecked() && foreground.isChecked() && transparentRow.isEnabled());
		drainServices();

		// App enabled: the row toggles the switch and stops / starts the service.
		touch(settings.findViewById(R.id.appEnabledLayout));
		assertFalse(appEnabled.isChecked() || preferences.isAppEnabled());
		assertEquals(service, serviceStopped());
		drainServices();
		touch(settings.findViewById(R.id.appEnabledLayout));
		assertTrue(appEnabled.isChecked() && preferences.isAppEnabled());
		assertEquals(service, serviceStarted());
		drainServices();

		// Transparent icon: stored, and the service restarts to show it.
		touch(transparentRow);
		// The icon change stops the service and starts it again, so each queue gets one intent.
		assertTrue(transparent.isChecked() && preferences.isShowTransparentNotificationIcon());
		assertEquals(service, serviceStopped());
		assertEquals(service, serviceStarted());
		drainServices();

		// Foreground mode off asks first: "No" keeps it on ...
		touch(settings.findViewById(R.id.foregroundServiceEnabledLayout));
		// Turning foreground mode off shows a confirmation first, whose message begins with the
		// first confirmation string.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.startsWith(settings.getString(R.string.disable_foreground_mode_confirmation1)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(foreground.isChecked() && preferences.isForegroundServiceEnabled() && transparentRow.isEnabled());
		// Declining changes nothing and stops no service.
		assertNull(serviceStopped());

		// ... "Yes" on a new screen turns it off, greys the icon row and restarts the service.
		settings = settings().get();
		// Accepting on a new screen turns the switch and the setting off, disables the
		// transparent-icon row, and restarts the service.
		touch(settings.findViewById(R.id.foregroundServiceEnabledLayout));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(((CompoundButton) settings.findViewById(R.id.foregroundServiceEnabled)).isChecked());
		assertFalse(preferences.isForegroundServiceEnabled());
		assertFalse(settings.findViewById(R.id.showTransparentNotificationIconLayout).isEnabled());
		assertEquals(service, serviceStopped());
		assertEquals(service, serviceStarted());
	}

	@Test
	public void languageIsChosenInTheListThenTheScreenRestarts() {
		// The language row opens SimpleListActivity for a result; because the two activities are
		// built separately, the list's result is handed back with receiveResult.
		ActivityController<SettingsActivity> controller = settings();
		SettingsActivity settings = controller.get();
		touch(settings.findViewById(R.id.languageLayout));
		Intent request = shadowOf(settings).getNextStartedActivity();
		assertEquals(SimpleListActivity.class.getName(), request.getComponent().getClassName());

		SimpleListActivity list = Robolectric.buildActivity(SimpleListActivity.class, request).setup().get();
		ListView view = list.findViewById(android.R.id.list);
		assertEquals("Language", list.getSupportActionBar().getTitle().toString());
		assertEquals(AppLocale.values().length, view.getCount());
		assertTrue(view.isItemChecked(preferences.getLanguage().ordinal()));	// the current language
		// French's code has a region, so both the language fr and the country FR are checked on
		// the resulting configuration.
		int french = AppLocale.French.ordinal();	// "fr_FR", a code with a region
		assertEquals("French", view.getItemAtPosition(french));
		view.performItemClick(view.getAdapter().getView(french, null, view), french, french);
		assertTrue(list.isFinishing());

		shadowOf(settings).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(AppLocale.French, preferences.getLanguage());
		assertTrue(preferences.isResumedFromRestart());				// MainActivity restarts on resume
		assertEquals("fr", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("FR", settings.getResources().getConfiguration().getLocales().get(0).getCountry());
		// Applying the language recreates the screen, so the controller holds a new instance that
		// shows the new language name.
		assertTrue(controller.get() != settings);					// the screen was recreated
		assertEquals("French", ((TextView) controller.get().findViewById(R.id.currentLanguage)).getText().toString());
	}

	@Test
	public void debugReportMailsTheExportedLogs() throws Exception {
		// The report shows a progress dialog, exports logs in the background and mails a zip that
		// must hold at least one .xml file and SysInfo.txt; the loose .xml and .txt files are
		// removed afterwards.
		SettingsActivity settings = settings().get();
		touch(settings.findViewById(R.id.sendDebugReportLayout));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(Arrays.asList("feedback@support.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
		// The subject ends with four two-digit groups joined by underscores inside parentheses.
		assertTrue(subject, subject.matches("ZoomFI Support \\(\\d\\d_\\d\\d_\\d\\d_\\d\\d\\)"));
		File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		ArrayList<String> names = new ArrayList<>();
		try (ZipFile file = new ZipFile(zip)) {
			file.stream().forEach(e -> names.add(e.getName()));
		}
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith(".xml")) && names.contains("SysInfo.txt"));
		assertFalse(progress.isShowing());
		// Only the zip is left in the app folder.
		assertEquals(0, zip.getParentFile().listFiles((d, n) -> n.endsWith(".xml") || n.endsWith(".txt")).length);

		// The app folder can't be written (a plain file stands in its place): the spinner still closes.
		File appDir = zip.getParentFile();
		// The app folder is moved aside and a plain file is created at its path, so the export
		// cannot write there; the new progress dialog must still close, and no mail is started.
		assertTrue(appDir.renameTo(new File(appDir.getPath() + ".old")) && appDir.createNewFile());
		touch(settings.findViewById(R.id.sendDebugReportLayout));
		Dialog failed = ShadowDialog.getLatestDialog();
		assertTrue(failed != progress && failed.isShowing());
		await(() -> !failed.isShowing());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
