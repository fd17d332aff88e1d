package com.garralin.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import model.ColumnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The schema of a task table as DbUtil reads it, and a missing table or column. */
@RunWith(RobolectricTestRunner.class)
public class DbUtilTest {

    @Test
    public void readsColumnsOfATaskTableAndReportsMissingOnes() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE tb_tuban (f_id VARCHAR NOT NULL, f_mj DOUBLE, f_shape TEXT)");

        List<ColumnInfo> infos = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        assertTrue(DbUtil.getTableColumnInfos(db, "tb_tuban", infos, err));
        assertEquals(3, infos.size());
        assertEquals("f_id", infos.get(0).name);
        assertEquals("VARCHAR", infos.get(0).type);
        assertEquals(1, infos.get(0).notNull);
        assertEquals("DOUBLE", infos.get(1).type);
        assertEquals(0, infos.get(1).notNull);

        assertTrue(DbUtil.checkColumnExists(db, "tb_tuban", "f_mj", err));
        assertFalse(DbUtil.checkColumnExists(db, "tb_tuban", "f_dlbm", err));
        assertFalse(DbUtil.getTableColumnInfos(db, "tb_none", infos, err));
        assertTrue(infos.isEmpty());
        db.close();
    }
}
