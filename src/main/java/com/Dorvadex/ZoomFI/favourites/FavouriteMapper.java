/*
 * Maps each cursor row of the favourites table to a PostInfo, and returns null instead of throwing
 * when a row can't be read.
 */
package com.Dorvadex.ZoomFI.favourites;

import android.database.Cursor;

import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.ZoomFI.metadata.PostInfo;
import com.Dorvadex.core.db.CursorListBase;
import com.Dorvadex.core.logging.TagLogger;

import java.util.Date;

/**
 *	Converts Cursor to PostInfo object 
 */
public class FavouriteMapper extends CursorListBase {

	private TagLogger logger = new TagLogger(FavouriteMapper.class, "DAL");
	
	
	@Override
	protected Object createRow(Cursor cursor) {
		return readItem(cursor);
	}
	
	
	protected PostInfo readItem(Cursor cursor) {
		PostInfo item = null;
		
		try {
			item = new PostInfo();
			item.setMetadata(OpenGraphData.fromJsonString(cursor.getString(getColumnIndex(FavouritesDatabase.IMAGE_METADATA_COLUMN))));
			item.setUrl(cursor.getString(getColumnIndex(FavouritesDatabase.MEDIA_URL_COLUMN)));
			// The thumbnail column holds what insertItem stored from getTitle, so it goes back
			// into the title.
			item.setTitle(cursor.getString(getColumnIndex(FavouritesDatabase.THUMBNAIL_URL_COLUMN)));
			item.setDate(new Date(cursor.getLong(getColumnIndex(FavouritesDatabase.DATE_CREATED_COLUMN))));
			
		} catch (Throwable tr) {
			// A bad row yields null rather than aborting the whole query, and loadAllItems drops
			// these nulls.
			logger.warningWithException("Exception when processing favourite item record", tr);
			item = null;
		}
		
		return item;
	}

}
