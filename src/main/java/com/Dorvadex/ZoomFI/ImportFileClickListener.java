/*
 * Opens the browser in file mode to pick a backup file to import, with request code 2 so the
 * result comes back to the settings activity. It starts from the saved restore folder when usable,
 * or from the external storage root.
 */
package com.Dorvadex.ZoomFI;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * The storage root is used when the saved restore path is empty, does not exist, or is not a
 * directory. RestoreTask saves a file's parent folder, so that path is normally a directory.
 */
class ImportFileClickListener implements View.OnClickListener { final SettingsActivity settings; ImportFileClickListener(SettingsActivity settings) { this.settings = settings; } @Override public void onClick(View view) { String path = this.settings.preferences.getRestorePath(); if (path.equals("")) { path = Environment.getExternalStorageDirectory().getAbsolutePath(); } else { File file = new File(path); if (!file.exists() || !file.isDirectory()) { path = Environment.getExternalStorageDirectory().getAbsolutePath(); } } Intent intent = new Intent(this.settings.activity, BackupAndRestoreBrowserActivity.class); intent.putExtra("EXTRA_PATH", path); intent.putExtra("EXTRA_TITLE", this.settings.getResources().getString(R.string.select_import_file)); intent.putExtra("EXTRA_IS_FILE_DIALOG", true); this.settings.activity.startActivityForResult(intent, 2); } }
