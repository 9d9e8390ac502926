package com.Dorvadex.core.logging;

import com.Dorvadex.core.db.ValueTransformer;

/**
 * Passes exported values through unchanged. fieldName is ignored.
 */
class IdentityTransformer implements ValueTransformer
{
	final LogDatabase logger;
	IdentityTransformer(LogDatabase logger)
	{
		this.logger = logger;
	}
	
	@Override
	public String transform(String fieldName, String fieldValue) 
	{
		return fieldValue;
	}
}
