/*
 * License types; LicenseManager.isTrialActive treats only Trial specially.
 */
package com.Dorvadex.core.licensing;

public enum LicenseType {

	/* values */
	
	Free,
	
	Trial,
	
	Paid,
	Freemium;
}
