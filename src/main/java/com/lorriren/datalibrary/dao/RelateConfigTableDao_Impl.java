/*
 * Implements RelateConfigTableDao over a Room database for the table xxcj_relate_config, which
 * holds two columns: formModuleId and dataJson. The constructor builds an insertion adapter and a
 * deletion adapter. insert and delete each run one of them inside a write transaction through
 * CoroutinesRoom.execute. queryByFormModuleId returns at most one row, and returns null when
 * nothing matches. Both deletion and lookup select rows by formModuleId alone.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorriren.datalibrary.bean.collcet.RelateConfigTable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RelateConfigTableDao_Impl extends RelateConfigTableDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RelateConfigTable> __insertionAdapterOfRelateConfigTable;

  // Binds only formModuleId, so a delete uses that value from the entity it is given and ignores
  // dataJson.
  private final EntityDeletionOrUpdateAdapter<RelateConfigTable> __deletionAdapterOfRelateConfigTable;

  public RelateConfigTableDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds formModuleId to parameter 1 and dataJson to parameter 2, in the same order as the
    // column list in createQuery. A null property binds SQL NULL.
    this.__insertionAdapterOfRelateConfigTable = new EntityInsertionAdapter<RelateConfigTable>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final RelateConfigTable value) {
        if (value.getFormModuleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFormModuleId());
        }
        if (value.getDataJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataJson());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // A constraint conflict makes the insert throw. The transaction in insert then ends
        // without being marked successful, so nothing is written.
        return "INSERT OR ABORT INTO `xxcj_relate_config` (`formModuleId`,`dataJson`) VALUES (?,?)";
      }
    };
    this.__deletionAdapterOfRelateConfigTable = new EntityDeletionOrUpdateAdapter<RelateConfigTable>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final RelateConfigTable value) {
        if (value.getFormModuleId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFormModuleId());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // A null formModuleId binds NULL, and "= NULL" matches no row, so deleting such an entity
        // changes nothing.
        return "DELETE FROM `xxcj_relate_config` WHERE `formModuleId` = ?";
      }
    };
  }

  @Override
  public Object insert(final RelateConfigTable relateConfigTable,
      final Continuation<? super Unit> continuation) {
    // The second argument true runs the insert as a write transaction, and the caller resumes with
    // Unit once it is committed.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRelateConfigTable.insert(relateConfigTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final RelateConfigTable relateConfigTable,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity through the deletion adapter and runs the DELETE once for it.
          __deletionAdapterOfRelateConfigTable.handle(relateConfigTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryByFormModuleId(final String formModuleId,
      final Continuation<? super RelateConfigTable> continuation) {
    // With "limit 1", only the first matching row is read. If several rows share a formModuleId,
    // which one comes first is not fixed, because the query has no ORDER BY.
    final String _sql = "select * from xxcj_relate_config where formModuleId = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (formModuleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formModuleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RelateConfigTable>() {
      @Override
      @NonNull
      public RelateConfigTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFormModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "formModuleId");
          final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "dataJson");
          final RelateConfigTable _result;
          // moveToFirst is false when no row matches, and the result is then null. Callers must
          // handle that case.
          if (_cursor.moveToFirst()) {
            final String _tmpFormModuleId;
            if (_cursor.isNull(_cursorIndexOfFormModuleId)) {
              _tmpFormModuleId = null;
            } else {
              _tmpFormModuleId = _cursor.getString(_cursorIndexOfFormModuleId);
            }
            final String _tmpDataJson;
            if (_cursor.isNull(_cursorIndexOfDataJson)) {
              _tmpDataJson = null;
            } else {
              _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
            }
            // Both column values are passed to the constructor instead of being set through
            // setters.
            _result = new RelateConfigTable(_tmpFormModuleId,_tmpDataJson);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released in finally, so both are freed even if
          // reading a column throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because both columns are plain strings and need no type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
