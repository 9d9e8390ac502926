package com.Dorvadex.core.db;

/**
 * Used with ColumnDef
 */
public enum IndexType
{
  /**
   * With None, a PrimaryKey column still gets a unique index from createTable.
   */
  None,
  Index,
  UniqueIndex
}
