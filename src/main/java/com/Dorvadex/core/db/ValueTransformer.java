package com.Dorvadex.core.db;

/// <summary>
///   Used when exporting a database to XML to transform column values as they are written.
/// </summary>
  public interface ValueTransformer
  {
	  /**
	   * fieldValue is null for SQL NULL. A null return is written as NULL.
	   */
	  public String transform(String fieldName, String fieldValue);
  }
