/*
 * Builds the settings screen, where each row is wired to a listener class that receives this
 * activity and the views it controls. onCreate copies the current AppPreferences values into the
 * switches and checkboxes. The transparent-icon row is enabled only while the foreground service
 * is enabled, and the gallery, backup and restore rows are enabled only when the "Licensed" extra
 * is true. onActivityResult applies results: a new language is stored, applied, flagged for
 * MainActivity's restart and the screen is recreated. A backup or restore locks orientation, shows
 * a spinner and starts its task half a second later.
 */
package com.Dorvadex.ZoomFI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.core.AppLocale;
import com.Dorvadex.core.CustomTypefaceSpan;
import com.Dorvadex.core.util.ShareUtils;

public class SettingsActivity  extends AppCompatActivity {

    final Activity activity = this;

    private TextView languageText;

    /**
     * Static, but reset to false on every onCreate.
     */
    static boolean disableConfirmationShown;

    private Toolbar toolbar;

    /**
     * Stays false when the intent has no "Licensed" extra.
     */
    private boolean licensed = false;

    AppPreferences preferences;


    public SettingsActivity() {
        preferences = new AppPreferences();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // The fade runs only on a first creation, not when the activity is recreated from a saved
        // state, such as after a language change.
        if(savedInstanceState == null)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_settings);

        disableConfirmationShown = false;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        if(getIntent() != null)
            licensed = getIntent().getBooleanExtra("Licensed", false);

        LinearLayout layout = (LinearLayout)findViewById(R.id.appEnabledLayout);
        final Switch appEnabledSwitch = (Switch)findViewById(R.id.appEnabled);

        // The state is loaded before any listener is attached, so this setChecked triggers no
        // handler.
        appEnabledSwitch.setChecked(preferences.isAppEnabled());

        layout.setOnClickListener(new ForegroundSwitchClickListener(this, appEnabledSwitch));
        appEnabledSwitch.setOnClickListener(new ForegroundSwitchClickListener2(this, appEnabledSwitch));
        // The row and the switch each get a click listener, and the checked-change listener is
        // attached last.
        appEnabledSwitch.setOnCheckedChangeListener(new ForegroundCheckedListener(this));

        languageText = (TextView)findViewById(R.id.currentLanguage);
        languageText.setText(preferences.getLanguage().getStringResId());

        layout = (LinearLayout)findViewById(R.id.languageLayout);
        layout.setOnClickListener(new LanguageClickListener(this));

        LinearLayout transparentIconLayout = (LinearLayout)findViewById(R.id.showTransparentNotificationIconLayout);
        boolean enabled = preferences.isForegroundServiceEnabled();
        // The transparent-icon row follows the foreground-service preference as it stands when the
        // screen opens.
        ShareUtils.setEnabledRecursive(transparentIconLayout, enabled);
        final CheckBox showIconTransparent = (CheckBox)findViewById(R.id.showTransparentNotificationIcon);
        showIconTransparent.setChecked(preferences.isShowTransparentNotificationIcon());
        transparentIconLayout.setOnClickListener(new ExtraOptionClickListener(this, showIconTransparent));

        layout = (LinearLayout)findViewById(R.id.foregroundServiceEnabledLayout);
        final Switch foregroundServiceSwitch = (Switch)findViewById(R.id.foregroundServiceEnabled);
        foregroundServiceSwitch.setChecked(preferences.isForegroundServiceEnabled());

        layout.setOnClickListener(new ForegroundDisableClickListener(this, foregroundServiceSwitch, transparentIconLayout));
        foregroundServiceSwitch.setOnClickListener(new ForegroundToggleClickListener(this, foregroundServiceSwitch, transparentIconLayout));
        foregroundServiceSwitch.setOnCheckedChangeListener(new ForegroundToggleCheckListener(this, transparentIconLayout, foregroundServiceSwitch));

        layout = (LinearLayout)findViewById(R.id.showMediaInGalleryLayout);
        final CheckBox cbShowMedia = (CheckBox)findViewById(R.id.showMediaInGallery);
        cbShowMedia.setChecked(preferences.isShowMediaInGallery());
        layout.setOnClickListener(new DirectoryToggleClickListener(this, cbShowMedia));
        // Gallery, backup and restore rows are disabled unless the activity was opened with
        // Licensed true.
        ShareUtils.setEnabledRecursive(layout, licensed);

         layout = (LinearLayout)findViewById(R.id.sendDebugReportLayout);
        layout.setOnClickListener(new SupportClickListener(this));

        layout = (LinearLayout)findViewById(R.id.backupLayout);
        layout.setOnClickListener(new BackupFolderClickListener(this));
        ShareUtils.setEnabledRecursive(layout, licensed);

        layout = (LinearLayout)findViewById(R.id.restoreLayout);
        layout.setOnClickListener(new ImportFileClickListener(this));
        ShareUtils.setEnabledRecursive(layout, licensed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // 3: language selection
        if(requestCode == 3
                && resultCode == Activity.RESULT_OK){
            // The position indexes AppLocale.values(), getCodes() and getDisplayNames() alike; for
            // example, position 2 picks the third entry of each. A missing extra gives 0.
            int selection = data.getIntExtra(SimpleListActivity.extraPosition, 0);

            // Picking the language already in use changes nothing and skips the recreate.
            if(preferences.getLanguage() != AppLocale.values()[selection]){
                preferences.setLanguage(AppLocale.values()[selection]);
                preferences.applyLocale(this, (String) AppLocale.getCodes().get(selection));
                languageText.setText((CharSequence) AppLocale.getDisplayNames().get(selection));
                // Tells MainActivity to restart itself in onResume so it picks up the new locale.
                preferences.setResumedFromRestart(true);
                recreate();
            }
        }

        // 2: restore
        else if(requestCode == 2 && resultCode == Activity.RESULT_OK){

            boolean autoRotateEnabled = ShareUtils.isAutoRotateEnabled(activity);
            // Locks the current orientation before the long task starts. The previous
            // auto-rotate state is handed to the task.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            String restoreMessage = getString(R.string.restoring);
            SpannableString styledMessage = new SpannableString(restoreMessage);
            styledMessage.setSpan(new CustomTypefaceSpan(activity, "NotoSans-Regular.ttf"), 0, styledMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Not cancelable, so the spinner stays up until the task closes it.
            ProgressDialog progress = new ProgressDialog(activity);

            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(styledMessage);
            progress.show();

            RestoreTask restoreTask = new RestoreTask(this, data, autoRotateEnabled, progress);

            Handler handler = new Handler();
            // Handler() binds to this thread's looper, so ThreadStartRunnable2 runs here 500 ms
            // later and is given the restore task.
            handler.postDelayed(new ThreadStartRunnable2(this, restoreTask), 500);
        }

        // 1: backup
        else if(requestCode == 1 && resultCode == Activity.RESULT_OK){

            // Same steps as restore: the auto-rotate state is read before the orientation is
            // locked and both go to the task.
            boolean autoRotateEnabled = ShareUtils.isAutoRotateEnabled(activity);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            String backupMessage = getString(R.string.backing_up);
            SpannableString styledMessage = new SpannableString(backupMessage);
            styledMessage.setSpan(new CustomTypefaceSpan(activity, "NotoSans-Regular.ttf"), 0, styledMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ProgressDialog progress = new ProgressDialog(activity);

            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage(styledMessage);
            progress.show();

            BackupTask backupTask = new BackupTask(this, data, autoRotateEnabled, progress);

            Handler handler = new Handler();
            // ThreadStartRunnable3 receives the backup task and runs 500 ms later on this thread's
            // looper.
            handler.postDelayed(new ThreadStartRunnable3(this, backupTask), 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings id is consumed without any action; other ids, such as home/up, go to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){

        super.onPause();

        // Applies the same fade when leaving the screen as when it was opened.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
