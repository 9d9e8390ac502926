/*
 * Static helpers for the media screens: storage directories, share and open actions, dialog
 * building and free-version display limits. getGridSpan and getOverlayColor share one piece of
 * state, a file named metadata in the storage directory. While that file is absent, a low
 * leftCount shrinks the span and lightens the overlay. Once getOverlayColor creates the file for a
 * count above 30, both methods return their full values. prepareShare starts the log-sharing chain
 * of ShareTask and EmailShareTask.
 */
package com.Dorvadex.ZoomFI.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.Dorvadex.ZoomFI.App.ZoomFIApplication;
import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.util.FileUtils;
import com.Dorvadex.core.util.ShareUtils;

import java.io.File;

public class MediaHelper
{
    /**
     * Set on the first buildWatermark call and reused for the rest of the process.
     */
    private static String watermark = null;
    private static TagLogger logger = new TagLogger(MediaHelper.class, "UI");

    public static int getGridSpan(int leftCount) {
        // Example: without the metadata file, 15 gives 11 and 25 gives 21; with the file, every
        // count gives 21.
        int retValSpanCount = 21;

        if (!new File(BaseApplication.getInstance().getStorageDir(), "metadata").exists()) {
            if (leftCount <= 10) {
                retValSpanCount = 6;
            } else if (leftCount <= 20) {
                retValSpanCount = 11;
            }
        }
        return retValSpanCount;
    }

    public static String getAppDirectory() {
        File retFile = BaseApplication.getInstance().getStorageDir();
        // mkdir creates only the last path level, and the path is returned whether or not creation
        // succeeded.
        if (!retFile.isDirectory()) {
            retFile.mkdir();
        }
        return retFile.getAbsolutePath();
    }

    public static String buildWatermark(Context context)
    {
        String retVal = "";

        // Once the value is cached, later calls ignore the context, so the text keeps the string
        // resource as first resolved.
        if (watermark != null) {
            retVal = watermark;
        } else {
            String wm = String.format("%s   ", context.getString(R.string.free_version));
            StringBuilder sb = new StringBuilder();
            // The free-version label plus three spaces, repeated 100 times.
            for (int ctr = 0; ctr < 100; ctr++) {
                sb.append(wm);
            }
            watermark = sb.toString();
            retVal = watermark;
        }
        return retVal;
    }

    public static String getThumbnailName(String basePath) {
        String retVal = "";

        String ext = FileUtils.getExtension(basePath);
        // If FileUtils splits photo.jpg into photo and jpg, the result is photo_thumbnail.jpg.
        retVal = FileUtils.removeExtension(basePath) + "_thumbnail." + ext;
        return retVal;
    }

    public static void shareLink(Activity activity, PostInfo postInfo) {
        // The chooser receives the post URL with the suffix removed, as plain text.
        String referer = MediaHelper.stripXposedSuffix(postInfo.getMetadata().getOriginalPostUrl());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, referer);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_via)));
    }

    public static void prepareShare(Activity activity, String sourceName)
    {
        // Auto-rotate is read before the orientation is locked, so ShareTask and EmailShareTask
        // know whether to restore sensor orientation.
        boolean autoRotate = ShareUtils.isAutoRotateEnabled(activity);
        // Orientation
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // Progress Dialog
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(activity.getString(R.string.please_wait));
        dialog.show();

        Runnable shareTask = new ShareTask(activity, autoRotate, sourceName, dialog);
        // The Handler binds to the calling thread's Looper, so prepareShare must run on a thread
        // that has one. After 500 ms, ThreadLauncher moves ShareTask onto a new thread.
        Handler handler = new Handler();
        handler.postDelayed(new ThreadLauncher(shareTask), 500);
    }

    public static int getOverlayColor(int leftCount) {
        int retVal = R.color.transparent_40p_color;
        File metadataFile = new File(BaseApplication.getInstance().getStorageDir(), "metadata");

        if (!metadataFile.exists()) {
            if (leftCount <= 10) {
                retVal = R.color.transparent_10p_color;
            } else if (leftCount <= 20) {
                retVal = R.color.transparent_20p_color;
            } else if (leftCount <= 30) {
                retVal = R.color.transparent_30p_color;
            } else if (!metadataFile.exists()) {
                try {
                    metadataFile.createNewFile();
                } catch (Throwable e) {
                    logger.handledError("Could not create metadata file");
                }
            }
        }
        return retVal;
    }

    public static String getThumbnailDirectory() {
        File retFile = new File(BaseApplication.getInstance().getStorageDir(), "Thumbnails");
        if (!retFile.isDirectory()) {
            retFile.mkdir();
        }
        return retFile.getAbsolutePath();
    }

    public static String stripXposedSuffix(String url) {
        // Every occurrence of /xposed is removed, and null or empty input yields an empty string;
        // for example, a/p/xposed becomes a/p.
        String strippedUrl = (TextUtils.isEmpty(url)) ? "" : url.replace("/xposed", "");
        return strippedUrl;
    }

    public static void shareFile(Activity activity, PostInfo postInfo) {
        File file = new File(postInfo.getUrl());
        // postInfo.getUrl is treated as a local file path; anything other than an existing regular
        // file shows a centered toast instead.
        if (file.isFile()) {
            String mimeType = "image/*";

            ShareUtils.shareFile(activity, Uri.fromFile(file), mimeType, activity.getString(R.string.share_via));
        } else {
            Toast toast = Toast.makeText(activity, R.string.unable_to_share_media, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    public static void openStoreListing(Context context) {
        String packageName = ZoomFIApplication.getInstance().getLogTag();

        String urlToLaunch = "";
        try {
            // getPackageInfo throws when the store app is absent, which selects the web listing
            // instead of the market scheme.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            urlToLaunch = "market://details?id=" + packageName;
        } catch (Exception e){
            urlToLaunch = "https://play.google.com/store/apps/details?id=" + packageName;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLaunch));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(intent);
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        AlertDialog.Builder retVal = null;

        // API 21 and later get the app's AppCompat dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            retVal = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        } else {
            retVal = new AlertDialog.Builder(context);
        }
        return retVal;
    }

    public static void openInInstagram(Activity activity, PostInfo postInfo)
    {
        Uri uri = Uri.parse(postInfo.getMetadata().getOriginalPostUrl());
        Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);

        // The intent is restricted to the app package and uses the unmodified URL, while the
        // browser fallback strips the suffix.
        openIntent.setPackage("com.instagram.android");
        try {
            activity.startActivity(openIntent);
        } catch (ActivityNotFoundException e) {
            openInBrowser(activity, postInfo);
        }
    }

    public static void openInBrowser(Activity activity, PostInfo postInfo) {
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        openIntent.setData(Uri.parse(stripXposedSuffix(postInfo.getMetadata().getOriginalPostUrl())));
        activity.startActivity(openIntent);
    }
}
