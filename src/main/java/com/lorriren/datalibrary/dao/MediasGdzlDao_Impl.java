/*
 * Stores, changes and reads MediasGdzlData rows in a Room database through suspend functions;
 * every DAO method except the static converter list hands a Callable to CoroutinesRoom.execute and
 * returns either its result or the coroutine suspension marker. The constructor builds one insert
 * adapter, one delete adapter and one update adapter that copy the entity's fields into positional
 * SQL parameters, plus three reusable single-argument delete statements, and all of them share the
 * same RoomDatabase. Write methods bind a statement, open an explicit transaction, execute, mark
 * success and end the transaction, so an exception rolls the change back. Read methods bind a
 * pooled query, open a cursor, copy each row column by column into a new entity with SQL NULL
 * becoming Java null for nullable fields, and then close the cursor and release the query in a
 * finally block.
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

import com.lorriren.datalibrary.bean.MediasGdzlData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked and deprecation warnings for every member of the class, including the
 * anonymous adapters and callables built below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediasGdzlDao_Impl extends MediasGdzlDao {
  // The one database that every adapter, shared statement and query in this class runs against; it
  // also supplies the beginTransaction, setTransactionSuccessful and endTransaction calls used by
  // each write method.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert call; its SQL comes from createQuery
  // and its parameter values from bind.
  private final EntityInsertionAdapter<MediasGdzlData> __insertionAdapterOfMediasGdzlData;

  // Removes one row chosen only by the entity's bsm value; every other field of the object passed
  // in is ignored.
  private final EntityDeletionOrUpdateAdapter<MediasGdzlData> __deletionAdapterOfMediasGdzlData;

  // Rewrites every column of the row whose bsm matches the entity, binding 38 parameters: the 37
  // column values, then bsm again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<MediasGdzlData> __updateAdapterOfMediasGdzlData;

  // Reusable statement for deletePicByPath; each use must acquire it, bind its single parameter
  // and release it afterwards so the next call can use it again.
  private final SharedSQLiteStatement __preparedStmtOfDeletePicByPath;

  // Reusable statement for deleteById, used with the same acquire, bind and release sequence as
  // the path delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Reusable statement for deleteByIdAndNetPath; like the other two, it takes exactly one bound
  // argument.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdAndNetPath;

  // Only wires the database into the adapters and shared statements; no SQL is executed here, so
  // constructing the DAO has no effect on the table.
  public MediasGdzlDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: createQuery supplies the SQL text and bind fills its 37 placeholders from
    // one entity per call.
    this.__insertionAdapterOfMediasGdzlData = new EntityInsertionAdapter<MediasGdzlData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, fail the statement with
        // an exception instead of replacing or skipping the row; the 37 placeholders pair up
        // one-to-one, in order, with the column list.
        return "INSERT OR ABORT INTO `MediasGdzlData` (`bsm`,`id`,`businessid`,`xzqdm`,`fjmc`,`fjlx`,`pstz`,`fj`,`fjhxz`,`pssj`,`xdgd`,`jdgd`,`longitude`,`latitude`,`psfyj`,`psjd`,`pshgj`,`psjj`,`fjysgd`,`fjyskd`,`psry`,`spkzxx`,`zsdm`,`qkldm`,`jym`,`picurl`,`localpath`,`bizid`,`type`,`lon84`,`lat84`,`createtime`,`version`,`psfw`,`sftz`,`previewUrl`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter numbers follow the column order of the INSERT text, so adding, removing or
      // reordering a column means changing the SQL and every later index here. Each nullable field
      // takes one of two branches: null binds SQL NULL, any other value binds its string, double
      // or long form.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final MediasGdzlData value) {
        // Example: an entity whose bsm is null produces NULL for parameter 1 instead of failing
        // here; any constraint on that column is left to SQLite when the statement runs.
        if (value.getBsm() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBsm());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getBusinessid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBusinessid());
        }
        if (value.getXzqdm() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getXzqdm());
        }
        if (value.getFjmc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFjmc());
        }
        if (value.getFjlx() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFjlx());
        }
        if (value.getPstz() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPstz());
        }
        if (value.getFj() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFj());
        }
        if (value.getFjhxz() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFjhxz());
        }
        if (value.getPssj() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPssj());
        }
        // The Double-valued fields start here; the boxed value is unboxed for bindDouble only
        // after the null check, which is what keeps an absent value from throwing.
        if (value.getXdgd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getXdgd());
        }
        if (value.getJdgd() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getJdgd());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLongitude());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLatitude());
        }
        // The six Integer fields from here through index 20 are widened to long by bindLong; a
        // stored 90 reads back through getInt as 90, since every value comes from an Integer.
        if (value.getPsfyj() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getPsfyj());
        }
        if (value.getPsjd() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getPsjd());
        }
        if (value.getPshgj() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPshgj());
        }
        if (value.getPsjj() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getPsjj());
        }
        if (value.getFjysgd() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getFjysgd());
        }
        if (value.getFjyskd() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFjyskd());
        }
        if (value.getPsry() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPsry());
        }
        if (value.getSpkzxx() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSpkzxx());
        }
        if (value.getZsdm() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getZsdm());
        }
        if (value.getQkldm() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getQkldm());
        }
        if (value.getJym() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getJym());
        }
        if (value.getPicurl() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPicurl());
        }
        if (value.getLocalpath() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLocalpath());
        }
        if (value.getBizid() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getBizid());
        }
        if (value.getType() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getType());
        }
        if (value.getLon84() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindDouble(30, value.getLon84());
        }
        if (value.getLat84() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindDouble(31, value.getLat84());
        }
        if (value.getCreatetime() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getCreatetime());
        }
        // version has no null branch, so its value is bound as a number on every insert, and the
        // read methods take it back with getInt and no isNull check.
        stmt.bindLong(33, value.getVersion());
        if (value.getPsfw() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getPsfw());
        }
        if (value.getSftz() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getSftz());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getPreviewUrl());
        }
        // source, like version, is bound as a number with no null branch; as parameter 37 it must
        // stay aligned with the last column name in the INSERT.
        stmt.bindLong(37, value.getSource());
      }
    };
    // Delete adapter whose handle call runs a DELETE for the given entity and returns the number
    // of rows removed.
    this.__deletionAdapterOfMediasGdzlData = new EntityDeletionOrUpdateAdapter<MediasGdzlData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matching uses bsm alone; in SQL a comparison with NULL is never true, so an entity whose
        // bsm is null deletes nothing and raises no error.
        return "DELETE FROM `MediasGdzlData` WHERE `bsm` = ?";
      }

      // Binds just one parameter, so the values of the entity's other fields have no say in which
      // row is removed.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final MediasGdzlData value) {
        if (value.getBsm() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBsm());
        }
      }
    };
    // Update adapter that overwrites a whole row from one entity; the row is located by the
    // entity's bsm.
    this.__updateAdapterOfMediasGdzlData = new EntityDeletionOrUpdateAdapter<MediasGdzlData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column, bsm included, is set from the entity, and the row is found by bsm, which
        // bind supplies a second time as parameter 38. If no row has that bsm, nothing changes and
        // no exception is raised; OR ABORT only applies when the new values break a constraint.
        return "UPDATE OR ABORT `MediasGdzlData` SET `bsm` = ?,`id` = ?,`businessid` = ?,`xzqdm` = ?,`fjmc` = ?,`fjlx` = ?,`pstz` = ?,`fj` = ?,`fjhxz` = ?,`pssj` = ?,`xdgd` = ?,`jdgd` = ?,`longitude` = ?,`latitude` = ?,`psfyj` = ?,`psjd` = ?,`pshgj` = ?,`psjj` = ?,`fjysgd` = ?,`fjyskd` = ?,`psry` = ?,`spkzxx` = ?,`zsdm` = ?,`qkldm` = ?,`jym` = ?,`picurl` = ?,`localpath` = ?,`bizid` = ?,`type` = ?,`lon84` = ?,`lat84` = ?,`createtime` = ?,`version` = ?,`psfw` = ?,`sftz` = ?,`previewUrl` = ?,`source` = ? WHERE `bsm` = ?";
      }

      // Indices 1 to 37 mirror the insert adapter's bind exactly; a column change has to be made
      // in both bind methods and in both SQL strings.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final MediasGdzlData value) {
        if (value.getBsm() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBsm());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getBusinessid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBusinessid());
        }
        if (value.getXzqdm() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getXzqdm());
        }
        if (value.getFjmc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFjmc());
        }
        if (value.getFjlx() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFjlx());
        }
        if (value.getPstz() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPstz());
        }
        if (value.getFj() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFj());
        }
        if (value.getFjhxz() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFjhxz());
        }
        if (value.getPssj() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPssj());
        }
        if (value.getXdgd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getXdgd());
        }
        if (value.getJdgd() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getJdgd());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLongitude());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLatitude());
        }
        if (value.getPsfyj() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getPsfyj());
        }
        if (value.getPsjd() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getPsjd());
        }
        if (value.getPshgj() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPshgj());
        }
        if (value.getPsjj() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getPsjj());
        }
        if (value.getFjysgd() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getFjysgd());
        }
        if (value.getFjyskd() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFjyskd());
        }
        if (value.getPsry() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPsry());
        }
        if (value.getSpkzxx() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSpkzxx());
        }
        if (value.getZsdm() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getZsdm());
        }
        if (value.getQkldm() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getQkldm());
        }
        if (value.getJym() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getJym());
        }
        if (value.getPicurl() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPicurl());
        }
        if (value.getLocalpath() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLocalpath());
        }
        if (value.getBizid() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getBizid());
        }
        if (value.getType() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getType());
        }
        if (value.getLon84() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindDouble(30, value.getLon84());
        }
        if (value.getLat84() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindDouble(31, value.getLat84());
        }
        if (value.getCreatetime() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getCreatetime());
        }
        // version and source skip the null branch here as they do in the insert adapter.
        stmt.bindLong(33, value.getVersion());
        if (value.getPsfw() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getPsfw());
        }
        if (value.getSftz() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getSftz());
        }
        if (value.getPreviewUrl() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getPreviewUrl());
        }
        stmt.bindLong(37, value.getSource());
        // The WHERE parameter reuses the same bsm as parameter 1, so the updated row keeps its
        // key; a null bsm here matches no row and the update becomes a no-op.
        if (value.getBsm() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getBsm());
        }
      }
    };
    // Shared statement that deletes by the localpath column.
    this.__preparedStmtOfDeletePicByPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches localpath exactly; a null argument is bound as NULL and, since NULL never equals
        // anything in SQL, removes no rows.
        final String _query = "delete from MediasGdzlData where localpath = ?";
        return _query;
      }
    };
    // Shared statement that deletes by the id column.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes all rows whose id equals the argument, not just one; queryListByTbId reads the
        // same set, which can hold several rows.
        final String _query = "delete from MediasGdzlData where id = ?";
        return _query;
      }
    };
    // Shared statement that deletes by id, limited to rows that carry a picurl.
    this.__preparedStmtOfDeleteByIdAndNetPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Narrower than deleteById: only rows with this id whose picurl is neither NULL nor empty
        // are deleted. Example: for three rows with id A and picurl values NULL, '' and 'p1', only
        // the 'p1' row is removed.
        final String _query = "delete from MediasGdzlData where id = ? and picurl is not null and picurl <> ''";
        return _query;
      }
    };
  }

  // Inserts one entity in a transaction; the Object result is Unit when finished or the suspension
  // marker while waiting, as Kotlin's suspend-function calling convention requires.
  @Override
  public Object insert(final MediasGdzlData md,
      final Continuation<? super Unit> continuation) {
    // The true argument marks the work as transactional, so CoroutinesRoom runs the callable on
    // the database's transaction dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The explicit begin/end pair wraps the single insert; if insert throws,
        // setTransactionSuccessful is skipped and the finally block's endTransaction rolls the
        // change back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMediasGdzlData.insert(md);
          // Must come after the write and before endTransaction; without it, endTransaction would
          // discard the inserted row.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure alike, so the transaction is closed on every path and
          // the connection is not left inside an open transaction.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes the row whose bsm equals md's bsm; handle returns the affected row count, which is
  // dropped, so the caller cannot tell whether a row was found.
  @Override
  public Object delete(final MediasGdzlData md,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A delete that matches nothing still reaches setTransactionSuccessful and completes
          // normally.
          __deletionAdapterOfMediasGdzlData.handle(md);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Overwrites the stored row having md's bsm with every field of md; a missing row leaves the
  // table unchanged and the call still completes normally, since the count from handle is not
  // returned.
  @Override
  public Object update(final MediasGdzlData md,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A constraint violation under OR ABORT throws here, skipping the success mark, so the
          // transaction is rolled back.
          __updateAdapterOfMediasGdzlData.handle(md);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes rows by local file path using the shared statement: acquire, bind, run inside a
  // transaction, then release.
  @Override
  public Object deletePicByPath(final String path,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the shared statement when it is not in use, so repeated calls avoid
        // preparing the SQL again; the outer finally gives it back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePicByPath.acquire();
        int _argIndex = 1;
        // The parameter is bound fresh on every call, replacing whatever value an earlier call
        // left on the reused statement.
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, path);
        }
        // Two nested try blocks: the inner one ends the transaction, the outer one releases the
        // statement, so a failed delete neither leaves a transaction open nor keeps the statement
        // marked as in use.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows removed; it is ignored, so a path
            // with no matching row is deleted silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement to its shared slot so the next deletePicByPath call can reuse
          // it.
          __preparedStmtOfDeletePicByPath.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same acquire, bind, transaction and release sequence as deletePicByPath, with id as the filter
  // column.
  @Override
  public Object deleteById(final String id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and because id = NULL is never true, no row is deleted.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  // Differs from deleteById only in the extra picurl conditions of its statement; rows with this
  // id but a NULL or empty picurl are kept.
  @Override
  public Object deleteByIdAndNetPath(final String id,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Uses its own shared statement, so it does not compete with deleteById for the same
        // statement object.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdAndNetPath.acquire();
        int _argIndex = 1;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        try {
          __db.beginTransaction();
          try {
            // All matching rows go in one statement, so the transaction removes either all of them
            // or, on error, none.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByIdAndNetPath.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns every row whose id equals the argument as a new list, empty rather than null when none
  // match; rows arrive in whatever order SQLite scans them, since the SQL has no ORDER BY.
  @Override
  public Object queryListByTbId(final String id,
      final Continuation<? super List<MediasGdzlData>> continuation) {
    final String _sql = "select * from MediasGdzlData where id = ?";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument; it is bound
    // here, before the coroutine starts, and released only after the cursor is closed in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, so the query finds no rows and the result is an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The signal is passed to CoroutinesRoom.execute, which ties it to the coroutine so that
    // cancelling the caller can cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means no transaction is opened for this read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MediasGdzlData>>() {
      @Override
      @NonNull
      public List<MediasGdzlData> call() throws Exception {
        // Opens the cursor on the bound query; the false argument asks for no in-memory copy of
        // the results.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, so each row is read by
          // index alone; getColumnIndexOrThrow raises an exception if any of these 37 columns is
          // missing, which turns a schema mismatch into an error instead of wrong data.
          final int _cursorIndexOfBsm = CursorUtil.getColumnIndexOrThrow(_cursor, "bsm");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBusinessid = CursorUtil.getColumnIndexOrThrow(_cursor, "businessid");
          final int _cursorIndexOfXzqdm = CursorUtil.getColumnIndexOrThrow(_cursor, "xzqdm");
          final int _cursorIndexOfFjmc = CursorUtil.getColumnIndexOrThrow(_cursor, "fjmc");
          final int _cursorIndexOfFjlx = CursorUtil.getColumnIndexOrThrow(_cursor, "fjlx");
          final int _cursorIndexOfPstz = CursorUtil.getColumnIndexOrThrow(_cursor, "pstz");
          final int _cursorIndexOfFj = CursorUtil.getColumnIndexOrThrow(_cursor, "fj");
          final int _cursorIndexOfFjhxz = CursorUtil.getColumnIndexOrThrow(_cursor, "fjhxz");
          final int _cursorIndexOfPssj = CursorUtil.getColumnIndexOrThrow(_cursor, "pssj");
          final int _cursorIndexOfXdgd = CursorUtil.getColumnIndexOrThrow(_cursor, "xdgd");
          final int _cursorIndexOfJdgd = CursorUtil.getColumnIndexOrThrow(_cursor, "jdgd");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfPsfyj = CursorUtil.getColumnIndexOrThrow(_cursor, "psfyj");
          final int _cursorIndexOfPsjd = CursorUtil.getColumnIndexOrThrow(_cursor, "psjd");
          final int _cursorIndexOfPshgj = CursorUtil.getColumnIndexOrThrow(_cursor, "pshgj");
          final int _cursorIndexOfPsjj = CursorUtil.getColumnIndexOrThrow(_cursor, "psjj");
          final int _cursorIndexOfFjysgd = CursorUtil.getColumnIndexOrThrow(_cursor, "fjysgd");
          final int _cursorIndexOfFjyskd = CursorUtil.getColumnIndexOrThrow(_cursor, "fjyskd");
          final int _cursorIndexOfPsry = CursorUtil.getColumnIndexOrThrow(_cursor, "psry");
          final int _cursorIndexOfSpkzxx = CursorUtil.getColumnIndexOrThrow(_cursor, "spkzxx");
          final int _cursorIndexOfZsdm = CursorUtil.getColumnIndexOrThrow(_cursor, "zsdm");
          final int _cursorIndexOfQkldm = CursorUtil.getColumnIndexOrThrow(_cursor, "qkldm");
          final int _cursorIndexOfJym = CursorUtil.getColumnIndexOrThrow(_cursor, "jym");
          final int _cursorIndexOfPicurl = CursorUtil.getColumnIndexOrThrow(_cursor, "picurl");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfBizid = CursorUtil.getColumnIndexOrThrow(_cursor, "bizid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLon84 = CursorUtil.getColumnIndexOrThrow(_cursor, "lon84");
          final int _cursorIndexOfLat84 = CursorUtil.getColumnIndexOrThrow(_cursor, "lat84");
          final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfPsfw = CursorUtil.getColumnIndexOrThrow(_cursor, "psfw");
          final int _cursorIndexOfSftz = CursorUtil.getColumnIndexOrThrow(_cursor, "sftz");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // Capacity is set to the row count so the list does not need to grow while rows are
          // added.
          final List<MediasGdzlData> _result = new ArrayList<MediasGdzlData>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one and
          // the loop stops after the last; with no rows the body never runs.
          while(_cursor.moveToNext()) {
            final MediasGdzlData _item;
            _item = new MediasGdzlData();
            final String _tmpBsm;
            // Every nullable column follows this check-then-read pattern, giving null for SQL NULL
            // and the stored value otherwise.
            if (_cursor.isNull(_cursorIndexOfBsm)) {
              _tmpBsm = null;
            } else {
              _tmpBsm = _cursor.getString(_cursorIndexOfBsm);
            }
            _item.setBsm(_tmpBsm);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpBusinessid;
            if (_cursor.isNull(_cursorIndexOfBusinessid)) {
              _tmpBusinessid = null;
            } else {
              _tmpBusinessid = _cursor.getString(_cursorIndexOfBusinessid);
            }
            _item.setBusinessid(_tmpBusinessid);
            final String _tmpXzqdm;
            if (_cursor.isNull(_cursorIndexOfXzqdm)) {
              _tmpXzqdm = null;
            } else {
              _tmpXzqdm = _cursor.getString(_cursorIndexOfXzqdm);
            }
            _item.setXzqdm(_tmpXzqdm);
            final String _tmpFjmc;
            if (_cursor.isNull(_cursorIndexOfFjmc)) {
              _tmpFjmc = null;
            } else {
              _tmpFjmc = _cursor.getString(_cursorIndexOfFjmc);
            }
            _item.setFjmc(_tmpFjmc);
            final String _tmpFjlx;
            if (_cursor.isNull(_cursorIndexOfFjlx)) {
              _tmpFjlx = null;
            } else {
              _tmpFjlx = _cursor.getString(_cursorIndexOfFjlx);
            }
            _item.setFjlx(_tmpFjlx);
            final String _tmpPstz;
            if (_cursor.isNull(_cursorIndexOfPstz)) {
              _tmpPstz = null;
            } else {
              _tmpPstz = _cursor.getString(_cursorIndexOfPstz);
            }
            _item.setPstz(_tmpPstz);
            final String _tmpFj;
            if (_cursor.isNull(_cursorIndexOfFj)) {
              _tmpFj = null;
            } else {
              _tmpFj = _cursor.getString(_cursorIndexOfFj);
            }
            _item.setFj(_tmpFj);
            final String _tmpFjhxz;
            if (_cursor.isNull(_cursorIndexOfFjhxz)) {
              _tmpFjhxz = null;
            } else {
              _tmpFjhxz = _cursor.getString(_cursorIndexOfFjhxz);
            }
            _item.setFjhxz(_tmpFjhxz);
            final String _tmpPssj;
            if (_cursor.isNull(_cursorIndexOfPssj)) {
              _tmpPssj = null;
            } else {
              _tmpPssj = _cursor.getString(_cursorIndexOfPssj);
            }
            _item.setPssj(_tmpPssj);
            // For Double and Integer fields the isNull check matters most: getDouble and getInt
            // return primitives, so without it a NULL column could not come back as null.
            final Double _tmpXdgd;
            if (_cursor.isNull(_cursorIndexOfXdgd)) {
              _tmpXdgd = null;
            } else {
              _tmpXdgd = _cursor.getDouble(_cursorIndexOfXdgd);
            }
            _item.setXdgd(_tmpXdgd);
            final Double _tmpJdgd;
            if (_cursor.isNull(_cursorIndexOfJdgd)) {
              _tmpJdgd = null;
            } else {
              _tmpJdgd = _cursor.getDouble(_cursorIndexOfJdgd);
            }
            _item.setJdgd(_tmpJdgd);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _item.setLongitude(_tmpLongitude);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _item.setLatitude(_tmpLatitude);
            // Integer columns are read with getInt, the counterpart of the bindLong used when
            // writing; since the entity holds Integer values, each one written reads back
            // unchanged.
            final Integer _tmpPsfyj;
            if (_cursor.isNull(_cursorIndexOfPsfyj)) {
              _tmpPsfyj = null;
            } else {
              _tmpPsfyj = _cursor.getInt(_cursorIndexOfPsfyj);
            }
            _item.setPsfyj(_tmpPsfyj);
            final Integer _tmpPsjd;
            if (_cursor.isNull(_cursorIndexOfPsjd)) {
              _tmpPsjd = null;
            } else {
              _tmpPsjd = _cursor.getInt(_cursorIndexOfPsjd);
            }
            _item.setPsjd(_tmpPsjd);
            final Integer _tmpPshgj;
            if (_cursor.isNull(_cursorIndexOfPshgj)) {
              _tmpPshgj = null;
            } else {
              _tmpPshgj = _cursor.getInt(_cursorIndexOfPshgj);
            }
            _item.setPshgj(_tmpPshgj);
            final Integer _tmpPsjj;
            if (_cursor.isNull(_cursorIndexOfPsjj)) {
              _tmpPsjj = null;
            } else {
              _tmpPsjj = _cursor.getInt(_cursorIndexOfPsjj);
            }
            _item.setPsjj(_tmpPsjj);
            final Integer _tmpFjysgd;
            if (_cursor.isNull(_cursorIndexOfFjysgd)) {
              _tmpFjysgd = null;
            } else {
              _tmpFjysgd = _cursor.getInt(_cursorIndexOfFjysgd);
            }
            _item.setFjysgd(_tmpFjysgd);
            final Integer _tmpFjyskd;
            if (_cursor.isNull(_cursorIndexOfFjyskd)) {
              _tmpFjyskd = null;
            } else {
              _tmpFjyskd = _cursor.getInt(_cursorIndexOfFjyskd);
            }
            _item.setFjyskd(_tmpFjyskd);
            final String _tmpPsry;
            if (_cursor.isNull(_cursorIndexOfPsry)) {
              _tmpPsry = null;
            } else {
              _tmpPsry = _cursor.getString(_cursorIndexOfPsry);
            }
            _item.setPsry(_tmpPsry);
            final String _tmpSpkzxx;
            if (_cursor.isNull(_cursorIndexOfSpkzxx)) {
              _tmpSpkzxx = null;
            } else {
              _tmpSpkzxx = _cursor.getString(_cursorIndexOfSpkzxx);
            }
            _item.setSpkzxx(_tmpSpkzxx);
            final String _tmpZsdm;
            if (_cursor.isNull(_cursorIndexOfZsdm)) {
              _tmpZsdm = null;
            } else {
              _tmpZsdm = _cursor.getString(_cursorIndexOfZsdm);
            }
            _item.setZsdm(_tmpZsdm);
            final String _tmpQkldm;
            if (_cursor.isNull(_cursorIndexOfQkldm)) {
              _tmpQkldm = null;
            } else {
              _tmpQkldm = _cursor.getString(_cursorIndexOfQkldm);
            }
            _item.setQkldm(_tmpQkldm);
            final String _tmpJym;
            if (_cursor.isNull(_cursorIndexOfJym)) {
              _tmpJym = null;
            } else {
              _tmpJym = _cursor.getString(_cursorIndexOfJym);
            }
            _item.setJym(_tmpJym);
            final String _tmpPicurl;
            if (_cursor.isNull(_cursorIndexOfPicurl)) {
              _tmpPicurl = null;
            } else {
              _tmpPicurl = _cursor.getString(_cursorIndexOfPicurl);
            }
            _item.setPicurl(_tmpPicurl);
            final String _tmpLocalpath;
            if (_cursor.isNull(_cursorIndexOfLocalpath)) {
              _tmpLocalpath = null;
            } else {
              _tmpLocalpath = _cursor.getString(_cursorIndexOfLocalpath);
            }
            _item.setLocalpath(_tmpLocalpath);
            final String _tmpBizid;
            if (_cursor.isNull(_cursorIndexOfBizid)) {
              _tmpBizid = null;
            } else {
              _tmpBizid = _cursor.getString(_cursorIndexOfBizid);
            }
            _item.setBizid(_tmpBizid);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Double _tmpLon84;
            if (_cursor.isNull(_cursorIndexOfLon84)) {
              _tmpLon84 = null;
            } else {
              _tmpLon84 = _cursor.getDouble(_cursorIndexOfLon84);
            }
            _item.setLon84(_tmpLon84);
            final Double _tmpLat84;
            if (_cursor.isNull(_cursorIndexOfLat84)) {
              _tmpLat84 = null;
            } else {
              _tmpLat84 = _cursor.getDouble(_cursorIndexOfLat84);
            }
            _item.setLat84(_tmpLat84);
            final String _tmpCreatetime;
            if (_cursor.isNull(_cursorIndexOfCreatetime)) {
              _tmpCreatetime = null;
            } else {
              _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
            }
            _item.setCreatetime(_tmpCreatetime);
            // version is read without an isNull check into a primitive int, matching the bindLong
            // with no null branch used on write.
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _item.setVersion(_tmpVersion);
            final Integer _tmpPsfw;
            if (_cursor.isNull(_cursorIndexOfPsfw)) {
              _tmpPsfw = null;
            } else {
              _tmpPsfw = _cursor.getInt(_cursorIndexOfPsfw);
            }
            _item.setPsfw(_tmpPsfw);
            final Integer _tmpSftz;
            if (_cursor.isNull(_cursorIndexOfSftz)) {
              _tmpSftz = null;
            } else {
              _tmpSftz = _cursor.getInt(_cursorIndexOfSftz);
            }
            _item.setSftz(_tmpSftz);
            final String _tmpPreviewUrl;
            if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
              _tmpPreviewUrl = null;
            } else {
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            }
            _item.setPreviewUrl(_tmpPreviewUrl);
            // source, the last column, follows the same non-null pattern as version.
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            _item.setSource(_tmpSource);
            _result.add(_item);
          }
          // The list belongs to the caller; the cursor and pooled query are handed back in the
          // finally block that follows.
          return _result;
        } finally {
          // The cursor is closed first to free its database resources; release then returns the
          // query object to Room's pool, so _statement must not be touched after this point.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a single entity, not a list: the first row whose bsm matches, or null when no row
  // does.
  @Override
  public Object queryListByBsm(final String bsm,
      final Continuation<? super MediasGdzlData> continuation) {
    // limit 1 stops SQLite after one match; if several rows share a bsm, which one comes first is
    // not fixed, as there is no ORDER BY.
    final String _sql = "select * from MediasGdzlData where bsm = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bsm is bound as NULL, which matches no row, so the method returns null.
    if (bsm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bsm);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediasGdzlData>() {
      @Override
      @NonNull
      public MediasGdzlData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBsm = CursorUtil.getColumnIndexOrThrow(_cursor, "bsm");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBusinessid = CursorUtil.getColumnIndexOrThrow(_cursor, "businessid");
          final int _cursorIndexOfXzqdm = CursorUtil.getColumnIndexOrThrow(_cursor, "xzqdm");
          final int _cursorIndexOfFjmc = CursorUtil.getColumnIndexOrThrow(_cursor, "fjmc");
          final int _cursorIndexOfFjlx = CursorUtil.getColumnIndexOrThrow(_cursor, "fjlx");
          final int _cursorIndexOfPstz = CursorUtil.getColumnIndexOrThrow(_cursor, "pstz");
          final int _cursorIndexOfFj = CursorUtil.getColumnIndexOrThrow(_cursor, "fj");
          final int _cursorIndexOfFjhxz = CursorUtil.getColumnIndexOrThrow(_cursor, "fjhxz");
          final int _cursorIndexOfPssj = CursorUtil.getColumnIndexOrThrow(_cursor, "pssj");
          final int _cursorIndexOfXdgd = CursorUtil.getColumnIndexOrThrow(_cursor, "xdgd");
          final int _cursorIndexOfJdgd = CursorUtil.getColumnIndexOrThrow(_cursor, "jdgd");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfPsfyj = CursorUtil.getColumnIndexOrThrow(_cursor, "psfyj");
          final int _cursorIndexOfPsjd = CursorUtil.getColumnIndexOrThrow(_cursor, "psjd");
          final int _cursorIndexOfPshgj = CursorUtil.getColumnIndexOrThrow(_cursor, "pshgj");
          final int _cursorIndexOfPsjj = CursorUtil.getColumnIndexOrThrow(_cursor, "psjj");
          final int _cursorIndexOfFjysgd = CursorUtil.getColumnIndexOrThrow(_cursor, "fjysgd");
          final int _cursorIndexOfFjyskd = CursorUtil.getColumnIndexOrThrow(_cursor, "fjyskd");
          final int _cursorIndexOfPsry = CursorUtil.getColumnIndexOrThrow(_cursor, "psry");
          final int _cursorIndexOfSpkzxx = CursorUtil.getColumnIndexOrThrow(_cursor, "spkzxx");
          final int _cursorIndexOfZsdm = CursorUtil.getColumnIndexOrThrow(_cursor, "zsdm");
          final int _cursorIndexOfQkldm = CursorUtil.getColumnIndexOrThrow(_cursor, "qkldm");
          final int _cursorIndexOfJym = CursorUtil.getColumnIndexOrThrow(_cursor, "jym");
          final int _cursorIndexOfPicurl = CursorUtil.getColumnIndexOrThrow(_cursor, "picurl");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfBizid = CursorUtil.getColumnIndexOrThrow(_cursor, "bizid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLon84 = CursorUtil.getColumnIndexOrThrow(_cursor, "lon84");
          final int _cursorIndexOfLat84 = CursorUtil.getColumnIndexOrThrow(_cursor, "lat84");
          final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfPsfw = CursorUtil.getColumnIndexOrThrow(_cursor, "psfw");
          final int _cursorIndexOfSftz = CursorUtil.getColumnIndexOrThrow(_cursor, "sftz");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final MediasGdzlData _result;
          // moveToFirst returns false on an empty cursor; that branch sets the result to null
          // instead of building an entity.
          if(_cursor.moveToFirst()) {
            _result = new MediasGdzlData();
            final String _tmpBsm;
            if (_cursor.isNull(_cursorIndexOfBsm)) {
              _tmpBsm = null;
            } else {
              _tmpBsm = _cursor.getString(_cursorIndexOfBsm);
            }
            _result.setBsm(_tmpBsm);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpBusinessid;
            if (_cursor.isNull(_cursorIndexOfBusinessid)) {
              _tmpBusinessid = null;
            } else {
              _tmpBusinessid = _cursor.getString(_cursorIndexOfBusinessid);
            }
            _result.setBusinessid(_tmpBusinessid);
            final String _tmpXzqdm;
            if (_cursor.isNull(_cursorIndexOfXzqdm)) {
              _tmpXzqdm = null;
            } else {
              _tmpXzqdm = _cursor.getString(_cursorIndexOfXzqdm);
            }
            _result.setXzqdm(_tmpXzqdm);
            final String _tmpFjmc;
            if (_cursor.isNull(_cursorIndexOfFjmc)) {
              _tmpFjmc = null;
            } else {
              _tmpFjmc = _cursor.getString(_cursorIndexOfFjmc);
            }
            _result.setFjmc(_tmpFjmc);
            final String _tmpFjlx;
            if (_cursor.isNull(_cursorIndexOfFjlx)) {
              _tmpFjlx = null;
            } else {
              _tmpFjlx = _cursor.getString(_cursorIndexOfFjlx);
            }
            _result.setFjlx(_tmpFjlx);
            final String _tmpPstz;
            if (_cursor.isNull(_cursorIndexOfPstz)) {
              _tmpPstz = null;
            } else {
              _tmpPstz = _cursor.getString(_cursorIndexOfPstz);
            }
            _result.setPstz(_tmpPstz);
            final String _tmpFj;
            if (_cursor.isNull(_cursorIndexOfFj)) {
              _tmpFj = null;
            } else {
              _tmpFj = _cursor.getString(_cursorIndexOfFj);
            }
            _result.setFj(_tmpFj);
            final String _tmpFjhxz;
            if (_cursor.isNull(_cursorIndexOfFjhxz)) {
              _tmpFjhxz = null;
            } else {
              _tmpFjhxz = _cursor.getString(_cursorIndexOfFjhxz);
            }
            _result.setFjhxz(_tmpFjhxz);
            final String _tmpPssj;
            if (_cursor.isNull(_cursorIndexOfPssj)) {
              _tmpPssj = null;
            } else {
              _tmpPssj = _cursor.getString(_cursorIndexOfPssj);
            }
            _result.setPssj(_tmpPssj);
            final Double _tmpXdgd;
            if (_cursor.isNull(_cursorIndexOfXdgd)) {
              _tmpXdgd = null;
            } else {
              _tmpXdgd = _cursor.getDouble(_cursorIndexOfXdgd);
            }
            _result.setXdgd(_tmpXdgd);
            final Double _tmpJdgd;
            if (_cursor.isNull(_cursorIndexOfJdgd)) {
              _tmpJdgd = null;
            } else {
              _tmpJdgd = _cursor.getDouble(_cursorIndexOfJdgd);
            }
            _result.setJdgd(_tmpJdgd);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _result.setLongitude(_tmpLongitude);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _result.setLatitude(_tmpLatitude);
            final Integer _tmpPsfyj;
            if (_cursor.isNull(_cursorIndexOfPsfyj)) {
              _tmpPsfyj = null;
            } else {
              _tmpPsfyj = _cursor.getInt(_cursorIndexOfPsfyj);
            }
            _result.setPsfyj(_tmpPsfyj);
            final Integer _tmpPsjd;
            if (_cursor.isNull(_cursorIndexOfPsjd)) {
              _tmpPsjd = null;
            } else {
              _tmpPsjd = _cursor.getInt(_cursorIndexOfPsjd);
            }
            _result.setPsjd(_tmpPsjd);
            final Integer _tmpPshgj;
            if (_cursor.isNull(_cursorIndexOfPshgj)) {
              _tmpPshgj = null;
            } else {
              _tmpPshgj = _cursor.getInt(_cursorIndexOfPshgj);
            }
            _result.setPshgj(_tmpPshgj);
            final Integer _tmpPsjj;
            if (_cursor.isNull(_cursorIndexOfPsjj)) {
              _tmpPsjj = null;
            } else {
              _tmpPsjj = _cursor.getInt(_cursorIndexOfPsjj);
            }
            _result.setPsjj(_tmpPsjj);
            final Integer _tmpFjysgd;
            if (_cursor.isNull(_cursorIndexOfFjysgd)) {
              _tmpFjysgd = null;
            } else {
              _tmpFjysgd = _cursor.getInt(_cursorIndexOfFjysgd);
            }
            _result.setFjysgd(_tmpFjysgd);
            final Integer _tmpFjyskd;
            if (_cursor.isNull(_cursorIndexOfFjyskd)) {
              _tmpFjyskd = null;
            } else {
              _tmpFjyskd = _cursor.getInt(_cursorIndexOfFjyskd);
            }
            _result.setFjyskd(_tmpFjyskd);
            final String _tmpPsry;
            if (_cursor.isNull(_cursorIndexOfPsry)) {
              _tmpPsry = null;
            } else {
              _tmpPsry = _cursor.getString(_cursorIndexOfPsry);
            }
            _result.setPsry(_tmpPsry);
            final String _tmpSpkzxx;
            if (_cursor.isNull(_cursorIndexOfSpkzxx)) {
              _tmpSpkzxx = null;
            } else {
              _tmpSpkzxx = _cursor.getString(_cursorIndexOfSpkzxx);
            }
            _result.setSpkzxx(_tmpSpkzxx);
            final String _tmpZsdm;
            if (_cursor.isNull(_cursorIndexOfZsdm)) {
              _tmpZsdm = null;
            } else {
              _tmpZsdm = _cursor.getString(_cursorIndexOfZsdm);
            }
            _result.setZsdm(_tmpZsdm);
            final String _tmpQkldm;
            if (_cursor.isNull(_cursorIndexOfQkldm)) {
              _tmpQkldm = null;
            } else {
              _tmpQkldm = _cursor.getString(_cursorIndexOfQkldm);
            }
            _result.setQkldm(_tmpQkldm);
            final String _tmpJym;
            if (_cursor.isNull(_cursorIndexOfJym)) {
              _tmpJym = null;
            } else {
              _tmpJym = _cursor.getString(_cursorIndexOfJym);
            }
            _result.setJym(_tmpJym);
            final String _tmpPicurl;
            if (_cursor.isNull(_cursorIndexOfPicurl)) {
              _tmpPicurl = null;
            } else {
              _tmpPicurl = _cursor.getString(_cursorIndexOfPicurl);
            }
            _result.setPicurl(_tmpPicurl);
            final String _tmpLocalpath;
            if (_cursor.isNull(_cursorIndexOfLocalpath)) {
              _tmpLocalpath = null;
            } else {
              _tmpLocalpath = _cursor.getString(_cursorIndexOfLocalpath);
            }
            _result.setLocalpath(_tmpLocalpath);
            final String _tmpBizid;
            if (_cursor.isNull(_cursorIndexOfBizid)) {
              _tmpBizid = null;
            } else {
              _tmpBizid = _cursor.getString(_cursorIndexOfBizid);
            }
            _result.setBizid(_tmpBizid);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final Double _tmpLon84;
            if (_cursor.isNull(_cursorIndexOfLon84)) {
              _tmpLon84 = null;
            } else {
              _tmpLon84 = _cursor.getDouble(_cursorIndexOfLon84);
            }
            _result.setLon84(_tmpLon84);
            final Double _tmpLat84;
            if (_cursor.isNull(_cursorIndexOfLat84)) {
              _tmpLat84 = null;
            } else {
              _tmpLat84 = _cursor.getDouble(_cursorIndexOfLat84);
            }
            _result.setLat84(_tmpLat84);
            final String _tmpCreatetime;
            if (_cursor.isNull(_cursorIndexOfCreatetime)) {
              _tmpCreatetime = null;
            } else {
              _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
            }
            _result.setCreatetime(_tmpCreatetime);
            // As in the list query, version and source are read without null checks.
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final Integer _tmpPsfw;
            if (_cursor.isNull(_cursorIndexOfPsfw)) {
              _tmpPsfw = null;
            } else {
              _tmpPsfw = _cursor.getInt(_cursorIndexOfPsfw);
            }
            _result.setPsfw(_tmpPsfw);
            final Integer _tmpSftz;
            if (_cursor.isNull(_cursorIndexOfSftz)) {
              _tmpSftz = null;
            } else {
              _tmpSftz = _cursor.getInt(_cursorIndexOfSftz);
            }
            _result.setSftz(_tmpSftz);
            final String _tmpPreviewUrl;
            if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
              _tmpPreviewUrl = null;
            } else {
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            }
            _result.setPreviewUrl(_tmpPreviewUrl);
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            _result.setSource(_tmpSource);
          } else {
            // No matching row: the caller receives null and must handle a missing entity.
            _result = null;
          }
          // The entity is fully copied out of the cursor before the finally block closes it.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Finds one row by the picurl column, not localpath: the argument is compared to picurl exactly,
  // and null comes back when nothing matches.
  @Override
  public Object queryListByfilename(final String filename,
      final Continuation<? super MediasGdzlData> continuation) {
    // limit 1 means that if several rows share a picurl, only one is returned, and which one is
    // not defined without ORDER BY.
    final String _sql = "select * from MediasGdzlData where picurl = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null filename binds NULL; picurl = NULL is never true, so rows whose picurl is NULL are
    // not found either.
    if (filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filename);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediasGdzlData>() {
      @Override
      @NonNull
      public MediasGdzlData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBsm = CursorUtil.getColumnIndexOrThrow(_cursor, "bsm");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBusinessid = CursorUtil.getColumnIndexOrThrow(_cursor, "businessid");
          final int _cursorIndexOfXzqdm = CursorUtil.getColumnIndexOrThrow(_cursor, "xzqdm");
          final int _cursorIndexOfFjmc = CursorUtil.getColumnIndexOrThrow(_cursor, "fjmc");
          final int _cursorIndexOfFjlx = CursorUtil.getColumnIndexOrThrow(_cursor, "fjlx");
          final int _cursorIndexOfPstz = CursorUtil.getColumnIndexOrThrow(_cursor, "pstz");
          final int _cursorIndexOfFj = CursorUtil.getColumnIndexOrThrow(_cursor, "fj");
          final int _cursorIndexOfFjhxz = CursorUtil.getColumnIndexOrThrow(_cursor, "fjhxz");
          final int _cursorIndexOfPssj = CursorUtil.getColumnIndexOrThrow(_cursor, "pssj");
          final int _cursorIndexOfXdgd = CursorUtil.getColumnIndexOrThrow(_cursor, "xdgd");
          final int _cursorIndexOfJdgd = CursorUtil.getColumnIndexOrThrow(_cursor, "jdgd");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfPsfyj = CursorUtil.getColumnIndexOrThrow(_cursor, "psfyj");
          final int _cursorIndexOfPsjd = CursorUtil.getColumnIndexOrThrow(_cursor, "psjd");
          final int _cursorIndexOfPshgj = CursorUtil.getColumnIndexOrThrow(_cursor, "pshgj");
          final int _cursorIndexOfPsjj = CursorUtil.getColumnIndexOrThrow(_cursor, "psjj");
          final int _cursorIndexOfFjysgd = CursorUtil.getColumnIndexOrThrow(_cursor, "fjysgd");
          final int _cursorIndexOfFjyskd = CursorUtil.getColumnIndexOrThrow(_cursor, "fjyskd");
          final int _cursorIndexOfPsry = CursorUtil.getColumnIndexOrThrow(_cursor, "psry");
          final int _cursorIndexOfSpkzxx = CursorUtil.getColumnIndexOrThrow(_cursor, "spkzxx");
          final int _cursorIndexOfZsdm = CursorUtil.getColumnIndexOrThrow(_cursor, "zsdm");
          final int _cursorIndexOfQkldm = CursorUtil.getColumnIndexOrThrow(_cursor, "qkldm");
          final int _cursorIndexOfJym = CursorUtil.getColumnIndexOrThrow(_cursor, "jym");
          final int _cursorIndexOfPicurl = CursorUtil.getColumnIndexOrThrow(_cursor, "picurl");
          final int _cursorIndexOfLocalpath = CursorUtil.getColumnIndexOrThrow(_cursor, "localpath");
          final int _cursorIndexOfBizid = CursorUtil.getColumnIndexOrThrow(_cursor, "bizid");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLon84 = CursorUtil.getColumnIndexOrThrow(_cursor, "lon84");
          final int _cursorIndexOfLat84 = CursorUtil.getColumnIndexOrThrow(_cursor, "lat84");
          final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfPsfw = CursorUtil.getColumnIndexOrThrow(_cursor, "psfw");
          final int _cursorIndexOfSftz = CursorUtil.getColumnIndexOrThrow(_cursor, "sftz");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final MediasGdzlData _result;
          // Copying the row into the entity follows the same field-by-field sequence as
          // queryListByBsm; a change to the entity's columns must be mirrored in all three read
          // methods and both write adapters.
          if(_cursor.moveToFirst()) {
            _result = new MediasGdzlData();
            final String _tmpBsm;
            if (_cursor.isNull(_cursorIndexOfBsm)) {
              _tmpBsm = null;
            } else {
              _tmpBsm = _cursor.getString(_cursorIndexOfBsm);
            }
            _result.setBsm(_tmpBsm);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpBusinessid;
            if (_cursor.isNull(_cursorIndexOfBusinessid)) {
              _tmpBusinessid = null;
            } else {
              _tmpBusinessid = _cursor.getString(_cursorIndexOfBusinessid);
            }
            _result.setBusinessid(_tmpBusinessid);
            final String _tmpXzqdm;
            if (_cursor.isNull(_cursorIndexOfXzqdm)) {
              _tmpXzqdm = null;
            } else {
              _tmpXzqdm = _cursor.getString(_cursorIndexOfXzqdm);
            }
            _result.setXzqdm(_tmpXzqdm);
            final String _tmpFjmc;
            if (_cursor.isNull(_cursorIndexOfFjmc)) {
              _tmpFjmc = null;
            } else {
              _tmpFjmc = _cursor.getString(_cursorIndexOfFjmc);
            }
            _result.setFjmc(_tmpFjmc);
            final String _tmpFjlx;
            if (_cursor.isNull(_cursorIndexOfFjlx)) {
              _tmpFjlx = null;
            } else {
              _tmpFjlx = _cursor.getString(_cursorIndexOfFjlx);
            }
            _result.setFjlx(_tmpFjlx);
            final String _tmpPstz;
            if (_cursor.isNull(_cursorIndexOfPstz)) {
              _tmpPstz = null;
            } else {
              _tmpPstz = _cursor.getString(_cursorIndexOfPstz);
            }
            _result.setPstz(_tmpPstz);
            final String _tmpFj;
            if (_cursor.isNull(_cursorIndexOfFj)) {
              _tmpFj = null;
            } else {
              _tmpFj = _cursor.getString(_cursorIndexOfFj);
            }
            _result.setFj(_tmpFj);
            final String _tmpFjhxz;
            if (_cursor.isNull(_cursorIndexOfFjhxz)) {
              _tmpFjhxz = null;
            } else {
              _tmpFjhxz = _cursor.getString(_cursorIndexOfFjhxz);
            }
            _result.setFjhxz(_tmpFjhxz);
            final String _tmpPssj;
            if (_cursor.isNull(_cursorIndexOfPssj)) {
              _tmpPssj = null;
            } else {
              _tmpPssj = _cursor.getString(_cursorIndexOfPssj);
            }
            _result.setPssj(_tmpPssj);
            final Double _tmpXdgd;
            if (_cursor.isNull(_cursorIndexOfXdgd)) {
              _tmpXdgd = null;
            } else {
              _tmpXdgd = _cursor.getDouble(_cursorIndexOfXdgd);
            }
            _result.setXdgd(_tmpXdgd);
            final Double _tmpJdgd;
            if (_cursor.isNull(_cursorIndexOfJdgd)) {
              _tmpJdgd = null;
            } else {
              _tmpJdgd = _cursor.getDouble(_cursorIndexOfJdgd);
            }
            _result.setJdgd(_tmpJdgd);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _result.setLongitude(_tmpLongitude);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _result.setLatitude(_tmpLatitude);
            final Integer _tmpPsfyj;
            if (_cursor.isNull(_cursorIndexOfPsfyj)) {
              _tmpPsfyj = null;
            } else {
              _tmpPsfyj = _cursor.getInt(_cursorIndexOfPsfyj);
            }
            _result.setPsfyj(_tmpPsfyj);
            final Integer _tmpPsjd;
            if (_cursor.isNull(_cursorIndexOfPsjd)) {
              _tmpPsjd = null;
            } else {
              _tmpPsjd = _cursor.getInt(_cursorIndexOfPsjd);
            }
            _result.setPsjd(_tmpPsjd);
            final Integer _tmpPshgj;
            if (_cursor.isNull(_cursorIndexOfPshgj)) {
              _tmpPshgj = null;
            } else {
              _tmpPshgj = _cursor.getInt(_cursorIndexOfPshgj);
            }
            _result.setPshgj(_tmpPshgj);
            final Integer _tmpPsjj;
            if (_cursor.isNull(_cursorIndexOfPsjj)) {
              _tmpPsjj = null;
            } else {
              _tmpPsjj = _cursor.getInt(_cursorIndexOfPsjj);
            }
            _result.setPsjj(_tmpPsjj);
            final Integer _tmpFjysgd;
            if (_cursor.isNull(_cursorIndexOfFjysgd)) {
              _tmpFjysgd = null;
            } else {
              _tmpFjysgd = _cursor.getInt(_cursorIndexOfFjysgd);
            }
            _result.setFjysgd(_tmpFjysgd);
            final Integer _tmpFjyskd;
            if (_cursor.isNull(_cursorIndexOfFjyskd)) {
              _tmpFjyskd = null;
            } else {
              _tmpFjyskd = _cursor.getInt(_cursorIndexOfFjyskd);
            }
            _result.setFjyskd(_tmpFjyskd);
            final String _tmpPsry;
            if (_cursor.isNull(_cursorIndexOfPsry)) {
              _tmpPsry = null;
            } else {
              _tmpPsry = _cursor.getString(_cursorIndexOfPsry);
            }
            _result.setPsry(_tmpPsry);
            final String _tmpSpkzxx;
            if (_cursor.isNull(_cursorIndexOfSpkzxx)) {
              _tmpSpkzxx = null;
            } else {
              _tmpSpkzxx = _cursor.getString(_cursorIndexOfSpkzxx);
            }
            _result.setSpkzxx(_tmpSpkzxx);
            final String _tmpZsdm;
            if (_cursor.isNull(_cursorIndexOfZsdm)) {
              _tmpZsdm = null;
            } else {
              _tmpZsdm = _cursor.getString(_cursorIndexOfZsdm);
            }
            _result.setZsdm(_tmpZsdm);
            final String _tmpQkldm;
            if (_cursor.isNull(_cursorIndexOfQkldm)) {
              _tmpQkldm = null;
            } else {
              _tmpQkldm = _cursor.getString(_cursorIndexOfQkldm);
            }
            _result.setQkldm(_tmpQkldm);
            final String _tmpJym;
            if (_cursor.isNull(_cursorIndexOfJym)) {
              _tmpJym = null;
            } else {
              _tmpJym = _cursor.getString(_cursorIndexOfJym);
            }
            _result.setJym(_tmpJym);
            final String _tmpPicurl;
            if (_cursor.isNull(_cursorIndexOfPicurl)) {
              _tmpPicurl = null;
            } else {
              _tmpPicurl = _cursor.getString(_cursorIndexOfPicurl);
            }
            _result.setPicurl(_tmpPicurl);
            final String _tmpLocalpath;
            if (_cursor.isNull(_cursorIndexOfLocalpath)) {
              _tmpLocalpath = null;
            } else {
              _tmpLocalpath = _cursor.getString(_cursorIndexOfLocalpath);
            }
            _result.setLocalpath(_tmpLocalpath);
            final String _tmpBizid;
            if (_cursor.isNull(_cursorIndexOfBizid)) {
              _tmpBizid = null;
            } else {
              _tmpBizid = _cursor.getString(_cursorIndexOfBizid);
            }
            _result.setBizid(_tmpBizid);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final Double _tmpLon84;
            if (_cursor.isNull(_cursorIndexOfLon84)) {
              _tmpLon84 = null;
            } else {
              _tmpLon84 = _cursor.getDouble(_cursorIndexOfLon84);
            }
            _result.setLon84(_tmpLon84);
            final Double _tmpLat84;
            if (_cursor.isNull(_cursorIndexOfLat84)) {
              _tmpLat84 = null;
            } else {
              _tmpLat84 = _cursor.getDouble(_cursorIndexOfLat84);
            }
            _result.setLat84(_tmpLat84);
            final String _tmpCreatetime;
            if (_cursor.isNull(_cursorIndexOfCreatetime)) {
              _tmpCreatetime = null;
            } else {
              _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
            }
            _result.setCreatetime(_tmpCreatetime);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final Integer _tmpPsfw;
            if (_cursor.isNull(_cursorIndexOfPsfw)) {
              _tmpPsfw = null;
            } else {
              _tmpPsfw = _cursor.getInt(_cursorIndexOfPsfw);
            }
            _result.setPsfw(_tmpPsfw);
            final Integer _tmpSftz;
            if (_cursor.isNull(_cursorIndexOfSftz)) {
              _tmpSftz = null;
            } else {
              _tmpSftz = _cursor.getInt(_cursorIndexOfSftz);
            }
            _result.setSftz(_tmpSftz);
            final String _tmpPreviewUrl;
            if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
              _tmpPreviewUrl = null;
            } else {
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            }
            _result.setPreviewUrl(_tmpPreviewUrl);
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            _result.setSource(_tmpSource);
          } else {
            // Null result when no row has this picurl.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Lists the type converter classes this DAO relies on; the list is empty because every column
  // maps directly to String, Double, Integer or int, which needs no converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
