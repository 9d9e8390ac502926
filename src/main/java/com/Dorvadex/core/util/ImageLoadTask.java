package com.Dorvadex.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.Dorvadex.core.logging.TagLogger;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes the image at the given URL off the UI thread, then hands it to the
 * listener on the UI thread.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private ImageLoadListener listener;

    public ImageLoadTask(ImageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Any failure, such as a bad URL, a network error or data that is no image, gives null.
     */
    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(urls[0]).openConnection().getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            new TagLogger(ImageLoadTask.class, "IO").warningWithException("Could not load " + urls[0], e);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.onBitmapLoaded(bitmap);
    }
}
