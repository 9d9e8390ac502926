package com.Dorvadex.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.logging.TagLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Sharing, store and mail intents, plus small file and view helpers used across the app.
 */
public class ShareUtils {
    private static final String FEEDBACK_EMAIL = "feedback@support.example";
    private static final String DEVELOPER_NAME = "Dorvadex";
    private static TagLogger logger = new TagLogger(ShareUtils.class, "UI");

    /**
     * A ".nomedia" file keeps the gallery from listing the folder's media. An existing file is
     * left as it is.
     */
    public static void createNoMediaFile(String dir) {
        try {
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            logger.warningWithException("Could not create .nomedia in " + dir, e);
        }
    }

    public static void deleteNoMediaFile(String dir) {
        new File(dir, ".nomedia").delete();
    }

    /**
     * Each entry must be a String path. The files are deleted on a new thread, so they may still
     * exist when this returns.
     */
    public static void deleteFilesAsync(final ArrayList paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Object path : paths) {
                    new File((String) path).delete();
                }
            }
        }).start();
    }

    /**
     * Reads the system auto-rotate switch. A missing setting counts as off.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lists the developer's apps in the store app, or on the store's web site when no store app
     * is installed.
     */
    public static void openDeveloperPage(Activity activity) {
        openWithWebFallback(activity, "market://search?q=pub:" + DEVELOPER_NAME,
                "https://play.google.com/store/search?q=pub:" + DEVELOPER_NAME);
    }

    /**
     * Opens the store listing of the given package. NEW_TASK lets a context that is not an
     * Activity start it.
     */
    public static void openInStore(String packageName, Context context) {
        openWithWebFallback(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /**
     * Opens the store listing of the app itself.
     */
    public static void openInStore(Context app, Activity activity) {
        openInStore(app.getPackageName(), activity);
    }

    /**
     * Addressed to the feedback mailbox that the debug report also goes to.
     */
    public static void sendFeedbackEmail(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.warningWithException("No email client", e);
        }
    }

    /**
     * Applies to the view and, for a ViewGroup, to every descendant.
     */
    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    public static void shareFile(Activity activity, Uri uri, String mimeType, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void shareMultiple(Activity activity, ArrayList<Uri> uris, String mimeType, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mimeType);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Shares the message as plain text, followed by the app's store address (getVendor).
     */
    public static void shareWithApps(Activity activity, BaseApplication app, String chooserTitle, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + app.getVendor());
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Tries the store app's address first and the web address when nothing handles it.
     */
    private static void openWithWebFallback(Context context, String storeUrl, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse(webUrl));
            context.startActivity(intent);
        }
    }
}
