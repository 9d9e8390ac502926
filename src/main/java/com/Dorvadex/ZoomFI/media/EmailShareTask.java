/*
 * Runs on the UI thread after the log export. It restores sensor orientation if auto-rotate was
 * on, offers the exported file through an email send intent, and closes the spinner.
 */
package com.Dorvadex.ZoomFI.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.Dorvadex.ZoomFI.R;

import java.util.Date;

class EmailShareTask implements Runnable {
    final ShareTask parent;
    final Uri uri;

    EmailShareTask(ShareTask parent, Uri uri) {
        this.parent = parent;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (parent.autoRotate)
        {
            parent.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        // The subject joins the app name, the caller's source name, and the current day, month,
        // hour and minute separated by underscores.
        i.putExtra(Intent.EXTRA_SUBJECT, String.format("%s %s (%s)",
                parent.activity.getString(R.string.app_name),
                parent.sourceName,
                DateFormat.format("dd_MM_HH_mm", new Date()).toString()));
        i.putExtra(Intent.EXTRA_STREAM, uri);

        // With no email client installed, a toast is shown instead, and execution still reaches
        // the dismiss below.
        try {
            parent.activity.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parent.activity.getApplicationContext(), parent.activity.getString(R.string.missing_email_clients), Toast.LENGTH_SHORT).show();
        }

        parent.progressDialog.dismiss();
    }
}
