/*
 * Outcome notifications that LicenseManager and LicenseCheckTask invoke as a license check is
 * decided.
 */
package com.Dorvadex.core.licensing;

public interface LicenseCallback {

	/* methods */

	void onAllowed();
	void onDenied();

	void onNotFound();
	
	void onError();
	
	void onFailure();
}
