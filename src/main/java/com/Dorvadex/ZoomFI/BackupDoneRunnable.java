package com.Dorvadex.ZoomFI;

import android.content.pm.ActivityInfo;
import android.widget.Toast;

/**
 * On the UI thread, restores sensor orientation only when requested. It closes the progress
 * dialog, then shows a long toast on failure or a short one on success.
 */
class BackupDoneRunnable implements Runnable { final BackupTask task; final boolean success; BackupDoneRunnable(BackupTask task, boolean success) { this.task = task; this.success = success; } @Override public void run() { if (task.restoreOrientation) { task.settings.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); } task.progressDialog.dismiss(); if (!success) { Toast.makeText(task.settings.activity, task.settings.getString(R.string.backup_failed), Toast.LENGTH_LONG).show(); } else { Toast.makeText(task.settings.activity, R.string.backup_succeeded, Toast.LENGTH_SHORT).show(); } } }
