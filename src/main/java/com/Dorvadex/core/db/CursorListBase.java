package com.Dorvadex.core.db;

import android.database.Cursor;

import com.Dorvadex.core.logging.TagLogger;

import java.util.ArrayList;
import java.util.Hashtable;

/// <summary>
///     Base implementation for iterating over the records and columns returned in a cursor.
/// </summary>
public abstract class CursorListBase implements CursorConsumer
{
  private Hashtable columnIndexes;
  private ArrayList rows;
  private TagLogger log;
  
  public CursorListBase()
  {
    rows = new ArrayList();
    columnIndexes = new Hashtable();
    
    log = new TagLogger(this.getClass(), "DAL");
  }

  
  /**
   * Maps each column name to its cursor index. The map is never cleared, so a later cursor
   * overwrites only the names it shares with an earlier one.
   */
  private void cacheColumnIndexes(Cursor cursor)
  {
    String[] columnNames = cursor.getColumnNames();
    
    for(int i = 0; i < columnNames.length; i++)
    {
      String name = columnNames[i];
      columnIndexes.put(name, cursor.getColumnIndex(name));
    }
    
  }
  
  
  /// <summary>
  ///     Used by derived classes to lookup the index of a column.
  ///     The indexes are cached when the cursor is read; -1 is returned for an unknown column.
  /// </summary>
  /// <param name="fieldName">the name of the column to lookup</param>
  protected int getColumnIndex(String fieldName)
  {
    
    if( columnIndexes.containsKey(fieldName) )
    {
      // The map holds boxed Integers from cursor.getColumnIndex, so this cast unboxes them.
      return (Integer)columnIndexes.get(fieldName);
    } 
    else
    {
      log.warning( getClass().getName() + ".getColumnIndex - could not find index of " + fieldName);
      return -1;
    }
  }
  
  
  /// <summary>
  ///     Gets the rows of data that were read from the cursor.
  /// </summary>
  public ArrayList getRows()
  {
    return rows;
  }
  
  
  @Override
  public void readCursor(Cursor resultSet)
  {
    // Clears the list so a reused instance holds only this cursor's rows. An empty cursor leaves
    // the list empty.
    rows.clear();
    
    // moveToFirst is false for an empty cursor, so createRow is never called and the cached
    // indexes are not refreshed.
    if( resultSet.moveToFirst() )
    {
      // Cache the column indexes and create an object for each result row
      cacheColumnIndexes(resultSet);
      
      do
      {
        // The cursor is already on the current row. createRow must not move it, or the do/while
        // skips rows.
        Object row = createRow(resultSet);
        rows.add(row);        
      } while( resultSet.moveToNext() );
    } // end if
    
    
  }
  
  /// <summary>
  ///     Parses the current cursor row, creates and copies data into an object to return.
  /// </summary>
  protected abstract Object createRow(Cursor resultSet);

}
