package com.Dorvadex.ZoomFI;

import android.view.View;

/**
 * Each click calls openDeveloperPage again; nothing guards against repeated clicks.
 */
class AboutClickListener2 implements View.OnClickListener { final AboutActivity activity; AboutClickListener2(AboutActivity activity) { this.activity = activity; } @Override public void onClick(View view) { this.activity.openDeveloperPage(); } }
