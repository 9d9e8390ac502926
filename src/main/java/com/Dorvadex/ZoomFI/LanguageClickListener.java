/*
 * Opens SimpleListActivity as a picker over the AppLocale display names, with request code 3.
 */
package com.Dorvadex.ZoomFI;

import android.content.Intent;
import android.view.View;

import com.Dorvadex.core.AppLocale;

/**
 * The preselected position is the current language's enum ordinal, so it points at the right name
 * only while getDisplayNames lists locales in enum order.
 */
class LanguageClickListener implements View.OnClickListener { final SettingsActivity settings; LanguageClickListener(SettingsActivity settings) { this.settings = settings; } @Override public void onClick(View view) { Intent intent = new Intent(this.settings.getApplicationContext(), SimpleListActivity.class); intent.putExtra(SimpleListActivity.extraTitle, this.settings.getString(R.string.language)); intent.putExtra(SimpleListActivity.extraPosition, this.settings.preferences.getLanguage().ordinal()); intent.putExtra(SimpleListActivity.extraListValues, AppLocale.getDisplayNames()); this.settings.startActivityForResult(intent, 3); } }
