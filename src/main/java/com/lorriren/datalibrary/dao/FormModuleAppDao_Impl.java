/*
 * Stores, removes and reads rows of the `xxcj_form_module_app` table on behalf of the abstract
 * FormModuleAppDao, with each operation exposed as a Kotlin suspend function through the trailing
 * Continuation parameter. The constructor prepares one insertion adapter and one shared delete
 * statement, and later calls reuse both. `inserts` and `deletes` each run inside a write
 * transaction on the database. `queryByFormModuleId` maps every column of every matching row back
 * onto a new FormModuleApp. The insert binding, the column list in the INSERT text and the cursor
 * reads all follow the same seventeen-column order.
 */
package com.lorriren.datalibrary.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorriren.datalibrary.bean.collcet.FormModuleApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Concrete DAO bound to a single RoomDatabase passed in at construction; it keeps no state beyond
 * the database and the two prepared statement holders below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FormModuleAppDao_Impl extends FormModuleAppDao {
  // Every operation here opens its transaction, cursor or statement against this database, so all
  // of them share its connection pool and locking.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every `inserts` call, so the INSERT text is
  // compiled once rather than per row.
  private final EntityInsertionAdapter<FormModuleApp> __insertionAdapterOfFormModuleApp;

  // A single compiled DELETE that callers borrow with acquire and must hand back with release,
  // even when execution fails, or later deletes cannot reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeletes;

  // Only creates the two statement holders; no SQL is compiled or run until the first insert or
  // delete.
  public FormModuleAppDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFormModuleApp = new EntityInsertionAdapter<FormModuleApp>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The placeholder positions 1 to 17 must stay in the same order as the column list,
        // because `bind` below fills them by index; adding or reordering a column means editing
        // both places together. OR ABORT makes a constraint conflict throw instead of silently
        // replacing or skipping the row.
        return "INSERT OR ABORT INTO `xxcj_form_module_app` (`id`,`name`,`appId`,`appName`,`formModuleId`,`formModuleUrl`,`source`,`status`,`addStatus`,`detailStatus`,`editStatus`,`delStatus`,`mapStatus`,`createBy`,`updateBy`,`delFlag`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity in the list; each nullable getter maps to bindNull so the column
      // stores SQL NULL, e.g. a FormModuleApp with id "a1" and name null binds "a1" at index 1 and
      // NULL at index 2.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final FormModuleApp value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppId());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppName());
        }
        if (value.getFormModuleId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFormModuleId());
        }
        if (value.getFormModuleUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFormModuleUrl());
        }
        // `getSource` yields a primitive here, so there is no null branch and this column always
        // receives a number from this code.
        stmt.bindLong(7, value.getSource());
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStatus());
        }
        if (value.getAddStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAddStatus());
        }
        if (value.getDetailStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getDetailStatus());
        }
        if (value.getEditStatus() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getEditStatus());
        }
        if (value.getDelStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getDelStatus());
        }
        if (value.getMapStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getMapStatus());
        }
        if (value.getCreateBy() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreateBy());
        }
        if (value.getUpdateBy() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdateBy());
        }
        if (value.getDelFlag() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getDelFlag());
        }
        // createTime is bound with bindLong as a 64-bit value, matching the getLong read in the
        // query so the full range survives a round trip.
        if (value.getCreateTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getCreateTime());
        }
      }
    };
    // Deletes every row with the given formModuleId, not just one, since the WHERE clause matches
    // all rows sharing that id.
    this.__preparedStmtOfDeletes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM xxcj_form_module_app where formModuleId = ?";
        return _query;
      }
    };
  }

  // Returns either Unit on completion or the coroutine suspension marker; passing true makes
  // CoroutinesRoom run the callable as a transactional write off the caller's thread.
  @Override
  public Object inserts(final List<? extends FormModuleApp> formModuleAppList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The whole list goes in inside one transaction, so it is all-or-nothing: if any row
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back rows already
        // inserted in this call. An empty list opens and commits a transaction that writes
        // nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFormModuleApp.insert(formModuleAppList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // A null formModuleId is bound as NULL, and `formModuleId = NULL` is never true in SQL, so that
  // call deletes no rows rather than all of them.
  @Override
  public Object deletes(final String formModuleId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquire precedes binding so the parameter goes onto the borrowed statement; the outer
        // finally releases it whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletes.acquire();
        int _argIndex = 1;
        if (formModuleId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, formModuleId);
        }
        try {
          __db.beginTransaction();
          try {
            // The affected-row count returned here is discarded, so callers cannot tell whether
            // anything matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeletes.release(_stmt);
        }
      }
    }, continuation);
  }

  // Binding happens on the calling thread before execution; the false flag marks this as a read
  // that is not wrapped in a transaction, and the cancellation signal lets coroutine cancellation
  // interrupt a running query.
  @Override
  public Object queryByFormModuleId(final String formModuleId,
      final Continuation<? super List<FormModuleApp>> continuation) {
    // Besides the formModuleId match, only rows whose appId equals the fixed literal are returned;
    // rows for any other appId are left out even when the formModuleId matches.
    final String _sql = "select * from xxcj_form_module_app where formModuleId = ? and appId = 'C100001'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (formModuleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formModuleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FormModuleApp>>() {
      @Override
      @NonNull
      public List<FormModuleApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once before the loop; getColumnIndexOrThrow throws if a
          // named column is absent from the table, so a schema missing any of these seventeen
          // columns fails here before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfFormModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "formModuleId");
          final int _cursorIndexOfFormModuleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "formModuleUrl");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAddStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "addStatus");
          final int _cursorIndexOfDetailStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "detailStatus");
          final int _cursorIndexOfEditStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "editStatus");
          final int _cursorIndexOfDelStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "delStatus");
          final int _cursorIndexOfMapStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mapStatus");
          final int _cursorIndexOfCreateBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createBy");
          final int _cursorIndexOfUpdateBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updateBy");
          final int _cursorIndexOfDelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "delFlag");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // Sized from the cursor's row count; when nothing matches, the loop never runs and an
          // empty list is returned, never null.
          final List<FormModuleApp> _result = new ArrayList<FormModuleApp>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FormModuleApp _item;
            _item = new FormModuleApp();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpAppId;
            if (_cursor.isNull(_cursorIndexOfAppId)) {
              _tmpAppId = null;
            } else {
              _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
            }
            _item.setAppId(_tmpAppId);
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            _item.setAppName(_tmpAppName);
            final String _tmpFormModuleId;
            if (_cursor.isNull(_cursorIndexOfFormModuleId)) {
              _tmpFormModuleId = null;
            } else {
              _tmpFormModuleId = _cursor.getString(_cursorIndexOfFormModuleId);
            }
            _item.setFormModuleId(_tmpFormModuleId);
            final String _tmpFormModuleUrl;
            if (_cursor.isNull(_cursorIndexOfFormModuleUrl)) {
              _tmpFormModuleUrl = null;
            } else {
              _tmpFormModuleUrl = _cursor.getString(_cursorIndexOfFormModuleUrl);
            }
            _item.setFormModuleUrl(_tmpFormModuleUrl);
            final int _tmpSource;
            // Read without an isNull check, in line with the primitive source field bound at index
            // 7.
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            _item.setSource(_tmpSource);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final Integer _tmpAddStatus;
            if (_cursor.isNull(_cursorIndexOfAddStatus)) {
              _tmpAddStatus = null;
            } else {
              _tmpAddStatus = _cursor.getInt(_cursorIndexOfAddStatus);
            }
            _item.setAddStatus(_tmpAddStatus);
            final Integer _tmpDetailStatus;
            if (_cursor.isNull(_cursorIndexOfDetailStatus)) {
              _tmpDetailStatus = null;
            } else {
              _tmpDetailStatus = _cursor.getInt(_cursorIndexOfDetailStatus);
            }
            _item.setDetailStatus(_tmpDetailStatus);
            final Integer _tmpEditStatus;
            if (_cursor.isNull(_cursorIndexOfEditStatus)) {
              _tmpEditStatus = null;
            } else {
              _tmpEditStatus = _cursor.getInt(_cursorIndexOfEditStatus);
            }
            _item.setEditStatus(_tmpEditStatus);
            final Integer _tmpDelStatus;
            if (_cursor.isNull(_cursorIndexOfDelStatus)) {
              _tmpDelStatus = null;
            } else {
              _tmpDelStatus = _cursor.getInt(_cursorIndexOfDelStatus);
            }
            _item.setDelStatus(_tmpDelStatus);
            final Integer _tmpMapStatus;
            if (_cursor.isNull(_cursorIndexOfMapStatus)) {
              _tmpMapStatus = null;
            } else {
              _tmpMapStatus = _cursor.getInt(_cursorIndexOfMapStatus);
            }
            _item.setMapStatus(_tmpMapStatus);
            final String _tmpCreateBy;
            if (_cursor.isNull(_cursorIndexOfCreateBy)) {
              _tmpCreateBy = null;
            } else {
              _tmpCreateBy = _cursor.getString(_cursorIndexOfCreateBy);
            }
            _item.setCreateBy(_tmpCreateBy);
            final String _tmpUpdateBy;
            if (_cursor.isNull(_cursorIndexOfUpdateBy)) {
              _tmpUpdateBy = null;
            } else {
              _tmpUpdateBy = _cursor.getString(_cursorIndexOfUpdateBy);
            }
            _item.setUpdateBy(_tmpUpdateBy);
            final Integer _tmpDelFlag;
            if (_cursor.isNull(_cursorIndexOfDelFlag)) {
              _tmpDelFlag = null;
            } else {
              _tmpDelFlag = _cursor.getInt(_cursorIndexOfDelFlag);
            }
            _item.setDelFlag(_tmpDelFlag);
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              // Read with getLong to match the 64-bit bindLong used on insert, so large timestamps
              // are not truncated.
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query sit in finally so both happen even
          // if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column maps directly to String, int, Integer or Long, so
  // no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
