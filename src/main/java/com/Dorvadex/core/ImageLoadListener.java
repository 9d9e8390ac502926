/*
 * A pair of hooks marking when an image load begins and ends.
 */
package com.Dorvadex.core;

public interface ImageLoadListener {

    void onLoadStart();
    void onLoadEnd();

}
