package com.Dorvadex.ZoomFI;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Like the consent listeners but with no layout to enable. It toggles the box with XOR true, and
 * the positive button (-1) is enabled only when all four boxes are ticked.
 */
class SelectAllCheckListener implements View.OnClickListener { final MainActivity activity; final CheckBox checkBox; final AlertDialog dialog; final CheckBox checkBox1; final CheckBox checkBox2; final CheckBox checkBox3; SelectAllCheckListener(MainActivity activity, CheckBox checkBox, AlertDialog dialog, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3) { this.activity = activity; this.checkBox = checkBox; this.dialog = dialog; this.checkBox1 = checkBox1; this.checkBox2 = checkBox2; this.checkBox3 = checkBox3; } @Override public void onClick(View view) { this.checkBox.setChecked(this.checkBox.isChecked() ^ true); Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE); boolean allChecked = this.checkBox1.isChecked() && this.checkBox2.isChecked() && this.checkBox3.isChecked() && this.checkBox.isChecked(); positiveButton.setEnabled(allChecked); } }
