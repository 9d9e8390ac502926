/*
 * Runs one background license query for LicenseManager and applies its result. It fetches features
 * for the application's modules, sets each feature's purchased flag, updates and saves the
 * manager's state, records a status string and notifies the callback. The result list takes one of
 * three shapes: empty, a validation-failure marker with details, or the purchased feature names.
 * Any throwable sets state E and, unless the task is silent, reports onFailure. The task writes
 * the manager's package-level fields directly from its own thread.
 */
package com.Dorvadex.core.licensing;

import android.content.Context;

import com.Dorvadex.core.BaseApplication;
import com.brabelio.checker.LicenseChecker;
import com.brabelio.provider.LicensePolicy;
import com.brabelio.provider.ValidationResult;

import java.util.ArrayList;
import java.util.Iterator;

class LicenseCheckTask implements Runnable {
	
	final LicenseManager manager;
	final Context context;
	/**
	 * silent is true when the manager has already reported onAllowed from saved state, so the
	 * success and throwable paths skip a second callback. The not-found and validation-failure
	 * paths still call back.
	 */
	final boolean silent, forceRefresh;
	final LicenseCallback callback;
	
	LicenseCheckTask(LicenseManager manager, Context context, boolean forceRefresh, LicenseCallback callback, boolean silent){
		this.manager = manager;
		this.context = context;
		this.forceRefresh = forceRefresh;
		this.callback = callback;
		this.silent = silent;
	}
	
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void run()
	{
		try {
			long start = System.currentTimeMillis();
			LicenseMapping[] modules = BaseApplication.getInstance().getModules();
			ArrayList features = manager.fetchFeatures(context, modules, forceRefresh);
			
		
			long duration = System.currentTimeMillis() - start;
			manager.logger.debug("Init - query took " + duration + "ms");
			
			// An empty list means no module returned features. Every feature loses purchased
			// status, and the run counts as BH only if each feature is still available through
			// Free, bypass or trial rules; otherwise it counts as FNF.
			if (features.size() == 0) {
				manager.logger.debug("ALM init - FNF " + context.getPackageName());
				for(Iterator i = manager.features.values().iterator(); i.hasNext();)
				{
					Feature feature = (Feature) i.next();
					feature.setPurchased(false);
				}
				if(manager.areAllFeaturesAvailable())
				{
					manager.logger.debug("ALM Init - BH");
					manager.state = LicenseState.BH;
					manager.saveState(context, manager.state);
					manager.recordStatus("BH");
					callback.onAllowed();
				}
				else
				{
					manager.state = LicenseState.FNF;
					// Clearing the last-verified time makes the next fetch skip the two-hour
					// cache.
					manager.resetLastVerified(context);
					manager.saveState(context, manager.state);
					manager.recordStatus("NL");
					callback.onNotFound();
				}
			}
			// On failure the query returns the failure marker first, followed by result, result type and code.
			else if(((String) features.get(0)).equalsIgnoreCase(LicenseChecker.validationFailure))
			{
				// validation failure
				ValidationResult result   = ValidationResult.valueOf((String) features.get(1));
				LicensePolicy resultType  = LicensePolicy.valueOf((String) features.get(2));
				int responseCode          = Integer.parseInt((String) features.get(3));
				manager.logger.warning("FVL: Result: " + result + ", Result Type: " + resultType + ", Code: " + responseCode);
				// Within two weeks of the first recorded validation error, every feature is
				// granted without changing or saving state.
				if(manager.isWithinGracePeriod()){
					manager.logger.debug("ALM init - LVL561BP");
					for(Iterator i = manager.features.values().iterator(); i.hasNext();)
					{
						Feature feature = (Feature) i.next();
						feature.setPurchased(true);
					}
					callback.onAllowed();
				}
				else {
					manager.onLicenseChecked();
					// ApplicationError yields state E and keeps the current purchased flags. Any
					// other failure type revokes every feature and sets LNV.
					if (resultType == LicensePolicy.ApplicationError) {
						manager.state = LicenseState.E;
						manager.saveState(context, manager.state);
						manager.recordStatus("ILCNM");
						callback.onError();
					} else {
						for(Iterator i = manager.features.values().iterator(); i.hasNext();)
						{
							Feature feature = (Feature) i.next();
							feature.setPurchased(false);
						}
						manager.state = LicenseState.LNV;
						manager.saveState(context, manager.state);
						manager.resetLastVerified(context);
						manager.recordStatus("ILCN");
						callback.onError();
					}
				}
			}
			else {
				// Every flag is cleared first so that only names in this result end up purchased.
				// Reported names with no matching feature are ignored.
				for(Iterator i = manager.features.values().iterator(); i.hasNext();)
				{
					Feature feature = (Feature) i.next();
					feature.setPurchased(false);
				}
				
				Iterator<String> it = features.iterator();
				
				while(it.hasNext())
				{
					String feature = it.next();
					manager.logger.debug("Feature " + feature);
					// manager keys are lower case and trimmed, so the reported feature is normalized the same way
					if (manager.features.containsKey(feature.toLowerCase().trim())) {
						manager.logger.debug("Feature " + feature + " installed");
						((Feature) manager.features.get(feature.toLowerCase().trim())).setPurchased(true);
					}
				}
				manager.onLicenseChecked();
				manager.state = LicenseState.S;
				manager.saveState(context, manager.state);
				manager.recordStatus("VL");
				if(silent == false)
					callback.onAllowed();
			}
		} catch (Throwable ex) {
			// State is set in memory but not saved, so the persisted state from an earlier run
			// stays.
			manager.logger.warningWithException("ALM init - Failed initializing", ex);
			manager.state = LicenseState.E;
			if(silent == false)
				callback.onFailure();
		}
	}
}
