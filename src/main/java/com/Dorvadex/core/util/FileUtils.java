package com.Dorvadex.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.Dorvadex.core.logging.TagLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * File name rules and small file reads and writes.
 */
public class FileUtils {

    /**
     * The text after the last dot of the file name, without the dot, e.g. "a/b.jpg" gives "jpg".
     * A name without a dot gives "".
     */
    public static String getExtension(String path) {
        int dot = extensionDot(path);
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    /**
     * The path without the extension and its dot, e.g. "a/b.jpg" gives "a/b". A name without a
     * dot comes back unchanged.
     */
    public static String removeExtension(String path) {
        int dot = extensionDot(path);
        return dot < 0 ? path : path.substring(0, dot);
    }

    /**
     * The part after the last "/", e.g. "/sdcard/ZoomFI/a.jpg" gives "a.jpg". A path without a
     * separator comes back unchanged.
     */
    public static String getNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * For a content Uri, the display name its provider reports; otherwise, or when the provider
     * has none, the last path segment, e.g. "https://host/p/a.jpg?x=1" gives "a.jpg".
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFile(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            char[] buffer = new char[8192];
            for (int count = reader.read(buffer); count != -1; count = reader.read(buffer)) {
                sb.append(buffer, 0, count);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Writes the bitmap as dir/fileName, creating dir when missing. A ".png" name is written as
     * PNG, anything else as JPEG; quality is 0-100. Returns false on any failure.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, int quality, String dir, String fileName) {
        boolean success = false;
        Bitmap.CompressFormat format = getExtension(fileName).equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;

        try {
            File folder = new File(dir);
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                success = bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            new TagLogger(FileUtils.class, "IO").warningWithException("Could not save " + fileName + " to " + dir, e);
        }
        return success;
    }

    /**
     * Index of the dot that starts the extension, or -1. Only a dot after the last "/" counts.
     */
    private static int extensionDot(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? dot : -1;
    }
}
