/*
 * Exports the log database into the app directory on a worker thread, then hands the result back
 * to the UI thread. An exported file goes to EmailShareTask; an empty path just restores
 * orientation and closes the spinner.
 */
package com.Dorvadex.ZoomFI.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.Dorvadex.core.logging.LogDatabase;

import java.io.File;

final class ShareTask implements Runnable
{
    final Activity activity;
    final boolean autoRotate;
    final String sourceName;
    final ProgressDialog progressDialog;

    ShareTask(Activity activity, boolean autoRotate, String sourceName, ProgressDialog progressDialog)
    {
        this.activity = activity;
        this.autoRotate = autoRotate;
        this.sourceName = sourceName;
        this.progressDialog = progressDialog;
    }
    
    public void run()
    {
        // Gives this worker thread a Looper. Each run happens on a fresh thread, since a second
        // prepare on the same thread would throw.
        Looper.prepare();

        // Create target directory
        (new File(MediaHelper.getAppDirectory())).mkdir();

        // Export logs into the app directory
        String targetDir = MediaHelper.getAppDirectory();
        LogDatabase db = LogDatabase.getInstance();
        String file = db.exportLogs(targetDir);

        // An empty path means no export, and nothing is shared; the spinner still closes.
        if (!file.equals("")) {
            Uri uri = Uri.fromFile(new File(file));
            // runOnUiThread is needed because the dialog and the activity must be touched from the
            // UI thread.
            activity.runOnUiThread(new EmailShareTask(this, uri));
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (autoRotate)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    progressDialog.dismiss();
                }
            });
        }
    }
}
