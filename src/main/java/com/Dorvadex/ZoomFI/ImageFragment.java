/*
 * Shows one saved image as a pager page. newInstance packs the post's url, title and metadata into
 * the arguments, and onCreate rebuilds a PostInfo from them. onCreateView decodes the file at the
 * url into a bitmap and shows it in a FrameClock view added to the main layout in code. The page's
 * toolbar becomes the activity's action bar whenever the page is on screen, and its menu items
 * dispatch to removal, sharing, rotation and opening the post elsewhere. An orientation change
 * replaces the image view, which resets zoom and rotation. The bitmap is recycled in onDestroy.
 */
package com.Dorvadex.ZoomFI;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.ImageLoadListener;
import com.Dorvadex.core.licensing.LicenseManager;
import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.view.zoom.FrameClock;

public class ImageFragment extends Fragment implements ImageLoadListener {

    /**
     * recreateImageView replaces this view. ScaleChangeListener reads its scale through this
     * field, so it always sees the current view.
     */
    FrameClock imageView;
    private LinearLayout loadingLayout;
    private LinearLayout mainLayout;
    LinearLayout watermarkLayout;
    private TextView watermark;

    /**
     * The angle of this page's image view. It is never wrapped: four right turns leave it at 360.
     */
    private int rotation;
    private Bitmap bitmap;
    PostInfo media;
    private boolean initialised = true;
    Toolbar toolbar;
    boolean watermarkVisible;

    private MenuItem removeBookmarkMenuItem;
    private MenuItem shareMenuItem;
    private MenuItem rotateLeftMenuItem;
    private MenuItem rotateRightMenuItem;
    private MenuItem viewPhotoPageMenuItem;
    private MenuItem viewOnInstagramMenuItem;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    BookmarkListener listener;
    /**
     * ZoomViewPager reads this through isZoomed to block swiping; recreateImageView sets it back
     * to false.
     */
    boolean zoomed;
    private AppPreferences preferences = new AppPreferences();

    TagLogger logger = new TagLogger(ImageFragment.class, "UI");

    public static ImageFragment newInstance(PostInfo media) {

        // The post travels in the arguments, which the fragment manager keeps when it recreates
        // the fragment; onCreate reads the same three keys back.
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("mediaUrl", media.getUrl());
        args.putString("mediaThumbnailUrl", media.getTitle());
        args.putParcelable("ImageMetadata", media.getMetadata());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    public void hideWatermark(boolean force) {

        // A false argument leaves the watermark as it is. The view may not exist yet, hence the
        // null check.
        if (force) {
            watermarkVisible = false;
            if (watermarkLayout != null)
                watermarkLayout.setVisibility(View.GONE);
        }
    }

    public LinearLayout getWatermarkLayout() {
        return watermarkLayout;
    }

    private void showRemoveBookmarkDialog() {

        FrameLayout layout = new FrameLayout(getActivity());
        // With a root given, inflate attaches the layout to the FrameLayout and returns that root,
        // which findViewById then searches.
        final View inflatedView = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_checkbox, layout);
        TextView textView = (TextView) inflatedView.findViewById(android.R.id.text1);
        textView.setText(getString(R.string.remove_bookmark_confirmation));
        final CheckBox checkBox = (CheckBox) inflatedView.findViewById(R.id.checkBox);
        checkBox.setText(getString(R.string.delete_media_from_device));
        // The device-file option starts checked, and the checkbox is handed to the remove button's
        // listener.
        checkBox.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inflatedView)
                .setPositiveButton(getString(R.string.remove), new DeleteFilesClickListener(this, checkBox))
                .setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Angles accumulate: from 0, two left turns give -180, and setRotation turns the view that far
     * counter-clockwise. setupImageView runs again first, so the scale type and listeners are
     * reapplied before the new angle.
     */
    private void rotateLeft() {
        rotation -= 90;
        setupImageView();
        imageView.setRotation(rotation);
        imageView.invalidate();
    }

    /**
     * The mirror of rotateLeft: from 0, one right turn gives 90, a clockwise quarter turn.
     */
    private void rotateRight() {
        rotation += 90;
        setupImageView();
        imageView.setRotation(rotation);
        imageView.invalidate();
    }

    private void share() {
        MediaHelper.shareFile(getActivity(), media);
    }

    private void shareUrl() {
        MediaHelper.shareLink(getActivity(), media);
    }

    private void viewPhotoPage() {

        MediaHelper.openInBrowser(getActivity(), media);
    }

    private void viewOnInstagram() {

        MediaHelper.openInInstagram(getActivity(), media);
    }

    // Replaces the image view with a fresh one showing the same bitmap
    private void recreateImageView() {
        // The old view lets go of the bitmap first. The same bitmap goes into the new view, so it
        // is not recycled here.
        imageView.setImageBitmap(null);
        mainLayout.removeView(imageView);
        imageView = new FrameClock(getActivity());
        imageView.setImageBitmap(bitmap);
        setupImageView();
        mainLayout.addView(imageView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // The fresh view starts unzoomed and upright, so the flags and toolbar are reset to match.
        // ZoomViewPager reads this flag to allow swiping again.
        zoomed = false;
        rotation = 0;
        toolbar.setVisibility(View.VISIBLE);
    }

    private void setupImageView() {
        // Runs for every new view and on each rotation. Each call installs new listener objects,
        // and setOnClickListener replaces the earlier one.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setIgnoreSquareCalculationInScale(false);
        imageView.setDoubleTapScale(2f);
        imageView.setOnClickListener(new ToolbarToggleListener(this));

        imageView.setZoomStateListener(new ScaleChangeListener(this));
    }

    public void onScaleChanged(final boolean zoomed, final float scale) {

        // The zoom flag is handed to a runnable on the UI thread; runOnUiThread runs it at once
        // when already on that thread.
        getActivity().runOnUiThread(new ProgressVisibilityRunnable(this, zoomed));
    }

    public PostInfo getMedia() {
        return media;
    }

    public boolean isZoomed() {

        return zoomed;
    }

    private void subscribeUpdates() {
        LicenseManager licenseManager = LicenseManager.getInstance();
        // Called from every onResume. Results arrive at LoadingStateListener, which sets a
        // visibility from each result.
        licenseManager.start(getActivity(), new LoadingStateListener(this), false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach, not later, if the host activity does not implement
            // BookmarkListener.
            listener = (BookmarkListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuild the image view after an orientation change
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Waits 300 ms on the calling thread before rebuilding. An interrupt only prints the
            // stack trace, and the rebuild still runs; other orientation values skip the rebuild.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            recreateImageView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        // Without arguments media stays null; newInstance always sets them.
        if (getArguments() != null) {
            media = new PostInfo();
            media.setUrl(getArguments().getString("mediaUrl"));
            media.setTitle(getArguments().getString("mediaThumbnailUrl"));
            OpenGraphData metadata = getArguments().getParcelable("ImageMetadata");
            media.setMetadata(metadata);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_image, menu);

        removeBookmarkMenuItem = menu.findItem(R.id.action_remove_from_bookmarks);
        shareMenuItem = menu.findItem(R.id.action_share);
        rotateLeftMenuItem = menu.findItem(R.id.action_rotate_left);
        rotateRightMenuItem = menu.findItem(R.id.action_rotate_right);
        viewPhotoPageMenuItem = menu.findItem(R.id.action_view_photo_page);
        viewOnInstagramMenuItem = menu.findItem(R.id.action_view_on_instagram);
        // The item for opening the post elsewhere shows only for posts whose isValid is true.
        viewOnInstagramMenuItem.setVisible(media.isValid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_image, container, false);

        toolbar = (Toolbar) layout.findViewById(R.id.app_bar);
        AppCompatActivity host = ((AppCompatActivity)getActivity());
        // The page on screen makes its own toolbar the activity's action bar; the pager's
        // neighbours, created after it, take it over only when they come on screen.
        if (getUserVisibleHint())
            takeActionBar();

        // Status bar colouring needs API 21, so older versions keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = host.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        // MediaHelper picks the watermark colour from the stored activation count.
        int watermarkActivations = preferences.getWatermarkActivations();
        watermarkLayout = (LinearLayout) layout.findViewById(R.id.watermarkLayout);
        watermark = ((TextView) layout.findViewById(R.id.watermark));
        watermark.setText(MediaHelper.buildWatermark( getActivity()
        ));
        watermark.setTextColor(getResources().getColor(MediaHelper.getOverlayColor(watermarkActivations)));

        loadingLayout = (LinearLayout) layout.findViewById(R.id.loadingLayout);
        mainLayout = (LinearLayout) layout.findViewById(R.id.main_layout);

        // The whole file is decoded with no scaling; decodeFile gives null when it cannot decode
        // the file.
        bitmap = BitmapFactory.decodeFile(media.getUrl());

        imageView = new FrameClock(getActivity());
        imageView.setImageBitmap(bitmap);
        setupImageView();
        mainLayout.addView(imageView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    /**
     * The pager calls this with true for the page that comes on screen, before or after its view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The toolbar is null before onCreateView, and onCreateView checks the hint itself, so
        // whichever runs later takes the action bar.
        if (isVisibleToUser && toolbar != null)
            takeActionBar();
    }

    private void takeActionBar() {
        AppCompatActivity host = ((AppCompatActivity)getActivity());
        // The toolbar must be set before getSupportActionBar, which then returns the bar wrapping
        // it.
        host.setSupportActionBar(toolbar);
        host.getSupportActionBar().setHomeButtonEnabled(true);
        host.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view drops the bitmap before it is recycled, so it is never drawn after recycle.
        imageView.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Handled items return true; unknown ids go to the superclass.
        int itemId = menuItem.getItemId();

        if (itemId == R.id.action_remove_from_bookmarks) {
            showRemoveBookmarkDialog();
        } else if (itemId == R.id.action_share) {
            share();
        } else if (itemId == R.id.action_rotate_left) {
            rotateLeft();
        } else if (itemId == R.id.action_rotate_right) {
            rotateRight();
        } else if (itemId == R.id.action_view_photo_page) {
            viewPhotoPage();
        } else if (itemId == R.id.action_view_on_instagram) {
            viewOnInstagram();
        }  else if (itemId == R.id.action_share_url) {
            shareUrl();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    @Override public void onResume() {
        super.onResume();

        subscribeUpdates();
    }
}
