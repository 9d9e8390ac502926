/*
 * Holds one compile-time switch that turns debug logging on.
 */
package com.Dorvadex.core;

public final class DebugFlags {
    /**
     * Enables debug logging.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
