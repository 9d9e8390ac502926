/*
 * Rewrites column values while the favourites table is exported. Media and thumbnail paths that
 * point at existing files become bare file names, and their full paths are collected for zipping.
 * Metadata JSON is Base64-encoded.
 */
package com.Dorvadex.ZoomFI.favourites;

import android.util.Base64;

import com.Dorvadex.core.db.ValueTransformer;
import com.Dorvadex.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

class ExportCallback implements ValueTransformer {
	final FavouritesDatabase owner;
	final ArrayList backupFiles;
	
	ExportCallback(FavouritesDatabase owner, ArrayList backupFiles) {
		this.owner = owner;
		this.backupFiles = backupFiles;
	}
	
	@Override
	public String transform(String columnName, String originalValue) {
		if (columnName.equalsIgnoreCase(FavouritesDatabase.THUMBNAIL_URL_COLUMN) || columnName.equalsIgnoreCase(FavouritesDatabase.MEDIA_URL_COLUMN)) {
			// Store value as file name only
			if (new File(originalValue).exists()) {
				backupFiles.add(originalValue);
				return FileUtils.getNameFromPath(originalValue);
			}
		} else if (columnName.equalsIgnoreCase(FavouritesDatabase.IMAGE_METADATA_COLUMN)) {
			return Base64.encodeToString(originalValue.getBytes(), Base64.DEFAULT);
		}

		// A path whose file no longer exists falls through to here and is exported unchanged as a
		// full path. Other columns are also returned unchanged.
		return originalValue;
	}
}
