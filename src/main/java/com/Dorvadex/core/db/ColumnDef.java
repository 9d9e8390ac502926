package com.Dorvadex.core.db;

/**
 * Column definition used to build create sql statements
 */
public class ColumnDef
{
  private String name; // Name
  private ColumnType type; // Type
  private IndexType indexType; // Indexes
  /**
   * Holds "NULL" or "NOT NULL", not a default value. createTable appends it after the SQL type.
   */
  private String defaultValue; // default

  /**
   * Constructs a nullable column with the supplied name and ColumnType and
   * no index
   */
  public ColumnDef(String name, ColumnType type)
  {
    // Delegates with nullable true, so the column gets "NULL".
    this(name, type, IndexType.None, true);
  }

  /**
   * Constructs a nullable column with the supplied name, ColumnType, and IndexType
   */
  public ColumnDef(String name, ColumnType type, IndexType indexType)
  {
    this.name = name;
    this.type = type;
    this.indexType = indexType;
    // Matches the four-argument constructor with nullable true.
    this.defaultValue = "NULL";
  }

  /**
   * Constructs a column with the supplied name, ColumnType, IndexType, and
   * nullable
   */
  public ColumnDef(String name, ColumnType type, IndexType indexType, boolean nullable)
  {
    this.name = name;
    this.type = type;
    this.indexType = indexType;
    this.defaultValue = (nullable ? "NULL" : "NOT NULL");
  }

  /**
   * Gets the column name
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Gets the column ColumnType
   */
  public ColumnType getType()
  {
    return this.type;
  }

  /**
   * Gets the column IndexType
   */
  public IndexType getIndexType()
  {
    return this.indexType;
  }

  /**
   * Gets the column default value
   */
  public String getDefaultValue()
  {
    return this.defaultValue;
  }
  
  @Override
  public String toString()
  {
    // Example: "id", PrimaryKey, None, nullable gives "SqliteColumn{_fieldName='id',
    // _columnType=PrimaryKey, _indexTypes=None, _defaultValue=NULL}".
    StringBuilder output = 
       new StringBuilder()
       .append("SqliteColumn{_fieldName='").append(this.name).append("', ")
       .append("_columnType=").append(this.type).append(", ")
       .append("_indexTypes=").append(this.indexType).append(", ")
       .append("_defaultValue=").append(this.defaultValue)
       .append("}");
    return output.toString();

  }
}
