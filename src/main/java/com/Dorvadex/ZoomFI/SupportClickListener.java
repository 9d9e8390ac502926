/*
 * On click, passes the localized support string and the settings activity to
 * MediaHelper.prepareShare; nothing else happens here.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.ZoomFI.media.MediaHelper;

class SupportClickListener implements View.OnClickListener { final SettingsActivity settings; SupportClickListener(SettingsActivity settings) { this.settings = settings; } @Override public void onClick(View view) { MediaHelper.prepareShare(this.settings.activity, this.settings.getString(R.string.support)); } }
