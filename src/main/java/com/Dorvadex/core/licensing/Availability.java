/*
 * Availability rules that Feature.isAvailable switches on to decide whether a feature unlocks.
 */
package com.Dorvadex.core.licensing;

public enum Availability {

	/* values */

	Free,
	
	PurchasedOnly,
	
	PurchasedOnlyOrBypassed,
	
	FreeForTrialPeriodOnly,
	
	FreeForTrialPeriodOnlyOrBypassed;
}
