/*
 * Stores TaskChildData rows in a Room database and reads them back through coroutine-style methods
 * that take a Continuation. Insert, delete by id and delete of every row for a task id each run
 * through CoroutinesRoom.execute inside their own transaction. The read binds its query on the
 * calling thread and then maps each cursor row into a new TaskChildData. All methods share one
 * RoomDatabase and three statement holders, which the constructor builds before any method can be
 * called.
 */
package com.lorriren.datalibrary.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorriren.datalibrary.bean.task.TaskChildData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskChildDao_Impl extends TaskChildDao {
  // The database that every statement, query and transaction in this class runs against; it is
  // supplied once through the constructor.
  private final RoomDatabase __db;

  // Because the statement is INSERT OR ABORT, a constraint conflict such as a duplicate key aborts
  // the statement and surfaces as an exception from insert, rather than replacing the existing
  // row.
  private final EntityInsertionAdapter<TaskChildData> __insertionAdapterOfTaskChildData;

  // Matches rows on the id column only, so every other field of the object passed to delete is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<TaskChildData> __deletionAdapterOfTaskChildData;

  // One reusable statement shared across calls, so each acquire must be paired with a release or
  // the next caller cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByTaskID;

  public TaskChildDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskChildData = new EntityInsertionAdapter<TaskChildData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the 1-based indexes used in bind below: taskid is 1, id is
        // 2, and so on up to tablenamefj at 13.
        return "INSERT OR ABORT INTO `TaskChildData` (`taskid`,`id`,`tablename`,`readytablename`,`whereclause`,`readydtwhere`,`webxzqfldname`,`appxzqfldname`,`taskname`,`fldinfo`,`formmoduleid`,`taskorder`,`tablenamefj`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final TaskChildData value) {
        // Every nullable getter is checked first so that a missing value is stored as SQL NULL
        // instead of passing null to bindString.
        if (value.getTaskid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTaskid());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getTablename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTablename());
        }
        if (value.getReadytablename() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReadytablename());
        }
        if (value.getWhereclause() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWhereclause());
        }
        if (value.getReadydtwhere() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReadydtwhere());
        }
        if (value.getWebxzqfldname() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWebxzqfldname());
        }
        if (value.getAppxzqfldname() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAppxzqfldname());
        }
        if (value.getTaskname() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTaskname());
        }
        if (value.getFldinfo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFldinfo());
        }
        if (value.getFormmoduleid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFormmoduleid());
        }
        // taskorder is the only numeric column: the Integer is unboxed and bound as a long, so 3
        // is stored as the integer 3.
        if (value.getTaskorder() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTaskorder());
        }
        if (value.getTablenamefj() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTablenamefj());
        }
      }
    };
    this.__deletionAdapterOfTaskChildData = new EntityDeletionOrUpdateAdapter<TaskChildData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `TaskChildData` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final TaskChildData value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so such an object deletes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllByTaskID = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE  from TaskChildData where taskid = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final TaskChildData item, final Continuation<? super Unit> continuation) {
    // The callable opens its own transaction around the single insert, so a failed insert leaves
    // the table unchanged.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskChildData.insert(item);
          // This line is reached only if insert returned normally; if insert throws,
          // endTransaction in the finally block rolls back and the exception reaches the caller's
          // coroutine.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final TaskChildData item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of affected rows returned by handle is discarded, so deleting an id that is
          // not in the table is not reported as an error.
          __deletionAdapterOfTaskChildData.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllByTaskID(final String bizid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction opens, and the outer finally
        // releases it even if beginTransaction itself throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByTaskID.acquire();
        int _argIndex = 1;
        // A null bizid binds NULL, and `taskid = NULL` matches nothing, so no rows are removed.
        if (bizid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, bizid);
        }
        try {
          __db.beginTransaction();
          try {
            // A single statement removes every row with this taskid; for example, a task with five
            // child rows loses all five at once.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The release runs after endTransaction, so the statement is handed back only once it
          // has finished executing.
          __preparedStmtOfDeleteAllByTaskID.release(_stmt);
        }
      }
    }, continuation);
  }

  // The argument is compared against the taskid column, not id, so the method returns every row
  // for one task and an empty list when none match.
  @Override
  public Object getTaskChildDataItem(final String id,
      final Continuation<? super List<TaskChildData>> continuation) {
    final String _sql = "SELECT * from TaskChildData where taskid = ?";
    // The query is acquired with one argument slot and bound here on the calling thread, before
    // the work is dispatched.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The signal lets Room abort the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read runs without a transaction, unlike the three write methods.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TaskChildData>>() {
      @Override
      @NonNull
      public List<TaskChildData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop; if any named column is
          // missing, getColumnIndexOrThrow throws before any row is read.
          final int _cursorIndexOfTaskid = CursorUtil.getColumnIndexOrThrow(_cursor, "taskid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTablename = CursorUtil.getColumnIndexOrThrow(_cursor, "tablename");
          final int _cursorIndexOfReadytablename = CursorUtil.getColumnIndexOrThrow(_cursor, "readytablename");
          final int _cursorIndexOfWhereclause = CursorUtil.getColumnIndexOrThrow(_cursor, "whereclause");
          final int _cursorIndexOfReaddtwhere = CursorUtil.getColumnIndexOrThrow(_cursor, "readydtwhere");
          final int _cursorIndexOfWebXZQFLDNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "webxzqfldname");
          final int _cursorIndexOfAPPXZQFLDNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "appxzqfldname");
          final int _cursorIndexOfTASKNAME = CursorUtil.getColumnIndexOrThrow(_cursor, "taskname");
          final int _cursorIndexOfFIELDINFO = CursorUtil.getColumnIndexOrThrow(_cursor, "fldinfo");
          final int _cursorIndexOfFORMMODULEID = CursorUtil.getColumnIndexOrThrow(_cursor, "formmoduleid");
          final int _cursorIndexOfTaskorder = CursorUtil.getColumnIndexOrThrow(_cursor, "taskorder");
          final int _cursorIndexOfTableNameFJ = CursorUtil.getColumnIndexOrThrow(_cursor, "tablenamefj");
          // The list is presized to the cursor's row count; an empty result gives an empty list,
          // never null.
          final List<TaskChildData> _result = new ArrayList<TaskChildData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TaskChildData _item;
            _item = new TaskChildData();
            final String _tmpTaskid;
            // Each column is checked with isNull first so that a NULL value stays null on the
            // object instead of being read as a default value.
            if (_cursor.isNull(_cursorIndexOfTaskid)) {
              _tmpTaskid = null;
            } else {
              _tmpTaskid = _cursor.getString(_cursorIndexOfTaskid);
            }
            _item.setTaskid(_tmpTaskid);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpTablename;
            if (_cursor.isNull(_cursorIndexOfTablename)) {
              _tmpTablename = null;
            } else {
              _tmpTablename = _cursor.getString(_cursorIndexOfTablename);
            }
            _item.setTablename(_tmpTablename);
            final String _tmpReadytablename;
            if (_cursor.isNull(_cursorIndexOfReadytablename)) {
              _tmpReadytablename = null;
            } else {
              _tmpReadytablename = _cursor.getString(_cursorIndexOfReadytablename);
            }
            _item.setReadytablename(_tmpReadytablename);
            final String _tmpWhereclause;
            if (_cursor.isNull(_cursorIndexOfWhereclause)) {
              _tmpWhereclause = null;
            } else {
              _tmpWhereclause = _cursor.getString(_cursorIndexOfWhereclause);
            }
            _item.setWhereclause(_tmpWhereclause);
            final String _tmpReaddtwhere;
            if (_cursor.isNull(_cursorIndexOfReaddtwhere)) {
              _tmpReaddtwhere = null;
            } else {
              _tmpReaddtwhere = _cursor.getString(_cursorIndexOfReaddtwhere);
            }
            _item.setReadydtwhere(_tmpReaddtwhere);
            final String _tmpWebXZQFLDNAME;
            if (_cursor.isNull(_cursorIndexOfWebXZQFLDNAME)) {
              _tmpWebXZQFLDNAME = null;
            } else {
              _tmpWebXZQFLDNAME = _cursor.getString(_cursorIndexOfWebXZQFLDNAME);
            }
            _item.setWebxzqfldname(_tmpWebXZQFLDNAME);
            final String _tmpAPPXZQFLDNAME;
            if (_cursor.isNull(_cursorIndexOfAPPXZQFLDNAME)) {
              _tmpAPPXZQFLDNAME = null;
            } else {
              _tmpAPPXZQFLDNAME = _cursor.getString(_cursorIndexOfAPPXZQFLDNAME);
            }
            _item.setAppxzqfldname(_tmpAPPXZQFLDNAME);
            final String _tmpTASKNAME;
            if (_cursor.isNull(_cursorIndexOfTASKNAME)) {
              _tmpTASKNAME = null;
            } else {
              _tmpTASKNAME = _cursor.getString(_cursorIndexOfTASKNAME);
            }
            _item.setTaskname(_tmpTASKNAME);
            final String _tmpFIELDINFO;
            if (_cursor.isNull(_cursorIndexOfFIELDINFO)) {
              _tmpFIELDINFO = null;
            } else {
              _tmpFIELDINFO = _cursor.getString(_cursorIndexOfFIELDINFO);
            }
            _item.setFldinfo(_tmpFIELDINFO);
            final String _tmpFORMMODULEID;
            if (_cursor.isNull(_cursorIndexOfFORMMODULEID)) {
              _tmpFORMMODULEID = null;
            } else {
              _tmpFORMMODULEID = _cursor.getString(_cursorIndexOfFORMMODULEID);
            }
            _item.setFormmoduleid(_tmpFORMMODULEID);
            final Integer _tmpTaskorder;
            if (_cursor.isNull(_cursorIndexOfTaskorder)) {
              _tmpTaskorder = null;
            } else {
              // A NULL taskorder stays a null Integer instead of becoming 0, which getInt would
              // return.
              _tmpTaskorder = _cursor.getInt(_cursorIndexOfTaskorder);
            }
            _item.setTaskorder(_tmpTaskorder);
            final String _tmpTableNameFJ;
            if (_cursor.isNull(_cursorIndexOfTableNameFJ)) {
              _tmpTableNameFJ = null;
            } else {
              _tmpTableNameFJ = _cursor.getString(_cursorIndexOfTableNameFJ);
            }
            _item.setTablenamefj(_tmpTableNameFJ);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both steps run even when mapping a row throws; the RoomSQLiteQuery is returned to Room
          // here, so it must not be used after this point.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list because every column maps directly to a String or an Integer.
    return Collections.emptyList();
  }
}
