/*
 * Handles the popup menu for one post. Share sends the file, share-url sends the link, and the
 * view-on-instagram item opens the post through MediaHelper.
 */
package com.Dorvadex.ZoomFI;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.ZoomFI.metadata.PostInfo;

/**
 * Any other item id does nothing, but true is still returned, so every menu click counts as
 * handled.
 */
class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener { final MainActivity activity; final PostInfo item; ItemMenuClickListener(MainActivity activity, PostInfo item) { this.activity = activity; this.item = item; } @Override public boolean onMenuItemClick(MenuItem menuItem) { int itemId = menuItem.getItemId(); if(itemId != R.id.action_share) { if(itemId != R.id.action_share_url) { if(itemId == R.id.action_view_on_instagram) { MediaHelper.openInInstagram(this.activity.activity, this.item); } } else { MediaHelper.shareLink(this.activity.activity, this.item); } } else { MediaHelper.shareFile(this.activity.activity, this.item); } return true; } }
