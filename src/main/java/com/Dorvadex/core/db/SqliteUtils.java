package com.Dorvadex.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Dorvadex.core.ColumnValue;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Utilities for working with sqlite databases
 * 
 */
public class SqliteUtils
{
  
  /**
   * Writes one "key: value" line per entry and trims the final newline. An empty ContentValues
   * gives "".
   */
  public static String dumpValues(ContentValues cv)
  {
    String result = "";
    
    for(String key : cv.keySet())
    {
      result += key + ": " + cv.get(key) + "\n";
    }
    
    return result.trim();
  }

  /**
   * Maps ColumnType to a SQLite column type. Any unlisted type falls back to TEXT.
   */
  private static String columnSqlType(ColumnDef column)
  {
    String sqlType="";
    
    switch( column.getType() )
    {
      case PrimaryKey:
        // In SQLite an INTEGER PRIMARY KEY column is the rowid alias.
        sqlType = "INTEGER PRIMARY KEY";
        break;
      case Bool:
      case Number:
      case Date:
        sqlType = "INTEGER";
        break;
      case Text:
      case Enum:
        sqlType = "TEXT";
        break;
      default:
        sqlType="TEXT";
        break;
    
    }

    return sqlType;
  }


  /*
   * Build and execute the SQL to create a table and its indexes
   */
  public static void createTable(SQLiteDatabase db, TableDef table)
  {
    
    // Table and column names are joined into the SQL unquoted, so they must be valid SQL
    // identifiers.
    String sql = "CREATE TABLE " + table.getName();
    String columnsSql="";
    
    // Append fields
    boolean first=true;
    for (ColumnDef column : (ArrayList<ColumnDef>) table.getColumns() )
    {
      if( !first )
        columnsSql+=", ";
      else
        first=false;

      // Append name, type and default
      columnsSql += column.getName() + " " + columnSqlType(column) + " " + column.getDefaultValue();
    }

    // Build sql
    sql += "(" + columnsSql + ")";

    // Execute create sql
    db.execSQL(sql);

    // Create indexes
    for (ColumnDef column : (ArrayList<ColumnDef>) table.getColumns() )
    {
      // Index is checked first, so a PrimaryKey column marked Index gets a non-unique index. With
      // None or UniqueIndex it gets a unique one.
      if( column.getIndexType() == IndexType.Index )
        createIndex(db, table.getName(), column.getName() );
      else if( column.getType() == ColumnType.PrimaryKey || column.getIndexType() == IndexType.UniqueIndex )
        createUniqueIndex(db, table.getName(), column.getName() );
    } // next field
    
    
  }

  public static void dropTable(SQLiteDatabase db , String tableName)
  {
    db.execSQL("DROP TABLE IF EXISTS " + tableName);
  }

  /*
   * Query (no params)
   */
  public static void query(SQLiteDatabase db ,String sql, CursorConsumer consumer)
  {
    // Passes an empty array rather than null when there are no bind arguments.
    queryWithArgs(db, sql, new String[]{}, consumer);
  }

  /**
   * Creates a (non-unique) index for a table and column
   */
  public static void createIndex( SQLiteDatabase db, String table, String column)
  {
    // Example: table "notes", column "title" gives "notes_title_INDEX". createUniqueIndex uses the
    // same name, so only one index per column can exist, and execSQL throws if it already does.
    String indexName = table + "_" + column + "_INDEX";

    String sql = "CREATE INDEX " + indexName + " ON " + table + "(" + column + ")";
    
    db.execSQL(sql);
    
  }
  
  
  /**
   * Creates a unique index for a table and column
   */
   public static void createUniqueIndex( SQLiteDatabase db, String table, String column)
  {
    String indexName = table + "_" + column + "_INDEX";

    String sql = "CREATE UNIQUE INDEX " + indexName + " ON " + table + "(" + column + ")";
    
    db.execSQL(sql);
  }

  
  /*
   * Query with params
   */
  public static void queryWithArgs(SQLiteDatabase db ,String sql, String[] args, CursorConsumer consumer)
  {
    // The consumer reads the whole cursor before it is closed. The isClosed check avoids closing
    // it twice if the consumer closed it.
    Cursor cursor = db.rawQuery(sql, args);
    consumer.readCursor(cursor);
    if( !cursor.isClosed() )
      cursor.close();
    
  }

  /**
   * Exports a Sqlite database to an XML file
   * 
   * @param helper the sqlite helper that can provide a database object
   * @param dbName the name of the database to be saved to the XML file
   * @param tableNames the list of table names whose contents should be exported
   * @param outputFile the name and full path to the XML file that will be created
   * @param valueTransformer an optional implementation of a value transform, which can manipulate cell values while exporting
   * @throws IOException
   */
  public static void exportDatabase( SQLiteOpenHelper helper, String dbName, HashSet tableNames, String outputFile, ValueTransformer valueTransformer ) throws IOException
  {
    SQLiteDatabase db = helper.getReadableDatabase();
    
    DatabaseExporter exporter = new DatabaseExporter(db);
    exporter.export(dbName, outputFile, tableNames, valueTransformer);
  }

  /**
   * Imports an XML file that was previously exported by <see cref="exportDatabase" />
   * 
   * @param xmlFile the name/full path to the xml file to import
   * @param importListener callback interface, subscribe to this if you want to handle values as they are received
   * @throws IOException
   * @throws XmlPullParserException
   */ 
  public static void importXml(String xmlFile, ImportListener importListener) throws IOException, XmlPullParserException
  {
    // The finally block closes this stream on every exit, including the early return when
    // onDatabaseHeader returns false.
    FileInputStream in = new FileInputStream(xmlFile);

    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser xpp = factory.newPullParser();

      xpp.setInput(in, null);
      int eventType = xpp.getEventType();

      // rows is non-null only between a table's start and end tags, and currentRow only between a
      // row's start and end tags.
      ArrayList rows = null;
      ArrayList currentRow = null;
      String currentTable="";
      String currentCol="";
      String currentVal="";

      // Read file loop
      while( eventType != XmlPullParser.END_DOCUMENT )
      {    
        // getName is null for TEXT events. Only the tag cases use it.
        String name=xpp.getName();
        switch(eventType)
        {
          case XmlPullParser.END_TAG:

            if( name.equals("table") )
            {
              // onTableStart fires once per row, before that row's values. A table with no rows
              // produces no callbacks.
              for(ArrayList row : (ArrayList<ArrayList>) rows )
              {
                // Output header
                importListener.onTableStart(currentTable);
                for( ColumnValue col : (ArrayList<ColumnValue>)row )
                {
                  // Ouput data
                  String dataValue = col.getValue();
                  // XmlExportWriter writes null cells as "NULL", so this restores them. A stored
                  // string "NULL" also comes back as null.
                  if( dataValue.equals("NULL") )                    
                    dataValue=null;

                  importListener.onColumnValue(currentTable, col.getName(), dataValue);
                } // next col

              } // next row
              rows = null;
            } // end table
            else if( name.equals("row") )
            {
              // Data row finished
              rows.add(currentRow);
              currentRow=null;
            }
            else if( name.equals("col") )
            {
              currentRow.add(new ColumnValue(currentCol, currentVal));
            }

            break;

          case XmlPullParser.START_TAG:
            if( name.equals("Database") )
            {
              // Database start
              String dbName = xpp.getAttributeValue(null, "name");
              // Integer.valueOf throws NumberFormatException if the version attribute is missing
              // or not numeric.
              int dbVersion = Integer.valueOf(xpp.getAttributeValue(null, "version"));
              // A false return stops the import before any table is read.
              if( !importListener.onDatabaseHeader(dbName, dbVersion) )
                return;
            }
            else if( name.equals("table") )
            {
              // Table start
              currentTable = xpp.getAttributeValue(null, "name");
              rows = new ArrayList();
            } 
            else if( name.equals("row") )
            {
              // Data row start
              currentRow = new ArrayList();
            }
            else if( name.equals("col") )
            {
              // Column value start
              currentCol = xpp.getAttributeValue(null,"name");
              // Reset so a col with no text yields "" rather than the previous column's value.
              currentVal="";
            }
            break;

          case XmlPullParser.TEXT:
            // Whitespace between elements also arrives here. The reset at each col start keeps it
            // out of column values.
            currentVal = xpp.getText();
            break;
        }
        // Next element
        eventType = xpp.next();
      }


    } finally
    {
      in.close();
    }
  }


}
