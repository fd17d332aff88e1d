/*
 * Maps TaskInfoData objects to and from the TaskInfoData table through the Room library, giving
 * the abstract TaskInfoDao its concrete insert, delete, update and two read operations. The
 * constructor builds three statement adapters once, and each holds the SQL text together with the
 * code that binds an entity's fields to its placeholders. The write methods hand one of these
 * adapters to CoroutinesRoom.execute, which runs it inside a transaction on the database object
 * they all share. The read methods bind a single query argument, run the query off the caller's
 * coroutine, and copy each cursor column into a fresh TaskInfoData through its setters. Rows are
 * identified for delete and update by the pair taskid and userid. The read by taskid alone uses
 * only the first matching row.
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

import com.lorriren.datalibrary.bean.task.TaskInfoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Concrete DAO for TaskInfoData rows, built on one RoomDatabase instance passed in at
 * construction. All statement adapters are final and created before any method can run, so every
 * call reuses the same prepared SQL text. Each public method returns Object because it implements
 * a suspend function: the result reaches the caller through the Continuation argument, not through
 * the return value.
 */
@SuppressWarnings("unchecked")
public final class TaskInfoDao_Impl extends TaskInfoDao {
  /**
   * Database shared by the three adapters and all five operations. It supplies transactions to the
   * write methods and cursors to the read methods, so every operation in this class goes through
   * this one connection owner.
   */
  private final RoomDatabase __db;

  /**
   * Builds the 45-parameter INSERT for one entity. The insert method uses it, and the adapter
   * reuses its compiled statement across calls.
   */
  private final EntityInsertionAdapter<TaskInfoData> __insertionAdapterOfTaskInfoData;

  /**
   * Binds only the two key columns, taskid and userid. The delete method uses it, so every other
   * field of the passed entity is ignored when deleting.
   */
  private final EntityDeletionOrUpdateAdapter<TaskInfoData> __deletionAdapterOfTaskInfoData;

  /**
   * Binds all 45 column values plus the two key values for the WHERE clause, 47 parameters in all.
   * The update method uses it.
   */
  private final EntityDeletionOrUpdateAdapter<TaskInfoData> __updateAdapterOfTaskInfoData;

  /**
   * Wires the three adapters to the given database. No SQL runs here; the adapters only prepare
   * their statements when first used by insert, delete or update.
   */
  public TaskInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: bind must fill indices 1 to 45 in exactly the column order of the INSERT
    // text below. A shifted index would write a value into the wrong column without any error, as
    // long as the types still fit.
    this.__insertionAdapterOfTaskInfoData = new EntityInsertionAdapter<TaskInfoData>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final TaskInfoData entity) {
        // Nullable String fields get bindNull when absent, because bindString does not take null.
        // The same two-branch pattern repeats for each String column below.
        if (entity.getBizroles() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getBizroles());
        }
        if (entity.getRname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRname());
        }
        // Numeric fields are primitives, so they can never be null and are bound straight with
        // bindLong. An int value widens to long with no loss.
        statement.bindLong(3, entity.getOrigin());
        statement.bindLong(4, entity.getMgcd());
        if (entity.getTaskname() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTaskname());
        }
        if (entity.getCreateUserName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreateUserName());
        }
        if (entity.getRemark() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRemark());
        }
        if (entity.getTemplateId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTemplateId());
        }
        // type, userid and mode sit at indices 9, 10 and 11, matching their places in the column
        // list of the INSERT text.
        statement.bindLong(9, entity.getType());
        statement.bindLong(10, entity.getUserid());
        statement.bindLong(11, entity.getMode());
        if (entity.getOriginId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getOriginId());
        }
        statement.bindLong(13, entity.getYwly());
        if (entity.getYwlycn() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getYwlycn());
        }
        statement.bindLong(15, entity.getIstop());
        statement.bindLong(16, entity.getFinishMore());
        if (entity.getStartTime() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getStartTime());
        }
        // The id column is a String here, kept apart from taskid at index 21. Neither of them is
        // the key used by delete or update.
        if (entity.getId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getId());
        }
        statement.bindLong(19, entity.getState());
        if (entity.getCreateUserOrg() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCreateUserOrg());
        }
        // taskid at index 21 is one half of the key that the delete and update adapters match on.
        // A null value is stored as SQL NULL.
        if (entity.getTaskid() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getTaskid());
        }
        if (entity.getRead() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getRead());
        }
        // level, isDelete and taskStage are bound with bindLong one after another at indices 23,
        // 24 and 25, with no null branch.
        statement.bindLong(23, entity.getLevel());
        statement.bindLong(24, entity.getIsDelete());
        statement.bindLong(25, entity.getTaskStage());
        if (entity.getOpuser() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getOpuser());
        }
        if (entity.getRegionVersion() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getRegionVersion());
        }
        statement.bindLong(28, entity.getNewNoticeCount());
        if (entity.getUpdateTime() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getUpdateTime());
        }
        if (entity.getPush() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getPush());
        }
        if (entity.getIsApprove() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getIsApprove());
        }
        // allowAppendUser and isPermanent are primitive values at indices 32 and 33.
        // allowAppendSpot at 38 and createUser at 40 follow the same form further down.
        statement.bindLong(32, entity.getAllowAppendUser());
        statement.bindLong(33, entity.getIsPermanent());
        if (entity.getWorkgroupId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getWorkgroupId());
        }
        if (entity.getCalendarId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getCalendarId());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getCreateTime());
        }
        if (entity.getGranularity() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getGranularity());
        }
        statement.bindLong(38, entity.getAllowAppendSpot());
        if (entity.getBizid() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getBizid());
        }
        statement.bindLong(40, entity.getCreateUser());
        if (entity.getEndTime() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getEndTime());
        }
        if (entity.getPosition() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getPosition());
        }
        if (entity.getSelectCountryString() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getSelectCountryString());
        }
        if (entity.getRegioncodes() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getRegioncodes());
        }
        // regionnames is the last of the 45 columns. After this line every placeholder in the
        // INSERT has a value, so no index is left unbound.
        if (entity.getRegionnames() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getRegionnames());
        }
      }

      // Returns the SQL that the adapter compiles. With OR ABORT, a row that breaks a table
      // constraint makes the statement fail and throw. The insert method's transaction then ends
      // without being marked successful, so nothing from that call is kept.
      @Override
      @NonNull
      protected String createQuery() {
        // The column list and the 45 question marks must stay in step with the bind indices above.
        // For example, the 21st column is taskid, and bind writes taskid at index 21.
        return "INSERT OR ABORT INTO `TaskInfoData` (`bizroles`,`rname`,`origin`,`mgcd`,`taskname`,`createUserName`,`remark`,`templateId`,`type`,`userid`,`mode`,`originId`,`ywly`,`ywlycn`,`istop`,`finishMore`,`startTime`,`id`,`state`,`createUserOrg`,`taskid`,`read`,`level`,`isDelete`,`taskStage`,`opuser`,`regionVersion`,`newNoticeCount`,`updateTime`,`push`,`isApprove`,`allowAppendUser`,`isPermanent`,`workgroupId`,`calendarId`,`createTime`,`granularity`,`allowAppendSpot`,`bizid`,`createUser`,`endTime`,`position`,`selectCountryString`,`regioncodes`,`regionnames`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Delete adapter: removes rows whose taskid and userid both equal those of the given entity.
    // Any other field values on the entity do not matter.
    this.__deletionAdapterOfTaskInfoData = new EntityDeletionOrUpdateAdapter<TaskInfoData>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final TaskInfoData entity) {
        // If taskid is null, NULL is bound. In SQL the test taskid = NULL is never true, so a
        // delete with a null taskid removes no row.
        if (entity.getTaskid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getTaskid());
        }
        // userid is the second key part and fills placeholder 2 of the WHERE clause.
        statement.bindLong(2, entity.getUserid());
      }

      // Only the taskid and userid columns appear in the condition, so all rows with that pair are
      // removed, whatever their id column holds.
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `TaskInfoData` WHERE `taskid` = ? AND `userid` = ?";
      }
    };
    // Update adapter: indices 1 to 45 fill the SET list in the same order as the insert adapter,
    // and indices 46 and 47 fill the WHERE key.
    this.__updateAdapterOfTaskInfoData = new EntityDeletionOrUpdateAdapter<TaskInfoData>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final TaskInfoData entity) {
        // The bind steps for indices 1 to 45 match the insert adapter one for one. A change to the
        // column set must be made in both places and in both SQL strings.
        if (entity.getBizroles() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getBizroles());
        }
        if (entity.getRname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRname());
        }
        statement.bindLong(3, entity.getOrigin());
        statement.bindLong(4, entity.getMgcd());
        if (entity.getTaskname() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTaskname());
        }
        if (entity.getCreateUserName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreateUserName());
        }
        if (entity.getRemark() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRemark());
        }
        if (entity.getTemplateId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTemplateId());
        }
        statement.bindLong(9, entity.getType());
        // userid is written into the SET list at index 10 from the same entity that supplies the
        // WHERE value at index 47. The row therefore keeps the key it was matched on.
        statement.bindLong(10, entity.getUserid());
        statement.bindLong(11, entity.getMode());
        if (entity.getOriginId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getOriginId());
        }
        statement.bindLong(13, entity.getYwly());
        if (entity.getYwlycn() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getYwlycn());
        }
        statement.bindLong(15, entity.getIstop());
        statement.bindLong(16, entity.getFinishMore());
        if (entity.getStartTime() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getStartTime());
        }
        if (entity.getId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getId());
        }
        statement.bindLong(19, entity.getState());
        if (entity.getCreateUserOrg() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCreateUserOrg());
        }
        // taskid is bound twice: here as a SET value at index 21, and again at index 46 for the
        // WHERE clause.
        if (entity.getTaskid() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getTaskid());
        }
        if (entity.getRead() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getRead());
        }
        statement.bindLong(23, entity.getLevel());
        statement.bindLong(24, entity.getIsDelete());
        statement.bindLong(25, entity.getTaskStage());
        if (entity.getOpuser() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getOpuser());
        }
        if (entity.getRegionVersion() == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, entity.getRegionVersion());
        }
        statement.bindLong(28, entity.getNewNoticeCount());
        if (entity.getUpdateTime() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getUpdateTime());
        }
        if (entity.getPush() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getPush());
        }
        if (entity.getIsApprove() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getIsApprove());
        }
        statement.bindLong(32, entity.getAllowAppendUser());
        statement.bindLong(33, entity.getIsPermanent());
        if (entity.getWorkgroupId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getWorkgroupId());
        }
        if (entity.getCalendarId() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getCalendarId());
        }
        if (entity.getCreateTime() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getCreateTime());
        }
        if (entity.getGranularity() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getGranularity());
        }
        statement.bindLong(38, entity.getAllowAppendSpot());
        if (entity.getBizid() == null) {
          statement.bindNull(39);
        } else {
          statement.bindString(39, entity.getBizid());
        }
        statement.bindLong(40, entity.getCreateUser());
        if (entity.getEndTime() == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.getEndTime());
        }
        if (entity.getPosition() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getPosition());
        }
        if (entity.getSelectCountryString() == null) {
          statement.bindNull(43);
        } else {
          statement.bindString(43, entity.getSelectCountryString());
        }
        if (entity.getRegioncodes() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getRegioncodes());
        }
        if (entity.getRegionnames() == null) {
          statement.bindNull(45);
        } else {
          statement.bindString(45, entity.getRegionnames());
        }
        // Start of the WHERE parameters. taskid goes to index 46, right after the 45 SET values; a
        // null taskid binds NULL, so the statement matches no row.
        if (entity.getTaskid() == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, entity.getTaskid());
        }
        // userid fills index 47, the last placeholder. 45 SET values plus 2 key values give the 47
        // question marks in the UPDATE text.
        statement.bindLong(47, entity.getUserid());
      }

      // OR ABORT makes a constraint breach throw instead of skipping the row. The exception ends
      // the update method's transaction without marking it successful.
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is overwritten with the entity's values, so a field left at null or 0 on
        // the passed object replaces what was stored. Only rows matching both key values change.
        return "UPDATE OR ABORT `TaskInfoData` SET `bizroles` = ?,`rname` = ?,`origin` = ?,`mgcd` = ?,`taskname` = ?,`createUserName` = ?,`remark` = ?,`templateId` = ?,`type` = ?,`userid` = ?,`mode` = ?,`originId` = ?,`ywly` = ?,`ywlycn` = ?,`istop` = ?,`finishMore` = ?,`startTime` = ?,`id` = ?,`state` = ?,`createUserOrg` = ?,`taskid` = ?,`read` = ?,`level` = ?,`isDelete` = ?,`taskStage` = ?,`opuser` = ?,`regionVersion` = ?,`newNoticeCount` = ?,`updateTime` = ?,`push` = ?,`isApprove` = ?,`allowAppendUser` = ?,`isPermanent` = ?,`workgroupId` = ?,`calendarId` = ?,`createTime` = ?,`granularity` = ?,`allowAppendSpot` = ?,`bizid` = ?,`createUser` = ?,`endTime` = ?,`position` = ?,`selectCountryString` = ?,`regioncodes` = ?,`regionnames` = ? WHERE `taskid` = ? AND `userid` = ?";
      }
    };
  }

  /**
   * Returns an empty list: every column is read and written as a String or an int, so no custom
   * type converters are involved in this DAO.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Suspends until one row is inserted. The work runs inside the Callable below, which
   * CoroutinesRoom.execute runs for the caller's coroutine.
   */
  @Override
  public Object insert(final TaskInfoData item, final Continuation<? super Unit> continuation) {
    // The true argument marks the work as a transaction, which CoroutinesRoom uses when it picks
    // where the Callable runs.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Opens the transaction before the insert, so the write and its commit or rollback happen
        // as one unit.
        __db.beginTransaction();
        try {
          // Binds the item through the insertion adapter and executes the INSERT. A constraint
          // failure throws here and skips the next line.
          __insertionAdapterOfTaskInfoData.insert(item);
          // Marks the transaction for commit. It must come after the insert and before
          // endTransaction; if it is never reached, endTransaction rolls the work back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on exception alike, so the transaction is always closed. It
          // commits only if the previous line ran.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Suspends until the DELETE for the item's taskid and userid has run. A missing row is not an
   * error; the call still completes with Unit.
   */
  @Override
  public Object delete(final TaskInfoData item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the two key values and runs the DELETE. The affected-row count it returns
          // is dropped, so callers cannot tell if any row matched.
          __deletionAdapterOfTaskInfoData.handle(item);
          // Reached only if the DELETE did not throw; without it, endTransaction would roll back
          // the delete.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Suspends until all columns of the row with the item's taskid and userid are replaced by the
   * item's values.
   */
  @Override
  public Object update(final TaskInfoData item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the 47-parameter UPDATE. Zero matching rows leaves the table unchanged and
          // raises no error; the row count is not passed back.
          __updateAdapterOfTaskInfoData.handle(item);
          // Commits the update only when handle returned normally.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns every stored row whose userid equals the argument, as a list that is empty, never
   * null, when none match.
   */
  @Override
  public Object getTaskInfoDataByUserId(final long userid,
      final Continuation<? super List<TaskInfoData>> continuation) {
    // SELECT * returns all columns. The column positions are found by name below, so the order of
    // columns in the table does not affect the mapping.
    final String _sql = "SELECT * from TaskInfoData where userid = ?";
    // Takes a query object sized for one bound argument. It is given back by release in the
    // finally block after the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the long userid at index 1, the only placeholder in the query.
    _statement.bindLong(_argIndex, userid);
    // Gives CoroutinesRoom a signal it can use to stop the running query when the calling
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means no transaction: a single SELECT needs no commit or rollback.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TaskInfoData>>() {
      @Override
      @NonNull
      public List<TaskInfoData> call() throws Exception {
        // Runs the query and returns a cursor. The false argument asks for no copy of the cursor,
        // and the null passes no cancellation signal to this query call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up once before the loop, and the loop reuses it for every
          // row. getColumnIndexOrThrow throws if the column is missing, so a changed table fails
          // here and not partway through a row.
          final int _cursorIndexOfBizroles = CursorUtil.getColumnIndexOrThrow(_cursor, "bizroles");
          final int _cursorIndexOfRname = CursorUtil.getColumnIndexOrThrow(_cursor, "rname");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfMgcd = CursorUtil.getColumnIndexOrThrow(_cursor, "mgcd");
          final int _cursorIndexOfTaskname = CursorUtil.getColumnIndexOrThrow(_cursor, "taskname");
          final int _cursorIndexOfCreateUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "createUserName");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
          final int _cursorIndexOfYwly = CursorUtil.getColumnIndexOrThrow(_cursor, "ywly");
          final int _cursorIndexOfYwlycn = CursorUtil.getColumnIndexOrThrow(_cursor, "ywlycn");
          final int _cursorIndexOfIstop = CursorUtil.getColumnIndexOrThrow(_cursor, "istop");
          final int _cursorIndexOfFinishMore = CursorUtil.getColumnIndexOrThrow(_cursor, "finishMore");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCreateUserOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "createUserOrg");
          final int _cursorIndexOfTaskid = CursorUtil.getColumnIndexOrThrow(_cursor, "taskid");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
          final int _cursorIndexOfTaskStage = CursorUtil.getColumnIndexOrThrow(_cursor, "taskStage");
          final int _cursorIndexOfOpuser = CursorUtil.getColumnIndexOrThrow(_cursor, "opuser");
          final int _cursorIndexOfRegionVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "regionVersion");
          final int _cursorIndexOfNewNoticeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "newNoticeCount");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfPush = CursorUtil.getColumnIndexOrThrow(_cursor, "push");
          final int _cursorIndexOfIsApprove = CursorUtil.getColumnIndexOrThrow(_cursor, "isApprove");
          final int _cursorIndexOfAllowAppendUser = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAppendUser");
          final int _cursorIndexOfIsPermanent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPermanent");
          final int _cursorIndexOfWorkgroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "workgroupId");
          final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfGranularity = CursorUtil.getColumnIndexOrThrow(_cursor, "granularity");
          final int _cursorIndexOfAllowAppendSpot = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAppendSpot");
          final int _cursorIndexOfBizid = CursorUtil.getColumnIndexOrThrow(_cursor, "bizid");
          final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "createUser");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSelectCountryString = CursorUtil.getColumnIndexOrThrow(_cursor, "selectCountryString");
          final int _cursorIndexOfRegioncodes = CursorUtil.getColumnIndexOrThrow(_cursor, "regioncodes");
          final int _cursorIndexOfRegionnames = CursorUtil.getColumnIndexOrThrow(_cursor, "regionnames");
          // The cursor's row count sizes the list up front. For example, 3 matching rows give an
          // ArrayList with room for 3 items.
          final List<TaskInfoData> _result = new ArrayList<TaskInfoData>(_cursor.getCount());
          // moveToNext starts before the first row and returns false past the last. With zero rows
          // the loop body never runs and an empty list is returned.
          while(_cursor.moveToNext()) {
            final TaskInfoData _item;
            // Each row gets its own new entity, and the setters fill it field by field, so no
            // object is shared between list entries.
            _item = new TaskInfoData();
            final String _tmpBizroles;
            // isNull is checked before getString so that a SQL NULL becomes a Java null rather
            // than depending on how the cursor reads a null as text.
            if (_cursor.isNull(_cursorIndexOfBizroles)) {
              _tmpBizroles = null;
            } else {
              _tmpBizroles = _cursor.getString(_cursorIndexOfBizroles);
            }
            _item.setBizroles(_tmpBizroles);
            final String _tmpRname;
            if (_cursor.isNull(_cursorIndexOfRname)) {
              _tmpRname = null;
            } else {
              _tmpRname = _cursor.getString(_cursorIndexOfRname);
            }
            _item.setRname(_tmpRname);
            final int _tmpOrigin;
            // Integer columns are read with getInt and have no isNull check, because the setters
            // take primitive ints that cannot hold null.
            _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
            _item.setOrigin(_tmpOrigin);
            final int _tmpMgcd;
            _tmpMgcd = _cursor.getInt(_cursorIndexOfMgcd);
            _item.setMgcd(_tmpMgcd);
            final String _tmpTaskname;
            if (_cursor.isNull(_cursorIndexOfTaskname)) {
              _tmpTaskname = null;
            } else {
              _tmpTaskname = _cursor.getString(_cursorIndexOfTaskname);
            }
            _item.setTaskname(_tmpTaskname);
            final String _tmpCreateUserName;
            if (_cursor.isNull(_cursorIndexOfCreateUserName)) {
              _tmpCreateUserName = null;
            } else {
              _tmpCreateUserName = _cursor.getString(_cursorIndexOfCreateUserName);
            }
            _item.setCreateUserName(_tmpCreateUserName);
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            _item.setRemark(_tmpRemark);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            _item.setTemplateId(_tmpTemplateId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpUserid;
            // userid is read back with getInt into the entity's int field, while the query
            // argument above was bound as a long.
            _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
            _item.setUserid(_tmpUserid);
            final int _tmpMode;
            _tmpMode = _cursor.getInt(_cursorIndexOfMode);
            _item.setMode(_tmpMode);
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            _item.setOriginId(_tmpOriginId);
            final int _tmpYwly;
            _tmpYwly = _cursor.getInt(_cursorIndexOfYwly);
            _item.setYwly(_tmpYwly);
            final String _tmpYwlycn;
            if (_cursor.isNull(_cursorIndexOfYwlycn)) {
              _tmpYwlycn = null;
            } else {
              _tmpYwlycn = _cursor.getString(_cursorIndexOfYwlycn);
            }
            _item.setYwlycn(_tmpYwlycn);
            final int _tmpIstop;
            _tmpIstop = _cursor.getInt(_cursorIndexOfIstop);
            _item.setIstop(_tmpIstop);
            final int _tmpFinishMore;
            _tmpFinishMore = _cursor.getInt(_cursorIndexOfFinishMore);
            _item.setFinishMore(_tmpFinishMore);
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            _item.setStartTime(_tmpStartTime);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final String _tmpCreateUserOrg;
            if (_cursor.isNull(_cursorIndexOfCreateUserOrg)) {
              _tmpCreateUserOrg = null;
            } else {
              _tmpCreateUserOrg = _cursor.getString(_cursorIndexOfCreateUserOrg);
            }
            _item.setCreateUserOrg(_tmpCreateUserOrg);
            final String _tmpTaskid;
            if (_cursor.isNull(_cursorIndexOfTaskid)) {
              _tmpTaskid = null;
            } else {
              _tmpTaskid = _cursor.getString(_cursorIndexOfTaskid);
            }
            // taskid is restored from the row, so an entity read here can be passed straight to
            // delete or update and will match the same row by its taskid and userid.
            _item.setTaskid(_tmpTaskid);
            final String _tmpRead;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmpRead = null;
            } else {
              _tmpRead = _cursor.getString(_cursorIndexOfRead);
            }
            _item.setRead(_tmpRead);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _item.setLevel(_tmpLevel);
            final int _tmpIsDelete;
            _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
            _item.setIsDelete(_tmpIsDelete);
            final int _tmpTaskStage;
            _tmpTaskStage = _cursor.getInt(_cursorIndexOfTaskStage);
            _item.setTaskStage(_tmpTaskStage);
            final String _tmpOpuser;
            if (_cursor.isNull(_cursorIndexOfOpuser)) {
              _tmpOpuser = null;
            } else {
              _tmpOpuser = _cursor.getString(_cursorIndexOfOpuser);
            }
            _item.setOpuser(_tmpOpuser);
            final String _tmpRegionVersion;
            if (_cursor.isNull(_cursorIndexOfRegionVersion)) {
              _tmpRegionVersion = null;
            } else {
              _tmpRegionVersion = _cursor.getString(_cursorIndexOfRegionVersion);
            }
            _item.setRegionVersion(_tmpRegionVersion);
            final int _tmpNewNoticeCount;
            _tmpNewNoticeCount = _cursor.getInt(_cursorIndexOfNewNoticeCount);
            _item.setNewNoticeCount(_tmpNewNoticeCount);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpPush;
            if (_cursor.isNull(_cursorIndexOfPush)) {
              _tmpPush = null;
            } else {
              _tmpPush = _cursor.getString(_cursorIndexOfPush);
            }
            _item.setPush(_tmpPush);
            final String _tmpIsApprove;
            if (_cursor.isNull(_cursorIndexOfIsApprove)) {
              _tmpIsApprove = null;
            } else {
              _tmpIsApprove = _cursor.getString(_cursorIndexOfIsApprove);
            }
            _item.setIsApprove(_tmpIsApprove);
            final int _tmpAllowAppendUser;
            _tmpAllowAppendUser = _cursor.getInt(_cursorIndexOfAllowAppendUser);
            _item.setAllowAppendUser(_tmpAllowAppendUser);
            final int _tmpIsPermanent;
            _tmpIsPermanent = _cursor.getInt(_cursorIndexOfIsPermanent);
            _item.setIsPermanent(_tmpIsPermanent);
            final String _tmpWorkgroupId;
            if (_cursor.isNull(_cursorIndexOfWorkgroupId)) {
              _tmpWorkgroupId = null;
            } else {
              _tmpWorkgroupId = _cursor.getString(_cursorIndexOfWorkgroupId);
            }
            _item.setWorkgroupId(_tmpWorkgroupId);
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
              _tmpCalendarId = null;
            } else {
              _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            _item.setCalendarId(_tmpCalendarId);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            final String _tmpGranularity;
            if (_cursor.isNull(_cursorIndexOfGranularity)) {
              _tmpGranularity = null;
            } else {
              _tmpGranularity = _cursor.getString(_cursorIndexOfGranularity);
            }
            _item.setGranularity(_tmpGranularity);
            final int _tmpAllowAppendSpot;
            _tmpAllowAppendSpot = _cursor.getInt(_cursorIndexOfAllowAppendSpot);
            _item.setAllowAppendSpot(_tmpAllowAppendSpot);
            final String _tmpBizid;
            if (_cursor.isNull(_cursorIndexOfBizid)) {
              _tmpBizid = null;
            } else {
              _tmpBizid = _cursor.getString(_cursorIndexOfBizid);
            }
            _item.setBizid(_tmpBizid);
            final int _tmpCreateUser;
            _tmpCreateUser = _cursor.getInt(_cursorIndexOfCreateUser);
            _item.setCreateUser(_tmpCreateUser);
            final String _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            }
            _item.setEndTime(_tmpEndTime);
            final String _tmpPosition;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            }
            _item.setPosition(_tmpPosition);
            final String _tmpSelectCountryString;
            if (_cursor.isNull(_cursorIndexOfSelectCountryString)) {
              _tmpSelectCountryString = null;
            } else {
              _tmpSelectCountryString = _cursor.getString(_cursorIndexOfSelectCountryString);
            }
            _item.setSelectCountryString(_tmpSelectCountryString);
            final String _tmpRegioncodes;
            if (_cursor.isNull(_cursorIndexOfRegioncodes)) {
              _tmpRegioncodes = null;
            } else {
              _tmpRegioncodes = _cursor.getString(_cursorIndexOfRegioncodes);
            }
            _item.setRegioncodes(_tmpRegioncodes);
            final String _tmpRegionnames;
            if (_cursor.isNull(_cursorIndexOfRegionnames)) {
              _tmpRegionnames = null;
            } else {
              _tmpRegionnames = _cursor.getString(_cursorIndexOfRegionnames);
            }
            _item.setRegionnames(_tmpRegionnames);
            // The fully filled entity is added in cursor order; the query has no ORDER BY, so that
            // order is whatever SQLite returns.
            _result.add(_item);
          }
          // The list is returned from inside the try, and the finally block still closes the
          // cursor and releases the statement before the result reaches the caller.
          return _result;
        } finally {
          // Closing the cursor frees its window. The statement is released only after that,
          // because the cursor was produced from it.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the entity for one taskid, or null when no row has it. Since rows are keyed by taskid
   * together with userid, several rows can share one taskid.
   */
  @Override
  public Object getTaskInfoDataItem(final String taskid,
      final Continuation<? super TaskInfoData> continuation) {
    // The filter is on taskid alone, with no userid condition, unlike delete and update.
    final String _sql = "SELECT * from TaskInfoData where taskid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null taskid binds NULL. The test taskid = NULL is never true, so that call finds no row
    // and yields null.
    if (taskid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskid);
    }
    // Same cancellation handling as the list query: the signal lets a cancelled coroutine stop the
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TaskInfoData>() {
      @Override
      @NonNull
      public TaskInfoData call() throws Exception {
        // Runs the query without a transaction; the cursor it returns is closed in the finally
        // block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once and used to fill the single result. A missing column
          // throws before any row is read.
          final int _cursorIndexOfBizroles = CursorUtil.getColumnIndexOrThrow(_cursor, "bizroles");
          final int _cursorIndexOfRname = CursorUtil.getColumnIndexOrThrow(_cursor, "rname");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfMgcd = CursorUtil.getColumnIndexOrThrow(_cursor, "mgcd");
          final int _cursorIndexOfTaskname = CursorUtil.getColumnIndexOrThrow(_cursor, "taskname");
          final int _cursorIndexOfCreateUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "createUserName");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
          final int _cursorIndexOfYwly = CursorUtil.getColumnIndexOrThrow(_cursor, "ywly");
          final int _cursorIndexOfYwlycn = CursorUtil.getColumnIndexOrThrow(_cursor, "ywlycn");
          final int _cursorIndexOfIstop = CursorUtil.getColumnIndexOrThrow(_cursor, "istop");
          final int _cursorIndexOfFinishMore = CursorUtil.getColumnIndexOrThrow(_cursor, "finishMore");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCreateUserOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "createUserOrg");
          final int _cursorIndexOfTaskid = CursorUtil.getColumnIndexOrThrow(_cursor, "taskid");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
          final int _cursorIndexOfTaskStage = CursorUtil.getColumnIndexOrThrow(_cursor, "taskStage");
          final int _cursorIndexOfOpuser = CursorUtil.getColumnIndexOrThrow(_cursor, "opuser");
          final int _cursorIndexOfRegionVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "regionVersion");
          final int _cursorIndexOfNewNoticeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "newNoticeCount");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfPush = CursorUtil.getColumnIndexOrThrow(_cursor, "push");
          final int _cursorIndexOfIsApprove = CursorUtil.getColumnIndexOrThrow(_cursor, "isApprove");
          final int _cursorIndexOfAllowAppendUser = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAppendUser");
          final int _cursorIndexOfIsPermanent = CursorUtil.getColumnIndexOrThrow(_cursor, "isPermanent");
          final int _cursorIndexOfWorkgroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "workgroupId");
          final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(_cursor, "calendarId");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfGranularity = CursorUtil.getColumnIndexOrThrow(_cursor, "granularity");
          final int _cursorIndexOfAllowAppendSpot = CursorUtil.getColumnIndexOrThrow(_cursor, "allowAppendSpot");
          final int _cursorIndexOfBizid = CursorUtil.getColumnIndexOrThrow(_cursor, "bizid");
          final int _cursorIndexOfCreateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "createUser");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfSelectCountryString = CursorUtil.getColumnIndexOrThrow(_cursor, "selectCountryString");
          final int _cursorIndexOfRegioncodes = CursorUtil.getColumnIndexOrThrow(_cursor, "regioncodes");
          final int _cursorIndexOfRegionnames = CursorUtil.getColumnIndexOrThrow(_cursor, "regionnames");
          // _result is assigned once on each branch below, either to a filled entity or to null.
          final TaskInfoData _result;
          // Only the first row is read. For example, if two users have rows with the same taskid,
          // just one of them comes back, whichever SQLite returns first; the rest are ignored.
          if(_cursor.moveToFirst()) {
            _result = new TaskInfoData();
            final String _tmpBizroles;
            // As in the list query, each String column is tested with isNull first, so a SQL NULL
            // becomes a Java null on the result.
            if (_cursor.isNull(_cursorIndexOfBizroles)) {
              _tmpBizroles = null;
            } else {
              _tmpBizroles = _cursor.getString(_cursorIndexOfBizroles);
            }
            _result.setBizroles(_tmpBizroles);
            final String _tmpRname;
            if (_cursor.isNull(_cursorIndexOfRname)) {
              _tmpRname = null;
            } else {
              _tmpRname = _cursor.getString(_cursorIndexOfRname);
            }
            _result.setRname(_tmpRname);
            final int _tmpOrigin;
            _tmpOrigin = _cursor.getInt(_cursorIndexOfOrigin);
            _result.setOrigin(_tmpOrigin);
            final int _tmpMgcd;
            _tmpMgcd = _cursor.getInt(_cursorIndexOfMgcd);
            _result.setMgcd(_tmpMgcd);
            final String _tmpTaskname;
            if (_cursor.isNull(_cursorIndexOfTaskname)) {
              _tmpTaskname = null;
            } else {
              _tmpTaskname = _cursor.getString(_cursorIndexOfTaskname);
            }
            _result.setTaskname(_tmpTaskname);
            final String _tmpCreateUserName;
            if (_cursor.isNull(_cursorIndexOfCreateUserName)) {
              _tmpCreateUserName = null;
            } else {
              _tmpCreateUserName = _cursor.getString(_cursorIndexOfCreateUserName);
            }
            _result.setCreateUserName(_tmpCreateUserName);
            final String _tmpRemark;
            if (_cursor.isNull(_cursorIndexOfRemark)) {
              _tmpRemark = null;
            } else {
              _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            }
            _result.setRemark(_tmpRemark);
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            _result.setTemplateId(_tmpTemplateId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpUserid;
            // userid of the chosen row is copied back, so the caller can see which user's row was
            // picked when a taskid is shared.
            _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
            _result.setUserid(_tmpUserid);
            final int _tmpMode;
            _tmpMode = _cursor.getInt(_cursorIndexOfMode);
            _result.setMode(_tmpMode);
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            _result.setOriginId(_tmpOriginId);
            final int _tmpYwly;
            _tmpYwly = _cursor.getInt(_cursorIndexOfYwly);
            _result.setYwly(_tmpYwly);
            final String _tmpYwlycn;
            if (_cursor.isNull(_cursorIndexOfYwlycn)) {
              _tmpYwlycn = null;
            } else {
              _tmpYwlycn = _cursor.getString(_cursorIndexOfYwlycn);
            }
            _result.setYwlycn(_tmpYwlycn);
            final int _tmpIstop;
            _tmpIstop = _cursor.getInt(_cursorIndexOfIstop);
            _result.setIstop(_tmpIstop);
            final int _tmpFinishMore;
            _tmpFinishMore = _cursor.getInt(_cursorIndexOfFinishMore);
            _result.setFinishMore(_tmpFinishMore);
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            _result.setStartTime(_tmpStartTime);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
            final String _tmpCreateUserOrg;
            if (_cursor.isNull(_cursorIndexOfCreateUserOrg)) {
              _tmpCreateUserOrg = null;
            } else {
              _tmpCreateUserOrg = _cursor.getString(_cursorIndexOfCreateUserOrg);
            }
            _result.setCreateUserOrg(_tmpCreateUserOrg);
            final String _tmpTaskid;
            if (_cursor.isNull(_cursorIndexOfTaskid)) {
              _tmpTaskid = null;
            } else {
              _tmpTaskid = _cursor.getString(_cursorIndexOfTaskid);
            }
            _result.setTaskid(_tmpTaskid);
            final String _tmpRead;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmpRead = null;
            } else {
              _tmpRead = _cursor.getString(_cursorIndexOfRead);
            }
            _result.setRead(_tmpRead);
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            _result.setLevel(_tmpLevel);
            final int _tmpIsDelete;
            _tmpIsDelete = _cursor.getInt(_cursorIndexOfIsDelete);
            _result.setIsDelete(_tmpIsDelete);
            final int _tmpTaskStage;
            _tmpTaskStage = _cursor.getInt(_cursorIndexOfTaskStage);
            _result.setTaskStage(_tmpTaskStage);
            final String _tmpOpuser;
            if (_cursor.isNull(_cursorIndexOfOpuser)) {
              _tmpOpuser = null;
            } else {
              _tmpOpuser = _cursor.getString(_cursorIndexOfOpuser);
            }
            _result.setOpuser(_tmpOpuser);
            final String _tmpRegionVersion;
            if (_cursor.isNull(_cursorIndexOfRegionVersion)) {
              _tmpRegionVersion = null;
            } else {
              _tmpRegionVersion = _cursor.getString(_cursorIndexOfRegionVersion);
            }
            _result.setRegionVersion(_tmpRegionVersion);
            final int _tmpNewNoticeCount;
            _tmpNewNoticeCount = _cursor.getInt(_cursorIndexOfNewNoticeCount);
            _result.setNewNoticeCount(_tmpNewNoticeCount);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _result.setUpdateTime(_tmpUpdateTime);
            final String _tmpPush;
            if (_cursor.isNull(_cursorIndexOfPush)) {
              _tmpPush = null;
            } else {
              _tmpPush = _cursor.getString(_cursorIndexOfPush);
            }
            _result.setPush(_tmpPush);
            final String _tmpIsApprove;
            if (_cursor.isNull(_cursorIndexOfIsApprove)) {
              _tmpIsApprove = null;
            } else {
              _tmpIsApprove = _cursor.getString(_cursorIndexOfIsApprove);
            }
            _result.setIsApprove(_tmpIsApprove);
            final int _tmpAllowAppendUser;
            _tmpAllowAppendUser = _cursor.getInt(_cursorIndexOfAllowAppendUser);
            _result.setAllowAppendUser(_tmpAllowAppendUser);
            final int _tmpIsPermanent;
            _tmpIsPermanent = _cursor.getInt(_cursorIndexOfIsPermanent);
            _result.setIsPermanent(_tmpIsPermanent);
            final String _tmpWorkgroupId;
            if (_cursor.isNull(_cursorIndexOfWorkgroupId)) {
              _tmpWorkgroupId = null;
            } else {
              _tmpWorkgroupId = _cursor.getString(_cursorIndexOfWorkgroupId);
            }
            _result.setWorkgroupId(_tmpWorkgroupId);
            final String _tmpCalendarId;
            if (_cursor.isNull(_cursorIndexOfCalendarId)) {
              _tmpCalendarId = null;
            } else {
              _tmpCalendarId = _cursor.getString(_cursorIndexOfCalendarId);
            }
            _result.setCalendarId(_tmpCalendarId);
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            _result.setCreateTime(_tmpCreateTime);
            final String _tmpGranularity;
            if (_cursor.isNull(_cursorIndexOfGranularity)) {
              _tmpGranularity = null;
            } else {
              _tmpGranularity = _cursor.getString(_cursorIndexOfGranularity);
            }
            _result.setGranularity(_tmpGranularity);
            final int _tmpAllowAppendSpot;
            _tmpAllowAppendSpot = _cursor.getInt(_cursorIndexOfAllowAppendSpot);
            _result.setAllowAppendSpot(_tmpAllowAppendSpot);
            final String _tmpBizid;
            if (_cursor.isNull(_cursorIndexOfBizid)) {
              _tmpBizid = null;
            } else {
              _tmpBizid = _cursor.getString(_cursorIndexOfBizid);
            }
            _result.setBizid(_tmpBizid);
            final int _tmpCreateUser;
            _tmpCreateUser = _cursor.getInt(_cursorIndexOfCreateUser);
            _result.setCreateUser(_tmpCreateUser);
            final String _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            }
            _result.setEndTime(_tmpEndTime);
            final String _tmpPosition;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            }
            _result.setPosition(_tmpPosition);
            final String _tmpSelectCountryString;
            if (_cursor.isNull(_cursorIndexOfSelectCountryString)) {
              _tmpSelectCountryString = null;
            } else {
              _tmpSelectCountryString = _cursor.getString(_cursorIndexOfSelectCountryString);
            }
            _result.setSelectCountryString(_tmpSelectCountryString);
            final String _tmpRegioncodes;
            if (_cursor.isNull(_cursorIndexOfRegioncodes)) {
              _tmpRegioncodes = null;
            } else {
              _tmpRegioncodes = _cursor.getString(_cursorIndexOfRegioncodes);
            }
            _result.setRegioncodes(_tmpRegioncodes);
            final String _tmpRegionnames;
            if (_cursor.isNull(_cursorIndexOfRegionnames)) {
              _tmpRegionnames = null;
            } else {
              _tmpRegionnames = _cursor.getString(_cursorIndexOfRegionnames);
            }
            _result.setRegionnames(_tmpRegionnames);
          } else {
            // No matching row leaves the result null, and this null is what the caller's
            // continuation receives.
            _result = null;
          }
          return _result;
        } finally {
          // Runs whether a row was found or not: the cursor is closed first, then the query object
          // is released.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
