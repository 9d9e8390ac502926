/*
 * Shows the saved favourite media items in a RecyclerView that switches between a list and a
 * three-column grid, and lets the user open, share, select or remove them. On each resume or
 * configuration change, verifyLicense starts the license check and then calls refreshList, which
 * reloads items from FavouritesDatabase and rebuilds the adapter only on the first load or after a
 * rotation. Long clicks toggle selection in the adapter, and updateActionMode starts or finishes
 * the contextual action bar to match the selected count. Selection, select-all, view mode and the
 * license-dialog flag go into the instance state and are read back in onCreate. onCreate must run
 * before refreshList, because it sets mediaList, emptyView and layoutManager.
 */
package com.Dorvadex.ZoomFI;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.Adapters.FavouriteItemAdapter;
import com.Dorvadex.ZoomFI.Adapters.ItemActionListener;
import com.Dorvadex.ZoomFI.App.ZoomFIApplication;
import com.Dorvadex.ZoomFI.Service.ClipboardForegroundService;
import com.Dorvadex.ZoomFI.favourites.FavouritesDatabase;
import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.ZoomFI.media.MediaMarker;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.MimeTypes;
import com.Dorvadex.core.SelectionState;
import com.Dorvadex.core.licensing.LicenseManager;
import com.Dorvadex.core.listeners.ViewDragListener;
import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.util.FontUtils;
import com.Dorvadex.core.util.ShareUtils;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements ActionMode.Callback, ItemActionListener, MediaMarker, ViewDragListener {

    private TagLogger logger;
    /**
     * Static, so it outlives a single instance. onConfigurationChanged sets it for portrait or
     * landscape, and refreshList clears it once it has rebuilt the adapter.
     */
    private static boolean configChanged;

    private Toolbar toolbar;
    private RecyclerView mediaList;
    private RecyclerView.LayoutManager layoutManager;
    Button watermarkButton;
    FavouriteItemAdapter adapter;
    TextView emptyView;

    private MenuItem listMenuItem;
    private MenuItem gridMenuItem;
    private Vibrator vibrator;
    /**
     * Set by updateActionMode when the first item is selected; onDestroyActionMode sets it back to
     * null.
     */
    private ActionMode actionMode;

    /**
     * Shared with every adapter built here. onCreate reads it from the bundle key
     * "SparseBooleanArray" or creates a new one.
     */
    SelectionState selection;
    /**
     * Flipped on each select-all action: the first press selects everything and the next clears
     * the selection.
     */
    private boolean selectAll;
    AppPreferences preferences;
    /**
     * Column count for grid mode, used both when switching views and when restoring grid mode in
     * onCreate.
     */
    private final int gridSpanCount = 3;
    /**
     * Static guard so the license-failed dialog opens at most once; it is saved in the bundle and
     * reset on a fresh launch.
     */
    static boolean licenseDialogShown;
    static boolean wasLaunched;
    boolean licensed;

    /**
     * Raw list indexed by adapter position; each click handler casts the entry at that position to
     * PostInfo.
     */
    ArrayList mediaItems = new ArrayList();
    AppCompatActivity activity = this;

    public MainActivity(){
        preferences = new AppPreferences();
        logger = new TagLogger(MainActivity.class, "UI");
    }

    /**
     * Calls refreshList straight after starting the check, so the list loads whatever the check's
     * outcome.
     */
    private void verifyLicense(){
        LicenseManager licenseManager = LicenseManager.getInstance();
        licenseManager.start(this, new ProgressVisibilityController(this), true);
        refreshList();
    }

    /**
     * Handles three cases. With no adapter yet, it builds one over the freshly loaded items. After
     * an orientation change, it builds a new adapter, reattaches the layout manager and scrolls
     * back to the first visible item, so a grid showing item 12 first is restored at 12. Otherwise
     * it passes the new items to the existing adapter through setItems.
     */
    final void refreshList() {

        // Loaded on every call, even in the branch that only forwards the list to setItems.
        ArrayList items = FavouritesDatabase.getInstance().loadAllItems();

        // The adapter holds mediaItems itself, so it is replaced only when a new adapter is built.
        if(adapter == null || configChanged)
            mediaItems = items;

        if(adapter == null){
            adapter = new FavouriteItemAdapter(this,
                    mediaItems,
                    selection);
            // A recreation in grid mode brings back a grid layout manager, so the rows match it.
            adapter.setThumbnailMode(layoutManager instanceof  GridLayoutManager);

            mediaList.setAdapter(adapter);

            // For example, 0 items gives VISIBLE and 5 items gives GONE.
            emptyView.setVisibility(mediaItems.size() == 0 ? View.VISIBLE : View.GONE);
        }
        else{

            if(configChanged){

                // Cleared first so that the next refresh, with no rotation in between, takes the
                // setItems branch.
                configChanged = false;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // GridLayoutManager extends LinearLayoutManager, so both branches read the
                // position through the same findFirstVisibleItemPosition.
                int position;

                GridLayoutManager gridLayoutManager = null;
                LinearLayoutManager linearLayoutManager = null;

                if(layoutManager instanceof  GridLayoutManager){
                    gridLayoutManager = (GridLayoutManager)layoutManager;
                    position = gridLayoutManager.findFirstVisibleItemPosition();
                }

                else{
                    linearLayoutManager = (LinearLayoutManager)layoutManager;
                    position = linearLayoutManager.findFirstVisibleItemPosition();
                }

                adapter = new FavouriteItemAdapter(this,
                        mediaItems,
                        selection);

                mediaList.setAdapter(adapter);

                emptyView.setVisibility(mediaItems.size() == 0 ? View.VISIBLE : View.GONE);
                // The layout manager is reattached before scrolling, so scrollToPosition acts on
                // the list as it is now shown.
                mediaList.setLayoutManager(layoutManager);

                adapter.setThumbnailMode(layoutManager instanceof  GridLayoutManager);

                if(gridLayoutManager != null)
                    gridLayoutManager.scrollToPosition(position);

                else linearLayoutManager.scrollToPosition(position);
            }

            else{

                adapter.setItems(items);
                emptyView.setVisibility(mediaItems.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The list entry shows only in grid mode and the grid entry only in list mode, so the menu
     * always offers the other view. It needs onCreateOptionsMenu to have set both fields.
     */
    private void updateViewMenuItems(){
        boolean isInGridViewMode = layoutManager instanceof  GridLayoutManager;

        listMenuItem.setVisible(isInGridViewMode);
        gridMenuItem.setVisible(!isInGridViewMode);
    }

    private void openDeveloperApps(){
        ShareUtils.openDeveloperPage(this);
    }

    /**
     * The first selection starts the action mode. When the count drops to zero the mode is
     * finished, and onDestroyActionMode then clears actionMode and the selection.
     */
    final void updateActionMode(){
        boolean showActionMode = adapter.getSelectedCount() > 0;

        if(showActionMode && actionMode == null)
            actionMode = startSupportActionMode(this);

        else if(!showActionMode && actionMode != null) {

            actionMode.finish();
        }

        if(actionMode != null) {
            int selectedCount = adapter.getSelectedCount();
            // The bar's title is just the count, so 3 selected items shows "3".
            actionMode.setTitle(String.valueOf(selectedCount));
        }
    }

    /**
     * Maps each selected adapter index to its PostInfo and shares the local file at getUrl as a
     * file Uri, with every item sent under the image MIME type.
     */
    private void shareSelected(){
        ArrayList<Uri> shareUris = new ArrayList<>();

        ArrayList<Integer> selected = adapter.getSelectedIds();

        for(int i = 0; i < selected.size(); i++){
            int itemIndex = selected.get(i);
            PostInfo item = (PostInfo)mediaItems.get(itemIndex);
            String path = item.getUrl();
            shareUris.add(Uri.fromFile(new File(path)));
        }

        // When nothing is selected no chooser opens.
        if(shareUris.size() > 0){

            String chooserTitle = getString(R.string.share_via);
            ShareUtils.shareMultiple(this, shareUris, MimeTypes.IMAGE, chooserTitle);
        }
    }

    /**
     * Bulk-removal confirmation. The "delete from device" box starts checked and is handed to
     * RemoveBookmarksClickListener with the positive button.
     */
    private void confirmRemoveBookmarks(){
        FrameLayout parent = new FrameLayout(this);
        // Inflating with a root attaches the layout to it and returns the root, so view is the
        // FrameLayout and findViewById searches inside it.
        View view = getLayoutInflater().inflate(R.layout.dialog_with_checkbox, parent);
        TextView text = (TextView)view.findViewById(android.R.id.text1);
        text.setText(getString(R.string.remove_selected_bookmark_confirmation));

        CheckBox cb = (CheckBox)view.findViewById(R.id.checkBox);
        cb.setText(getString(R.string.delete_media_from_device));
        cb.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view)
                .setPositiveButton(getString(R.string.remove), new RemoveBookmarksClickListener(this, cb))
                .setNegativeButton(android.R.string.cancel, new DismissClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown only while the user has not dismissed it for good in preferences and it has not
     * already been shown in this session. The flag is set before the dialog opens. Because the
     * dialog is not cancelable, only its buttons close it. The same checkbox goes to the positive,
     * negative and dismiss listeners.
     */
    final void showLicenseFailedDialog(){

        if(!preferences.isLicenseFailedDialogDismissed() && !licenseDialogShown){

            licenseDialogShown = true;

            String url = "http://forum.xda-developers.com/showpost.php?p=65752622&postcount=311";
            String color = "#2FA9D5";
            String license = "Please follow the procedures at <a href=%s><font color='%s'>forum.xda-developers</font></a><br/>If this does not help, " +
                    "please forward us your order confirmation mail and we'll help you resolve this issue.";

            String message = "<b>Google Play License Validation Failed</b><br/><br/>" + license;

            // The message has two %s placeholders: the first is filled with url and the second
            // with color.
            message = String.format(message, url, color);

            FrameLayout parent = new FrameLayout(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_with_checkbox, parent);

            TextView text = (TextView)view.findViewById(android.R.id.text1);

            // Html.fromHtml renders the bold heading, the line breaks and the coloured link text.
            // The TextView has no link movement method, so taps are handled by
            // ForumLinkClickListener instead.
            text.setText(Html.fromHtml(message));
            text.setTextSize(15);
            text.setOnClickListener(new ForumLinkClickListener(this));

            final CheckBox cb = (CheckBox)view.findViewById(R.id.checkBox);
            cb.setText(getString(R.string.dont_show_again));
            cb.setChecked(false);
            cb.setOnCheckedChangeListener(new ClipboardToggleListener(this));

            AlertDialog.Builder builder = MediaHelper.createAlertDialogBuilder(this);
            AlertDialog dialog;

            builder.setCancelable(false);
            builder.setView(view);
            builder.setPositiveButton(R.string.contact_developer_en, new LicenseFailedClickListener(this, cb));

            builder.setNegativeButton(android.R.string.cancel, new DialogCheckClickListener(this, cb));

            dialog = builder.create();
            dialog.setOnDismissListener(new DialogDismissListener(this, cb));

            dialog.show();
        }
    }

    /**
     * Non-cancelable disclaimer with four consent rows. Rows 2 to 4 start disabled, and each row's
     * listener is given the next row, the dialog and the other checkboxes. Cancel goes to
     * ExitClickListener and Accept to ConfirmClickListener.
     */
    private void showDisclaimer(){
        FrameLayout parent = new FrameLayout(this);
        View view = getLayoutInflater().inflate(R.layout.disclaimer_view, parent);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dlg;

        builder.setCancelable(false);
        builder.setTitle(getString(R.string.disclaimer));
        builder.setView(view);
        builder.setInverseBackgroundForced(true);

        builder.setPositiveButton(R.string.accept, new ConfirmClickListener(this));

        builder.setNegativeButton(android.R.string.cancel, new ExitClickListener(this));

        dlg = builder.create();

        TextView header = (TextView)view.findViewById(R.id.disclaimerHeader);
        FontUtils.applyFont(this, header);

        CheckBox chkBox1 = (CheckBox)view.findViewById(R.id.checkBox1);
        CheckBox chkBox2 = (CheckBox)view.findViewById(R.id.checkBox2);

        CheckBox chkBox3 = (CheckBox)view.findViewById(R.id.checkBox3);
        CheckBox chkBox4 = (CheckBox)view.findViewById(R.id.checkBox4);

        TextView text = (TextView)view.findViewById(R.id.textView4);
        FontUtils.applyFont(this, text);

        LinearLayout layout4 = (LinearLayout)view.findViewById(R.id.textLayout4);
        ShareUtils.setEnabledRecursive(layout4, false);

        text = (TextView)view.findViewById(R.id.textView3);
        FontUtils.applyFont(this, text);

        LinearLayout layout3 = (LinearLayout)view.findViewById(R.id.textLayout3);
        ShareUtils.setEnabledRecursive(layout3, false);

        text = (TextView)view.findViewById(R.id.textView2);
        FontUtils.applyFont(this, text);

        LinearLayout layout2 = (LinearLayout)view.findViewById(R.id.textLayout2);
        ShareUtils.setEnabledRecursive(layout2, false);

        text = (TextView)view.findViewById(R.id.textView1);
        FontUtils.applyFont(this, text);

        LinearLayout layout1 = (LinearLayout)view.findViewById(R.id.textLayout1);

        // Each row's listener gets the following row, so the rows are handled in order
        layout1.setOnClickListener(new ConsentToggleListener(this, chkBox1, layout2, dlg, chkBox2, chkBox3, chkBox4));
        layout2.setOnClickListener(new ConsentToggleListenerB(this, chkBox2, layout3, dlg, chkBox1, chkBox3, chkBox4));
        layout3.setOnClickListener(new ConsentToggleListenerC(this, chkBox3, layout4, dlg, chkBox1, chkBox2, chkBox4));
        layout4.setOnClickListener(new SelectAllCheckListener(this, chkBox4, dlg, chkBox1, chkBox2, chkBox3));

        dlg.show();
        // AlertDialog creates its buttons only when shown, so Accept can be disabled only after
        // show.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Single-item version of the removal dialog. The PostInfo and its index go to
     * DeleteBookmarkClickListener along with the checkbox, which starts checked.
     */
    @Override
    public void onRemoveClick(View view, final int itemIndex) {
        final PostInfo item = (PostInfo)mediaItems.get(itemIndex);

        FrameLayout parent = new FrameLayout(this);

        View layout = getLayoutInflater().inflate(R.layout.dialog_with_checkbox, parent);
        TextView text = (TextView)layout.findViewById(android.R.id.text1);
        text.setText(getString(R.string.remove_bookmark_confirmation));
        CheckBox cb = (CheckBox)layout.findViewById(R.id.checkBox);
        cb.setText(getString(R.string.delete_media_from_device));
        cb.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(layout);

        builder.setPositiveButton(getString(R.string.remove), new DeleteBookmarkClickListener(this, item, itemIndex, cb))
                .setNegativeButton(android.R.string.cancel, new DismissClickListenerB(this));

        builder.create().show();
    }

    /**
     * While an action mode is active, a drag toggles selection just as a drag end does. Otherwise
     * it opens ImageActivity, which must read the same "MediaUrl", "MediaThumbnailUrl" and
     * "ImageMetadata" keys.
     */
    @Override
    public void onItemClick(View view, int position, View overlay) {

        // In selection mode a tap takes the long-click path, which vibrates, toggles the item and
        // updates the action bar.
        if(actionMode != null)
            onItemLongClick(view, position, overlay);

        else{

            final PostInfo item = (PostInfo)mediaItems.get(position);

            Intent intent = new Intent(this, ImageActivity.class);
            intent.putExtra("MediaUrl", item.getUrl());
            intent.putExtra("MediaThumbnailUrl", item.getTitle());
            intent.putExtra("ImageMetadata", item.getMetadata());

            startActivity(intent);
        }
    }

    /**
     * Opens the item externally through MediaHelper.openInBrowser.
     */
    @Override
    public void onViewPhotoPageClick(View overlay, final int position) {
        PostInfo item  = (PostInfo)mediaItems.get(position);
        MediaHelper.openInBrowser(this, item);
    }

    /**
     * A 10 ms vibration confirms the toggle. updateActionMode then starts the bar on the first
     * selection or ends it when the last item is deselected.
     */
    @Override
    public void onItemLongClick(View view, int position, View overlay) {
        vibrator.vibrate(10);
        adapter.toggleSelection(position);
        updateActionMode();
    }

    /**
     * Per-item popup menu. One entry is visible only when item.isValid() is true, and choices go
     * to ItemMenuClickListener with that item.
     */
    @Override
    public void onMoreActionsClick(View view, final int position) {
        final PostInfo item = (PostInfo)mediaItems.get(position);

        PopupMenu menu = new PopupMenu(this, view);
        menu.getMenuInflater().inflate(R.menu.menu_more_actions, menu.getMenu());
        MenuItem viewOnInstagram = menu.getMenu().findItem(R.id.action_view_on_instagram);
        viewOnInstagram.setVisible(item.isValid());

        menu.setOnMenuItemClickListener(new ItemMenuClickListener(this, item));
        menu.show();
    }

    /**
     * Returns true for the three handled ids and false for any other. After select-all is toggled
     * off, clearSelection leaves zero selected, so updateActionMode finishes the bar.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()){

            case R.id.action_remove_from_bookmarks:
                confirmRemoveBookmarks();
                return true;
            case R.id.action_share:
                shareSelected();
                return true;
            case R.id.action_select_all:
                selectAll = !selectAll;
                if(selectAll) adapter.selectAll();
                else adapter.clearSelection();
                updateActionMode();
                return true;
        }

        return false;
    }

    /**
     * Only portrait or landscape sets the rebuild flag. Any other change just reloads items
     * through verifyLicense.
     */
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);

        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                config.orientation == Configuration.ORIENTATION_PORTRAIT)
            configChanged = true;

        verifyLicense();
    }

    /**
     * The adapter is not built here; refreshList builds it when onResume calls verifyLicense.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Cleared on creation so that onResume of this new instance does not restart it again.
        preferences.setResumedFromRestart(false);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        // The disclaimer reappears on every creation until the preference records that it was
        // accepted.
        if(!preferences.isDisclaimerAccepted()){
            showDisclaimer();
        }

        startService(ClipboardForegroundService.createServiceIntent(this));
        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        emptyView = (TextView)findViewById(android.R.id.empty);
        watermarkButton = (Button)findViewById(R.id.watermarkButton);
        watermarkButton.setOnClickListener(new MainShareClickListener(this));
        mediaList = (RecyclerView) findViewById(R.id.listItems);

        if(savedInstanceState != null){
            licenseDialogShown = savedInstanceState.getBoolean("IsLicenseVerificationDialogDisplayed");
            selectAll = savedInstanceState.getBoolean("IsSelectAll");
            selection = savedInstanceState.getParcelable("SparseBooleanArray");
            // The saved grid flag chooses a three-column grid or a plain list.
            layoutManager = savedInstanceState.getBoolean("IsInGridView") ?  new GridLayoutManager(this, gridSpanCount) : new LinearLayoutManager(this);
        }

        else{

            selection = new SelectionState();
            layoutManager = new LinearLayoutManager(this);

            // A fresh launch resets the static flags, which otherwise keep their values for as
            // long as the process lives.
            licenseDialogShown = false;
            wasLaunched = false;
        }

        mediaList.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_mode_main, menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        listMenuItem = menu.findItem(R.id.action_display_list);
        gridMenuItem = menu.findItem(R.id.action_display_grid);

        return true;
    }

    /**
     * Resets selectAll so the first select-all press in the next action mode selects everything.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        selectAll = false;
        actionMode = null;
        adapter.clearSelection();
    }

    /**
     * Two separate if chains run. The first covers view mode, settings, the developer page and
     * help, and the second covers about, share and rate. Any id that leaves retVal false, help
     * included, goes on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean retVal = false;
        int id = item.getItemId();

        if(id ==  R.id.action_display_list){
            layoutManager = new LinearLayoutManager(this);
            adapter.setThumbnailMode(false);
            mediaList.setLayoutManager(layoutManager);
            // Setting the adapter again makes RecyclerView recreate its view holders, so rows are
            // rebuilt in the new thumbnail mode.
            mediaList.setAdapter(adapter);
            updateViewMenuItems();
            retVal = true;
        }

        else if(id == R.id.action_display_grid){
            layoutManager = new GridLayoutManager(this, gridSpanCount);
            adapter.setThumbnailMode(true);
            mediaList.setLayoutManager(layoutManager);
            mediaList.setAdapter(adapter);
            updateViewMenuItems();
            retVal = true;
        }

        else if(id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("Licensed", !licensed);
            startActivity(intent);
            retVal = true;
        }

        else if(id == R.id.action_more_from_developer){
            openDeveloperApps();
            retVal = true;
        }

        // Help opens the page and then still falls through to the default handling
        else if(id == R.id.action_help){
            String url = "https://app-help.example/how-to-use/";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        if(id == R.id.action_about){
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            retVal = true;
        }

        else if(id == R.id.action_share){

            String message = String.format("%s ''Zoom For Instagram'' -", getString(R.string.check_out));
            String shareVia = getString(R.string.share);

            ShareUtils.shareWithApps(this, ZoomFIApplication.getInstance(), shareVia, message);

            retVal = true;
        }

        else if(id == R.id.action_rate_us){
            ShareUtils.openInStore(ZoomFIApplication.getInstance(), this);
            retVal = true;
        }

        if(!retVal)
            retVal = super.onOptionsItemSelected(item);

        return retVal;
    }

    /**
     * Returning false reports that the action-mode menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * If the restart flag is set, for example after a language change in settings, the activity
     * finishes and starts again with the same intent so the new locale applies.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if(preferences.isResumedFromRestart()){
            preferences.setResumedFromRestart(false);
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        verifyLicense();
    }

    /**
     * These keys must match the ones onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        outState.putBoolean("IsSelectAll", selectAll);
        outState.putParcelable("SparseBooleanArray", selection);
        outState.putBoolean("IsInGridView", layoutManager instanceof  GridLayoutManager);
        outState.putBoolean("IsLicenseVerificationDialogDisplayed", licenseDialogShown);
    }
}
