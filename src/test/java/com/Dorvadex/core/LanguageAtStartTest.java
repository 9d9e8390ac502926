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

/** Language at start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAtStartTest {

	/** The next start of the app, with what the device hands it when its configuration changes. */
	private static ZoomFIApplication startAndChangeConfiguration(Application first, String language, String country) {
		ZoomFIApplication app = new ZoomFIApplication();
		shadowOf(app).callAttach(first.getBaseContext());
		app.onCreate();
		assertEquals(language, app.getResources().getConfiguration().locale.getLanguage());
		assertEquals(country, app.getResources().getConfiguration().locale.getCountry());

		// the system hands the app a configuration in the device language
		Configuration device = new Configuration(app.getResources().getConfiguration());
		device.setLocale(Locale.US);
		app.getResources().updateConfiguration(device, null);
		app.onConfigurationChanged(device);
		assertEquals(language, app.getResources().getConfiguration().locale.getLanguage());
		assertEquals(country, app.getResources().getConfiguration().locale.getCountry());
		return app;
	}

	/**
	 * The language chosen in Settings is applied when the app starts, and again after a configuration change resets it;
	 * a code with a region gives that language and country.
	 */
	@Test
	public void savedLanguageIsAppliedAtStartAndAfterConfigurationChange() {
		Application first = RuntimeEnvironment.getApplication();
		assertEquals("en", first.getResources().getConfiguration().locale.getLanguage());
		new AppPreferences().setLanguage(AppLocale.German);
		ZoomFIApplication app = startAndChangeConfiguration(first, "de", "");
		assertEquals("de", app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getString("GA_CUSTOM_LOCALE", ""));

		new AppPreferences().setLanguage(AppLocale.French);	// "fr_FR"
		startAndChangeConfiguration(first, "fr", "FR");
	}

	/** A device in simplified Chinese for China gets the app's Chinese. */
	@Test
	public void deviceLocaleWithRegionMatchesItsLanguage() {
		assertEquals(AppLocale.Chinese, AppLocale.fromLocale(Locale.SIMPLIFIED_CHINESE));
	}
}
