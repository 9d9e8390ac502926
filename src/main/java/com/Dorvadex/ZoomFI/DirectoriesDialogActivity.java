/*
 * Lets the user browse the file system from a starting folder and hand a chosen path back to the
 * caller. onCreate reads the title, the file-or-folder mode and the start path from the intent, or
 * from saved state. It canonicalises that path, lists it into directoryNames and binds the
 * adapter. Back and the up menu item change currentPath and call refreshDirectory, which refills
 * that same list, updates the path label and the choose button, and notifies the adapter.
 * returnSelectedPath sends currentPath back with RESULT_OK. Backing out at the initial path or at
 * the root cancels instead.
 */
package com.Dorvadex.ZoomFI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.settings.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoriesDialogActivity extends AppCompatActivity {

    private ListView listView;
    private MenuItem upMenuItem;
    private TextView pathView;
    private Toolbar toolbar;
    final Context context = this;
    /**
     * External storage root, canonicalised in onCreate and used as the start path when the
     * requested one is missing.
     */
    private String storageRootPath = "";
    /**
     * The path shown on screen; it is package-private, so other classes in this package can read
     * and change it.
     */
    String currentPath = "";
    /**
     * Canonical path the browser opened at. It survives recreation through saved state, and
     * pressing back while on it cancels instead of going up.
     */
    private String initialPath = "";
    /**
     * Passed to the adapter in onCreate; refreshDirectory clears and refills this same object
     * rather than replacing it.
     */
    private List directoryNames = null;
    /**
     * Full paths of the listed entries, cleared and refilled by every listDirectory call.
     */
    List filePaths = new ArrayList();
    ArrayAdapter adapter = null;
    /**
     * True when the intent asks for a file: files are then listed along with folders, and choosing
     * needs a regular file.
     */
    private boolean isFileDialog = false;
    AppPreferences preferences = new AppPreferences();

    private ArrayAdapter createAdapter(List names) {

        return new DirectoryListAdapter(this, this,
                android.R.layout.select_dialog_item, android.R.id.text1, names);
    }

    /**
     * Returns the entry names under path: folders only, or every entry in file mode. As a side
     * effect it refills filePaths with their full paths. A missing path, or one that is not a
     * directory, gives an empty list. Any exception while listing is swallowed, keeping whatever
     * had been collected.
     */
    private List listDirectory(String path) {

        List names = new ArrayList();

        filePaths.clear();

        try {
            File dir = new File(path);

            if (!dir.exists() || !dir.isDirectory()) {
                return names;
            }

            for (File file : dir.listFiles()) {
                if (isFileDialog || file.isDirectory()) {
                    names.add(file.getName());
                    filePaths.add(file.getPath());
                }
            }
        } catch (Exception e) {

        }

        // Names and full paths are sorted each with its own comparator, both of which receive this
        // activity.
        Collections.sort(names, new DirectorySortComparator(this));
        Collections.sort(filePaths, new DirectoryNameComparator(this));

        return names;
    }

    /**
     * Shows the external-storage warning with a don't-show-again checkbox. inflate with a non-null
     * root attaches the layout to the throwaway FrameLayout and returns that FrameLayout, so child
     * is the frame and the lookups search inside it. The dismiss listener is handed the checkbox
     * along with this activity.
     */
    private void showKitKatWarning() {

        FrameLayout parentView = new FrameLayout(this);

        View child = getLayoutInflater().inflate(R.layout.dialog_with_checkbox, parentView);

        TextView textViewMessage = (TextView) child.findViewById(android.R.id.text1);

        textViewMessage.setText(getString(R.string.kitkat_external_storage_warning));

        final CheckBox dontShowAgainCheckBox = (CheckBox) child.findViewById(R.id.checkBox);

        dontShowAgainCheckBox.setText(getString(R.string.dont_show_again));


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setView(child).setPositiveButton(getString(android.R.string.ok),
                new DirectoryDialogCancelListener(this));

        AlertDialog dialog = dialogBuilder.create();

        dialog.setOnDismissListener(new DirectoryHiddenDismissListener(this, dontShowAgainCheckBox));

        dialog.show();

    }

    /**
     * Finishes with RESULT_OK and currentPath in the EXTRA_PATH extra. The caller reads it from
     * the returned intent.
     */
    final void returnSelectedPath() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PATH", currentPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    Button chooseButton;

    /**
     * In file mode the button is labelled and enabled only while currentPath is a regular file;
     * otherwise it is blanked and disabled. In folder mode it is always labelled with the folder's
     * name, e.g. /sdcard/Music with a select string of "Select" gives "Select 'Music'".
     */
    private void updateChooseButton(String path) {

        if (isFileDialog) {
            if (new File(currentPath).isFile()) {
                chooseButton.setText(getString(R.string.select) + " '" + new File(path).getName() + "'");
                chooseButton.setEnabled(true);
            } else {
                chooseButton.setText("");
                chooseButton.setEnabled(false);
            }
        } else {
            chooseButton.setText(getString(R.string.select) + " '" + new File(path).getName() + "'");
        }
    }

    /**
     * Needs upMenuItem from onCreateOptionsMenu, plus directoryNames and adapter from onCreate.
     * Before both exist this throws. Up is hidden at the filesystem root, where getParent is null.
     */
    final void refreshDirectory() {
        upMenuItem.setVisible(new File(currentPath).getParent() != null);
        directoryNames.clear();
        // listDirectory also refills filePaths, so both lists are current before the adapter is
        // notified.
        directoryNames.addAll(listDirectory(currentPath));
        pathView.setText(currentPath);
        updateChooseButton(currentPath);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As on the About screen, the fade is skipped when the activity is restored from saved
        // state.
        if (savedInstanceState == null) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        setContentView(R.layout.activity_directories_dialog);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        storageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The field currentPath is set only after this path has been canonicalised.
        String startPath = storageRootPath;

        // Title and mode always come from the intent. The start path comes from the intent only on
        // a first launch; on recreation it comes from saved state, which also restores
        // initialPath.
        if(getIntent() != null) {
            String title = getIntent().getStringExtra("EXTRA_TITLE");
            getSupportActionBar().setTitle(title);
            isFileDialog = getIntent().getBooleanExtra("EXTRA_IS_FILE_DIALOG", false);

            if (savedInstanceState == null) {
                startPath = getIntent().getStringExtra("EXTRA_PATH");
            } else {
                startPath = savedInstanceState.getString("STATE_PREVIOUSLY_PATH");
                initialPath = savedInstanceState.getString("STATE_INITIAL_PATH");
            }
        }

        pathView = (TextView) findViewById(R.id.current_directory);
        chooseButton = (Button) findViewById(R.id.choose_button);
        chooseButton.setBackgroundColor(getResources().getColor(R.color.primary));
        chooseButton.setOnLongClickListener(new DirectoryLongClickListener(this));
        chooseButton.setOnClickListener(new DirectoryResetClickListener(this));

        // If canonicalising fails, the absolute path is kept as is.
        try {
            storageRootPath = new File(storageRootPath).getCanonicalPath();
        } catch (IOException e) {
        }

        File start = new File(startPath);

        // Falls back to the storage root only when the start path does not exist and the browser
        // is in folder mode; in file mode a missing path is kept.
        if (!start.exists() && !isFileDialog && !start.isDirectory()) {
            startPath = storageRootPath;
        }

        // Canonical form lets currentPath and initialPath be compared with equals, e.g.
        // /sdcard/Music/.. becomes /sdcard. If canonicalising throws, onCreate stops here without
        // listing anything.
        try {
            startPath = new File(startPath).getCanonicalPath();
        } catch (IOException e) {
            return;
        }

        // initialPath is fixed only on a first launch; after recreation the saved value stays even
        // if the user has since moved elsewhere.
        if (savedInstanceState == null) {
            initialPath = startPath;
        }

        currentPath = startPath;
        pathView.setText(startPath);

        directoryNames = listDirectory(startPath);

        updateChooseButton(currentPath);

        listView = (ListView) findViewById(android.R.id.list);

        listView.setOnItemClickListener(new DirectoryItemClickListener(this));

        adapter = createAdapter(directoryNames);
        listView.setAdapter(adapter);

        // The warning appears only in folder mode, only on API 19 exactly, and only while the
        // preference that disables it is unset.
        if (!isFileDialog && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && !preferences.isKitKatSdCardWarningDisabled()) {
            showKitKatWarning();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_directories_dialog, menu);
        upMenuItem = menu.findItem(R.id.action_navigate_up);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back walks up one level at a time until it reaches the folder the browser opened at, or the
     * filesystem root, where it cancels with an empty intent. E.g. opened at /sdcard and now at
     * /sdcard/Music/Rock: back goes to Music, then to /sdcard, and a third back cancels. Returning
     * true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (new File(currentPath).getParent() == null) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            } else {
                if (currentPath.equals(initialPath)) {
                    setResult(Activity.RESULT_CANCELED, new Intent());
                    finish();
                } else {
                    currentPath = new File(currentPath).getParent();
                    refreshDirectory();
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_navigate_up) {
            currentPath = new File(currentPath).getParent();
            refreshDirectory();
        } else if (item.getItemId() == R.id.action_new_folder) {
            final EditText edittext = new EditText(this);
            edittext.setHint(R.string.add_new_folder);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            dialogBuilder.setCancelable(true);
            dialogBuilder.setMessage(R.string.add_new_folder);
            dialogBuilder.setInverseBackgroundForced(true);
            dialogBuilder.setView(edittext);

            dialogBuilder.setPositiveButton(android.R.string.ok, new DirectoryCreateNewFolderListener(this, edittext));
            dialogBuilder.setNegativeButton(android.R.string.cancel, new DirectoryDialogDismissListener(this));

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } else {
            // Only up and new folder are consumed here; every other item, including the toolbar
            // home button, goes to the superclass.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STATE_PREVIOUSLY_PATH", currentPath);
        outState.putString("STATE_INITIAL_PATH", initialPath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
