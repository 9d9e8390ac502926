package com.Dorvadex.core.db;

import android.database.Cursor;

/// <summary>
///     This simple interface can be used to process query resultsets with the aid of <see cref="SqliteUtils" />
///     <seealso cref="CursorListBase" />
/// </summary>
public interface CursorConsumer
{
  /**
   * queryWithArgs closes the cursor afterwards if it is still open.
   */
  void readCursor(Cursor resultSet);
}
