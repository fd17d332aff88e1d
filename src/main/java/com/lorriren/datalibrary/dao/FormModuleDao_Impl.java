/*
 * Stores, removes and looks up FormModule rows in the xxcj_form_module table through Room, as
 * suspending calls that take a Kotlin Continuation. The constructor builds two adapters over the
 * shared database: one writes all 34 columns of an entity with an INSERT OR ABORT, and the other
 * deletes by id. insert and delete each run their adapter inside a write transaction through
 * CoroutinesRoom.execute. queryByFormModuleId binds the id into a pooled query, reads at most one
 * row and copies every column back onto a new FormModule through its setters. The column order in
 * the insert SQL, the bind positions and the column names read from the cursor must stay in step
 * with each other and with the table.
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

import com.lorriren.datalibrary.bean.collcet.FormModule;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the FormModuleDao operations against one RoomDatabase; the annotation only silences
 * unchecked and deprecation warnings and has no effect at runtime.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FormModuleDao_Impl extends FormModuleDao {
  // Database passed in by the caller; both adapters are built over it, and every method runs its
  // work against it, so all three operations act on the same database and its transactions.
  private final RoomDatabase __db;

  // Holds the insert SQL and the binding of all 34 entity fields; insert reuses this one adapter
  // on every call instead of building the statement text again.
  private final EntityInsertionAdapter<FormModule> __insertionAdapterOfFormModule;

  // Holds the delete-by-id SQL; only the id of the passed entity is read, so the other field
  // values on it have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<FormModule> __deletionAdapterOfFormModule;

  // Both adapters are created here, once per instance, so the SQL text and the bind code exist
  // before any DAO method can run.
  public FormModuleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFormModule = new EntityInsertionAdapter<FormModule>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate key, fail the statement
        // with an exception rather than replace or skip the row; the 34 placeholders map one to
        // one, in order, onto the column list.
        return "INSERT OR ABORT INTO `xxcj_form_module` (`id`,`number`,`name`,`presetTableId`,`presetTableName`,`presetTableDescription`,`extract`,`extractIsRatio`,`extractIsCount`,`dataTableId`,`dataTableName`,`tableAreaFieldId`,`tableAreaField`,`typeDicNumber`,`typeDicName`,`checkType`,`contentJson`,`mapUrl`,`description`,`createName`,`createBy`,`createByName`,`createSql`,`publishStatus`,`createType`,`parentTemplateNumber`,`status`,`delFlag`,`moduleVersion`,`createTime`,`updateTime`,`icon`,`color`,`iconNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 34 placeholders from the entity; each bind index must equal the column's
      // position in the list above, e.g. checkType is the 16th column so it is bound at 16, and
      // reordering either side would write values into the wrong columns.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final FormModule value) {
        // Each nullable field binds SQL NULL when absent instead of calling bindString, so a
        // missing id is stored as NULL rather than as text.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPresetTableId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPresetTableId());
        }
        if (value.getPresetTableName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPresetTableName());
        }
        if (value.getPresetTableDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPresetTableDescription());
        }
        // Integer-valued fields such as extract are bound with bindLong, which widens the value to
        // a long; their null handling is the same as for the string fields.
        if (value.getExtract() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getExtract());
        }
        if (value.getExtractIsRatio() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getExtractIsRatio());
        }
        if (value.getExtractIsCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getExtractIsCount());
        }
        if (value.getDataTableId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDataTableId());
        }
        if (value.getDataTableName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDataTableName());
        }
        if (value.getTableAreaFieldId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTableAreaFieldId());
        }
        if (value.getTableAreaField() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTableAreaField());
        }
        if (value.getTypeDicNumber() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTypeDicNumber());
        }
        if (value.getTypeDicName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTypeDicName());
        }
        if (value.getCheckType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getCheckType());
        }
        if (value.getContentJson() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getContentJson());
        }
        if (value.getMapUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMapUrl());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDescription());
        }
        if (value.getCreateName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreateName());
        }
        if (value.getCreateBy() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreateBy());
        }
        if (value.getCreateByName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCreateByName());
        }
        if (value.getCreateSql() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreateSql());
        }
        // publishStatus is the one field bound with no null check, so this adapter never writes
        // NULL into that column.
        stmt.bindLong(24, value.getPublishStatus());
        if (value.getCreateType() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getCreateType());
        }
        if (value.getParentTemplateNumber() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getParentTemplateNumber());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getStatus());
        }
        if (value.getDelFlag() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getDelFlag());
        }
        if (value.getModuleVersion() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getModuleVersion());
        }
        // createTime, like moduleVersion, is bound as a long, while updateTime below is bound as a
        // string, so the two time fields are stored with different SQL types.
        if (value.getCreateTime() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getUpdateTime());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getIcon());
        }
        if (value.getColor() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getColor());
        }
        if (value.getIconNumber() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getIconNumber());
        }
      }
    };
    // Builds a DELETE keyed on id whose bind step supplies just that one value.
    this.__deletionAdapterOfFormModule = new EntityDeletionOrUpdateAdapter<FormModule>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id alone; when the bound id is NULL, the comparison id = NULL is never true
        // in SQL, so no row is deleted.
        return "DELETE FROM `xxcj_form_module` WHERE `id` = ?";
      }

      // Binds the entity's id as the only argument, or NULL when the entity has none.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final FormModule value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  // Returns an empty list because every field maps to a string or number column that SQLite stores
  // directly, so no type converters have to be registered.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Suspends until the delete has run; the count of affected rows that handle reports is not
  // returned, so callers cannot tell whether a matching row existed.
  @Override
  public Object delete(final FormModule formModule, final Continuation<? super Unit> continuation) {
    // Passing true makes CoroutinesRoom run the callable as a write in a transaction context off
    // the caller's thread; the callable then brackets its work in its own transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The explicit transaction means the delete either commits whole or is rolled back if
        // handle throws.
        __db.beginTransaction();
        try {
          __deletionAdapterOfFormModule.handle(formModule);
          // Marked successful only after handle returns; if handle throws, this line is skipped
          // and endTransaction in the finally block rolls the change back.
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value the suspended caller resumes with, since a delete yields no
          // result of its own.
          return Unit.INSTANCE;
        } finally {
          // Runs whether or not an exception escapes, closing the transaction opened above so it
          // is never left open.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspends until the entity is written; on a constraint conflict the INSERT OR ABORT raises an
  // exception, which reaches the caller through the continuation instead of a normal return.
  @Override
  public Object insert(final FormModule formModule, final Continuation<? super Unit> continuation) {
    // Follows the same transaction pattern as delete: the insert is committed only if it completes
    // without throwing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds every field through the insertion adapter and executes the INSERT once.
          __insertionAdapterOfFormModule.insert(formModule);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Looks up one module by id and resumes with the mapped entity, or with null when no row
  // matches.
  @Override
  public Object queryByFormModuleId(final String formModuleId,
      final Continuation<? super FormModule> continuation) {
    // limit 1 caps the result at one row, so even if several rows shared an id, only the first one
    // returned would be mapped.
    final String _sql = "select * from xxcj_form_module where id = ? limit 1";
    // Takes a pooled statement sized for one argument; it has to be released after use, which the
    // finally block inside call does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and because id = NULL matches nothing, the lookup then resumes
    // with null.
    if (formModuleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formModuleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened, since this is a single read; the callable runs through
    // CoroutinesRoom together with the cancellation signal.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FormModule>() {
      @Override
      @NonNull
      public FormModule call() throws Exception {
        // Runs the query with the bound id; the finally block closes the cursor and releases the
        // statement whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once, before any row is read; a column missing
          // from the result makes getColumnIndexOrThrow throw, so a renamed table column fails
          // here instead of quietly mapping to null.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPresetTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetTableId");
          final int _cursorIndexOfPresetTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "presetTableName");
          final int _cursorIndexOfPresetTableDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "presetTableDescription");
          final int _cursorIndexOfExtract = CursorUtil.getColumnIndexOrThrow(_cursor, "extract");
          final int _cursorIndexOfExtractIsRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "extractIsRatio");
          final int _cursorIndexOfExtractIsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "extractIsCount");
          final int _cursorIndexOfDataTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTableId");
          final int _cursorIndexOfDataTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "dataTableName");
          final int _cursorIndexOfTableAreaFieldId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableAreaFieldId");
          final int _cursorIndexOfTableAreaField = CursorUtil.getColumnIndexOrThrow(_cursor, "tableAreaField");
          final int _cursorIndexOfTypeDicNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "typeDicNumber");
          final int _cursorIndexOfTypeDicName = CursorUtil.getColumnIndexOrThrow(_cursor, "typeDicName");
          final int _cursorIndexOfCheckType = CursorUtil.getColumnIndexOrThrow(_cursor, "checkType");
          final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
          final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUrl");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCreateName = CursorUtil.getColumnIndexOrThrow(_cursor, "createName");
          final int _cursorIndexOfCreateBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createBy");
          final int _cursorIndexOfCreateByName = CursorUtil.getColumnIndexOrThrow(_cursor, "createByName");
          final int _cursorIndexOfCreateSql = CursorUtil.getColumnIndexOrThrow(_cursor, "createSql");
          final int _cursorIndexOfPublishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "publishStatus");
          final int _cursorIndexOfCreateType = CursorUtil.getColumnIndexOrThrow(_cursor, "createType");
          final int _cursorIndexOfParentTemplateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parentTemplateNumber");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfDelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "delFlag");
          final int _cursorIndexOfModuleVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleVersion");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "iconNumber");
          // Declared final without a value so that each branch below assigns it exactly once: a
          // new entity for a found row, or null.
          final FormModule _result;
          // moveToFirst returns false on an empty result, which leads to the null branch;
          // otherwise only this first row is read.
          if(_cursor.moveToFirst()) {
            _result = new FormModule();
            // Each nullable column is checked with isNull first, so SQL NULL becomes a Java null
            // rather than an empty string or a zero.
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpNumber;
            if (_cursor.isNull(_cursorIndexOfNumber)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            }
            _result.setNumber(_tmpNumber);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpPresetTableId;
            if (_cursor.isNull(_cursorIndexOfPresetTableId)) {
              _tmpPresetTableId = null;
            } else {
              _tmpPresetTableId = _cursor.getString(_cursorIndexOfPresetTableId);
            }
            _result.setPresetTableId(_tmpPresetTableId);
            final String _tmpPresetTableName;
            if (_cursor.isNull(_cursorIndexOfPresetTableName)) {
              _tmpPresetTableName = null;
            } else {
              _tmpPresetTableName = _cursor.getString(_cursorIndexOfPresetTableName);
            }
            _result.setPresetTableName(_tmpPresetTableName);
            final String _tmpPresetTableDescription;
            if (_cursor.isNull(_cursorIndexOfPresetTableDescription)) {
              _tmpPresetTableDescription = null;
            } else {
              _tmpPresetTableDescription = _cursor.getString(_cursorIndexOfPresetTableDescription);
            }
            _result.setPresetTableDescription(_tmpPresetTableDescription);
            // Integer columns are read with getInt and boxed into Integer; a NULL stays null
            // through the isNull check instead of turning into 0.
            final Integer _tmpExtract;
            if (_cursor.isNull(_cursorIndexOfExtract)) {
              _tmpExtract = null;
            } else {
              _tmpExtract = _cursor.getInt(_cursorIndexOfExtract);
            }
            _result.setExtract(_tmpExtract);
            final Integer _tmpExtractIsRatio;
            if (_cursor.isNull(_cursorIndexOfExtractIsRatio)) {
              _tmpExtractIsRatio = null;
            } else {
              _tmpExtractIsRatio = _cursor.getInt(_cursorIndexOfExtractIsRatio);
            }
            _result.setExtractIsRatio(_tmpExtractIsRatio);
            final Integer _tmpExtractIsCount;
            if (_cursor.isNull(_cursorIndexOfExtractIsCount)) {
              _tmpExtractIsCount = null;
            } else {
              _tmpExtractIsCount = _cursor.getInt(_cursorIndexOfExtractIsCount);
            }
            _result.setExtractIsCount(_tmpExtractIsCount);
            final String _tmpDataTableId;
            if (_cursor.isNull(_cursorIndexOfDataTableId)) {
              _tmpDataTableId = null;
            } else {
              _tmpDataTableId = _cursor.getString(_cursorIndexOfDataTableId);
            }
            _result.setDataTableId(_tmpDataTableId);
            final String _tmpDataTableName;
            if (_cursor.isNull(_cursorIndexOfDataTableName)) {
              _tmpDataTableName = null;
            } else {
              _tmpDataTableName = _cursor.getString(_cursorIndexOfDataTableName);
            }
            _result.setDataTableName(_tmpDataTableName);
            final String _tmpTableAreaFieldId;
            if (_cursor.isNull(_cursorIndexOfTableAreaFieldId)) {
              _tmpTableAreaFieldId = null;
            } else {
              _tmpTableAreaFieldId = _cursor.getString(_cursorIndexOfTableAreaFieldId);
            }
            _result.setTableAreaFieldId(_tmpTableAreaFieldId);
            final String _tmpTableAreaField;
            if (_cursor.isNull(_cursorIndexOfTableAreaField)) {
              _tmpTableAreaField = null;
            } else {
              _tmpTableAreaField = _cursor.getString(_cursorIndexOfTableAreaField);
            }
            _result.setTableAreaField(_tmpTableAreaField);
            final String _tmpTypeDicNumber;
            if (_cursor.isNull(_cursorIndexOfTypeDicNumber)) {
              _tmpTypeDicNumber = null;
            } else {
              _tmpTypeDicNumber = _cursor.getString(_cursorIndexOfTypeDicNumber);
            }
            _result.setTypeDicNumber(_tmpTypeDicNumber);
            final String _tmpTypeDicName;
            if (_cursor.isNull(_cursorIndexOfTypeDicName)) {
              _tmpTypeDicName = null;
            } else {
              _tmpTypeDicName = _cursor.getString(_cursorIndexOfTypeDicName);
            }
            _result.setTypeDicName(_tmpTypeDicName);
            final Integer _tmpCheckType;
            if (_cursor.isNull(_cursorIndexOfCheckType)) {
              _tmpCheckType = null;
            } else {
              _tmpCheckType = _cursor.getInt(_cursorIndexOfCheckType);
            }
            _result.setCheckType(_tmpCheckType);
            final String _tmpContentJson;
            if (_cursor.isNull(_cursorIndexOfContentJson)) {
              _tmpContentJson = null;
            } else {
              _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
            }
            _result.setContentJson(_tmpContentJson);
            final String _tmpMapUrl;
            if (_cursor.isNull(_cursorIndexOfMapUrl)) {
              _tmpMapUrl = null;
            } else {
              _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            }
            _result.setMapUrl(_tmpMapUrl);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final String _tmpCreateName;
            if (_cursor.isNull(_cursorIndexOfCreateName)) {
              _tmpCreateName = null;
            } else {
              _tmpCreateName = _cursor.getString(_cursorIndexOfCreateName);
            }
            _result.setCreateName(_tmpCreateName);
            final String _tmpCreateBy;
            if (_cursor.isNull(_cursorIndexOfCreateBy)) {
              _tmpCreateBy = null;
            } else {
              _tmpCreateBy = _cursor.getString(_cursorIndexOfCreateBy);
            }
            _result.setCreateBy(_tmpCreateBy);
            final String _tmpCreateByName;
            if (_cursor.isNull(_cursorIndexOfCreateByName)) {
              _tmpCreateByName = null;
            } else {
              _tmpCreateByName = _cursor.getString(_cursorIndexOfCreateByName);
            }
            _result.setCreateByName(_tmpCreateByName);
            final String _tmpCreateSql;
            if (_cursor.isNull(_cursorIndexOfCreateSql)) {
              _tmpCreateSql = null;
            } else {
              _tmpCreateSql = _cursor.getString(_cursorIndexOfCreateSql);
            }
            _result.setCreateSql(_tmpCreateSql);
            // publishStatus is read without an isNull check, matching its unconditional bind on
            // insert, so the setter always receives an int.
            final int _tmpPublishStatus;
            _tmpPublishStatus = _cursor.getInt(_cursorIndexOfPublishStatus);
            _result.setPublishStatus(_tmpPublishStatus);
            final Integer _tmpCreateType;
            if (_cursor.isNull(_cursorIndexOfCreateType)) {
              _tmpCreateType = null;
            } else {
              _tmpCreateType = _cursor.getInt(_cursorIndexOfCreateType);
            }
            _result.setCreateType(_tmpCreateType);
            final String _tmpParentTemplateNumber;
            if (_cursor.isNull(_cursorIndexOfParentTemplateNumber)) {
              _tmpParentTemplateNumber = null;
            } else {
              _tmpParentTemplateNumber = _cursor.getString(_cursorIndexOfParentTemplateNumber);
            }
            _result.setParentTemplateNumber(_tmpParentTemplateNumber);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            final Integer _tmpDelFlag;
            if (_cursor.isNull(_cursorIndexOfDelFlag)) {
              _tmpDelFlag = null;
            } else {
              _tmpDelFlag = _cursor.getInt(_cursorIndexOfDelFlag);
            }
            _result.setDelFlag(_tmpDelFlag);
            // moduleVersion and createTime are read with getLong into Long, matching their
            // bindLong on insert, so values beyond the int range are kept whole.
            final Long _tmpModuleVersion;
            if (_cursor.isNull(_cursorIndexOfModuleVersion)) {
              _tmpModuleVersion = null;
            } else {
              _tmpModuleVersion = _cursor.getLong(_cursorIndexOfModuleVersion);
            }
            _result.setModuleVersion(_tmpModuleVersion);
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _result.setCreateTime(_tmpCreateTime);
            // updateTime is read as a string, matching how the insertion adapter binds it.
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _result.setUpdateTime(_tmpUpdateTime);
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _result.setIcon(_tmpIcon);
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            _result.setColor(_tmpColor);
            final Integer _tmpIconNumber;
            if (_cursor.isNull(_cursorIndexOfIconNumber)) {
              _tmpIconNumber = null;
            } else {
              _tmpIconNumber = _cursor.getInt(_cursorIndexOfIconNumber);
            }
            _result.setIconNumber(_tmpIconNumber);
          } else {
            // No matching row, including the null-id case, leaves the result null, and the caller
            // resumes with null.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released; releasing returns the statement
          // to Room's pool for reuse, so _statement must not be touched after this point.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
