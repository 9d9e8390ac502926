/*
 * Checks two logging paths: TagLogger entries written through a queue into LogDatabase and pruned
 * by age, and CrashReporter as the default uncaught-exception handler. CrashReporter appends to
 * UnhandledExceptions.txt, logs under Application and then hands the exception to the handler that
 * was the default before it. The await helper polls LogDatabase because writes land later than the
 * calls that make them, and the t: prefix keeps this test's entries apart from others under the
 * same logger. crash throws on a fresh thread and joins it, so by the time it returns the handler
 * has run.
 */
package com.Dorvadex.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.Dorvadex.ZoomFI.MainActivity;
import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.ZoomFI.TestWaits;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.AppSettings;
import com.Dorvadex.core.CrashReporter;
import com.Dorvadex.core.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Logging and crash capture. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {


	/** Entries of the logger whose message starts with prefix, once the executor has written count of them. */
	static List<LogEntry> await(String logger, String prefix, int count) throws InterruptedException {
		// Cleared on every poll so entries from an earlier partial read are not counted twice.
		List<LogEntry> found = new ArrayList<LogEntry>();
		TestWaits.await(() -> {
			found.clear();
			for (Object entry : LogDatabase.getInstance().getRecentLogs(logger))
				if (((LogEntry) entry).getMessage().startsWith(prefix))
					found.add((LogEntry) entry);
			return found.size() >= count;
		});
		// A count above the requested one fails here, so callers must pass the exact number
		// expected.
		assertEquals(count, found.size());
		return found;
	}

	static LogEntry find(List<LogEntry> entries, String prefix) {
		for (LogEntry entry : entries)
			if (entry.getMessage().startsWith(prefix))
				return entry;
		return null;
	}

	/** TagLogger entries land in LogDatabase; the licence check of MainActivity drops entries older than a day. */
	@Test
	public void tagLoggerWritesEntriesAndOldOnesAreCleanedUp() throws Exception {
		TagLogger log = new TagLogger(LoggingTest.class, "Test");
		log.debug("t: opened");
		log.fatalWithException("t: crashed", new IllegalStateException("boom", new IOException("disk")));
		long now = System.currentTimeMillis();
		// Enqueued directly with backdated times, 25 and 23 hours old, so they fall on either side
		// of the one-day cutoff applied by MainActivity's cleanup.
		LogDatabase.getLogger("Test").enqueue(new LogEntry("Test", new Date(now - 25 * 3600000L), "Old", LogLevel.Info, "t: 25 hours ago"));
		LogDatabase.getLogger("Test").enqueue(new LogEntry("Test", new Date(now - 23 * 3600000L), "Old", LogLevel.Info, "t: 23 hours ago"));
		List<LogEntry> entries = await("Test", "t: ", 4);

		LogEntry debug = find(entries, "t: opened");
		assertEquals(LogLevel.Debug, debug.getSeverity());
		assertEquals("LoggingTest", debug.getTag());
		assertEquals("Test", debug.getLoggerName());
		LogEntry fatal = find(entries, "t: crashed");
		assertEquals(LogLevel.Fatal, fatal.getSeverity());
		// A fatal entry holds the message, CRLF, then the stack trace, with the cause printed
		// after a Caused by line.
		assertTrue(fatal.getMessage().startsWith("t: crashed\r\njava.lang.IllegalStateException: boom"));
		assertTrue(fatal.getMessage().contains("Caused by:\r\n") && fatal.getMessage().contains("java.io.IOException: disk"));

		// Disclaimer accepted and licence dialog dismissed, so neither holds up MainActivity's
		// start.
		new AppPreferences().setDisclaimerAccepted(true);
		new AppPreferences().setLicenseFailedDialogDismissed(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestWaits.await(() -> main.findViewById(R.id.watermarkButton).getVisibility() == View.VISIBLE);
		// Four entries become three: only the 25-hour-old one is removed.
		entries = await("Test", "t: ", 3);
		assertEquals(null, find(entries, "t: 25 hours ago"));
		assertNotNull(find(entries, "t: 23 hours ago"));
		// the newest entries win a limited read
		assertEquals(null, find(LogDatabase.getInstance().getLogs("Test", 2), "t: 23 hours ago"));
	}

	/**
	 * The application installs CrashReporter: an uncaught exception goes to UnhandledExceptions.txt and the log, and
	 * then to the handler that was the default before, which ends the process.
	 */
	@Test
	public void uncaughtExceptionIsWrittenToFileAndLog() throws Exception {
		// The application installed CrashReporter at start; it is saved here and put back at the
		// end.
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(installed instanceof CrashReporter);
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// A recording handler becomes the default first, so the install below chains to it rather
		// than to a handler that ends the process.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		CrashReporter.install(new AppSettings().getRecordingFolder());
		File file = new File(new AppSettings().getRecordingFolder(), "UnhandledExceptions.txt");
		crash("first");
		String text = FileUtils.readFile(file);
		assertTrue(text.startsWith("Unhandled Exception\r\nTime: "));
		assertTrue(text.contains("Exception message: first"));
		assertTrue(text.contains("Inner exception:\r\nException message: disk"));
		// Counts this crash's entry alone: other threads may log crashes of their own meanwhile.
		await("Application", "Uncaught Exception\r\njava.lang.IllegalStateException: first", 1);
		// The previous handler received the same exception, after the file and log writes.
		assertEquals(1, handedOn.size());
		assertEquals("first", handedOn.get(0).getMessage());

		crash("second");
		text = FileUtils.readFile(file);
		assertTrue(text.contains("Exception message: first") && text.contains("Exception message: second"));

		// over 10 MB the file starts over
		RandomAccessFile big = new RandomAccessFile(file, "rw");
		// One byte over 10 MB (10,485,761 bytes), so the next crash starts the file over and the
		// first and second entries are dropped.
		big.setLength(10 * 1024 * 1024 + 1);
		big.close();
		crash("third");
		text = FileUtils.readFile(file);
		assertTrue(text.startsWith("Unhandled Exception") && text.contains("Exception message: third"));
		assertFalse(text.contains("Exception message: second"));
		// Puts back the CrashReporter the application installed.
		Thread.setDefaultUncaughtExceptionHandler(installed);
	}

	static void crash(final String message) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The IOException cause makes both the file and the log report an inner exception
				// with the message disk.
				throw new IllegalStateException(message, new IOException("disk"));
			}
		});
		thread.start();
		thread.join();
	}
}
