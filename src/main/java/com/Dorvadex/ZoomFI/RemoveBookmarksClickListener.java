package com.Dorvadex.ZoomFI;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.widget.CheckBox;

import com.Dorvadex.core.util.ShareUtils;

import java.util.ArrayList;

/**
 * Locks the current orientation and shows a non-cancelable spinner (style 0). The removal starts
 * on a new thread after 500 ms. The captured auto-rotate flag decides whether sensor rotation
 * comes back afterwards.
 */
class RemoveBookmarksClickListener implements DialogInterface.OnClickListener { final MainActivity activity; final CheckBox checkBox; RemoveBookmarksClickListener(MainActivity activity, CheckBox checkBox) { this.activity = activity; this.checkBox = checkBox; } @Override public void onClick(DialogInterface dialogInterface, int which) { boolean autoRotate = ShareUtils.isAutoRotateEnabled(this.activity.activity); this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED); ArrayList list = new ArrayList(); ProgressDialog progressDialog = new ProgressDialog(this.activity.activity); progressDialog.setCancelable(false); progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); progressDialog.setMessage(activity.getString(R.string.removing_bookmarks)); progressDialog.show(); RemoveBookmarksTask task = new RemoveBookmarksTask(this, list, autoRotate, progressDialog); (new Handler()).postDelayed(new ThreadStartRunnable(this, task), 500L); dialogInterface.dismiss(); } }
