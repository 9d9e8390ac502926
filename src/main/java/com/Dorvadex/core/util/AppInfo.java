package com.Dorvadex.core.util;

import android.content.Context;

/**
 * Describes where the app runs, for the user data that goes with a language change.
 */
public class AppInfo {

    /**
     * The device's country code, as DeviceUtils.getCountryCode gives it. The telephony service is
     * read through the application context, and through context while there is none.
     */
    public static String describe(Context context, Context appContext) {
        return DeviceUtils.getCountryCode(appContext != null ? appContext : context);
    }
}
