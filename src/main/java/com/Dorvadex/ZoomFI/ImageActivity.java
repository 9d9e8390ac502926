/*
 * Shows a pager over the favourites collection, opened at the item named in the intent or in saved
 * state, under a button that counts down in seconds. onCreate adds one to a stored activation
 * count and takes the countdown length from it. It then builds an ImagePagerAdapter and moves the
 * pager to the item's index in FavouritesDatabase, finishing if the item is not found. Every
 * resume starts a license check, and a countdown timer, if set, is cancelled on destroy.
 * onBookmark removes the shown item from the adapter and from the favourites, then rebuilds the
 * pager, closing the screen when nothing is left.
 */
package com.Dorvadex.ZoomFI;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.Dorvadex.ZoomFI.Adapters.ImagePagerAdapter;
import com.Dorvadex.ZoomFI.Adapters.ZoomViewPager;
import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.licensing.LicenseManager;
import com.Dorvadex.core.logging.TagLogger;

public class ImageActivity extends AppCompatActivity implements BookmarkListener{

    /**
     * removeItem gives the index to show next, or -1 when nothing can be shown. A fresh adapter
     * then replaces the old one instead of the old one being notified.
     */
    @Override
    public void onBookmark(PostInfo mediaItem) {
        //Remove the currently displayed image from fragment adapter.
        int nextImageIndex = this.pagerAdapter.removeItem(mediaItem, this.pager.getCurrentItem());
        //Remove the currently displayed media from bookmarks.
        FavouritesDatabase.getInstance().deleteItem(mediaItem);
        if(nextImageIndex == -1) {
            //If there are no further items in the collection that can be displayed, close the activity.
            this.pager.setAdapter(null);
            finish();
        } else {
            //Update pager adapter to reflect changes.
            this.pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
            this.pager.setAdapter(pagerAdapter);
            // Set after setAdapter, since replacing a ViewPager's adapter resets its current
            // position.
            this.pager.setCurrentItem(nextImageIndex);
            Toast removedMessage = Toast.makeText(this, R.string.media_removed_from_bookmarks, Toast.LENGTH_SHORT);
            removedMessage.setGravity(Gravity.CENTER, 0, 0);
            removedMessage.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        setContentView(R.layout.activity_image);


        // Kept in static fields, so all instances share these strings.
        watermarkMessage = getString(R.string.remove_watermark_or_wait);
        secondsLabel = getString(R.string.seconds);

        // Every creation, including recreation after rotation, adds one to the stored count before
        // MediaHelper.getGridSpan turns it into the countdown length.
        int activations = preferences.getWatermarkActivations() + 1;

        preferences.setWatermarkActivations(activations);

        this.countdownSeconds = MediaHelper.getGridSpan(activations);

        this.watermarkButton = (Button) findViewById(R.id.watermarkButton);
        // Message, number and label joined by spaces, e.g. a message "Wait", a label "seconds" and
        // countdownSeconds 6 give "Wait 6 seconds".
        this.watermarkButton.setText(String.format("%s %d %s", watermarkMessage, this.countdownSeconds, secondsLabel));
        this.watermarkButton.setOnClickListener(new ImagePrevClickListener(this));

        if (getIntent() != null) {

            // On first launch the item comes from the intent extras; on recreation it comes from
            // the values onSaveInstanceState stored under the same keys. Those describe the page
            // shown last, not the one first opened.
            if(savedInstanceState == null) {

                mediaItem = new PostInfo();
                mediaItem.setUrl(getIntent().getStringExtra("MediaUrl"));
                mediaItem.setTitle(getIntent().getStringExtra("MediaThumbnailUrl"));

                OpenGraphData imageMetaData = getIntent().getParcelableExtra("ImageMetadata");

                mediaItem.setMetadata(imageMetaData);
            } else {
                mediaItem = new PostInfo();
                mediaItem.setUrl(savedInstanceState.getString("MediaUrl"));
                mediaItem.setTitle(savedInstanceState.getString("MediaThumbnailUrl"));

                OpenGraphData imageMetaData = savedInstanceState.getParcelable("ImageMetadata");

                mediaItem.setMetadata(imageMetaData);
            }

            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());

            pager = (ZoomViewPager) findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);

            // The item's position is its URL's index in FavouritesDatabase, where -1 means it is
            // absent.
            int startPosition = FavouritesDatabase.getInstance().indexOfMediaUrl(mediaItem.getUrl());

            if(startPosition == -1) {
                logger.handledError(String.format("%s: Open image details failed. Thumbnail: %s not found in collection",
                        ImageActivity.class.getName(), mediaItem.getUrl()));

                finish();
            }

            pager.setCurrentItem(startPosition);
            pager.addOnPageChangeListener(pageChangeListener);

        }
    }

    /**
     * Starts a license check with an ImageLicenseCallback bound to this activity; onResume calls
     * this on every resume.
     */
    private void refreshWatermark(){
        LicenseManager.getInstance().start(this, new ImageLicenseCallback(this), false);
    }

    /**
     * Returns the fragment at the pager's current position, cast to ImageFragment. When the
     * adapter is empty, it first repositions the pager through showRequestedImage.
     */
    final ImageFragment getCurrentFragment(){

        //If there are no items in the collection, the media displayed by the activity must be the
        //media for which the details were requested.
        if(this.pagerAdapter.getCount() == 0) {
            showRequestedImage();
        }

        return (ImageFragment) this.pagerAdapter.getFragment(this.pager.getCurrentItem());
    }

    /**
     * Moves the pager to the requested media. instantiateItem forces its fragment to exist so
     * getFragment can return it immediately.
     */
    private void showRequestedImage() {
        int currentIndex = FavouritesDatabase.getInstance().indexOfMediaUrl(this.mediaItem.getUrl());
        if(currentIndex != -1) {
            pager.setCurrentItem(currentIndex);
            //Instantiate the current fragment right away.
            this.pagerAdapter.instantiateItem(this.pager, currentIndex);
        } else {
            logger.handledError(String.format("%s: Open image details failed. Thumbnail: %s not found in collection",
                    ImageActivity.class.getName(), this.mediaItem.getUrl()));

            finish();
        }

    }

    static String watermarkMessage;

    static String secondsLabel;

    Button watermarkButton;

    private ZoomViewPager pager;

    ImagePagerAdapter pagerAdapter;

    /**
     * Cancelled and cleared in onDestroy whenever it is set.
     */
    ImageCountdownTimer countdownTimer;

    private PostInfo mediaItem;

    boolean countdownFinished;

    /**
     * The field starts at 6; onCreate overwrites it with the value derived from the activation
     * count.
     */
    int countdownSeconds = 6;

    Context context = this;

    private AppPreferences preferences = new AppPreferences();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Tagged with this class and "UI"; both not-found cases report through handledError.
     */
    private TagLogger logger = new TagLogger(ImageActivity.class,
            "UI");

    /**
     * Built at construction with this activity, and added to the pager once onCreate has found the
     * start position.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ImagePageChangeListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        refreshWatermark();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Stores the item of the page currently shown, so recreation reopens at that page.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mediaItem = this.getCurrentFragment().getMedia();
        outState.putString("MediaUrl", this.mediaItem.getUrl());
        outState.putString("MediaThumbnailUrl", this.mediaItem.getTitle());
        outState.putParcelable("ImageMetadata", this.mediaItem.getMetadata());
    }

}
