package com.Dorvadex.core;

/**
 * MIME types used in share intents.
 */
public class MimeTypes {
    /**
     * Any image type, as the single-file shares use.
     */
    public static final String IMAGE = "image/*";
}
