/*
 * Builds the About screen. It inflates the layout and sets up the toolbar with an up button and,
 * on newer systems, the status-bar colour. It shows the installed version, read from the package
 * manager, and gives the name, logo, developer, share, feedback, follow and licenses views each
 * their own click listener, constructed with this activity. Three of those labels are set as
 * underlined, coloured HTML. A fade animation runs on a first open and again each time the screen
 * pauses.
 */
package com.Dorvadex.ZoomFI;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dorvadex.core.util.ShareUtils;

public class AboutActivity extends AppCompatActivity {
    private Toolbar toolbar;

    Context context = this;

    /**
     * Package-private and final: other classes in this package can call it, but subclasses cannot
     * override it.
     */
    final void openDeveloperPage(){
        ShareUtils.openDeveloperPage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fade runs only on a fresh start; when the activity is recreated from saved state,
        // such as after rotation, no transition is applied.
        if (savedInstanceState == null) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


        setContentView(R.layout.activity_about);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setStatusBarColor exists only from API 21 and needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to
        // take effect, so both calls are guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        TextView applicationName = (TextView) findViewById(R.id.applicationNameView);

        applicationName.setOnClickListener(new AboutClickListener(this));

        ImageView logo = (ImageView) findViewById(R.id.appImage);

        logo.setOnClickListener(new AboutClickListener2(this));

        TextView developerButton  = (TextView) findViewById(R.id.developerView);


        developerButton.setOnClickListener(new AboutRateClickListener(this));

        String appVersion;
        // Reads the versionName of this app's own package, with flags 0 requesting no extra data.
        // On NameNotFoundException the stack trace is printed and the fixed string "1.6" is shown
        // instead.
        try {
            Context ctx = getApplicationContext();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "1.6";
        }


        TextView versionView = (TextView) findViewById(R.id.versionView);

        // The label and the version are joined by a space, e.g. a label "Version" and versionName
        // 2.0 give "Version 2.0".
        versionView.setText(getString(R.string.version) + " " + appVersion);

        // Html.fromHtml turns the font and u tags into colour and underline spans, so the button
        // reads like a link.
        String sendFeedback = "<font color='#ff00ddff'><u>" + getString(R.string.send_feedback)
                + "</u></font>";
        Button sendFeedbackButton = (Button) findViewById(R.id.sendFeedbackButton);
        sendFeedbackButton.setText(Html.fromHtml(sendFeedback));
        // This stops the Button from upper-casing its styled text.
        sendFeedbackButton.setAllCaps(false);
        sendFeedbackButton.setOnClickListener(new AboutFeedbackClickListener(this));


        TextView shareButton = (TextView) findViewById(R.id.whatYouThinkView);

        shareButton.setOnClickListener(new AboutShareClickListener(this));


        String followUs = "<font color='#ff00ddff'><u>" + getString(R.string.follow_us_on)
                + "</u></font>";

        TextView followUsButton = (TextView) findViewById(R.id.followUsButton);

        followUsButton.setText(Html.fromHtml(followUs));
        followUsButton.setOnClickListener(new AboutEmptyClickListener(this));

        String showLicenses = "<font color='#ff00ddff'><u>" + getString(R.string.licenses)
                + "</u></font>";

        TextView licensesButton = (TextView) findViewById(R.id.licensesButton);

        licensesButton.setText(Html.fromHtml(showLicenses));
        licensesButton.setOnClickListener(new LicensesClickListener(this));


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applying the fade here also animates the transition away from this screen, not only onto
        // it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
