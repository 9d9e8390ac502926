/*
 * Removes every selected bookmark in the background. For each selected position it looks up the
 * item, deletes it from the favourites database and clears that position from the selection. When
 * the loop ends, it posts RemoveBookmarksDoneRunnable to the UI thread.
 */
package com.Dorvadex.ZoomFI;

import android.app.ProgressDialog;

import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.metadata.PostInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Positions index mediaItems directly, so the list must stay unchanged until the done runnable
 * refreshes it. Entries are added only when the box is ticked: three selections give six
 * bookmarkList entries in url, title order, and none when unticked.
 */
class RemoveBookmarksTask implements Runnable { final RemoveBookmarksClickListener listener; final ArrayList bookmarkList; final boolean restoreOrientation; final ProgressDialog progressDialog; RemoveBookmarksTask(RemoveBookmarksClickListener listener, ArrayList bookmarkList, boolean restoreOrientation, ProgressDialog progressDialog) { this.listener = listener; this.bookmarkList = bookmarkList; this.restoreOrientation = restoreOrientation; this.progressDialog = progressDialog; } @Override public void run() { Iterator iterator = this.listener.activity.adapter.getSelectedIds().iterator(); while(iterator.hasNext()) { int position = ((Integer) iterator.next()).intValue(); PostInfo item = (PostInfo) this.listener.activity.mediaItems.get(position); String url = item.getUrl(); String title = item.getTitle(); FavouritesDatabase.getInstance().deleteItem(item); this.listener.activity.selection.delete(position); if(this.listener.checkBox.isChecked()) { this.bookmarkList.add(url); this.bookmarkList.add(title); } } this.listener.activity.runOnUiThread(new RemoveBookmarksDoneRunnable(this)); } }
