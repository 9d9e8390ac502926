/*
 * Builds an export's XML in an in-memory buffer and writes it to the output file in one step at
 * the end. Calls must nest as the importer expects: startDatabase, then for each table startTable,
 * for each row startRow, a writeColumn per column and endRow, then endTable, and finally
 * endDatabase and finish. The serializer writes only into the StringWriter, so nothing reaches the
 * file until finish turns the buffer into bytes, writes them and closes the stream.
 */
package com.Dorvadex.core.db;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

class XmlExportWriter
{
  final DatabaseExporter exporter;
  private XmlSerializer serializer;
  private FileOutputStream output;
  private StringWriter buffer;
  
  public XmlExportWriter(DatabaseExporter exporter, String outputFile) throws IOException
  {
    this.exporter = exporter;    
    
    this.serializer = Xml.newSerializer();
    buffer = new StringWriter();
    serializer.setOutput(buffer);
    
    // Start the document in the buffer; it is written to the file in finish()
    serializer.startDocument("UTF-8", true);
    
    // The output file is created or truncated here, before any data is written.
    output = new FileOutputStream(new File(outputFile));
  }
  
  
  public void finish() throws IOException
  {
    serializer.endDocument();
    serializer.flush();
    
    String data = buffer.toString();
    
    byte[] bytes = data.getBytes();
    try
    {
      output.write(bytes);    
    } finally
    {
      output.close();
    }
    
  }
  
  
  public void startTable(String tableName) throws IOException
  {
    serializer.startTag("", "table");
    serializer.attribute("", "name", tableName);
  }

  public void startDatabase(String dbName, int version) throws IOException
  {
    serializer.startTag("", "Database");
    serializer.attribute("", "name", dbName);
    serializer.attribute("", "version", Integer.toString(version) );
  }
  
  public void writeColumn(String columnName, String value) throws IOException
  {
    serializer.startTag("", "col");
    serializer.attribute("", "name", columnName);
    // A null value is written as the text NULL, and importXml turns that text back into null.
    serializer.text( value == null ? "NULL" : value );    
    serializer.endTag("", "col");      
  }

  public void endDatabase() throws IOException
  {
    serializer.endTag("", "Database");
  }
  
  
  public void endTable() throws IOException
  {
    serializer.endTag("", "table");
  }
  
  public void startRow() throws IOException
  {
    serializer.startTag("", "row");
  }
  
  public void endRow() throws IOException
  {
    serializer.endTag("", "row");
    
  }
  
  
}
