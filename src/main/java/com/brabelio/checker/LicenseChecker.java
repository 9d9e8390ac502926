/*
 * Builds a content URI from a package name, queries that provider's features path and returns the
 * first column of each row as a list.
 */
package com.brabelio.checker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class LicenseChecker
{
	public static String validationFailure = "LICENSE_VALIDATION_FAIL";

	/**
	 * Reads the first column of every row exposed at the "features" path of the given provider.
	 */
	public static ArrayList queryFeatures(Context ctx, String package_name)
	{
		Log.d("ExampleLicenseChecker", "LC#QLF: " + package_name);

		final String FEATURES_URI_PREFIX = "content://" + package_name + "/features";
		Uri features_uri = Uri.parse(FEATURES_URI_PREFIX);

		Cursor ret_c = ctx.getContentResolver().query(features_uri, null, null, null, null);
		ArrayList ret_names = new ArrayList();

		// A null cursor yields an empty list.
		if (ret_c != null)
		while (ret_c.moveToNext())
		{
			ret_names.add(ret_c.getString(0));
		}

		return ret_names;
	}

}
