package com.Dorvadex.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.Dorvadex.ZoomFI.App.ZoomFIApplication;
import com.Dorvadex.ZoomFI.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** J22 language at start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAtStartTest {

	/** The language chosen in Settings is applied when the app starts, and again after a configuration change resets it. */
	@Test
	public void savedLanguageIsAppliedAtStartAndAfterConfigurationChange() {
		Application first = RuntimeEnvironment.getApplication();
		assertEquals("en", first.getResources().getConfiguration().locale.getLanguage());
		new AppPreferences().setLanguage(AppLocale.German);

		// the next start of the app
		ZoomFIApplication app = new ZoomFIApplication();
		shadowOf(app).callAttach(first.getBaseContext());
		app.onCreate();
		assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());

		// the system hands the app a configuration in the device language
		Configuration device = new Configuration(app.getResources().getConfiguration());
		device.setLocale(Locale.US);
		app.getResources().updateConfiguration(device, null);
		app.onConfigurationChanged(device);
		assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
		assertEquals("de", app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getString("GA_CUSTOM_LOCALE", ""));
	}
}
