/*
 * Full-screen viewer that downloads one image, shows it in a zoomable FrameClock view and offers
 * save, share, bookmark, rotate and browser actions from the toolbar menu. start or startPartial
 * pack the post and image details into intent extras. onCreate, or onNewIntent for a reused
 * instance, reads them, derives the full-size and thumbnail file paths and starts an
 * ImageLoadTask, whose onBitmapLoaded callback builds the view and reveals the menu actions.
 * Bookmarks live in FavouritesDatabase, are looked up by post URL and point at the two saved
 * files, so a save must succeed before a bookmark is added. Partial launches add a timed
 * watermark, and back presses count toward a rating prompt.
 */
package com.Dorvadex.ZoomFI;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.licensing.LicenseManager;
import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.util.FileUtils;
import com.Dorvadex.core.util.ImageLoadListener;
import com.Dorvadex.core.util.ImageLoadTask;
import com.Dorvadex.core.util.ShareUtils;
import com.Dorvadex.core.util.TimeUtils;
import com.Dorvadex.core.view.zoom.FrameClock;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ZoomActivity extends AppCompatActivity implements ImageLoadListener {

    /**
     * Read from the ExposedMode extra; when set, the watermark button offers the full version
     * instead of the countdown text.
     */
    boolean exposedMode;
    /**
     * When set, the view-in-browser action is refused and a loaded image shows the watermark.
     */
    boolean isPartial;
    /**
     * Static, so it holds for every ZoomActivity in the process; it is set before the rating
     * dialog is built so the dialog is not shown twice.
     */
    static boolean rateDialogShown;
    Button watermarkButton;

    Context context = this;

    /**
     * Null until the first image has loaded; each orientation change replaces it with a new view.
     */
    FrameClock imageView;

    private MenuItem saveItem;
    private MenuItem shareItem;
    private MenuItem addBookmarkItem;
    private MenuItem removeBookmarkItem;
    private MenuItem rotateLeftItem;
    private MenuItem rotateRightItem;
    private MenuItem viewInBrowserItem;

    private LinearLayout mainLayout;
    private LinearLayout loadingLayout;
    LinearLayout watermarkLayout;
    private TextView watermarkView;
    Toolbar toolbar;
    private String thumbnailFilePath;
    private String filePath;
    /**
     * Last loaded image, kept so the view can be rebuilt and the image saved without downloading
     * again.
     */
    Bitmap bitmap;
    /**
     * Started by showWatermark and cancelled in onDestroy.
     */
    private ZoomCountdownTimer countDownTimer;
    String imageTitle;
    String postUrl;
    String imageDescription;
    private String imageUrl;
    private Uri imageUri;
    /**
     * Database row for the current post, or null when it is not bookmarked or not yet looked up;
     * updateBookmarkMenu fills it from the database by post URL.
     */
    private PostInfo bookmark;
    private boolean isBookmarked;

    private String fileName;
    private String appDirectory;
    private String thumbnailDirectory;
    private String thumbnailFileName;

    /**
     * Default countdown length in seconds; onCreate replaces it with a value derived from the
     * watermark activation count.
     */
    private int watermarkSeconds = 6;
    /**
     * The angle of the current image view. It grows or shrinks in 90-degree steps and is never
     * wrapped, e.g. three left turns give -270.
     */
    private int rotation = 0;
    /**
     * Static label parts filled from string resources in onCreate; each new activity overwrites
     * them.
     */
    static String watermarkText;
    static String secondsLabel;

    private TagLogger logger = new TagLogger(ZoomActivity.class, "UI");
    AppPreferences preferences = new AppPreferences();

    /**
     * Launches only when graphData is valid and otherwise does nothing. FLAG_ACTIVITY_NEW_TASK
     * lets a context that is not an activity start it.
     */
    public static void start(Context context, OpenGraphData graphData, boolean exposedMode) {
        if (graphData.isValid()) {
            Intent intent = new Intent(context, ZoomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ImageTitle", graphData.getTitle());
            bundle.putString("OriginalPostUrl", graphData.getOriginalPostUrl());
            bundle.putString("ImageUrl", graphData.getUrl());
            bundle.putString("ImageDescription", graphData.getDescription());
            bundle.putBoolean("ExposedMode", exposedMode);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same extras as start, but with an empty title and description, IsPartial set to true and no
     * validity check.
     */
    public static void startPartial(Context context, String postUrl, String imageUrl, boolean exposedMode) {
        Intent intent = new Intent(context, ZoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ImageTitle", "");
        bundle.putString("OriginalPostUrl", postUrl);
        bundle.putString("ImageUrl", imageUrl);
        bundle.putString("ImageDescription", "");
        bundle.putBoolean("ExposedMode", exposedMode);
        bundle.putBoolean("IsPartial", true);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows or hides all seven image actions together, both bookmark items included; callers that
     * show them run updateBookmarkMenu afterwards so only the bookmark item that applies stays
     * visible.
     */
    private void setMenuItemsVisible(boolean visible) {
        addBookmarkItem.setVisible(visible);
        removeBookmarkItem.setVisible(visible);
        saveItem.setVisible(visible);
        shareItem.setVisible(visible);
        rotateLeftItem.setVisible(visible);
        rotateRightItem.setVisible(visible);
        viewInBrowserItem.setVisible(visible);
    }

    /**
     * Runs on every resume, so a licence check starts each time the screen comes back;
     * ZoomLicenseCallback receives the answer.
     */
    private void checkAds() {
        LicenseManager.getInstance().start(this, new ZoomLicenseCallback(this), false);
    }

    private void showFullVersionToast() {
        Toast toast = Toast.makeText(this,
                getString(R.string.feature_enabled_on_full_version_only),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shares the post URL as plain text, after MediaHelper.stripXposedSuffix, through a chooser.
     */
    private void shareUrl() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, MediaHelper.stripXposedSuffix(postUrl));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    /**
     * finish() removes this screen, so back from MainActivity does not return here.
     */
    private void openBookmarks() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Rewrites an existing bookmark with the current title, description and URLs by deleting the
     * old row and inserting a new PostInfo. It does nothing when the post is not bookmarked, and
     * any failure is logged only.
     */
    final void updateBookmark() {
        if (bookmark != null) {
            try {
                FavouritesDatabase.getInstance().deleteItem(bookmark);
                OpenGraphData og = new OpenGraphData();
                og.setTitle(imageTitle);
                og.setDescription(imageDescription);
                og.setOriginalPostUrl(postUrl);
                og.setUrl(imageUrl);
                bookmark = new PostInfo();
                // The bookmark's URL is the full-size file path and its title is the thumbnail file
                // path. DeleteFilesClickListener deletes both files through these two fields.
                bookmark.setUrl(filePath);
                bookmark.setTitle(thumbnailFilePath);
                bookmark.setMetadata(og);
                FavouritesDatabase.getInstance().insertItem(bookmark);
            } catch (Throwable tr) {
                logger.warningWithException("Exception when updating bookmark", tr);
            }
        }
    }

    /**
     * Deletes the database row and, in the background, both saved files, then clears the field so
     * updateBookmarkMenu looks the post up again. Any failure is logged and not shown to the user.
     */
    private void removeBookmark() {
        try {
            FavouritesDatabase.getInstance().deleteItem(bookmark);
            ArrayList<String> files = new ArrayList<>();
            files.add(filePath);
            files.add(thumbnailFilePath);
            ShareUtils.deleteFilesAsync(files);
            bookmark = null;
            updateBookmarkMenu();
            Toast toast = Toast.makeText(this,
                    R.string.media_removed_from_bookmarks,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Throwable t) {
            logger.warningWithException("Exception when removing bookmark", t);
        }
    }

    /**
     * Does nothing when the post is already bookmarked.
     */
    private void addBookmark() {
        if (bookmark == null) {
            File file = new File(filePath);
            // The bookmark points at the full-size file, so a missing file is saved first; if that
            // save fails, a toast says so and no row is written.
            if (!file.isFile()) {
                if (!saveMedia()) {
                    Toast toast = Toast.makeText(this,
                            R.string.unable_to_add_to_bookmarks,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            }
            OpenGraphData og = new OpenGraphData();
            og.setTitle(imageTitle);
            og.setDescription(imageDescription);
            og.setOriginalPostUrl(postUrl);
            og.setUrl(imageUrl);
            bookmark = new PostInfo();
            bookmark.setUrl(filePath);
            bookmark.setTitle(thumbnailFilePath);
            bookmark.setMetadata(og);
            try {
                FavouritesDatabase.getInstance().insertItem(bookmark);
                updateBookmarkMenu();
                Toast toast = Toast.makeText(this,
                        R.string.media_added_to_bookmarks,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Throwable t) {
                logger.warningWithException("Exception when adding bookmark", t);
            }
        }
    }

    /**
     * Queries the database by post URL only when no bookmark is held, so after addBookmark the
     * held item is used without a query. Then, once the menu items exist, add is shown when not
     * bookmarked and remove when bookmarked.
     */
    private void updateBookmarkMenu() {
        if (bookmark == null) {
            bookmark = FavouritesDatabase.getInstance().findByLookupKey(postUrl);
        }
        isBookmarked = bookmark != null;
        if (addBookmarkItem != null || removeBookmarkItem != null) {
            addBookmarkItem.setVisible(!isBookmarked);
            removeBookmarkItem.setVisible(isBookmarked);
        }
    }

    /**
     * Quarter turn anticlockwise from the current angle; View.setRotation takes degrees with
     * positive meaning clockwise, so from 0 one call gives -90.
     */
    private void rotateLeft() {
        rotation -= 90;
        // CENTER_INSIDE is set again so the turned image is fitted inside the view.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setRotation(rotation);
        imageView.invalidate();
    }

    private void rotateRight() {
        // Quarter turn clockwise; from 0, two calls give 180.
        rotation += 90;
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setRotation(rotation);
        imageView.invalidate();
    }

    /**
     * Shares the saved full-size file, saving it first when it is missing; if that save fails, a
     * toast explains and nothing is shared.
     */
    private void shareMedia() {
        File file = new File(filePath);
        if (!file.isFile()) {
            if (!saveMedia()) {
                Toast toast = Toast.makeText(this,
                        R.string.unable_to_share_media,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }
        ShareUtils.shareFile(this, Uri.fromFile(file), "image/*", getString(R.string.share_via));
    }

    /**
     * Writes the bitmap twice: at quality 100 to the app directory and at quality 70 as the
     * thumbnail. The && skips the thumbnail when the first write fails, and with no bitmap yet it
     * returns false without writing anything.
     */
    private boolean saveMedia() {
        boolean success = false;
        if (bitmap != null) {
            success = FileUtils.saveBitmap(this, bitmap, 100, appDirectory, fileName) &&
                    FileUtils.saveBitmap(this, bitmap, 70, thumbnailDirectory, thumbnailFileName);
            if (success) {
                // Runs for both directories only after both writes have succeeded.
                ShareUtils.createNoMediaFile(MediaHelper.getAppDirectory());
                ShareUtils.createNoMediaFile(MediaHelper.getThumbnailDirectory());
            }
        }
        return success;
    }

    /**
     * Opens the image URL, after stripXposedSuffix, with ACTION_VIEW so whichever app handles the
     * link shows it.
     */
    private void viewInBrowser() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(MediaHelper.stripXposedSuffix(imageUrl)));
        startActivity(browserIntent);
    }

    /**
     * Replaces the image view with a new FrameClock holding the same bitmap. configureImageView
     * resets the angle, so turns made before an orientation change are lost. The rebuilt view gets
     * the Reloaded click and zoom listeners, and the menu is shown with the bookmark items set
     * again.
     */
    private void reloadImageView() {
        // Detaches the bitmap from the old view before that view is dropped.
        imageView.setImageBitmap(null);
        mainLayout.removeView(imageView);
        imageView = new FrameClock(this);
        imageView.setImageBitmap(this.bitmap);
        configureImageView();
        toolbar.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new ReloadedImageClickListener(this));
        imageView.setZoomListener(new ReloadedImageZoomListener(this));
        mainLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMenuItemsVisible(true);
        updateBookmarkMenu();
    }

    /**
     * Shared setup for the first view and every rebuilt view. Each new view starts upright, so the
     * angle starts again from 0.
     */
    private void configureImageView() {
        rotation = 0;
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setIgnoreSquareCalculationInScale(false);
        imageView.setDoubleTapScale(2);
    }

    private void showRateDialog() {
        // The flag is set before the dialog is built, so a second back press while it is open does
        // not stack another dialog.
        if (!rateDialogShown) {
            rateDialogShown = true;
            FrameLayout layout = new FrameLayout(this);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.dialog_with_icon_view, layout);
            ((ImageView)view.findViewById(android.R.id.icon)).setImageResource(R.drawable.ic_launcher);
            // The first line is rendered through Html.fromHtml, so the app name appears in bold
            // and the text in black.
            String html = String.format("<font color='#000000'>%s <b>%s!</b></font>", getString(R.string.thank_you_for_using), getString(R.string.app_name));
            ((TextView)view.findViewById(android.R.id.text1)).setText(Html.fromHtml(html));
            ((TextView)view.findViewById(android.R.id.text2)).setText(getString(R.string.rate_app_2) + " Google Play.\n" + getString(R.string.rate_app_3));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setView(view);
            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton(R.string.rate, new RateClickListener(this));
            builder.setNegativeButton(R.string.no_thanks, new NoThanksClickListener(this));
            builder.setNeutralButton(R.string.remind_me_later, new RemindLaterClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new RateDialogDismissListener(this));
            dialog.show();
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        try {
            loadingLayout.setVisibility(View.GONE);
            this.bitmap = bitmap;
            imageView = new FrameClock(this);
            configureImageView();
            imageView.setImageBitmap(this.bitmap);
            imageView.setOnClickListener(new ImageClickListener(this));
            imageView.setZoomListener(new ImageZoomListener(this));
            mainLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The menu may not be built yet; onCreateOptionsMenu then shows the actions.
            if (saveItem != null)
                setMenuItemsVisible(true);
            updateBookmarkMenu();
            if (isPartial)
                showWatermark();
        } catch (Throwable ex) {
            logger.warningWithException("onDownloadCompleted:", ex);
        }
        // Reads the IsPartial extra directly: startPartial sets it and start leaves it out.
        // Lowercasing makes the prefix test ignore case, so an upper-case post link still starts
        // FetchPostInfoRunnable on a new thread.
        if (getIntent().getExtras().getBoolean("IsPartial", false)) {
            String urlLower = postUrl.toLowerCase();
            if (urlLower.startsWith("https://instagram.com/p") || urlLower.startsWith("https://www.instagram.com/p")) {
                new Thread(new FetchPostInfoRunnable(this)).start();
            }
        }
    }

    /**
     * Shows the watermark over the image and starts its countdown, once for each image in partial
     * mode: here when the licence answer came first, from the licence answer when the image did.
     */
    void showWatermark() {
        watermarkLayout.setVisibility(View.VISIBLE);
        watermarkButton.setVisibility(View.VISIBLE);
        // Countdown length in milliseconds with a one-second tick; e.g. 6 seconds gives 6000 ms.
        countDownTimer = new ZoomCountdownTimer(this, watermarkSeconds * 1000, 1000L);
        countDownTimer.start();
    }

    /**
     * Safe to call from a background thread; ImageInfoRunnable applies the new details on the UI
     * thread.
     */
    public void onImageInfoReady(final String url, String title, String description) {
        runOnUiThread(new ImageInfoRunnable(this, url, title, description));
    }

    /**
     * Only the zoomed flag is passed on; the scale is dropped.
     */
    public void onZoomChanged(final boolean zoomed, float scale) {
        runOnUiThread(new LoadingChangedRunnable(this, zoomed));
    }

    @Override
    public void onBackPressed() {
        // Each back press counts as one activation and is stored before the check; e.g. the tenth
        // press reads 9, stores 10 and asks for a rating if no snooze or dismissal is recorded.
        int activations = preferences.getActivations() + 1;
        preferences.setActivations(activations);
        long lastSnoozedRateUs = preferences.getLastSnoozedRateUs();
        // Ask for a rating two days after it was snoozed, otherwise from the tenth activation on.
        // A dialog still marked as shown is not shown again, so back then closes as usual.
        if (!rateDialogShown && !preferences.isRateUsDismissed() && lastSnoozedRateUs > 0) {
            Date lastSnoozedRateDate = new Date(lastSnoozedRateUs);
            // With a snooze at time T, presses before T plus 172800000 ms close the screen as
            // usual and later ones show the dialog. While a snooze is recorded the activation
            // count is not consulted.
            if (TimeUtils.isAfter(new Date(), TimeUtils.addMillis(lastSnoozedRateDate, 172800000L))) {
                showRateDialog();
            } else {
                super.onBackPressed();
            }
        } else if (!rateDialogShown && !preferences.isRateUsDismissed() && activations >= 10) {
            showRateDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the image view for landscape or portrait only, after a 500 ms wait on this
        // thread.
        // Before an image has loaded there is no view to rebuild.
        if (imageView != null && (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            reloadImageView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        // Counts screen openings; the count picks the watermark length through
        // MediaHelper.getGridSpan and its text colour through MediaHelper.getOverlayColor.
        int watermarkActivations = preferences.getWatermarkActivations() + 1;
        preferences.setWatermarkActivations(watermarkActivations);
        watermarkSeconds = MediaHelper.getGridSpan(watermarkActivations);
        watermarkText = getString(R.string.remove_watermark_or_wait);
        secondsLabel = getString(R.string.seconds);

        watermarkButton = (Button)findViewById(R.id.watermarkButton);
        // Initial label: the countdown text, the number of seconds and the seconds word joined by
        // spaces, e.g. with 6 seconds the middle part is "6".
        watermarkButton.setText(String.format("%s %d %s", watermarkText, watermarkSeconds, secondsLabel));
        watermarkButton.setOnClickListener(new WatermarkButtonClickListener(this));

        watermarkLayout = (LinearLayout)findViewById(R.id.watermarkLayout);
        watermarkView = (TextView)findViewById(R.id.watermark);
        watermarkView.setText(MediaHelper.buildWatermark(this));
        watermarkView.setTextColor(getResources().getColor(MediaHelper.getOverlayColor(watermarkActivations)));
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        mainLayout = (LinearLayout)findViewById(R.id.main_layout);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded: the loading layout is hidden, imageView stays null and
        // onCreateOptionsMenu keeps the actions hidden.
        if (bundle != null) {
            exposedMode = bundle.getBoolean("ExposedMode");
            if (exposedMode) {
                watermarkButton.setText(getString(R.string.get_full_version));
            }
            imageTitle = bundle.getString("ImageTitle");
            postUrl = bundle.getString("OriginalPostUrl");
            imageDescription = bundle.getString("ImageDescription");
            imageUrl = bundle.getString("ImageUrl");
            imageUri = Uri.parse(imageUrl);
            // The local file name is derived from the image URL, so the same image always maps to
            // the same paths.
            fileName = FileUtils.getFileName(this, imageUri);
            appDirectory = MediaHelper.getAppDirectory();
            thumbnailDirectory = MediaHelper.getThumbnailDirectory();
            // filePath is the full-size copy; thumbnailFilePath is the quality-70 copy in the
            // thumbnail directory.
            filePath = appDirectory + File.separator + fileName;
            thumbnailFileName = MediaHelper.getThumbnailName(fileName);
            thumbnailFilePath = thumbnailDirectory + File.separator + thumbnailFileName;
            // The download runs in ImageLoadTask and reports back through onBitmapLoaded, since
            // this activity is its ImageLoadListener.
            ImageLoadTask loadTask = new ImageLoadTask(this);
            loadTask.execute(imageUrl);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zoom, menu);
        addBookmarkItem = menu.findItem(R.id.action_add_to_bookmarks);
        removeBookmarkItem = menu.findItem(R.id.action_remove_from_bookmarks);
        saveItem = menu.findItem(R.id.action_save);
        shareItem = menu.findItem(R.id.action_share);
        rotateLeftItem = menu.findItem(R.id.action_rotate_left);
        rotateRightItem = menu.findItem(R.id.action_rotate_right);
        viewInBrowserItem = menu.findItem(R.id.action_view_in_browser);
        setMenuItemsVisible(bitmap != null);
        if (bitmap != null)
            updateBookmarkMenu();

        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the watermark countdown once the screen is destroyed.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        bookmark = null;
        mainLayout.removeView(imageView);
        setMenuItemsVisible(false);
        loadingLayout.setVisibility(View.VISIBLE);
        exposedMode = intent.getBooleanExtra("ExposedMode", false);
        imageTitle = intent.getStringExtra("ImageTitle");
        postUrl = intent.getStringExtra("OriginalPostUrl");
        imageDescription = intent.getStringExtra("ImageDescription");
        imageUrl = intent.getStringExtra("ImageUrl");
        imageUri = Uri.parse(imageUrl);
        fileName = FileUtils.getFileName(this, imageUri);
        appDirectory = MediaHelper.getAppDirectory();
        thumbnailDirectory = MediaHelper.getThumbnailDirectory();
        filePath = appDirectory + File.separator + fileName;
        thumbnailFileName = MediaHelper.getThumbnailName(fileName);
        thumbnailFilePath = thumbnailDirectory + File.separator + thumbnailFileName;
        final ImageLoadTask loadTask = new ImageLoadTask(this);
        loadTask.execute(imageUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known action returns true; any other item goes to the superclass, whose answer is
        // returned.
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_add_to_bookmarks) {
            addBookmark();
        } else if (id == R.id.action_remove_from_bookmarks) {
            removeBookmark();
        } else if (id == R.id.action_save) {
            // The toast reports saveMedia's result, so it shows the failure text when nothing
            // could be written.
            Toast toast = Toast.makeText(this,
                    saveMedia() ? getString(R.string.media_saved) : getString(R.string.failed_to_save_media),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (id == R.id.action_share) {
            shareMedia();
        } else if (id == R.id.action_rotate_left) {
            rotateLeft();
        } else if (id == R.id.action_rotate_right) {
            rotateRight();
        } else if (id == R.id.action_view_in_browser) {
            // Partial launches only get the full-version toast.
            if (!isPartial) {
                viewInBrowser();
            } else {
                showFullVersionToast();
            }
        } else if (id == R.id.action_open_bookmarks) {
            openBookmarks();
        } else if (id == R.id.action_share_url) {
            shareUrl();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fade animation when the screen is left.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkAds();
    }
}
