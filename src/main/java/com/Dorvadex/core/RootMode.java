/*
 * Lists the three root modes a subclass reports through getRootMode.
 */
package com.Dorvadex.core;

public enum RootMode {
    None,
    Hybrid,
    RootOnly;
}
