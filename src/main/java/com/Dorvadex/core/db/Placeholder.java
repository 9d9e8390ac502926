/*
 * Declares an empty public class with no fields or methods.
 */
package com.Dorvadex.core.db;

public class Placeholder
{
}
