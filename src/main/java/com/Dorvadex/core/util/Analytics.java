package com.Dorvadex.core.util;

import android.content.Context;

import com.Dorvadex.core.logging.TagLogger;

/**
 * Stand-in for the analytics service, which is not part of this build: events are only written
 * to the app's log through TagLogger, and nothing is sent anywhere.
 */
public class Analytics {
    private static TagLogger logger = new TagLogger(Analytics.class, "Analytics");

    public static void trackEvent(Context context, String category, String action, String label) {
        logger.debug("Event " + category + " / " + action + " / " + label);
    }
}
