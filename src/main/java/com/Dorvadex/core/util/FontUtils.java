package com.Dorvadex.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies the app's font, assets/fonts/NotoSans-Regular.ttf, to text views.
 */
public class FontUtils {
    /**
     * Read from assets once per process.
     */
    private static Typeface typeface;

    public static void applyFont(Context context, TextView textView) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/NotoSans-Regular.ttf");
        }
        textView.setTypeface(typeface);
    }
}
