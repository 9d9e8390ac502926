/*
 * Text span that draws and measures text in a typeface loaded from the app's fonts asset folder.
 * Loaded typefaces are shared across spans in a least-recently-used cache of 12 entries keyed by
 * file name, so repeated spans for one font load the asset once.
 */
package com.Dorvadex.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    private static LruCache fontCache = new LruCache(12);
    private Typeface typeface;

    public CustomTypefaceSpan(Context context, String fontFileName) {
        typeface = (Typeface) fontCache.get(fontFileName);
        if (typeface == null) {
            // Assets come from the application context, and the span keeps no reference to the
            // passed context.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s", fontFileName));
            fontCache.put(fontFileName, typeface);
        }
    }

    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
        // The existing paint flags are kept; the subpixel flag is OR'ed in.
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
