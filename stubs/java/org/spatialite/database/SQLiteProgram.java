// Stand-in for android-spatialite (org.spatialite.database, not served here; native): a compiled SQL
// program. Hands on to Android's own SQLite program, which does the binding.
package org.spatialite.database;

public class SQLiteProgram {
    private final android.database.sqlite.SQLiteProgram program;

    public SQLiteProgram(android.database.sqlite.SQLiteProgram program) {
        this.program = program;
    }

    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    public void bindNull(int index) {
        program.bindNull(index);
    }

    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    public void clearBindings() {
        program.clearBindings();
    }

    public void close() {
        program.close();
    }
}
