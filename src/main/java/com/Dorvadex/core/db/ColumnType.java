package com.Dorvadex.core.db;

/**
 * Used with ColumnDef
 */
public enum ColumnType
{
  /**
   * SqliteUtils stores Bool, Number and Date as INTEGER, and Text and Enum as TEXT.
   */
  PrimaryKey,
  Number,
  Text,
  Bool,
  Date,
  Enum      
}
