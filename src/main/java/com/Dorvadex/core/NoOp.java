/*
 * An empty final class with no members or behavior of its own.
 */
package com.Dorvadex.core;

public final class NoOp {

}
