package model;

/**
 * One column of an SQLite table as PRAGMA table_info reports it: name, declared type and the
 * notnull flag (1 or 0).
 */
public class ColumnInfo {
    public String name;
    public String type;
    public int notNull;
}
