/*
 * Supplies fixed settings that the base application reads: storage folder, data key path, no root
 * mode, freemium licensing, the purchasable feature list, the license module mapping, log tag,
 * vendor page and install file name. Each method returns a constant or a path built from the
 * storage path.
 */
package com.Dorvadex.ZoomFI.App;

import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.RootMode;
import com.Dorvadex.core.licensing.Availability;
import com.Dorvadex.core.licensing.Feature;
import com.Dorvadex.core.licensing.LicenseMapping;
import com.Dorvadex.core.licensing.LicenseType;

import java.io.File;
import java.util.ArrayList;

public class ZoomFIApplication extends BaseApplication {

    @Override
    public int getRevision() {
        return 0;
    }

    @Override
    public String getFolderName() {
        return "ZoomFI";
    }

    @Override
    public String getDataKey() {
        // Rebuilt on each call from getStoragePath.
        return new File(this.getStoragePath(), "xbpln.xn").getAbsolutePath();
    }

    @Override
    public ArrayList getExtraPaths() {
        return new ArrayList();
    }

    @Override
    public RootMode getRootMode() {
        return RootMode.None;
    }

    @Override
    public LicenseType getConfig() {
        return LicenseType.Freemium;
    }

    @Override
    public ArrayList getPackageNames() {
        // Despite the method name, this list holds Feature objects; here there is one feature,
        // available only by purchase.
        ArrayList features = new ArrayList();
        features.add(new Feature("Full Version", "", Availability.PurchasedOnly, false));
        return features;
    }

    @Override
    public String getLogTag() {
        // MediaHelper.openStoreListing reuses this value as the store listing id.
        return "com.Dorvadex.ZoomFI.License";
    }

    @Override
    public LicenseMapping[] getModules() {
        return new LicenseMapping[] { new LicenseMapping("com.Dorvadex.ZoomFI.License", "com.Dorvadex.ZoomFI") };
    }

    @Override
    public String getVendor() { return "https://play.google.com/store/apps/details?id=com.Dorvadex.ZoomFI"; }

    @Override
    protected String getInstallFileName() { return "zfi1207.dat"; }

    @Override
    public int getMode() { return 0; }
}
