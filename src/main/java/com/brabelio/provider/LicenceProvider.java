package com.brabelio.provider;

import android.content.ContentProvider;

/**
 * Base licence content provider.
 */
public abstract class LicenceProvider extends ContentProvider
{
	/**
	 * The name of the provider implementation.
	 */
	private static String providerName = "LicenceProvider";
	/**
	 * The key that represents the cached status of the license validation.
	 */
	private static String cachedResultKey = "CACHED_LICENSED_VALIDATION_RESULT";

}
