/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.Dorvadex.core.widget;

class Placeholder {

}
