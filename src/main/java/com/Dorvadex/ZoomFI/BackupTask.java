/*
 * Runs in the background: saves the chosen folder as the backup path, exports the favourites
 * backup there, then hands the result to BackupDoneRunnable on the UI thread.
 */
package com.Dorvadex.ZoomFI;

import android.app.ProgressDialog;
import android.content.Intent;

import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;

/**
 * The path is stored before the export runs, so it is kept even when exportBackup reports failure.
 * The orientation flag and dialog are only carried along for BackupDoneRunnable.
 */
class BackupTask implements Runnable { final SettingsActivity settings; final Intent intent; final boolean restoreOrientation; final ProgressDialog progressDialog; BackupTask(SettingsActivity settings, Intent intent, boolean restoreOrientation, ProgressDialog progressDialog) { this.settings = settings; this.intent = intent; this.restoreOrientation = restoreOrientation; this.progressDialog = progressDialog; } @Override public void run() { String path = this.intent.getStringExtra("EXTRA_PATH"); this.settings.preferences.setBackupPath(path); boolean success = FavouritesDatabase.getInstance().exportBackup(path); this.settings.activity.runOnUiThread(new BackupDoneRunnable(this, success)); } }
