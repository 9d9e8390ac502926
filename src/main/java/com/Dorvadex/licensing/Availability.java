package com.Dorvadex.licensing;

public enum Availability {

	/* values */

	Free,
	
	PurchasedOnly,
	
	PurchasedOnlyOrBypassed,
	
	FreeForTrialPeriodOnly,
	
	FreeForTrialPeriodOnlyOrBypassed;
}
