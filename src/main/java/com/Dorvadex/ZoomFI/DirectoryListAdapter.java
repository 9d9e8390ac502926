/*
 * Array adapter that draws each directory row as a DirectoryListItem and reuses a recycled row
 * when the list offers one.
 */
package com.Dorvadex.ZoomFI;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.Dorvadex.ZoomFI.filelist.DirectoryListItem;

import java.util.List;

class DirectoryListAdapter extends ArrayAdapter {
    final DirectoriesDialogActivity activity;

    DirectoryListAdapter(DirectoriesDialogActivity theActivity, final Context context, int resource, int textViewResourceId, final List objects) {
        super(context, resource, textViewResourceId, objects);

        activity = theActivity;
    }


    /**
     * Position indexes both the activity's adapter, which supplies the row label, and filePaths,
     * which supplies the row path, so the two must keep the same length and order; position 3
     * binds the fourth label to the fourth path.
     */
    @Override
    public View getView(final int position, final View givenView, final ViewGroup parent) {
        View newView;
        if (givenView == null) {
            // create the individual list item
            newView = new DirectoryListItem(activity.context);
        } else {
            // The cast below relies on every recycled view having been made by this method.
            newView = givenView;
        }

        ((DirectoryListItem) newView).bind((String) activity.adapter.getItem(position), (String) activity.filePaths.get(position));

        return newView;
    }

}
