package com.Dorvadex.ZoomFI;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.Dorvadex.core.util.ShareUtils;

/**
 * Another variant that differs only in check order. It toggles the box, enables the layout on tick
 * (never disables it) and enables the positive button only when all four boxes are checked.
 */
class ConsentToggleListenerC implements View.OnClickListener { final MainActivity activity; final CheckBox checkBox; final LinearLayout nextLayout; final AlertDialog dialog; final CheckBox otherCheckBox1; final CheckBox otherCheckBox2; final CheckBox otherCheckBox3; ConsentToggleListenerC(MainActivity activity, CheckBox checkBox, LinearLayout nextLayout, AlertDialog dialog, CheckBox otherCheckBox1, CheckBox otherCheckBox2, CheckBox otherCheckBox3) { this.activity = activity; this.checkBox = checkBox; this.nextLayout = nextLayout; this.dialog = dialog; this.otherCheckBox1 = otherCheckBox1; this.otherCheckBox2 = otherCheckBox2; this.otherCheckBox3 = otherCheckBox3; } @Override public void onClick(View view) { this.checkBox.setChecked(!this.checkBox.isChecked()); if (this.checkBox.isChecked()) { ShareUtils.setEnabledRecursive(this.nextLayout, true); } Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE); boolean allChecked = otherCheckBox1.isChecked() && otherCheckBox2.isChecked() && checkBox.isChecked() && otherCheckBox3.isChecked(); positiveButton.setEnabled(allChecked); } }
