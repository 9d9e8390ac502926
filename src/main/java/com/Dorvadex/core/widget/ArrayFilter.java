/*
 * Filter for FilterableArrayAdapter that works directly on the adapter's package-private fields
 * under its lock. performFiltering runs off the main thread and copies the unfiltered list before
 * scanning it. publishResults then replaces the adapter's visible items with the result.
 */
package com.Dorvadex.core.widget;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ArrayFilter extends Filter {
    final FilterableArrayAdapter owner;

    ArrayFilter(FilterableArrayAdapter adapter) {
        super();
        owner = adapter;
    }

    protected FilterResults performFiltering(CharSequence query) {
        FilterResults results = new FilterResults();

        // The first filtering takes a snapshot of the current items as the master list. Every
        // later run filters from that snapshot, not from earlier results.
        if (owner.unfilteredItems == null) {
            synchronized (owner.lock) {
                owner.unfilteredItems = new ArrayList(owner.items);
            }
        }

        if ((query == null) || (query.length() == 0)) {
            ArrayList unfilteredValues;
            synchronized (owner.lock) {
                unfilteredValues = new ArrayList(owner.unfilteredItems);
            }

            results.values = unfilteredValues;
            results.count = unfilteredValues.size();
        } else {
            // The query is lowercased once here, and matches lowercases each value, so the
            // comparison ignores case.
            String lowercase = query.toString().toLowerCase();
            ArrayList unfilteredValues;

            synchronized (owner.lock) {
                unfilteredValues = new ArrayList(owner.unfilteredItems);
            }

            int count = unfilteredValues.size();
            ArrayList newValues = new ArrayList();
            for (int i = 0; i < count; i++) {
                Object value = unfilteredValues.get(i);
                if (owner.matches(value, lowercase)) {
                    newValues.add(value);
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @SuppressWarnings(value = { "unchecked" })
    protected void publishResults(CharSequence constraint, FilterResults results) {
        owner.items = (List) results.values;
        // An empty result invalidates the adapter rather than reporting a change.
        if (results.count > 0) {
            owner.notifyDataSetChanged();
        } else {
            owner.notifyDataSetInvalidated();
        }
    }
}
