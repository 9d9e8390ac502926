package com.Dorvadex.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtils {

    /**
     * The upper-case two-letter country of the SIM card, else of the mobile network, else of the
     * context's locale, e.g. "US". "NA" when none of them has one.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return TextUtils.isEmpty(country) ? "NA" : country.toUpperCase();
    }
}
