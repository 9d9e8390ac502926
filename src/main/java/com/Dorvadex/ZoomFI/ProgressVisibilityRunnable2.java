/*
 * Runs on the UI thread: sets the activity's licensed flag to true exactly when the visibility is
 * VISIBLE. In that case it also turns off showing media in the gallery and writes no-media files
 * into the app and thumbnail folders.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.core.util.ShareUtils;

/**
 * The visibility is applied to the watermark button in every case. The license-failed dialog
 * follows only when the controller's needsRefresh is set.
 */
class ProgressVisibilityRunnable2 implements Runnable { final ProgressVisibilityController owner; final int visibility; ProgressVisibilityRunnable2(ProgressVisibilityController owner, int visibility) { this.owner = owner; this.visibility = visibility; } @Override public void run() { this.owner.activity.licensed = this.visibility == View.VISIBLE; if (owner.activity.licensed) { owner.activity.preferences.setShowMediaInGallery(false); ShareUtils.createNoMediaFile(MediaHelper.getAppDirectory()); ShareUtils.createNoMediaFile(MediaHelper.getThumbnailDirectory()); } owner.activity.watermarkButton.setVisibility(visibility); if (owner.needsRefresh) { owner.activity.showLicenseFailedDialog(); } } }
