package com.Dorvadex.ZoomFI;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.Dorvadex.core.util.ShareUtils;

/**
 * Toggles the box by hand, then enables the positive button (-1) only when all four boxes are
 * ticked. Unticking never disables the layout. The dialog must already be shown, because getButton
 * returns null before that.
 */
class ConsentToggleListener implements View.OnClickListener { final MainActivity activity; final CheckBox checkBox; final LinearLayout layout; final AlertDialog dialog; final CheckBox checkBox1; final CheckBox checkBox2; final CheckBox checkBox3; ConsentToggleListener(MainActivity activity, CheckBox checkBox, LinearLayout layout, AlertDialog dialog, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3) { this.activity = activity; this.checkBox = checkBox; this.layout = layout; this.dialog = dialog; this.checkBox1 = checkBox1; this.checkBox2 = checkBox2; this.checkBox3 = checkBox3; } @Override public void onClick(View view) { this.checkBox.setChecked(!this.checkBox.isChecked()); if (this.checkBox.isChecked()) { ShareUtils.setEnabledRecursive(this.layout, true); } Button positiveButton = this.dialog.getButton(-1); boolean allChecked = false; if (checkBox.isChecked()) { if (checkBox1.isChecked()) { if (checkBox2.isChecked()) { if (checkBox3.isChecked()) { allChecked = true; } } } } positiveButton.setEnabled(allChecked); } }
