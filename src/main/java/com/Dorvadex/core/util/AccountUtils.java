package com.Dorvadex.core.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the device's accounts through AccountManager.
 */
public class AccountUtils {

    /**
     * The name of the first Google account on the device, or null when there is none.
     */
    public static String getGoogleAccountName(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
