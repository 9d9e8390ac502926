/*
 * Holds a post's address, title, date and the OpenGraphData fetched for it, with a validity check
 * based on that metadata.
 */
package com.Dorvadex.ZoomFI.metadata;

import android.text.TextUtils;

import java.util.Date;

public class PostInfo {
    private OpenGraphData metadata;
    private String url = "";
    private String title = "";
    /**
     * Defaults to the moment the object is built.
     */
    private Date date = new Date();

    public OpenGraphData getMetadata() {
        return metadata;
    }

    public void setMetadata(OpenGraphData metadata) {
        this.metadata = metadata;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public boolean isValid() {
        // Metadata must be set first, since it is dereferenced without a null check. An empty
        // original URL, or one ending in "/xposed" in any letter case, is rejected.
        return !TextUtils.isEmpty(metadata.getOriginalPostUrl()) && !metadata.getOriginalPostUrl().toLowerCase().endsWith("/xposed");
    }
}
