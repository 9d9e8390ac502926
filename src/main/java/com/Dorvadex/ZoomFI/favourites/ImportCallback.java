/*
 * Rebuilds favourites rows from a backup XML as SqliteUtils.importXml reports the header, table
 * starts and column values. Each onTableStart for the favourites table appends an empty
 * ContentValues, and later column values fill the most recent one. Metadata is Base64-decoded,
 * media paths are resolved inside the extraction directory and thumbnails are moved into the
 * thumbnail directory. Any name that escapes those directories is stored as an empty string. Types
 * from FavouritesDatabase.columns decide how each value is stored.
 */
package com.Dorvadex.ZoomFI.favourites;

import android.content.ContentValues;
import android.util.Base64;

import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.core.db.ColumnDef;
import com.Dorvadex.core.db.ColumnType;
import com.Dorvadex.core.db.ImportListener;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

class ImportCallback implements ImportListener {
	final FavouritesDatabase owner;
	final ArrayList rows;
	final String extractDir;
	
	ImportCallback(FavouritesDatabase owner, ArrayList rows, String extractDir) {
		this.owner = owner;
		this.rows = rows;
		this.extractDir = extractDir;
	}

	
	/**
	 * Matching is exact and case-sensitive, and a name absent from the list throws
	 * InvalidParameterException.
	 */
	private ColumnType findColumnType(ArrayList columns, String name) {
		for (Object obj : columns) {
			ColumnDef col = (ColumnDef) obj;
			if (col.getName().equals(name)) {
				return col.getType();
			}
		}

		throw new InvalidParameterException("Column " + name + " not found");
	}


	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator stops "/a/bc" from
	 * counting as inside "/a/b", and the directory itself is not inside it.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	
	@Override
	public boolean onDatabaseHeader(String dbName, int dbVersion) {
		// Returns true only for a backup written with this database's name and current version.
		return (dbName.equals(FavouritesDatabase.DB_NAME) && dbVersion == FavouritesDatabase.DB_VERSION);
	}


	@Override
	public void onTableStart(String tableName) {
		if (tableName.equals(FavouritesDatabase.TABLE_NAME)) {
			rows.add(new ContentValues());
		}
	}


	private void putValue(ContentValues cv, ArrayList columns, String columnName, String value) {
		ColumnType type = findColumnType(columns, columnName);

		// In the numeric cases, Long.valueOf throws NumberFormatException for empty or non-numeric
		// text. A null date is stored as Long.MIN_VALUE instead.
		switch (type) {
		 case PrimaryKey:
			 cv.put(columnName, Long.valueOf(value));
			 break;
		 case Number:
			 cv.put(columnName, Long.valueOf(value));
			 break;
		 case Date:
			 if (value == null) {
				 cv.put(columnName, Long.MIN_VALUE);
			 } else {
				 cv.put(columnName, Long.valueOf(value));
			 }
			 break;
		 case Bool:
			 cv.put(columnName, Long.valueOf(value));
			 break;
		 case Text:
			 cv.put(columnName, value);
			 break;
		 case Enum:
			 cv.put(columnName, value);
			 break;
		}		
	}


	@Override
	public void onColumnValue(String tableName, String columnName, String value) {
		if (tableName.equals(FavouritesDatabase.TABLE_NAME)) {
			ContentValues cv = (ContentValues)rows.get(rows.size() - 1);

			String realVal = value;
			if (columnName.equalsIgnoreCase(FavouritesDatabase.IMAGE_METADATA_COLUMN)) {
				// Reverses the Base64 encoding applied by ExportCallback.
				realVal = new String(Base64.decode(value.getBytes(), Base64.DEFAULT));
			} else if (columnName.equalsIgnoreCase(FavouritesDatabase.MEDIA_URL_COLUMN)) {
				File mediaFile = new File(extractDir, value);
				// For example, photo.jpg becomes the absolute path of extractDir/photo.jpg if that
				// file exists. By contrast, ../x.jpg resolves outside extractDir and is stored as
				// empty.
				realVal = (isInsideDir(new File(extractDir), mediaFile) && mediaFile.exists()) ? mediaFile.getAbsolutePath() : "";
			} else if (columnName.equalsIgnoreCase(FavouritesDatabase.THUMBNAIL_URL_COLUMN)) {
				File thumbDir = new File(MediaHelper.getThumbnailDirectory());
				if (!thumbDir.exists()) {
					thumbDir.mkdir();
				}

				File thumbFile = new File(thumbDir, value);				
				File mediaFile = new File(extractDir, value);
				
				// Both the move target and the source must stay inside their directories.
				// Otherwise the thumbnail is stored as empty.
				if (!isInsideDir(thumbDir, thumbFile) || !isInsideDir(new File(extractDir), mediaFile)) {
					realVal = "";
				} else {
					if (mediaFile.exists()) {
						mediaFile.renameTo(thumbFile);
					}
					
					// If the move failed, the extracted file's path is kept. If neither file
					// exists, the value is empty.
					realVal = thumbFile.exists() ? thumbFile.getAbsolutePath() : (mediaFile.exists() ? mediaFile.getAbsolutePath() : "");
				}
			}

			putValue(cv, owner.columns, columnName, realVal);
		}
	}

}
