/*
 * Holds one licensed feature: its name, its store purchase name, an availability rule, a purchased
 * flag set by license checks, and a bypass flag fixed at construction. isAvailable combines these
 * according to the rule and asks the LicenseManager singleton for trial status under the
 * trial-period rules. toString reports every field together with that result.
 */
package com.Dorvadex.core.licensing;

public class Feature {
		private String featureName = "";
		private String playStoreName = "";
		private Availability availability = Availability.Free;
		private boolean purchased = false;
		private boolean bypassed = false;
	    private String label = "";
	    private String note = ""; 
	    
	    public Feature(String featureName, String playStoreName, Availability availability, boolean backdoorEnabled) {
	    	this.featureName = featureName;
	    	this.playStoreName = playStoreName;
	    	this.availability = availability;
	    	// The bypass flag is set only here, and no setter changes it later.
	    	this.bypassed = backdoorEnabled;
	    }

	    public String getFeatureName() {
	    	return featureName;
	    }
	    
	    public void setPurchased(boolean value) {
	    	purchased = value;
	    }
	    
	    public String getPlayStoreName() {
	    	return playStoreName;
	    }
	    
	    public Availability getAvailability() {
	    	return availability;
	    }
	    
	    public boolean getPurchased() {
	    	return purchased;
	    }
	    
	    public boolean getBypassed() {
	    	return bypassed;
	    }
	    
	    /**
	     * Free and any unmatched value return true. The Or-Bypassed variants add the bypass flag
	     * to the purchased test, so PurchasedOnlyOrBypassed with purchased false and bypassed true
	     * returns true.
	     */
	    public boolean isAvailable() {
	    	switch(availability)
			{
				case Free:                                       return true;
				case PurchasedOnly:                              return purchased;
				case PurchasedOnlyOrBypassed:                    return purchased || bypassed;
				// isTrialActive switches on the manager's license type, so LicenseManager.start
				// must have run before a trial rule is evaluated.
				case FreeForTrialPeriodOnly:                     return purchased || !LicenseManager.getInstance().isTrialActive();
				case FreeForTrialPeriodOnlyOrBypassed:           return purchased || !LicenseManager.getInstance().isTrialActive() || bypassed;
				default:                                         return true;
			}
	    }
	    
	    @Override
		public String toString() {
			// Calls isAvailable, so the same precondition as the trial rules applies here.
			return getFeatureName() + ", Play Store purchase name: " + getPlayStoreName() + ", Availability: " + getAvailability() + ", Purchased: " + getPurchased() + ", BH: " + getBypassed() +  ", Available: " + isAvailable();
		}
}
