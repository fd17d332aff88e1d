package com.quavefen.mapframe.core.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import common.OfflineTileDbHelper;

/**
 * Clearing one base map's offline tiles: its cached tiles go, other base maps' tiles stay.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataBaseHandlerTest {
    private static final String VEC = "https://t0.example/vec_w/{z}/{x}/{y}";
    private static final String IMG = "https://t0.example/img_w/{z}/{x}/{y}";

    @Test
    public void deletesOnlyTheBaseMapsTiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = OfflineTileDbHelper.getInstance(context).getWritableDatabase();
        for (int x = 0; x < 3; x++) {
            insert(db, VEC, x);
            insert(db, IMG, x);
        }

        List<String> results = new ArrayList<>();
        new OfflineDataBaseHandler(context).deleteTilesAsync(VEC, new OfflineDataBaseHandler.IExecCallBack() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(String msg) {
                results.add(msg);
            }
        });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(List.of("ok"), results);
        db = OfflineTileDbHelper.getInstance(context).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "tiles", "url_template = ?", new String[]{VEC}));
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "tiles", "url_template = ?", new String[]{IMG}));
    }

    private static void insert(SQLiteDatabase db, String url, int x) {
        ContentValues values = new ContentValues();
        values.put("url_template", url);
        values.put("z", 10);
        values.put("x", x);
        values.put("y", 5);
        values.put("data", new byte[]{1, 2, 3});
        db.insertOrThrow("tiles", null, values);
    }
}
