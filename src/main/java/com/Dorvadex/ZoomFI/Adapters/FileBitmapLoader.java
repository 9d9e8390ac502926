/*
 * Image loader for the favourites list. It takes each request's data as a file path string and
 * decodes the whole file with BitmapFactory; decodeFile gives null when the file cannot be
 * decoded.
 */
package com.Dorvadex.ZoomFI.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Dorvadex.core.ImageLoader;

class FileBitmapLoader extends ImageLoader {

    final FavouriteItemAdapter adapter;

    FileBitmapLoader(FavouriteItemAdapter adapter, Context context, int imageSize){

        super(context, imageSize);
        this.adapter = adapter;
    }

    @Override
    protected Bitmap processBitmap(Object data) {

        String filePath = (String)data;
        return BitmapFactory.decodeFile(filePath);
    }
}
