package com.Dorvadex.core.logging;

import com.Dorvadex.core.db.ValueTransformer;

/**
 * Passes exported values through unchanged. appName is ignored.
 */
class IdentityTransformer implements ValueTransformer
{
	final LogDatabase logger;
	IdentityTransformer(LogDatabase logger)
	{
		this.logger = logger;
	}
	
	@Override
	public String transform(String appName, String input) 
	{
		return input;
	}
}
