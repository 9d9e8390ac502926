/*
 * Stores app settings in a private SharedPreferences file named AppSettings and applies the chosen
 * interface language to a context's resources. getLocale reads a stored AppLocale name and falls
 * back to a default derived from the device; applySavedLocale and changeLocale push a locale into
 * the resource configuration, and changeLocale also records the chosen language through analytics
 * once per change. The class also resolves a writable recording folder and keeps a root flag and
 * an error timestamp.
 */
package com.Dorvadex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import com.Dorvadex.core.util.Analytics;
import com.Dorvadex.core.util.DeviceUtils;
import com.Dorvadex.core.logging.TagLogger;

import java.io.File;
import java.util.Locale;

public class AppSettings {

    private static final String CUSTOM_LOCALE = "GA_CUSTOM_LOCALE";
    private TagLogger log = new TagLogger(AppSettings.class, "Settings");
    private static AppLocale currentLocale;

    /**
     * Returns the first installed locale whose name starts with iw or he, caching it under
     * InstalledHebrewLocale so later calls skip the scan; if none is installed, the input value
     * comes back unchanged.
     */
    private String findHebrewLocale(String value){
        SharedPreferences prefs = getPreferences();
        String hebrew = prefs.getString("InstalledHebrewLocale", "");
        if(TextUtils.isEmpty(hebrew)){
            for(Locale loc : Locale.getAvailableLocales()){
                if(loc.toString().toLowerCase().startsWith("iw") || loc.toString().toLowerCase().startsWith("he")){
                    value = loc.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("InstalledHebrewLocale", value);
                    editor.commit();
                    break;
                }
            }
        }
        else
            value = hebrew;
        return value;
    }

    private void saveLocalization(String locale, String extraData){
        SharedPreferences prefs = getPreferences();

        String customLocaleValue = prefs.getString(CUSTOM_LOCALE, "");
        // Only a language different from the stored one is tracked and saved, so choosing fr twice
        // in a row sends one event.
        if(!locale.equals(customLocaleValue)){
            Analytics.trackEvent(BaseApplication.getInstance(), "Localization", locale, extraData);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(CUSTOM_LOCALE, locale);
            editor.commit();
        }
    }

    public AppLocale getLocale() {
        if(currentLocale==null){
            // The device default is resolved once into the static field and then shared by every
            // instance.
            currentLocale = AppLocale.fromLocale(Locale.getDefault());
            // Catch unsupported values
            if(currentLocale==null)
                currentLocale = AppLocale.English;
        }
        // Without a stored choice this yields the enum constant name of the default, such as
        // English; valueOf throws IllegalArgumentException for any string that is not a constant
        // name.
        String value = getPreferences().getString("Local", currentLocale.toString());
        return AppLocale.valueOf(value);
    }

    public void setFirstError561Time(long datetimeInMiliseconds){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("FirstError561Time", datetimeInMiliseconds);
        editor.commit();
    }


    public void applySavedLocale(Context context){
        // With a saved code of en_US on a device whose default is en_US, the resources are left
        // untouched.
        if(!getLocale().getCode().equals(Locale.getDefault().toString())) {
            Locale locale = AppLocale.toLocale(getLocale().getCode());
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    public void changeLocale(Context context, String value){
        //Change locale
        if(value.startsWith("he") || value.startsWith("iw"))
            value = findHebrewLocale(value);
        Locale locale;
        log.debug("ChangeLocale - value is " + value);
        // An empty value selects the device default locale.
        if(value.equals("")){ //use device default
            locale = Locale.getDefault();
        }
        else{
            locale = AppLocale.toLocale(value);
        }
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        // ISO3 lookups may throw for locales without an ISO3 code
        String language;
        try {
            language = Locale.getDefault().getISO3Language();
        } catch (Exception e) {
            language = "";
            log.debugException(e);
        }
        if (TextUtils.isEmpty(language))
            language = "NA";
        String country;
        try {
            country = Locale.getDefault().getISO3Country();
        } catch (Exception e) {
            country = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(country))
            country = "NA";

        // For a default locale of en_US this ends in USA-eng; a part whose ISO3 lookup fails or
        // comes back blank contributes NA instead.
        String userData = DeviceUtils.getCountryCode(context)+";"+country+"-"+language;
        log.debug("Local changed to "+ locale.getLanguage() + ", User data: " + userData);
        saveLocalization(locale.getLanguage(), userData);
    }


    public boolean isRootAcquiredOnLastAttempt(){
        return getPreferences().getBoolean("isRootAcquiredOnLastAttempt",false);
    }

    public String getRecordingFolder(){
        String dir = getPreferences().getString("RecordingFolderUri", new File(Environment.getExternalStorageDirectory(),BaseApplication.getInstance().getFolderName()).getAbsolutePath());
        File folder = new File(dir);
        // mkdir creates only the last path level, and a folder that is missing or unwritable falls
        // back to the app's internal files directory.
        folder.mkdir();
        if (!folder.exists() || !folder.canWrite()) {
            log.error("Could not access Recording folder: " + folder.getAbsolutePath() + ", Exists: " + folder.exists() + ", Can Write: " + folder.canWrite());
            dir = BaseApplication.getContext().getFilesDir().getAbsolutePath();
        } else
            dir = folder.getAbsolutePath();

        return dir;
    }

    public long getFirstError561Time(){
        return getPreferences().getLong("FirstError561Time", 0L);
    }

    protected SharedPreferences getPreferences(){
        Context context = BaseApplication.getContext();
        // Returns null when the application context is not yet available.
        return context == null ? null
                : context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }
}
