package com.Dorvadex.core.util;

import com.Dorvadex.core.logging.TagLogger;

/**
 * Runs commands as the superuser through "su".
 */
public class RootShell {

    /**
     * Copies src to dst with "su -c cp" and waits for it. Where su is missing, refused or the copy
     * fails, the failure is logged and dst is not written, which the caller sees by checking for
     * it.
     */
    public static void copyFileAsRoot(String src, String dst) {
        TagLogger logger = new TagLogger(RootShell.class, "IO");
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "cp '" + src + "' '" + dst + "'"});
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                logger.warning("Root copy of " + src + " failed with exit code " + exitCode);
            }
        } catch (Exception e) {
            logger.warningWithException("Root copy of " + src + " failed", e);
        }
    }
}
