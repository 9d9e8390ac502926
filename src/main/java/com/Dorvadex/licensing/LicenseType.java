package com.Dorvadex.licensing;

public enum LicenseType {

	/* values */
	
	Free,
	
	Trial,
	
	Paid,
	Freemium;
}
