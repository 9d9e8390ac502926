package com.Dorvadex.core;

/**
 * One column's name and text value, as read from a row of an exported database XML.
 */
public class ColumnValue {
    private String name;
    private String value;

    public ColumnValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
