/*
 * Stores favourite posts in one SQLite table and backs them up to, and restores them from, zip
 * archives. Rows are written by insertItem and read back into PostInfo objects through
 * FavouriteMapper. Export runs the table through SqliteUtils with ExportCallback, which reduces
 * file paths to names and collects the files, then zips them with the XML. Import unzips into the
 * app directory and lets ImportCallback rebuild rows with local paths. It then inserts only rows
 * whose lookup key is not yet stored.
 */
package com.Dorvadex.ZoomFI.favourites;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.ZoomFI.settings.AppPreferences;
import com.Dorvadex.ZoomFI.media.MediaHelper;
import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.ZipUtils;
import com.Dorvadex.core.db.ColumnDef;
import com.Dorvadex.core.db.ColumnType;
import com.Dorvadex.core.db.IndexType;
import com.Dorvadex.core.db.SqliteUtils;
import com.Dorvadex.core.db.TableDef;
import com.Dorvadex.core.logging.TagLogger;
import com.Dorvadex.core.util.FileUtils;
import com.Dorvadex.core.util.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONException;

public class FavouritesDatabase extends SQLiteOpenHelper {

	// ====================================================================================================================
	//	Constants
	// ====================================================================================================================
	
	public static String DB_NAME = "FavouritesDB";
	/**
	 * Import rejects a backup whose header version differs from this value. Raising it makes
	 * onUpgrade drop every stored favourite.
	 */
	public static int DB_VERSION = 1;
	
	public static String TABLE_NAME = "Favourites";
	
	public static String ITEM_ID_COLUMN = "ITEM_ID"; 
	public static String LOOKUP_KEY_COLUMN = "LOOKUP_KEY";
	public static String IMAGE_METADATA_COLUMN = "IMAGE_METADATA_JSON";
	public static String MEDIA_URL_COLUMN = "MEDIA_URL";
	public static String THUMBNAIL_URL_COLUMN = "THUMBNAIL_MEDIA_URL";
	public static String DATE_CREATED_COLUMN = "DATE_CREATED";
	public static String EXTRA_DATA_1_COLUMN = "EXTRA_DATA_1";
	public static String EXTRA_DATA_2_COLUMN = "EXTRA_DATA_2";
	public static String EXTRA_DATA_3_COLUMN = "EXTRA_DATA_3";
	public static String EXTRA_DATA_4_COLUMN = "EXTRA_DATA_4";
	public static String EXTRA_DATA_5_COLUMN = "EXTRA_DATA_5";

	
	// ====================================================================================================================
	//	Static fields
	// ====================================================================================================================

	private static FavouritesDatabase instance = null;		// Singleton
	
	// List of all columns
	ArrayList columns = null;

	// ====================================================================================================================
	//	Construction and initialization	
	// ====================================================================================================================
	
	public FavouritesDatabase() {
		super(BaseApplication.resolveContext(null), DB_NAME, null, DB_VERSION);
		
		// The columns are built here, before any onCreate call, because onCreate and
		// ImportCallback both read this list.
		defineColumns();
	}
	
	
	public static FavouritesDatabase getInstance() {
		if (instance == null) {
			instance = new FavouritesDatabase();
		}
		
		return instance;
	}
	
	
	/**
	 * ImportCallback looks up each imported column's type in this list by exact name and throws
	 * for a name not found here.
	 */
	private void defineColumns() {
		columns = new ArrayList();
		columns.add(new ColumnDef(ITEM_ID_COLUMN, ColumnType.PrimaryKey));
		// The lookup key holds the original post URL and is indexed because findByLookupKey and
		// deleteItem both filter on it.
		columns.add(new ColumnDef(LOOKUP_KEY_COLUMN, ColumnType.Text, IndexType.Index));
		columns.add(new ColumnDef(IMAGE_METADATA_COLUMN, ColumnType.Text));
		columns.add(new ColumnDef(MEDIA_URL_COLUMN, ColumnType.Text));
		columns.add(new ColumnDef(THUMBNAIL_URL_COLUMN, ColumnType.Text));
		columns.add(new ColumnDef(DATE_CREATED_COLUMN, ColumnType.Date));
		
		columns.add(new ColumnDef(EXTRA_DATA_1_COLUMN, ColumnType.Text));
		columns.add(new ColumnDef(EXTRA_DATA_2_COLUMN, ColumnType.Text));
		columns.add(new ColumnDef(EXTRA_DATA_3_COLUMN, ColumnType.Text));
		columns.add(new ColumnDef(EXTRA_DATA_4_COLUMN, ColumnType.Text));
		columns.add(new ColumnDef(EXTRA_DATA_5_COLUMN, ColumnType.Text));
	}
	
	// ====================================================================================================================
	//	Operations 
	// ====================================================================================================================

	public PostInfo findByLookupKey(String lookup) {
		PostInfo result = null;

		// A null or empty key skips the query and returns null. sqlEscapeString quotes the key and
		// doubles any embedded quotes, so it is matched as a literal.
		if (lookup != null && !TextUtils.isEmpty(lookup)) {
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + LOOKUP_KEY_COLUMN + " = " + DatabaseUtils.sqlEscapeString(lookup);
			FavouriteMapper map = new FavouriteMapper();
			SqliteUtils.query(getReadableDatabase(), query, map);
			ArrayList<PostInfo> list = (ArrayList<PostInfo>)map.getRows();
			// Only the first match is returned, and it can itself be null when FavouriteMapper
			// failed to read that row.
			if (list.size() > 0) {
				result = list.get(0);
			}
		}

		return result;
	}	
	
	
	/**
	 * Overwrites the item's date with now before saving, so the caller's PostInfo also carries the
	 * stored timestamp. A JSONException from serialising the metadata propagates to the caller.
	 */
	public void insertItem(PostInfo item) throws JSONException {
		item.setDate(new Date());
		ContentValues values = new ContentValues();
		values.put(LOOKUP_KEY_COLUMN, item.getMetadata().getOriginalPostUrl());
		values.put(IMAGE_METADATA_COLUMN, item.getMetadata().toJson().toString());
		values.put(MEDIA_URL_COLUMN, item.getUrl());
		// The title goes into the thumbnail column, which FavouriteMapper reads back as the title.
		values.put(THUMBNAIL_URL_COLUMN, item.getTitle());
		// Stored as epoch milliseconds, which loadAllItems sorts on.
		values.put(DATE_CREATED_COLUMN, item.getDate().getTime());
		
		// CONFLICT_IGNORE makes a constraint violation skip the row instead of throwing.
		getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	
	/**
	 * Loads and scans every stored item on each call. Returns the position of the first item with
	 * an equal media URL in the newest-first list, or -1 if none matches.
	 */
	public int indexOfMediaUrl(String mediaUrl) {
		ArrayList<PostInfo> items = loadAllItems();
		int result = -1;
		for (int i = 0; i < items.size(); i++) {
			PostInfo item = items.get(i);
			if (item.getUrl().equals(mediaUrl)) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	
	public ArrayList loadAllItems() {
		// Newest favourites come first because rows are sorted by creation time, descending.
		String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + DATE_CREATED_COLUMN + " DESC";
		FavouriteMapper map = new FavouriteMapper();
		SqliteUtils.query(getReadableDatabase(), query, map);
		ArrayList<PostInfo> list = map.getRows();
		ArrayList result = new ArrayList();
		
		for (PostInfo item : list) {
			// Rows that FavouriteMapper could not read come back as null and are dropped, so the
			// result can be shorter than the row count.
			if (item != null) {
				result.add(item);
			}
		}
		
		return result;
	}
	
	
	public void deleteItem(PostInfo item) {
		// Deletes every row whose lookup key equals the item's original post URL.
		getWritableDatabase().delete(TABLE_NAME, LOOKUP_KEY_COLUMN + "=?", new String[] { String.valueOf(item.getMetadata().getOriginalPostUrl()) });
	}


	/**
	 * Returns true only when the XML export and the zip both finished. Any exception is logged and
	 * becomes false.
	 */
	public boolean exportBackup(String targetDir) {
		try {
			// The name is Backup_ followed by the current day, month, year, hour, minute and
			// second, so two exports in the same second share a name.
			String fileName = "Backup_" + DateFormat.format("dd_MM_yyyy_HH_mm_ss", new Date()).toString();
			String backupFilePath = targetDir + "/" + fileName + ".xml";
			String zipFilePath    = targetDir + "/" + fileName + ".zip";
			
			// Gather all files to be packed in zip into here
			ArrayList backupFiles = new ArrayList();

			// ===========================================================================================
			// Delegate export to SqliteUtils
			
			// 1. Specify the table names to export
			HashSet validTableNames = new HashSet();
			validTableNames.add(FavouritesDatabase.TABLE_NAME);
			
			// 2. Export database content to XML
			SqliteUtils.exportDatabase(this, DB_NAME, validTableNames, backupFilePath, new ExportCallback(this, backupFiles));

			// Add backup XML to list of files
			backupFiles.add(backupFilePath);

			// ===========================================================================================
			// Finally, compress everything into ZIP
			ZipUtils.createZip(backupFiles, zipFilePath);
			
			// Delete XML file and keep ZIP
			File backupFile = new File(backupFilePath);
			// Only the zip stays in the target directory. The XML copy inside it is what import
			// reads back.
			if (backupFile.exists()) {
				backupFile.delete();
			}

			return true;
		} catch (Exception e) {
			TagLogger logger = new TagLogger(FavouritesDatabase.class, "DAL");
			logger.warningWithException("Export DB to " + targetDir + " failed", e);
			return false;
		}
	}
	

	/**
	 * Returns false when extraction fails, when the XML is missing or when an exception is thrown.
	 * Returns true once rows are inserted and the gallery marker files are updated.
	 */
	public boolean importBackup(String backupFilePath) {
		try {
			TagLogger logger = new TagLogger(FavouritesDatabase.class, "DAL");
			String rootDir = new File(MediaHelper.getAppDirectory()).getAbsolutePath();
			String thumbDir = new File(MediaHelper.getThumbnailDirectory()).getAbsolutePath();
			// Backup files are unpacked directly into the app directory, where ImportCallback then
			// finds media by file name.
			boolean success = ZipUtils.extractZip(backupFilePath, rootDir);
			if (!success) {
				logger.error("Failed importing db from " + backupFilePath);
				return false;
			}

			// ====================================================================================================
			// Fix up file paths, read the XML back
			File dbFile = new File(rootDir, FileUtils.getNameFromPath(backupFilePath).replace(".zip", ".xml"));
			
			// The XML name is derived from the zip's file name, so a zip renamed after export
			// fails here. For Backup_X.zip, the file looked for is Backup_X.xml in the app
			// directory.
			if (!dbFile.exists()) {
				logger.error("DB xml not found in " + backupFilePath);
				return false;
			}
			
			ArrayList rows = new ArrayList();
			ImportCallback callback = new ImportCallback(this, rows, rootDir);
			// The callback appends one ContentValues per imported row to rows, with paths already
			// mapped to local files.
			SqliteUtils.importXml(dbFile.getAbsolutePath(), callback);
			
			dbFile.delete();
			
			// ====================================================================================================
			// Insert all new rows

			String query = "SELECT " + LOOKUP_KEY_COLUMN + " from " + TABLE_NAME;
			// Stored keys go into a set so each imported row is checked without a query per row.
			IdListMapper map = new IdListMapper(this);
			SqliteUtils.query(getReadableDatabase(), query, map);
			ArrayList<String> keys = map.getRows();
			HashSet<String> keysSet = new HashSet<String>();
			for (String key : keys) {
				keysSet.add(key);
			}

			// Wrapping the inserts in one transaction commits all rows together instead of
			// committing once per insert.
			getWritableDatabase().beginTransaction();

			for (Object row : rows) {
				ContentValues cv = (ContentValues)row;
				// The exported primary key is dropped so the database assigns a fresh key instead
				// of reusing one another row may hold.
				cv.remove(ITEM_ID_COLUMN);
				boolean itemExists = keysSet.contains(cv.getAsString(LOOKUP_KEY_COLUMN));
				
				if (!itemExists) {
					long result = getWritableDatabase().insert(TABLE_NAME, null, cv);
				
					// insert returns -1 on failure. The row is then logged with its values, and
					// the loop moves on to the next row.
					if (result == -1) {
						logger.error("Failed inserting ContentValues to " + TABLE_NAME + " table" + "\n:" + SqliteUtils.dumpValues(cv));
					
					}
				}
			}

			getWritableDatabase().setTransactionSuccessful();
			getWritableDatabase().endTransaction();
			
			// Show or hide the imported media in the gallery according to the setting
			AppPreferences prefs = new AppPreferences();
			// With gallery display on, the .nomedia markers are removed from both directories.
			// Otherwise they are created so media scanners skip those directories.
			if (prefs.isShowMediaInGallery()) {
				ShareUtils.deleteNoMediaFile(rootDir);
				ShareUtils.deleteNoMediaFile(thumbDir);
			} else {
				ShareUtils.createNoMediaFile(rootDir);
				ShareUtils.createNoMediaFile(thumbDir);
			}
			
			return true;
		} catch (Exception e) {
			TagLogger logger = new TagLogger(FavouritesDatabase.class, "DAL");
			logger.warningWithException("Import DB from " + backupFilePath + " failed", e);
			return false;
		}
	}
	
	
	
	// ====================================================================================================================
	//	SQLiteOpenHelper overrides
	// ====================================================================================================================

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the table from the columns list filled in the constructor.
		TableDef table = new TableDef(TABLE_NAME, columns);
		SqliteUtils.createTable(db, table);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all favourites and recreates an empty table.
		SqliteUtils.dropTable(db, TABLE_NAME);
		onCreate(db);			
	}

}
