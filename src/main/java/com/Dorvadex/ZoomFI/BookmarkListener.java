/*
 * Callback interface whose single method receives a bookmarked PostInfo item.
 */
package com.Dorvadex.ZoomFI;

import com.Dorvadex.ZoomFI.metadata.PostInfo;

public interface BookmarkListener {
    void onBookmark(PostInfo item);
}
