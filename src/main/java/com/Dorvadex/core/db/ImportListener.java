package com.Dorvadex.core.db;

/*
 * Interface used when parsing an XML file produced by <see cref="XmlExportWriter" />
 */
public interface ImportListener
{
  boolean onDatabaseHeader(String dbName, int dbVersion);

  /**
   * Called once before each row's values, not once per table.
   */
  void onTableStart(String tableName);
  
  void onColumnValue(String table, String column, String value );
}
