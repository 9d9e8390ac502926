/*
 * Keeps the process-wide application context and instance in static fields, and gives subclasses
 * shared helpers for the app name, a stored install date and a storage folder. The constructor and
 * onCreate fill those fields, so getContext and getInstance return null until the application
 * object exists. onCreate applies the saved locale, then installs the crash reporter on the
 * settings' recording folder. onConfigurationChanged re-applies the locale. Subclasses supply
 * their identity and configuration through the abstract getters.
 */
package com.Dorvadex.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.Dorvadex.core.licensing.LicenseMapping;
import com.Dorvadex.core.licensing.LicenseType;
import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

public abstract class BaseApplication extends Application {
    private static Context appContext;
    private static AppSettings settings = new AppSettings();
    private static BaseApplication instance = null;

    /**
     * Prefers the stored application context; the argument is returned only while none has been
     * stored.
     */
    public static Context resolveContext(Context context) {
        return appContext != null ? appContext : context;
    }

    public static Context getContext() {
        return resolveContext(null);
    }

    /**
     * Fills the context only when none is set, so it never replaces the one stored by the
     * constructor or onCreate.
     */
    public static void initContext(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }

    public BaseApplication() {
        super();
        // Set to the application object itself first; onCreate replaces it with
        // getApplicationContext.
        appContext = this;
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    private void updateLanguage() {
        try {
            settings.changeLocale(appContext, settings.getLocale().getCode());
        } catch (Throwable t) {
            new TagLogger(BaseApplication.class, "Application").warningWithException("Error in updateLanguage", t);
        }
    }

    public String getAppName() {
        String name;
        try {
            // Spaces are removed, so a label "My App" gives "MyApp". Any failure reading the
            // string falls back to a fixed name.
            name = getString(LocaleStrings.app_name).replace(" ", "");
        } catch (Throwable t) {
            name = "ExampleApplication";
        }
        return name;
    }

    /**
     * Reads the install time from a marker file in Android/data on external storage. On the first
     * call it writes the current time there, so later calls return the same value. Any failure,
     * such as no storage access or unparsable content, falls back to the package manager's first
     * install time, and then to the current time.
     */
    public Date getInstallDate() {
        Date date;
        try {
            File sd = Environment.getExternalStorageDirectory();
            File androidFolder = new File(sd, "Android");
            if (!androidFolder.exists()) {
                androidFolder.mkdir();
            }

            File dataFolder = new File(androidFolder, "data");
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            }

            File infFile = new File(dataFolder, getInstallFileName());
            if (!infFile.exists()) {
                date = new Date();

                FileWriter writer = new FileWriter(infFile);
                try {
                    writer.write(Long.toString(date.getTime()));
                } finally {
                    writer.close();
                }
            } else {
                String data = FileUtils.readFile(infFile);

                // The file holds epoch milliseconds as decimal text; trim drops a trailing newline
                // or spaces before parsing.
                date = new Date(Long.parseLong(data.trim()));
            }
        } catch (Throwable e) {
            try {
                date = new Date(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).firstInstallTime);
            } catch (Throwable e2) {
                date = new Date();
            }
        }
        return date;
    }

    public ArrayList getAudioConfigFiles() {
        ArrayList files = new ArrayList();

        files.add("/etc/mixer_paths.xml");
        files.add("/etc/audio_policy.conf");
        files.add("/etc/tinyucm.conf");
        files.add("/etc/default_gain.xml");
        files.add("/system/usr/share/alsa.conf");
        files.add("/system/build.prop");

        return files;
    }

    protected abstract String getInstallFileName();

    public abstract LicenseType getConfig();

    public abstract String getVendor();

    public abstract RootMode getRootMode();

    public abstract int getRevision();

    public abstract LicenseMapping[] getModules();

    public abstract String getFolderName();

    public abstract ArrayList getExtraPaths();

    public abstract String getDataKey();

    public abstract int getMode();

    public abstract ArrayList getPackageNames();

    public abstract String getLogTag();

    /**
     * mkdir creates only the last folder and its result is not checked, so the returned File may
     * not exist.
     */
    public File getStorageDir() {
        File file = new File(Environment.getExternalStorageDirectory(), getFolderName());

        file.mkdir();
        return file;
    }

    public String getStoragePath() {
        return getStorageDir().getAbsolutePath();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        updateLanguage();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so the locale is applied ahead of the base class setup.
        settings.applySavedLocale(this);
        super.onCreate();
        if (getApplicationContext() != null) {
            appContext = getApplicationContext();
        }

        CrashReporter.install(settings.getRecordingFolder());
    }
}
