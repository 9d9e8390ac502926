package com.Dorvadex.core.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class VersionUtils {

    /**
     * True on Android 3.1 (API 12) and later.
     */
    public static boolean hasHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
