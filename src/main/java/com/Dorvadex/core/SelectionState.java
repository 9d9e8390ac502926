/*
 * Lets a sparse int-to-boolean map survive a Bundle round trip: writeToParcel flattens it into
 * ints, and CREATOR reads them back in the same order into a fresh instance.
 */
package com.Dorvadex.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * A SparseBooleanArray that can be saved in a Bundle. It is written as its size followed by each
 * key and value, in key order.
 */
public class SelectionState extends SparseBooleanArray implements Parcelable {

    public static final Parcelable.Creator<SelectionState> CREATOR = new Parcelable.Creator<SelectionState>() {
        @Override
        public SelectionState createFromParcel(Parcel source) {
            SelectionState state = new SelectionState();
            // An empty map writes size 0, so the loop is skipped and an empty state comes back.
            int size = source.readInt();
            for (int i = 0; i < size; i++) {
                int key = source.readInt();
                // The key is read before its value to match the write order; any nonzero int reads
                // as true.
                state.put(key, source.readInt() != 0);
            }
            return state;
        }

        @Override
        public SelectionState[] newArray(int size) {
            return new SelectionState[size];
        }
    };

    public SelectionState() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeInt(valueAt(i) ? 1 : 0);
        }
    }
}
