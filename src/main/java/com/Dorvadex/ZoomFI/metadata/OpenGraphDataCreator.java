/*
 * Turns a Parcel back into OpenGraphData by passing it to the Parcel-taking constructor, and sizes
 * arrays for bulk unparcelling.
 */
package com.Dorvadex.ZoomFI.metadata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds OpenGraphData from what its writeToParcel wrote.
 */
class OpenGraphDataCreator implements Parcelable.Creator<OpenGraphData> {

    @Override
    public OpenGraphData createFromParcel(Parcel source) {
        return new OpenGraphData(source);
    }

    @Override
    public OpenGraphData[] newArray(int size) {
        return new OpenGraphData[size];
    }
}
