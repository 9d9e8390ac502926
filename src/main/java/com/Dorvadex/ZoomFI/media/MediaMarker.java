/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.Dorvadex.ZoomFI.media;

public interface MediaMarker {}
