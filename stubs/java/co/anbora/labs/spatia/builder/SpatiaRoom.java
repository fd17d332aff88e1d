// Stand-in for Spatia-Room (co.anbora.labs.spatia, not served here; SpatiaLite is native): builds the
// Room database on Android's own SQLite, so the spatial SQL functions are not there.
package co.anbora.labs.spatia.builder;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public class SpatiaRoom {
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return Room.databaseBuilder(context, klass, name);
    }
}
