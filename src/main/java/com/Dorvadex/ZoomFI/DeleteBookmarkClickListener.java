package com.Dorvadex.ZoomFI;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.core.util.ShareUtils;

import java.util.ArrayList;

/**
 * Removes one bookmark from the adapter and the database. emptyView becomes visible only when
 * no items remain, and gone otherwise. When the box is ticked, a two-entry url/title list goes
 * to the async delete.
 */
class DeleteBookmarkClickListener implements DialogInterface.OnClickListener { final MainActivity activity; final PostInfo item; final int position; final CheckBox checkBox; DeleteBookmarkClickListener(MainActivity activity, PostInfo item, int position, CheckBox checkBox) { this.activity = activity; this.item = item; this.position = position; this.checkBox = checkBox; } @Override public void onClick(DialogInterface dialogInterface, int which) { dialogInterface.dismiss(); String url = this.item.getUrl(); String title = this.item.getTitle(); this.activity.adapter.removeItem(position); FavouritesDatabase.getInstance().deleteItem(item); this.activity.emptyView.setVisibility(this.activity.mediaItems.size() == 0 ? View.VISIBLE : View.GONE); if(this.checkBox.isChecked()) { ArrayList list = new ArrayList(); list.add(url); list.add(title); ShareUtils.deleteFilesAsync(list); } } }
