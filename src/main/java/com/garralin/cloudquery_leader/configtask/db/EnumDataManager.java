/*
 * Reads enumeration data from a SQLite file whose path is set once through init. A value table
 * maps a string key to a dictionary number, and a domain table holds that dictionary's entries,
 * split into levels and linked to parents through f_pid. Each query opens the file read-only, runs
 * its statement and closes cursor and database in a finally block, so no connection outlives a
 * call. Domain rows are copied into EnumDomain objects by reflection over their TableField
 * annotations. Key lookups feed the dictionary number into the domain queries, and errors are
 * printed and returned as null, -1 or 0 instead of being thrown.
 */
package com.garralin.cloudquery_leader.configtask.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.base.db.annotation.TableField;
import com.garralin.cloudquery_leader.configtask.db.dao.EnumDao;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Path and context are static, so init affects every caller and must run before any query. Until
 * then the path is null, which TextUtils.isEmpty treats as empty, so each method returns its
 * fallback value at once without touching the database.
 */
public class EnumDataManager implements EnumDao {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final EnumDataManager instance = new EnumDataManager();

    /**
     * Both table names are joined into the SQL text directly, so they must match the table names
     * in the file exactly.
     */
    private static final String TABLE_VALUE = "tbdm_enumeratorvalue";
    private static final String TABLE_ENUMDOMAIN = "tbdm_enumeratordomain";

    /**
     * Read anew by every query, because each call opens its own connection; changing it through
     * init takes effect on the next call.
     */
    private static String path;
    private static Context mContext;

    private EnumDataManager() {

    }

    public static EnumDataManager getInstance() {
        return instance;
    }

    /**
     * May be called again to point at another file, since no connection is cached between calls.
     */
    public static void init(Context context, String tablepath) {
        mContext = context;
        path = tablepath;
    }

    @Override
    public int getDicnoByKey(String key) {
        // Returns -1 for an empty key, a missing path, no matching row, or any exception; callers
        // treat -1 as "not found".
        if (TextUtils.isEmpty(key))
            return -1;
        if (TextUtils.isEmpty(path))
            return -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Opened read-only; NO_LOCALIZED_COLLATORS skips the localized collator setup.
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return -1;
            db.enableWriteAheadLogging();
            cursor = db.rawQuery("select f_dicno from " + TABLE_VALUE + " where f_key = ?", new String[]{key});
            // Only the first matching row counts; if several values share the key, the others are
            // ignored.
            if (cursor.moveToNext()) {
                // The finally block still runs after this return, so the cursor and database are
                // closed before the number reaches the caller.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return -1;
    }

    @Override
    public List<EnumDomain> getEnumDomainsByKey(String key, int level) {
        // Two steps: the key becomes a dictionary number, then the level filter runs. With level
        // 0, every level of that dictionary is returned.
        int dicno = getDicnoByKey(key);
        // An unknown key gives null here, not an empty list, so callers cannot tell it apart from
        // a database error.
        if (dicno == -1)
            return null;
        return getEnumDomains(dicno, level);
    }

    @Override
    public List<EnumDomain> getEnumDomains(int dicno) {
        // Returns every entry of one dictionary, of any level, in whatever order SQLite yields
        // them.
        if (TextUtils.isEmpty(path))
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EnumDomain> domains = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return null;
            db.enableWriteAheadLogging();
            // The list is built only after the open succeeds. No matching rows therefore gives an
            // empty list, while a missing path, a failed open or an exception gives null.
            domains = new ArrayList<>();
            cursor = db.rawQuery("select * from " + TABLE_ENUMDOMAIN + " where f_dicno = ? ", new String[]{String.valueOf(dicno)});
            while (cursor.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                // Only the fields declared on EnumDomain itself are read; inherited fields are
                // never filled.
                Field[] fields = domain.getClass().getDeclaredFields();
                // A class without declared fields still yields one empty object per row, so the
                // list size always equals the row count.
                if (fields.length == 0) {
                    domains.add(domain);
                    continue;
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    TableField tablefield = field.getAnnotation(TableField.class);
                    // Fields without TableField are left at their defaults; the annotation's
                    // fieldName gives the column to read.
                    if (tablefield == null) continue;
                    String fieldName = tablefield.fieldName();
                    Class t = field.getType();
                    // Only int, double and String fields are filled; fields of other types are
                    // skipped and keep their defaults. A missing column gives index -1, and any
                    // exception while reading sends the method to the catch block, which discards
                    // the whole list.
                    if (t == int.class) {
                        int value = cursor.getInt(cursor.getColumnIndex(fieldName));
                        // Field.set unboxes the Integer here back into the int field.
                        field.set(domain, value);
                    } else if (t == double.class) {
                        double value = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == String.class) {
                        String value = cursor.getString(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    }
                }
                domains.add(domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rows already collected are dropped, so a failure on one row fails the whole call.
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return domains;
    }

    @Override
    public List<EnumDomain> getEnumDomains(int dicno, int level) {
        // Level 0 means "no level filter". For example, getEnumDomains(5, 0) returns all entries
        // of dictionary 5, while getEnumDomains(5, 2) returns only its level-2 entries.
        if (level == 0)
            return getEnumDomains(dicno);
        if (TextUtils.isEmpty(path))
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EnumDomain> domains = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return null;
            db.enableWriteAheadLogging();
            domains = new ArrayList<>();
            // The level is an int, so joining it into the text yields only a number; only the
            // dictionary number is bound as a parameter.
            String sql = "select * from " + TABLE_ENUMDOMAIN + " where f_dicno = ? and f_level = " + level;
            cursor = db.rawQuery(sql, new String[]{String.valueOf(dicno)});
            while (cursor.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                Field[] fields = domain.getClass().getDeclaredFields();
                if (fields.length == 0) {
                    domains.add(domain);
                    continue;
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    TableField tablefield = field.getAnnotation(TableField.class);
                    if (tablefield == null) continue;
                    String fieldName = tablefield.fieldName();
                    Class t = field.getType();
                    if (t == int.class) {
                        int value = cursor.getInt(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == double.class) {
                        double value = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == String.class) {
                        String value = cursor.getString(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    }
                }
                domains.add(domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return domains;
    }

    @Override
    public List<EnumDomain> getEnumDomains(int dicno, String level) {
        if (TextUtils.isEmpty(path))
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EnumDomain> domains = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return null;
            db.enableWriteAheadLogging();
            domains = new ArrayList<>();
            // Both values are bound as strings. For example, level "2" returns the level-1 and
            // level-2 entries of the dictionary.
            String sql = "select * from " + TABLE_ENUMDOMAIN + " where f_dicno = ? and f_level <= ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(dicno), level});
            while (cursor.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                Field[] fields = domain.getClass().getDeclaredFields();
                if (fields.length == 0) {
                    domains.add(domain);
                    continue;
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    TableField tablefield = field.getAnnotation(TableField.class);
                    if (tablefield == null) continue;
                    String fieldName = tablefield.fieldName();
                    Class t = field.getType();
                    if (t == int.class) {
                        int value = cursor.getInt(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == double.class) {
                        double value = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == String.class) {
                        String value = cursor.getString(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    }
                }
                domains.add(domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return domains;
    }

    @Override
    public List<EnumDomain> getEnumDomainTrees(int dicno) {
        // Roots are the level-1 entries. A null result, meaning no path or an error, ends the call
        // with null before any child query runs.
        List<EnumDomain> rootDomains = getRootEnumDomains(dicno);
        if (rootDomains == null)
            return null;
        for (EnumDomain rootDomain : rootDomains) {
            // getChildEnumDomains recurses, so each root gets its full subtree, not only direct
            // children.
            List<EnumDomain> childes = getChildEnumDomains(dicno, rootDomain.f_id);
            // A null child list means the child query failed. The root then keeps whatever
            // children it had, while an empty list from a leaf root is still set.
            if (childes != null)
                rootDomain.setChildEnumDomains(childes);
        }
        return rootDomains;
    }

    @Override
    public List<EnumDomain> getRootEnumDomains(int dicno) {
        if (TextUtils.isEmpty(path))
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EnumDomain> domains = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return null;
            db.enableWriteAheadLogging();
            domains = new ArrayList<>();
            // Ordering by f_code fixes the order of the roots; the same ordering is used for
            // children, so the tree reads in code order at every level.
            String sql = "select * from " + TABLE_ENUMDOMAIN + " where f_dicno = ? and f_level = 1 order by f_code";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(dicno)});
            while (cursor.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                Field[] fields = domain.getClass().getDeclaredFields();
                if (fields.length == 0) {
                    domains.add(domain);
                    continue;
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    TableField tablefield = field.getAnnotation(TableField.class);
                    if (tablefield == null) continue;
                    String fieldName = tablefield.fieldName();
                    Class t = field.getType();
                    if (t == int.class) {
                        int value = cursor.getInt(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == double.class) {
                        double value = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == String.class) {
                        String value = cursor.getString(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    }
                }
                domains.add(domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db != null && db.isOpen())
                db.close();
        }
        return domains;
    }

    /**
     * Returns the direct children of one parent, each with its own subtree attached. It is not
     * part of the interface overrides, but getEnumDomainTrees builds on it.
     */
    public List<EnumDomain> getChildEnumDomains(int dicno, long fid) {
        if (TextUtils.isEmpty(path))
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<EnumDomain> domains = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return null;
            db.enableWriteAheadLogging();
            domains = new ArrayList<>();
            // Parent and child must share the dictionary number, so a matching f_pid in another
            // dictionary is not picked up.
            String sql = "select * from " + TABLE_ENUMDOMAIN + " where f_dicno = ? and f_pid = ? order by f_code";
            // The parent id is passed as a long and bound as its decimal text.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(dicno), String.valueOf(fid)});
            while (cursor.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                Field[] fields = domain.getClass().getDeclaredFields();
                if (fields.length == 0) {
                    domains.add(domain);
                    continue;
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    TableField tablefield = field.getAnnotation(TableField.class);
                    if (tablefield == null) continue;
                    String fieldName = tablefield.fieldName();
                    Class t = field.getType();
                    if (t == int.class) {
                        int value = cursor.getInt(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == double.class) {
                        double value = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == String.class) {
                        String value = cursor.getString(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    }
                }
                // load the whole subtree recursively
                List<EnumDomain> children = getChildEnumDomains(dicno, domain.f_id);
                // A leaf gets an empty list, not null. A failed inner query sets null for that
                // node only, while its siblings and parent are still returned.
                domain.setChildEnumDomains(children);
                domains.add(domain);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in this call, but not in a nested one, discards every sibling read so
            // far at this level.
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return domains;
    }

    @Override
    public EnumDomain getEnumDomainByCodeAndDicno(int dicno, String code) {
        if (TextUtils.isEmpty(path))
            return null;
        if (TextUtils.isEmpty(code))
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return null;
            db.enableWriteAheadLogging();
            String sql = "select * from " + TABLE_ENUMDOMAIN + " where f_code  = ? and f_dicno = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(code), String.valueOf(dicno)});
            // Only the first row is mapped; if a code is repeated within a dictionary, the others
            // are ignored.
            if (cursor.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                Field[] fields = domain.getClass().getDeclaredFields();
                // Without declared fields, the matching row still yields an empty object, not
                // null.
                if (fields.length == 0) return domain;
                for (Field field : fields) {
                    field.setAccessible(true);
                    TableField tablefield = field.getAnnotation(TableField.class);
                    if (tablefield == null) continue;
                    String fieldName = tablefield.fieldName();
                    Class t = field.getType();
                    if (t == int.class) {
                        int value = cursor.getInt(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == double.class) {
                        double value = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == String.class) {
                        String value = cursor.getString(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    }
                }
                return domain;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Reached when no row matches or an exception was caught, so null covers both cases.
        return null;
    }

    @Override
    public int getEnumMaxLevel(int dicno) {
        if (TextUtils.isEmpty(path))
            return 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return 0;
            db.enableWriteAheadLogging();

            // Sorted by level in descending order, so the first row holds the maximum. For
            // example, levels 1, 2 and 3 give 3.
            String sql = "select f_level from " + TABLE_ENUMDOMAIN + " where f_dicno = ? order by f_level desc";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(dicno)});
            // The loop body returns at once, so at most one row is read; an empty result falls
            // through to return 0.
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return 0;
    }

    @Override
    public EnumDomain getEnumDomainByFid(int fid) {
        if (TextUtils.isEmpty(path))
            return null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (db == null) return null;
            db.enableWriteAheadLogging();
            String sql = "select * from " + TABLE_ENUMDOMAIN + " where f_id = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(fid)});
            // A missing id falls through to the null return after the finally block has closed the
            // cursor and database.
            if (cursor.moveToNext()) {
                EnumDomain domain = new EnumDomain();
                Field[] fields = domain.getClass().getDeclaredFields();
                // As in the other single-row lookups, a class without declared fields gives back
                // an unfilled object.
                if (fields.length == 0) return domain;
                for (Field field : fields) {
                    field.setAccessible(true);
                    TableField tablefield = field.getAnnotation(TableField.class);
                    if (tablefield == null) continue;
                    String fieldName = tablefield.fieldName();
                    Class t = field.getType();
                    if (t == int.class) {
                        int value = cursor.getInt(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == double.class) {
                        double value = cursor.getDouble(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    } else if (t == String.class) {
                        String value = cursor.getString(cursor.getColumnIndex(fieldName));
                        field.set(domain, value);
                    }
                }
                return domain;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Covers both "no row" and "exception", which callers cannot tell apart from the return
        // value.
        return null;
    }
}
