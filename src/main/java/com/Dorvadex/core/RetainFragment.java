package com.Dorvadex.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * This simple fragment is used to provide holding an object (bitmap, adapter, activity) between configuration changes.
 */
public class RetainFragment extends Fragment {

    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the held object survives activity recreation instead of being dropped with
        // the fragment.
        setRetainInstance(true);
    }
}
