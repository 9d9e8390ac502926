/*
 * Four constants naming policy outcomes, declared in fixed ordinal order.
 */
package com.brabelio.provider;

public enum LicensePolicy
{
	Nonw,
	Allow,
	DontAllow,
	ApplicationError
}
