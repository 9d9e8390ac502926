/*
 * Shows saved posts as RecyclerView rows and tracks which rows are selected, keyed by adapter
 * position. The constructor requires the host activity to implement three callback interfaces and
 * builds a loader that decodes local image files into each row's icon. bindItem sets the row title
 * from the post's metadata and loads the icon from a local file path. In thumbnail mode that path
 * is the post's title field; otherwise it is the url. Each selection change and list edit ends
 * with a RecyclerView notify call, so the affected rows are bound again.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.ZoomFI.media.MediaMarker;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.core.ImageLoader;
import com.Dorvadex.core.Metrics;
import com.Dorvadex.core.SelectionState;
import com.Dorvadex.core.listeners.ViewDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavouriteItemAdapter extends RecyclerView.Adapter {

    AppCompatActivity activity;
    /**
     * The constructor sets this to the caller's own list, so setItems and removeItem change that
     * list in place.
     */
    private List items = new ArrayList<PostInfo>();
    final private LayoutInflater inflater;
    ViewDragListener clickListener;
    ItemActionListener actionListener;
    /**
     * Keys are adapter positions. This class only ever stores true, and unselecting deletes the
     * key, so size() is the selected count.
     */
    SelectionState selection;
    public ImageLoader imageLoader;
    /**
     * Read when a view holder is created, to lay out the row, and by bindItem, to pick the image
     * path.
     */
    boolean thumbnailMode;
    private MediaMarker watermarkListener;

    public FavouriteItemAdapter(AppCompatActivity activity, List itemList, SelectionState selection) {

        this.activity = activity;
        this.selection = selection;
        inflater = LayoutInflater.from(activity);
        items = itemList;

        // Fails at construction, rather than on the first click, if the activity lacks any of the
        // three interfaces.
        try {
            clickListener = (ViewDragListener) activity;
            actionListener = (ItemActionListener) activity;
            watermarkListener = (MediaMarker) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ClickListener, FavouriteItemInteractionListener and Watermarked");
        }

        int thumbnailSize = Metrics.getThumbnailSize(this.activity);
        imageLoader = new FileBitmapLoader(this, this.activity, thumbnailSize);
        // While a file decodes, the row icon shows the transparent placeholder.
        imageLoader.setLoadingImage(R.drawable.transparent_background);
        imageLoader.setImageCache(this.activity.getSupportFragmentManager(), 0.5f);
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.favourite_item_row_view, parent, false);
        FavouriteViewHolder holder = new FavouriteViewHolder(this, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindItem((FavouriteViewHolder)viewHolder, position);
    }

    public void clearSelection() {
        selection.clear();
        notifyItemRangeChanged(0, getItemCount());
    }

    public void toggleSelection(int position) {

        // Example: if position 3 reads as selected, its key is deleted; otherwise 3 is stored as
        // true.
        if (selection.get(position, false)) {
            selection.delete(position);
        } else {
            selection.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void bindItem(FavouriteViewHolder holder, final int position) {

        PostInfo item = (PostInfo) items.get(position);
        holder.getTitle().setText(item.getMetadata().getTitle());

        if (thumbnailMode) {
            File file = new File(item.getTitle()); // Title is URI for thumbnail
            // A missing file is skipped, so no load starts and the icon is left as it is.
            if (file.isFile()) {
                imageLoader.loadImage(file.getAbsolutePath(), holder.getIcon(), holder);
            }
        } else {
            File file = new File(item.getUrl());
            if (file.isFile()) {
                imageLoader.loadImage(file.getAbsolutePath(), holder.getIcon(), holder);
            }
        }
    }

    public void setItems(ArrayList<PostInfo> itemList) {

        items.clear();
        items.addAll(itemList);
        // The count may change (a refresh after removals), so every row is rebound.
        notifyDataSetChanged();
    }

    public void setThumbnailMode(boolean value) {

        thumbnailMode = value;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selection.size();
    }

    public void removeItem(int position) {

        // Selection keys are positions: the removed one goes and those after it move up by one.
        items.remove(position);
        // The keys are copied before clearing because getSelectedIds reads the selection. Example:
        // with {1, 4, 6} selected, removing 4 leaves {1, 5}.
        ArrayList<Integer> ids = getSelectedIds();
        selection.clear();
        for (int id : ids) {
            if (id != position)
                selection.put(id > position ? id - 1 : id, true);
        }
        notifyItemRemoved(position);
    }

    public ArrayList<Integer> getSelectedIds() {

        ArrayList<Integer> ids = new ArrayList<>(selection.size());
        for (int i = 0; i < selection.size(); i++) {
            ids.add(selection.keyAt(i));
        }

        return ids;
    }

    public void selectAll() {

        // Marks every position from 0 to size minus one; keys that are already selected are simply
        // stored again.
        for (int i = 0; i < items.size(); i++) {
            selection.put(i, true);
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {

        return items.size();
    }
}
