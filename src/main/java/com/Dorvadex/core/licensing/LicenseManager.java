/*
 * Singleton that decides which features are unlocked and keeps the decision in the ALMP shared
 * preferences. start loads the configured features into a table keyed by lowercase trimmed name.
 * initialize then checks, in order, for no installed license module, a matching data-key file and
 * a saved state, and may answer the callback at once before LicenseCheckTask queries the modules
 * on a new thread. fetchFeatures serves the query from a two-hour JSON cache unless forced; a live
 * success refreshes that cache and schedules the next check. The features table and state field
 * are shared with LicenseCheckTask and Feature.
 */
package com.Dorvadex.core.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import com.Dorvadex.core.AppSettings;
import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.scheduler.ScheduledTask;
import com.Dorvadex.core.scheduler.SchedulerDatabase;
import com.Dorvadex.core.util.AccountUtils;
import com.Dorvadex.core.util.Analytics;
import com.Dorvadex.core.util.CryptoUtils;
import com.Dorvadex.core.util.ShareUtils;
import com.Dorvadex.core.util.TimeUtils;
import com.brabelio.checker.LicenseChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

public class LicenseManager {
	TagLogger logger = new TagLogger(getClass(), "Licensing");
	
	
	/* static fields */
	private static LicenseManager instance = null;

	
	/* physical fields */
	private LicenseType licenseType;
	private int trialDays = 0;
	
	/**
	 * Maps lowercase trimmed feature names to Feature objects. storeFeatures replaces it
	 * wholesale, and LicenseCheckTask reads it when matching reported names.
	 */
	Hashtable features = new Hashtable();
	/**
	 * In-memory state, N until a check runs; saveState persists it by name under key LIS.
	 */
	LicenseState state = LicenseState.N;
	
	
	/* static methods */

	public static LicenseManager getInstance() {
		// The first call creates the single instance, and later calls return it.
		if (instance == null)
			instance = new LicenseManager();
		return instance;
	}

	
	/* private constructor */

	private LicenseManager() {
		/* empty */
	}
	
	
	/* private methods */
	
	private LicenseState loadState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ALMP", Context.MODE_PRIVATE);
		// A stored name that is not a LicenseState constant makes valueOf throw
		// IllegalArgumentException.
		return LicenseState.valueOf(preferences.getString("LIS", LicenseState.N.toString()));
	}
	
	
	/* package methods */
	
	ArrayList fetchFeatures(Context context, LicenseMapping[] modules, boolean forceQuery) {
		SharedPreferences preferences = context.getSharedPreferences("ALMP", Context.MODE_PRIVATE);
		// A missing LVLP gives Long.MIN_VALUE, a date far in the past, so the cache counts as
		// expired.
		Date lastVerified = new Date(preferences.getLong("LVLP", Long.MIN_VALUE));
		ArrayList features = null;
		
		// The cache is used only when not forced and the current time is before last verification
		// plus 7,200,000 ms. For example, after verification at 10:00, a call at 11:59 reads the
		// cache and a call at 12:01 queries.
		if(forceQuery == false && TimeUtils.isBefore(new Date(), TimeUtils.addMillis(lastVerified, (long) 2 * 60 * 60 * 1000)))
		{
			String tempfeatures = preferences.getString("FTRS", "");
			if (!tempfeatures.equals(""))
			{
				try {
					JSONArray temp = new JSONArray(tempfeatures);
					features = new ArrayList();
					for (int i = 0; i < temp.length(); i++) {
						String feature = (String) temp.getString(i);
						features.add(feature);
					}
					// An empty cached array or unparseable JSON falls through to a live query.
					if(features.isEmpty() == false)
					{
						logger.debug("ALM init - FNC");
						return features;
					}
				} catch (JSONException e) {
					logger.debugException(e);
				}
			}
		}
		logger.debug("ALM init - FNSV");

		// query each module until one reports its features
		features = new ArrayList();
		// Modules are tried in order, and the first non-empty result not starting with the
		// validation-failure marker is cached and returned. Otherwise the last module's result is
		// returned, which may be the failure list; with no modules it is an empty list.
		for (LicenseMapping module : modules)
		{
			features = LicenseChecker.queryFeatures(context, module.getLicenseKey());
			if (features.size() > 0 && !((String) features.get(0)).equalsIgnoreCase(LicenseChecker.validationFailure))
			{
				cacheFeatures(features, preferences);
				scheduleIntervalCheck();
				logger.debug("FVFP " + module.getPackageName()); 
				return features;
			}
		}
		logger.debug("FNSVEN");
		return features;	
	}
	
	void saveState(Context context, LicenseState state) {
		SharedPreferences preferences = context.getSharedPreferences("ALMP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("LIS", state.toString());
		// commit writes synchronously, so the state is stored before callers continue.
		editor.commit();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initialize(Context context, LicenseType licensetype, ArrayList features, LicenseCallback callback, boolean forceQuery) {
		logger.debug("ALM Init");
		
		// getMode supplies the trial length in days that isTrialActive uses.
		trialDays = BaseApplication.getInstance().getMode();
		licenseType = licensetype;
		
		storeFeatures(features);
		
		// With no module package installed no query runs. The callback gets onAllowed with state
		// BH saved only if every feature is available anyway; otherwise it gets onDenied, and
		// state LNF stays unsaved.
		if(hasInstalledPackage() == false) // no license package installed
		{
			state = LicenseState.LNF;
			logger.debug("ALM Init - LNF");
			resetLastVerified(context);
			if(callback != null)
			{
				if(areAllFeaturesAvailable())
				{
					logger.debug("ALM Init - BH");
					state = LicenseState.BH;
					saveState(context, state);
					recordStatus("BH");
					callback.onAllowed();
				} else {
					callback.onDenied();
				}
			}
			return;
		}


		// If the data-key file holds the value derived from the account name and package name,
		// every feature is granted and BH saved with no query. Any exception here falls through to
		// the normal path.
		File file = new File(BaseApplication.getInstance().getDataKey());
		if(file.exists())
		{
			try {
				String datakey = new Scanner(new File(BaseApplication.getInstance().getDataKey())).useDelimiter("\\Z").next();
				
				String googleid = AccountUtils.getGoogleAccountName(context).toUpperCase();
				String packagename = context.getPackageName().toUpperCase();
				String googleseed = googleid + "_" + packagename;
		    	
		    	String key1 = CryptoUtils.deriveKeysFromBase64(googleseed, context.getPackageName());
		    	String key2 = CryptoUtils.deriveKeysFromBase64(googleseed, key1);
				String generated = key2.toString();
				if(datakey.trim().equals(generated.trim()))
				{
					logger.debug("ALM init - BPLNV");
					for (Iterator i = this.features.values().iterator(); i.hasNext();)
					{
						Feature feature = (Feature) i.next();
						feature.setPurchased(true);
					}
					logger.debug("ALM Init - BH");
					state = LicenseState.BH;
					saveState(context, state);
					recordStatus("BH");	
					callback.onAllowed();
					return;
				}
				else 
				{
					logger.debug("ALM init - BPLNM");
				}
			} catch (Throwable ex) {
				logger.debugWithException("ALM init - BPLNEX", ex);
			}
		}
		
		// A saved state other than LNV, FNF or E, including N on a first run, grants every feature
		// and reports onAllowed at once. The task then runs silently.
		LicenseState existing = loadState(context);
		boolean cached = true;
		if(existing != LicenseState.LNV && existing != LicenseState.FNF && existing != LicenseState.E && callback != null)
		{	//assume success as the state is not error.
			for (Iterator i = this.features.values().iterator(); i.hasNext();)
			{
				Feature feature = (Feature) i.next();
				feature.setPurchased(true);
			}
		   	callback.onAllowed();
		}
		else
		{
			cached = false;
		}
		
		// The cached flag becomes the task's silent argument.
		new Thread(new LicenseCheckTask(this, context, forceQuery, callback, cached)).start();
	}
	
	void recordStatus(String status) {
		SharedPreferences preferences = BaseApplication.getInstance().getSharedPreferences("ALMP", 0);
		// An analytics event is sent only when the status differs from the last one recorded under
		// GALS, so repeats are not tracked.
		if(status.equals(preferences.getString("GALS", "")) == false) {
			Analytics.trackEvent(BaseApplication.getInstance(), "Licensing", "LIS", status);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("GALS", status);
			editor.commit();
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked"})
	private void storeFeatures(ArrayList features) {
		// Names that match after lowercasing and trimming keep the later Feature.
		this.features.clear();
		for (int i = 0; i < features.size(); i++) {
			Feature feature = (Feature) features.get(i);
			this.features.put(feature.getFeatureName().toLowerCase().trim(), feature);
		}		
	}
	
	@SuppressWarnings("unchecked")
	private static void cacheFeatures(ArrayList features, SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		String featurestring = "";
		// An empty list stores an empty string, which fetchFeatures treats as no cache.
		if (!features.isEmpty()) {
			JSONArray temp = new JSONArray();
			Iterator<String> iterator = features.iterator();
			while (iterator.hasNext()) {
			      String feature = iterator.next();
			      temp.put(feature);
			}
			featurestring = temp.toString();
		}
		editor.putString("FTRS", featurestring);
		// Stamping LVLP with the current time opens the two-hour cache window.
		editor.putLong("LVLP", new Date().getTime());
		editor.commit();	
	}
	
	final void resetLastVerified(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ALMP", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Long.MIN_VALUE pushes the last verification into the far past, so the next fetch
		// queries.
		editor.putLong("LVLP", Long.MIN_VALUE);
		editor.commit();
	}
	
	final boolean isWithinGracePeriod(){
		AppSettings settings = new AppSettings();
		// The first call stores the current time as the first error time. The method then returns
		// true until 1,209,600,000 ms (14 days) after that time.
		if(settings.getFirstError561Time() == 0)
			settings.setFirstError561Time(new Date().getTime());
		
		// two weeks from the first recorded error
		return TimeUtils.isAfter(new Date(), TimeUtils.addMillis(new Date(settings.getFirstError561Time()), 1209600000L)) ? false : true;	
	}
	
	private static void scheduleIntervalCheck() {
		/* schedule the next check in two hours */
		Date date = TimeUtils.addMillis(TimeUtils.truncateSeconds(new Date()), 2 * 60 * 60 * 1000);
		// The task falls due two hours after the current time truncated to seconds.
		SchedulerDatabase.getInstance().scheduleTask(new ScheduledTask("APP_LICENSE_MANAGER", 120776L, "APP_LICENSE_MANAGER", "APP_LICENSE_MANAGER_SERVICE_INTERVAL_TRIGGERED_BROADCAST",  date, true));
	}

	
	/**
	 * Hook that LicenseCheckTask calls once a query outcome is decided, except in the grace-period
	 * case; it does nothing here.
	 */
	void onLicenseChecked() {
	}
	
	/* public methods */

	public void start(Context context, LicenseCallback callback, boolean forceQuery) {
		// Uses the application's configured license type and feature list.
		initialize(context, BaseApplication.getInstance().getConfig(), BaseApplication.getInstance().getPackageNames(), callback, forceQuery);
	}
	
	public boolean areAllFeaturesAvailable()
	{
		for(@SuppressWarnings("unchecked")
		Iterator<Feature> i = features.values().iterator(); i.hasNext();)
    	{
    		Feature feature = (Feature) i.next();
    		// Returns false at the first unavailable feature; an empty table gives true.
    		if(feature.isAvailable() == false)
    		{
    			return false;
    		}

    	}
		return true;
	}
	
	public boolean hasInstalledPackage() {
		// Returns true as soon as any module's package is installed.
		for (LicenseMapping module : BaseApplication.getInstance().getModules())
		{
			if(ShareUtils.isPackageInstalled(BaseApplication.getInstance(), module.getPackageName()))
				return true;
		}
		return false;
	}
	
	// true once the trial period counted from the install date has passed
	public boolean isTrialActive() {
		switch (licenseType) {
			// The day count is widened to long before multiplying, so 30 days becomes
			// 2,592,000,000 ms without int overflow.
			case Trial:      return TimeUtils.isBefore(TimeUtils.addMillis(BaseApplication.getInstance().getInstallDate(), (long) trialDays * 24 * 60 * 60 * 1000), new Date());
			// Any type other than Trial reports false.
			default:         return false;
		}
	}
}
