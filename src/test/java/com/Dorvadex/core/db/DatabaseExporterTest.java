/*
 * Checks that DatabaseExporter closes the cursors it opens. It opens a real SQLite file with a
 * cursor factory that records every SQLiteCursor the database creates, exports one single-row
 * table to XML, and then asserts how many cursors were made and that each is closed.
 */
package com.Dorvadex.core.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Exporting a database to XML. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseExporterTest {

	/** An export closes every cursor it opens. */
	@Test
	public void exportClosesItsCursors() throws Exception {
		List<SQLiteCursor> cursors = new ArrayList<SQLiteCursor>();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// Every query the database runs goes through this factory, so cursors opened inside export
		// are captured without reaching into the exporter.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "export.db"), (database, driver, table, query) -> {
			SQLiteCursor cursor = new SQLiteCursor(driver, table, query);
			cursors.add(cursor);
			return cursor;
		});
		db.execSQL("CREATE TABLE Items (Name TEXT)");
		db.execSQL("INSERT INTO Items VALUES ('one')");
		HashSet<String> tables = new HashSet<String>();
		tables.add("Items");
		new DatabaseExporter(db).export("Test", new File(dir, "export.xml").getPath(), tables, null);
		// One table with one row yields two cursors; a change in how many queries export runs
		// changes this count.
		assertEquals(2, cursors.size());
		for (SQLiteCursor cursor : cursors)
			assertEquals(true, cursor.isClosed());
		db.close();
	}
}
