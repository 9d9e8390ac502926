/*
 * Holds one favourites row's views and routes its input. Taps and long presses on the image go to
 * the adapter's ViewDragListener. The three buttons go to its ItemActionListener through small
 * listener objects that report the holder's current position. The row's layout is fixed once, in
 * the constructor, from the adapter's thumbnail mode. The adapter passes the holder as the
 * callback for each icon load, and onDone then shows the row as selected or not by tinting the
 * icon and disabling or enabling its buttons.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.R;
import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.core.ImageLoadCallback;

public class FavouriteViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, ImageLoadCallback {

    ImageView icon;
    private TextView title;
    final FavouriteItemAdapter adapter;
    private RelativeLayout mainLayout;
    private LinearLayout imageLayout;
    private View divider;
    private TextView watermark;
    private LinearLayout watermarkLayout;
    private RelativeLayout buttonsLayout;
    private ImageButton removeBookmarkButton;
    private ImageButton viewPhotoPageButton;
    private ImageButton moreActionsButton;

    public FavouriteViewHolder(FavouriteItemAdapter adapter, View itemView) {

        super(itemView);
        this.adapter = adapter;

        mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
        imageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
        // A tap on the image goes to the activity's ViewDragListener as onItemClick, and a long
        // press as onItemLongClick.
        imageLayout.setOnClickListener(this);
        imageLayout.setOnLongClickListener(this);

        watermarkLayout = (LinearLayout) itemView.findViewById(R.id.watermarkLayout);
        watermark = ((TextView) itemView.findViewById(R.id.watermark));
        // The watermark text is built once per holder from the activity, not on each bind.
        watermark.setText(MediaHelper.buildWatermark(adapter.activity));

        buttonsLayout = (RelativeLayout) itemView.findViewById(R.id.buttonsLayout);
        removeBookmarkButton = (ImageButton) itemView.findViewById(R.id.removeBookmarkButton);
        removeBookmarkButton.setOnClickListener(new RemoveBookmarkClickListener(this, adapter));

        viewPhotoPageButton = (ImageButton) itemView.findViewById(R.id.viewPhotoPageButton);
        viewPhotoPageButton.setOnClickListener(new ViewPhotoPageClickListener(this, adapter));

        moreActionsButton = (ImageButton) itemView.findViewById(R.id.moreActionsButton);
        moreActionsButton.setOnClickListener(new MoreActionsClickListener(this, adapter));

        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        divider = (View) itemView.findViewById(R.id.divider);

        // Thumbnail mode keeps only the image and watermark. The title, divider and buttons are
        // gone, the row gets a 2-pixel margin, and the watermark text is 28 rather than 52 scaled
        // pixels.
        if (adapter.thumbnailMode) {
            title.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(2, 2, 2, 2);
            mainLayout.setLayoutParams(lp);

            watermark.setTextSize(28);
        } else {
            title.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            mainLayout.setLayoutParams(lp);

            watermark.setTextSize(52);
        }
    }

    @Override
    public void onDone() {

        icon.getViewTreeObserver().addOnPreDrawListener(new IconPreDrawListener(this));

        // Handle click selection(s)
        boolean selected = adapter.selection.get(getPosition());

        // The selection is read by the position the holder has when the load finishes.
        if (selected) {
            // SRC_ATOP paints the tint only over the drawable's opaque pixels, so transparent
            // parts stay clear.
            icon.getDrawable().setColorFilter(0x80444444, PorterDuff.Mode.SRC_ATOP);
            icon.invalidate();

            // A selected row cannot fire its remove, view or more-actions buttons until it is
            // unselected and its icon loads again.
            viewPhotoPageButton.setEnabled(false);
            moreActionsButton.setEnabled(false);
            removeBookmarkButton.setEnabled(false);
        } else {
            // The filter stays on the drawable until it is cleared, so a row that was selected
            // earlier must have it removed here.
            icon.getDrawable().clearColorFilter();
            icon.invalidate();

            viewPhotoPageButton.setEnabled(true);
            moreActionsButton.setEnabled(true);
            removeBookmarkButton.setEnabled(true);
        }
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    @Override
    public void onClick(View v) {

        if(adapter.clickListener != null) {
            // The row's main layout goes along as the third argument.
            adapter.clickListener.onItemClick(v, getPosition(), mainLayout);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if(adapter.clickListener != null) {
            adapter.clickListener.onItemLongClick(v, getPosition(), mainLayout);
        }

        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
