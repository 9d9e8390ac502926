/*
 * Applies a license result on the UI thread for the zoom activity, choosing among full mode,
 * limited mode with the watermark, and the hasXposed case that hides the watermark layout but
 * keeps its button.
 */
package com.Dorvadex.ZoomFI;

import android.view.View;

import com.Dorvadex.core.util.ShareUtils;

class LicenseVisibilityRunnable implements Runnable {

    final int state;
    final ZoomLicenseCallback owner;

    LicenseVisibilityRunnable(final ZoomLicenseCallback theOwner, final int theState) {
        owner = theOwner;
        state = theState;
    }

    @Override
    public void run() {

        boolean limitedMode = (state == View.VISIBLE);
        // True only in limited mode, with exposedMode set and the named package installed.
        boolean hasXposed = owner.activity.exposedMode && limitedMode && ShareUtils.isPackageInstalled(owner.activity, "com.Dorvadex.XposedModules.IgZoom");

        // Saved before isPartial is overwritten, so the last branch can tell a first switch into
        // limited mode from a repeat one.
        boolean wasPartial = owner.activity.isPartial;
        owner.activity.isPartial = limitedMode;

        if (hasXposed) {
            owner.activity.isPartial = false;
            owner.activity.watermarkLayout.setVisibility(View.GONE);
            owner.activity.watermarkButton.setVisibility(View.VISIBLE);
        } else if (!owner.activity.isPartial) {
            owner.activity.watermarkLayout.setVisibility(View.GONE);
            owner.activity.watermarkButton.setVisibility(View.GONE);
        } else if (!wasPartial && owner.activity.bitmap != null) {
            // The image came before this answer, so onBitmapLoaded did not show the watermark.
            owner.activity.showWatermark();
        }
    }
}
