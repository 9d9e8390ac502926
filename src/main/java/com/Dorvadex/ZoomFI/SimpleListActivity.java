/*
 * Shows a single-choice list of strings passed in the launching intent and returns the tapped
 * row's position as the result. The caller supplies a title, the values and the preselected
 * position under the three static extra keys. onCreate builds a FilterableArrayAdapter over the
 * values and checks the preselected row; onItemClick puts the tapped position under the same
 * position key, sets RESULT_OK and finishes. Both opening and leaving use fade animations.
 */
package com.Dorvadex.ZoomFI;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Dorvadex.core.widget.FilterableArrayAdapter;

import java.util.List;

public class SimpleListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private List values;
    private ListView listView;
    private Toolbar toolbar;

    /**
     * Intent extra keys; extraPosition carries both the preselected row going in and the chosen
     * row coming back.
     */
    public static String extraTitle = "ExtraTitle";
    public static String extraListValues = "ExtraListValues";
    public static String extraPosition = "ExtraPosition";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fade in only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_simple_list);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // Initial title; the intent's title extra replaces it below whenever an intent is present.
        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        if (getIntent() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(extraTitle));
            // With no position extra, row 0 is preselected.
            int position = getIntent().getIntExtra(extraPosition, 0);
            values = getIntent().getStringArrayListExtra(extraListValues);

            final FilterableArrayAdapter adapter = new FilterableArrayAdapter(this, android.R.layout.simple_list_item_single_choice, values);
            listView = (ListView) findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(position, true);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The result carries only the tapped position, e.g. tapping the third row returns 2.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(extraPosition, position);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fade animation when the screen is left.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
