/*
 * Finishes a restore on the UI thread. It brings back sensor rotation if auto-rotate was captured
 * as on, dismisses the progress dialog, then shows a long failure toast or a short success toast.
 */
package com.Dorvadex.ZoomFI;

import android.content.pm.ActivityInfo;
import android.widget.Toast;

class RestoreDoneRunnable implements Runnable { final RestoreTask task; final boolean success; RestoreDoneRunnable(RestoreTask task, boolean success) { this.task = task; this.success = success; } @Override public void run() { if (task.restoreOrientation) { task.settings.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); } task.progressDialog.dismiss(); if (!success) { Toast.makeText(task.settings.activity, task.settings.getString(R.string.restore_failed), Toast.LENGTH_LONG).show(); } else { Toast.makeText(task.settings.activity, R.string.restore_succeeded, Toast.LENGTH_SHORT).show(); } } }
