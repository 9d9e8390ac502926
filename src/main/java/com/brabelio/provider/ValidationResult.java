/*
 * Seven constants naming validation outcomes, including network error and retry states.
 */
package com.brabelio.provider;

public enum ValidationResult
{
	None,
	Valid,
	Invalid,
	Error,
	NetworkError,
	Retry,
	RetryExceeded
}
