/*
 * List adapter that shows each item as text in a TextView and can be filtered through ArrayFilter.
 * The constructor stores the context, inflater, layout resource and item list. getView and
 * getDropDownView both bind a row by setting the TextView's text to the item or its toString.
 * Filtering swaps in a filtered items list while unfilteredItems keeps the original, and lock
 * guards the copies made between the filter's worker thread and the adapter.
 */
package com.Dorvadex.core.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FilterableArrayAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int dropDownResource;
    private ArrayFilter filter;
    /**
     * Visible items. The filter replaces this list with its result, so getCount and getItem follow
     * the last filtering.
     */
    List items;
    /**
     * Null until the first filtering, then the master copy that all later filtering starts from.
     */
    ArrayList unfilteredItems;
    private LayoutInflater inflater;
    final Object lock;
    private boolean dataChanged;
    private int resource;
    private int textViewId = 0;

    public FilterableArrayAdapter(Context context, int resource, List contents) {
        super();

        lock = new Object();
        dataChanged = true;

        // A textViewId of 0 means the whole inflated layout is the TextView.
        init(context, resource, 0, contents);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        // Reuses a recycled row when one is given; otherwise it inflates a new one without
        // attaching it to the parent.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        Object item = getItem(position);
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    private void init(Context context, int resource, int textViewResourceId, List contents) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Drop-down rows use the same layout as normal rows.
        dropDownResource = resource;
        this.resource = dropDownResource;
        items = contents;
        textViewId = textViewResourceId;
    }

    /**
     * Subclasses can override this test. The query arrives already lowercased, so "ab" matches
     * "CAB".
     */
    public boolean matches(Object value, String query) {
        return value.toString().toLowerCase().contains(query);
    }

    public int getCount() {
        return items.size();
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResource);
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter(this);
        }
        return filter;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resource);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        dataChanged = true;
    }
}
