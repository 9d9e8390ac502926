/*
 * Reads and writes app settings in the "AppSettings" SharedPreferences file of the application
 * context, each setter committing its single key at once. Every accessor goes through
 * getPreferences, so the application context must exist before any call. applyLocale resolves a
 * language tag, pushes it into the resources configuration, and passes the resulting language and
 * a device-and-locale description to saveCustomLocale for analytics. getLanguage and setLanguage
 * keep the user's choice under "Local", falling back to a language derived from the device locale.
 */
package com.Dorvadex.ZoomFI.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.Dorvadex.ZoomFI.App.ZoomFIApplication;
import com.Dorvadex.core.util.Analytics;
import com.Dorvadex.core.util.AppInfo;
import com.Dorvadex.core.AppLocale;

import java.util.Locale;

import com.Dorvadex.core.logging.TagLogger;

@SuppressWarnings("WeakerAccess")
public class AppPreferences {
    private static int sessionCount = 0;

    private TagLogger logger = new TagLogger(AppPreferences.class, "Application");
    /**
     * Static, so the device-derived default is computed once per process and shared by all
     * instances; later changes to Locale.getDefault() do not update it.
     */
    private static AppLocale cachedLanguage;

    public AppLocale getLanguage() {
        if (cachedLanguage == null) {
            cachedLanguage = AppLocale.fromLocale(Locale.getDefault());
            if (cachedLanguage == null)
                cachedLanguage = AppLocale.English;
        }
        // A stored "Local" value takes precedence; otherwise the cached default's string is used.
        // Whatever is stored must be a name that AppLocale.valueOf accepts.
        return AppLocale.valueOf(getPreferences().getString("Local", cachedLanguage.toString()));
    }

    public void setWatermarkActivations(int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("NumberOfWatermarkActivations", value);
        // commit() writes synchronously on the calling thread; here and in the other setters its
        // success flag is ignored.
        editor.commit();
    }

    public void setLastSnoozedRateUs(long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("LastSnoozedRateUs", value);
        editor.commit();
    }

    public void applyLocale(Context context, String locale) {
        // Hebrew tags are first swapped for the Hebrew locale the device actually lists, since
        // Java may name Hebrew with either "he" or "iw".
        if (locale.startsWith("he") || locale.startsWith("iw")) {
            locale = resolveHebrewLocale(locale);
        }

        Locale myLocale;

        // An empty tag means: follow the device default locale.
        if (locale.equals("")) {
            myLocale = Locale.getDefault();
        } else {
            myLocale = AppLocale.toLocale(locale);
        }

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();
        // setLocale exists from API 17 on; older releases only have the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(myLocale);
        else
            conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        String language, country;
        try {
            // getISO3Language throws MissingResourceException when no three-letter code exists;
            // that case is logged, and the empty value then becomes "NA".
            language = Locale.getDefault().getISO3Language();
        } catch (Exception e) {
            logger.debugException(e);
            language = "";
        }

        language = TextUtils.isEmpty(language) ? "NA" : language;

        try {
            // Without a three-letter country, the two-letter code is used instead, and an empty
            // result becomes "NA".
            country = Locale.getDefault().getISO3Country();
        } catch (Exception e) {
            country = Locale.getDefault().getCountry();
        }

        country = TextUtils.isEmpty(country) ? "NA" : country;


        // Produces "<app description>;<country>-<language>", e.g. ending in ";USA-eng" for a US
        // English device.
        String customLocale = AppInfo.describe(context, ZoomFIApplication.getContext()) + ";" + country + "-" + language;

        // Only the two-letter language of the chosen locale, such as "en", is compared and stored.
        String newLang = myLocale.getLanguage();

        saveCustomLocale(newLang, customLocale);
    }

    /**
     * Commits only when the stored language differs, avoiding a disk write on every call. The
     * custom locale string goes with that change to analytics, as AppSettings does.
     */
    private void saveCustomLocale(String newLang, String customLocale) {
        SharedPreferences prefs = getPreferences();

        // Holds the last language reported, not the full custom string, so a change of country
        // alone sends no event.
        String cachedCustomLocale = prefs.getString("GA_CUSTOM_LOCALE", "");

        if (!newLang.equals(cachedCustomLocale)) {
            Analytics.trackEvent(ZoomFIApplication.getContext(), "Localization", newLang, customLocale);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("GA_CUSTOM_LOCALE", newLang);
            editor.commit();
        }
    }

    private String resolveHebrewLocale(String locale) {
        // The first call scans the available locales for a name starting with "iw" or "he" and
        // stores the first hit, so later calls skip the scan. If none matches, nothing is stored,
        // the input comes back unchanged, and the scan repeats on the next call.
        SharedPreferences prefs = getPreferences();

        String installedHebrewLocale = prefs.getString("InstalledHebrewLocale", "");

        if (TextUtils.isEmpty(installedHebrewLocale)) {
            for (Locale item : Locale.getAvailableLocales())
                if (item.toString().toLowerCase().startsWith("iw") || item.toString().toLowerCase().startsWith("he")) {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("InstalledHebrewLocale", item.toString());
                    editor.commit();

                    locale = item.toString();
                    break;
                }
        } else {
            locale = installedHebrewLocale;
        }
        return locale;
    }

    public void setLanguage(AppLocale newLanguage) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("Local", newLanguage.toString());
        editor.commit();
    }


    public void setBackupPath(String backupPath) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("BackupPath", backupPath);
        editor.commit();
    }

    public void setResumedFromRestart(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("IsResumedFromRestart", value);
        editor.commit();
    }

    public void setActivations(int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("NumberOfActivations", value);
        editor.commit();
    }

    public void setRestorePath(String restorePath) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("RestorePath", restorePath);
        editor.commit();
    }

    public void setDisclaimerAccepted(boolean isAccepted) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("IsDisclaimerAccepted", isAccepted);
        editor.commit();
    }

    public boolean isResumedFromRestart() {
        return getPreferences().getBoolean("IsResumedFromRestart", false);
    }

    public void setKitKatSdCardWarningDisabled(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("DoNotDisplayKitKatSDCardWarning", value);
        editor.commit();
    }

    public boolean isDisclaimerAccepted() {
        return getPreferences().getBoolean("IsDisclaimerAccepted", false);
    }


    public void setRateUsDismissed(boolean isDismissed) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("IsRateUsDismissed", isDismissed);
        editor.commit();
    }

    public boolean isKitKatSdCardWarningDisabled() {
        return getPreferences().getBoolean("DoNotDisplayKitKatSDCardWarning", false);
    }


    public void setLicenseFailedDialogDismissed(boolean isDismissed) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("IsLicenseVerificationFailedDialogDismissed", isDismissed);
        editor.commit();
    }

    public boolean isRateUsDismissed() {
        return getPreferences().getBoolean("IsRateUsDismissed", false);
    }


    public int getWatermarkActivations() {
        return getPreferences().getInt("NumberOfWatermarkActivations", 0);
    }

    public void setAppEnabled(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("IsAppEnabled", value);
        editor.commit();
    }


    public int getActivations() {
        return getPreferences().getInt("NumberOfActivations", 0);
    }

    public void setForegroundServiceEnabled(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("IsForegroundServiceEnabled", value);
        editor.commit();
    }

    public long getLastSnoozedRateUs() {
        return getPreferences().getLong("LastSnoozedRateUs", 0);
    }

    public void setShowMediaInGallery(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("IsShowMediaInGallery", value);
        editor.commit();
    }

    public void setShowTransparentNotificationIcon(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("ShowTransparentNotificationIcon", value);
        editor.commit();
    }

    public boolean isLicenseFailedDialogDismissed() {
        return getPreferences().getBoolean("IsLicenseVerificationFailedDialogDismissed", false);
    }

    public boolean isAppEnabled() {
        // The app and the foreground service count as enabled until set otherwise. Every other
        // flag here defaults to false, counters and the snooze time to 0, and paths to "".
        return getPreferences().getBoolean("IsAppEnabled", true);
    }

    public boolean isForegroundServiceEnabled() {
        return getPreferences().getBoolean("IsForegroundServiceEnabled", true);
    }

    public boolean isShowMediaInGallery() {
        return getPreferences().getBoolean("IsShowMediaInGallery", false);
    }

    public boolean isShowTransparentNotificationIcon() {
        return getPreferences().getBoolean("ShowTransparentNotificationIcon", false);
    }


    public String getBackupPath() {
        return getPreferences().getString("BackupPath", "");
    }

    public String getRestorePath() {
        return getPreferences().getString("RestorePath", "");
    }

    /**
     * Returns null when the application context is not yet available. Callers dereference the
     * result directly, so the context must be set before any accessor runs.
     */
    private SharedPreferences getPreferences() {
        Context context = ZoomFIApplication.getContext();
        if (context == null)
            return null;
        // MODE_PRIVATE keeps the file readable only by this app's user ID.
        return context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

}
