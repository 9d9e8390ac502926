/*
 * Runs on LogDatabase's thread pool and turns one LogEntry into a row of the Logs table.
 */
package com.Dorvadex.core.logging;

import android.content.ContentValues;

class LogWriteTask implements Runnable  {
    final LogDatabase logger;
    final LogEntry entry;

    LogWriteTask(LogDatabase logger, LogEntry entry) {
        this.logger = logger;
        this.entry = entry;
    }

    @Override
    public void run() {
        ContentValues row = new ContentValues();
        row.put(LogDatabase.loggerColumn, this.entry.getLoggerName());
        row.put(LogDatabase.dateColumn, this.entry.getDate().getTime());
        row.put(LogDatabase.tagColumn, this.entry.getTag());
        row.put(LogDatabase.severityColumn, this.entry.getSeverity().toString());
        row.put(LogDatabase.messageColumn, LogDatabase.formatEntry(this.entry));
        // Goes through the shared singleton database whichever logger queued the entry.
        // SQLiteDatabase.insert returns -1 on failure instead of throwing.
        this.logger.getSharedWritableDatabase().insert(LogDatabase.tableName, null, row);
    }
}
