/*
 * Finishes a bookmark removal on the UI thread. It restores sensor rotation if auto-rotate was on,
 * closes the spinner, refreshes the list and action mode, and deletes the collected url/title
 * entries asynchronously when the box is ticked.
 */
package com.Dorvadex.ZoomFI;

import android.content.pm.ActivityInfo;

import com.Dorvadex.core.util.ShareUtils;

class RemoveBookmarksDoneRunnable implements Runnable { final RemoveBookmarksTask task; RemoveBookmarksDoneRunnable(RemoveBookmarksTask task) { this.task = task; } @Override public void run() { if(this.task.restoreOrientation) { this.task.listener.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); } this.task.progressDialog.dismiss(); this.task.listener.activity.refreshList(); this.task.listener.activity.updateActionMode(); if(this.task.listener.checkBox.isChecked()) { ShareUtils.deleteFilesAsync(this.task.bookmarkList); } } }
