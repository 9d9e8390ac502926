/*
 * License-check callback that turns each result into a visibility and a refresh flag. Allowed
 * gives GONE with no refresh; denied and not-found give VISIBLE with refresh; error and failure
 * give VISIBLE without refresh.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.core.licensing.LicenseCallback;
import com.Dorvadex.core.logging.LogDatabase;

/**
 * needsRefresh is written before the runnable is posted. The runnable reads the field when it
 * runs, not the value at posting time. Old logs are cleaned on the callback's own thread before
 * the UI work is queued.
 */
class ProgressVisibilityController implements LicenseCallback { boolean needsRefresh; final MainActivity activity; ProgressVisibilityController(MainActivity activity) { this.activity = activity; } private void setProgressVisibility(int visibility) { LogDatabase.getInstance().cleanupOldLogs(); this.activity.runOnUiThread(new ProgressVisibilityRunnable2(this, visibility)); } @Override public void onAllowed() { this.needsRefresh = false; this.setProgressVisibility(View.GONE); } @Override public void onDenied() { this.needsRefresh = true; this.setProgressVisibility(View.VISIBLE); } @Override public void onError() { this.needsRefresh = false; this.setProgressVisibility(View.VISIBLE); } @Override public void onFailure() { this.needsRefresh = false; this.setProgressVisibility(View.VISIBLE); } @Override public void onNotFound() { this.needsRefresh = true; this.setProgressVisibility(View.VISIBLE); } }
