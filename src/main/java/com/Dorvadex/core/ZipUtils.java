/*
 * Extracts a zip archive into a folder and builds a flat zip from a list of file paths. Both
 * methods catch every exception, log it under the IO tag and return only a boolean, so callers
 * learn nothing beyond success or failure. Extraction checks where each entry resolves against the
 * target folder before writing anything for that entry.
 */
package com.Dorvadex.core;

import android.text.TextUtils;

import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * Returns true only when every entry was processed. An entry that resolves outside extractPath
     * stops the whole run, and files written before it stay in place. Existing files are skipped,
     * not overwritten.
     */
    public static boolean extractZip(String zipFileName, String extractPath) {
        TagLogger logger = new TagLogger(ZipUtils.class, "IO");
        boolean success = false;

        try (ZipFile zipFile = new ZipFile(zipFileName)) {
            final int BUFFER = 8192;
            byte data[] = new byte[BUFFER];
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            File baseDir = new File(extractPath, "");
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                if (!isInside(baseDir, new File(extractPath, entry.getName()))) {
                    zipFile.close();
                    throw new IOException("Entry outside of target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    ensureDirectory(extractPath, entry.getName());
                    continue;
                }

                String currentEntry = entry.getName();

                // The parent folder must already exist, normally from an earlier directory entry.
                // Otherwise opening the stream throws and the method returns false.
                File destFile = new File(extractPath, currentEntry);
                if (!destFile.exists()) {

                    try (FileOutputStream fos = new FileOutputStream(destFile)) {
                        InputStream in = zipFile.getInputStream(entry);
                        for (int c = in.read(data, 0, BUFFER); c != -1; c = in.read(data, 0, BUFFER)) {
                            fos.write(data, 0, c);
                        }
                    }
                }
            }

            zipFile.close();
            success = true;
        } catch (Exception e) {
            logger.warningWithException("E during decompressing " + zipFileName, e);
        }

        return success;
    }

    public static boolean createZip(ArrayList paths, String zipName) {
        TagLogger logger = new TagLogger(ZipUtils.class, "IO");
        boolean success = false;

        try (FileOutputStream dest = new FileOutputStream(zipName);
             ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(dest))) {
            byte data[] = new byte[8192];

            for (int i = 0; i < paths.size(); i++) {
                String filePath = (String) paths.get(i);

                // Empty or missing paths are skipped without notice, so the archive may hold fewer
                // entries than the list.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    FileInputStream fi = new FileInputStream(filePath);
                    try (BufferedInputStream origin = new BufferedInputStream(fi, 8192)) {
                        // Entries use only the file name, so the archive is flat. Two paths with
                        // the same file name make putNextEntry throw a ZipException, and the
                        // method returns false.
                        ZipEntry entry = new ZipEntry(FileUtils.getNameFromPath(filePath));
                        zos.putNextEntry(entry);
                        int count;
                        while ((count = origin.read(data, 0, 8192))
                                != -1) {
                            zos.write(data, 0, count);
                        }
                    }
                }
            }

            zos.close();
            success = true;
        } catch (Exception e) {
            logger.warningWithException("E during zip creation", e);
        }

        return success;
    }

    /**
     * Compares canonical paths, which resolves ".." segments and symbolic links. The separator
     * suffix stops a sibling such as /data/out2 from matching the base /data/out. The base itself
     * also counts as inside.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * mkdirs also creates missing parent folders; its result is ignored.
     */
    private static void ensureDirectory(String extractPath, String newPath) {
        File dir = new File(extractPath, newPath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
