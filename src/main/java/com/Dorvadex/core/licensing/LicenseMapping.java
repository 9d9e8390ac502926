package com.Dorvadex.core.licensing;

/**
 * Pairs a licence with the package that carries it. The licence key is the authority of the
 * licence provider, queried as content://<key>/features.
 */
public class LicenseMapping {
	private String licenseKey;
	private String packageName;

	public LicenseMapping(String licenseKey, String packageName) {
		this.licenseKey = licenseKey;
		this.packageName = packageName;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public String getPackageName() {
		return packageName;
	}
}
