package common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The map's offline tile database: the cached tiles of every base map, each row under the URL
 * template of the base map it came from.
 */
public class OfflineTileDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "mbgl-offline.db";
    private static final int DB_VERSION = 1;

    private static OfflineTileDbHelper instance;

    public static synchronized OfflineTileDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineTileDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private OfflineTileDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tiles (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " url_template TEXT NOT NULL, z INTEGER NOT NULL, x INTEGER NOT NULL, y INTEGER NOT NULL,"
                + " data BLOB, UNIQUE (url_template, z, x, y))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
