package com.Dorvadex.ZoomFI;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Like the consent listeners but with no layout to enable. It toggles the box, and
 * the positive button is enabled only when all four boxes are ticked.
 */
class SelectAllCheckListener implements View.OnClickListener { final MainActivity activity; final CheckBox checkBox; final AlertDialog dialog; final CheckBox otherCheckBox1; final CheckBox otherCheckBox2; final CheckBox otherCheckBox3; SelectAllCheckListener(MainActivity activity, CheckBox checkBox, AlertDialog dialog, CheckBox otherCheckBox1, CheckBox otherCheckBox2, CheckBox otherCheckBox3) { this.activity = activity; this.checkBox = checkBox; this.dialog = dialog; this.otherCheckBox1 = otherCheckBox1; this.otherCheckBox2 = otherCheckBox2; this.otherCheckBox3 = otherCheckBox3; } @Override public void onClick(View view) { this.checkBox.setChecked(!this.checkBox.isChecked()); Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE); boolean allChecked = this.otherCheckBox1.isChecked() && this.otherCheckBox2.isChecked() && this.otherCheckBox3.isChecked() && this.checkBox.isChecked(); positiveButton.setEnabled(allChecked); } }
