/*
 * Imports the chosen backup file in the background, then passes the result to RestoreDoneRunnable
 * on the UI thread.
 */
package com.Dorvadex.ZoomFI;

import android.app.ProgressDialog;
import android.content.Intent;

import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;

import java.io.File;

/**
 * Only a successful import saves the file's parent as the next restore start, so a failure leaves
 * the saved path unchanged, unlike BackupTask. Example: importing dir/fav.db stores dir, which
 * ImportFileClickListener accepts next time because it is a directory.
 */
class RestoreTask implements Runnable { final SettingsActivity settings; final Intent intent; final boolean restoreOrientation; final ProgressDialog progressDialog; RestoreTask(SettingsActivity settings, Intent intent, boolean restoreOrientation, ProgressDialog progressDialog) { this.settings = settings; this.intent = intent; this.restoreOrientation = restoreOrientation; this.progressDialog = progressDialog; } @Override public void run() { String path = this.intent.getStringExtra("EXTRA_PATH"); boolean success = FavouritesDatabase.getInstance().importBackup(path); if (success) { this.settings.preferences.setRestorePath((new File(path)).getParent()); } this.settings.activity.runOnUiThread(new RestoreDoneRunnable(this, success)); } }
