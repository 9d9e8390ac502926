package com.Dorvadex.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Dorvadex.core.logging.TagLogger;

import java.io.IOException;
import java.util.HashSet;

public class DatabaseExporter
{
  private SQLiteDatabase db;
  private TagLogger log;
  
  public DatabaseExporter(SQLiteDatabase db )
  {
    this.db = db;
    this.log = new TagLogger(DatabaseExporter.class, "DAL");
  }


  /**
   * Writes every row of one table. The name is joined into the SQL, and export passes only names
   * read from sqlite_master.
   */
  private void exportTable(XmlExportWriter xml, String tableName, ValueTransformer transformer ) throws IOException
  {
    String sql = "select * from " + tableName;
    Cursor c = this.db.rawQuery(sql, new String[]{});

    // Column count
    int columns = c.getColumnCount();
    
    c.moveToFirst();
    xml.startTable(tableName);

    // Write table data
    while( c.getPosition() < c.getCount() )
    {

      xml.startRow();

      // Write columns
      for (int col = 0; col < columns; col++)
      {
        String fieldName = c.getColumnName(col);

        if( transformer != null )
        {
          // Apply value transform
          xml.writeColumn(fieldName, transformer.transform(fieldName, c.getString(col)));
         } // end if
        else
        {
          // Write raw			  
          xml.writeColumn(fieldName, c.getString(col));
          
        } // end else
        
        
      } // next column

      xml.endRow();

      c.moveToNext();
    } // next row
    
    c.close(); // Release resultset

    xml.endTable();
  }


  /*
   * Exports a list of table names to XML, optionally transforming the data in the columns as it's written
   */
  public void export( String dbName, String outputFile, HashSet tableNames, ValueTransformer transformer ) throws IOException
  {
    XmlExportWriter xml = new XmlExportWriter(this, outputFile);
    // getVersion is the database's user version. importXml passes it to onDatabaseHeader.
    xml.startDatabase(dbName, this.db.getVersion());
    
    // Export tables

    // Get list of tables in db
    String sql = "SELECT * FROM sqlite_master";
    Cursor c = this.db.rawQuery(sql, new String[]{});
    c.moveToFirst();
    // sqlite_master also lists indexes, views and triggers. Only entries whose name is in
    // tableNames are exported, and names absent from the database are ignored.
    while( c.getPosition() < c.getCount() )
    {
      // Export table
      String tname = c.getString( c.getColumnIndex("name") );
      
      if( tableNames.contains(tname) )
      {
      	// A failing table is logged and skipped, and the export goes on with the next one.
      	try
      	{
      		exportTable(xml, tname, transformer);
      	}
      	
      	catch(Exception e)
      	{
      	    log.warningWithException("E exporting table " + tname, e );
      	} // end except
      	
      } 
      
  
      // Next
      c.moveToNext();
    } // next table [c]
    c.close();

    xml.endDatabase();

    // Close XML file
    xml.finish();
  } // end export
}
