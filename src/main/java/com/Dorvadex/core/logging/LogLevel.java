/*
 * Constant names are stored as text and parsed back with valueOf.
 */
package com.Dorvadex.core.logging;

public enum LogLevel
{
	Verbose,
	Debug,
	Info,
	Warning,
	HandledError,
	Error,
	Fatal
}
