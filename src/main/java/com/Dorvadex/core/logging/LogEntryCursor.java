/*
 * Turns query rows into LogEntry objects for LogDatabase.queryLogs, setting aside the error ones
 * as it goes.
 */
package com.Dorvadex.core.logging;

import android.database.Cursor;

import com.Dorvadex.core.db.CursorListBase;

import java.util.ArrayList;
import java.util.Date;

public class LogEntryCursor extends CursorListBase
{
	// Error and fatal entries seen while reading rows
	private ArrayList entries;

	public LogEntryCursor()
	{
		entries = new ArrayList();
	}
	
	@Override
	protected Object createRow(Cursor cursor) 
	{
		return readEntry(cursor);
	}

	protected LogEntry readEntry(Cursor cursor)
	{
		String logger = cursor.getString(getColumnIndex(LogDatabase.loggerColumn));
		Date date = new Date();
		// The column holds epoch milliseconds, as LogWriteTask stores them.
		date.setTime(cursor.getLong(getColumnIndex(LogDatabase.dateColumn)));
		String tag = cursor.getString(getColumnIndex(LogDatabase.tagColumn));
		// Stored text must match a LogLevel constant name exactly, or valueOf throws
		// IllegalArgumentException.
		LogLevel severity = LogLevel.valueOf(cursor.getString(getColumnIndex(LogDatabase.severityColumn)));
		String message = cursor.getString(getColumnIndex(LogDatabase.messageColumn));
		// No throwable is read back; any trace is already part of the message text.
		LogEntry entry = new LogEntry(logger, date, tag, severity, message);
		if (entry.isError())
		{
			entries.add(entry);
		}
		return entry;
	}
}
