/*
 * Maps each cursor row to the string in its first column. importBackup uses it to collect the
 * lookup keys already stored.
 */
package com.Dorvadex.ZoomFI.favourites;

import android.database.Cursor;

import com.Dorvadex.core.db.CursorListBase;

class IdListMapper extends CursorListBase {

	final FavouritesDatabase database;
	
	IdListMapper(FavouritesDatabase database) {	
		super();
		this.database = database;
	}
	
	
	@Override
	protected Object createRow(Cursor cursor) {
		return readLookupKey(cursor);
	}
	
	
	protected String readLookupKey(Cursor cursor) {
		String lookup = cursor.getString(0);
		return lookup;
	}
}
