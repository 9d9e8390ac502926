package com.Dorvadex.core.db;

import java.util.ArrayList;

/**
 * Represents a table, with its column definitions, that can be created
 * by SqliteUtils.createTable.
 * 
 */
public class TableDef
{
  private String name; // Name
  /**
   * createTable casts this to ArrayList<ColumnDef>, so every element must be a ColumnDef.
   */
  private ArrayList columns; // Column definitions

  /**
   * Constructs a table
   */
  public TableDef(String tableName, ArrayList fields )
  {
    this.name = tableName;
    // Stores the caller's list itself, so later changes to it show up in createTable.
    this.columns = fields;
  }

  /**
   * Gets the name of this table
   */
  public String getName()
  {
    return name;
  }

  /**
   * Gets the list of the column definitions for this table
   */
  public ArrayList getColumns()
  {
    return columns;
  }

  @Override
  public String toString()
  {
    StringBuilder output = 
      new StringBuilder()
      .append("SqliteTable{")
      .append("_name='").append(this.name).append("'")
      .append("}");

    return output.toString();
  }

}
