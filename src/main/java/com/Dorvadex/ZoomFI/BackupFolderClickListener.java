/*
 * Opens the folder browser to choose where backups go, with request code 1 so the choice comes
 * back to the settings activity. It starts from the saved backup path, or from the external
 * storage root when that path can't be used.
 */
package com.Dorvadex.ZoomFI;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * The storage root is used when the saved path is empty, does not exist, or is a plain file. For
 * example, a saved folder that has since been deleted opens at the root instead.
 */
class BackupFolderClickListener implements View.OnClickListener { final SettingsActivity settings; BackupFolderClickListener(SettingsActivity settings) { this.settings = settings; } @Override public void onClick(View view) { String path = this.settings.preferences.getBackupPath(); if (path.equals("")) { path = Environment.getExternalStorageDirectory().getAbsolutePath(); } else { File file = new File(path); if (!file.exists() || !file.isDirectory()) { path = Environment.getExternalStorageDirectory().getAbsolutePath(); } } Intent intent = new Intent(this.settings.activity, BackupAndRestoreBrowserActivity.class); intent.putExtra("EXTRA_PATH", path); intent.putExtra("EXTRA_TITLE", this.settings.getResources().getString(R.string.select_folder)); intent.putExtra("EXTRA_IS_FILE_DIALOG", false); this.settings.activity.startActivityForResult(intent, 1); } }
