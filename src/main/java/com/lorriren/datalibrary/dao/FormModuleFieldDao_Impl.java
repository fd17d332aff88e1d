/*
 * Implements FormModuleFieldDao over a Room database for the table xxcj_form_module_field, and
 * runs each of its three operations through CoroutinesRoom.execute so the caller suspends while
 * the work runs. The constructor builds an insertion adapter and a shared DELETE statement once.
 * Both are bound to the same RoomDatabase and reused on every call. inserts writes a whole list in
 * one transaction, deletes removes the rows for one formModuleId, and queryByFormModuleId reads
 * those rows back into new FormModuleField objects. Three things must stay in step with each other
 * and with the table: the INSERT column list, the bind indexes in bind, and the column names read
 * from the cursor.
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

import com.lorriren.datalibrary.bean.collcet.FormModuleField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FormModuleFieldDao_Impl extends FormModuleFieldDao {
  // The database that every operation runs against; inserts and deletes begin and end their
  // transactions on it.
  private final RoomDatabase __db;

  // Reused by inserts for each list element; bind fills the 28 placeholders of the statement text
  // from createQuery.
  private final EntityInsertionAdapter<FormModuleField> __insertionAdapterOfFormModuleField;

  // Shared DELETE statement used by deletes. Each acquire must be paired with a release so the
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeletes;

  // The two statement holders are built once here, not per call, so changing the SQL or the binds
  // only needs editing in this constructor.
  public FormModuleFieldDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFormModuleField = new EntityInsertionAdapter<FormModuleField>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final FormModuleField value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getFormModuleId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFormModuleId());
        }
        if (value.getTagIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTagIcon());
        }
        if (value.getSourceType() == null) {
          stmt.bindNull(4);
        } else {
          // sourceType is stored as an integer, and queryByFormModuleId reads it back with getInt
          // into an Integer, which keeps null as null.
          stmt.bindLong(4, value.getSourceType());
        }
        if (value.getSourceFieldName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSourceFieldName());
        }
        if (value.getModelId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModelId());
        }
        if (value.getFieldName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFieldName());
        }
        if (value.getFieldDescription() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFieldDescription());
        }
        // fieldType has no null branch, and the read side treats it as a plain int. The same holds
        // for primaryKey, mainType, extractStatus and dicType below.
        stmt.bindLong(9, value.getFieldType());
        if (value.getFieldTypeName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFieldTypeName());
        }
        if (value.getFieldLength() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getFieldLength());
        }
        if (value.getFieldPrecision() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getFieldPrecision());
        }
        if (value.getIsDefault() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getIsDefault());
        }
        stmt.bindLong(14, value.getPrimaryKey());
        stmt.bindLong(15, value.getMainType());
        if (value.getFormModuleTableId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFormModuleTableId());
        }
        stmt.bindLong(17, value.getExtractStatus());
        if (value.getDicCategoryNumber() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDicCategoryNumber());
        }
        stmt.bindLong(19, value.getDicType());
        if (value.getCreateTime() == null) {
          stmt.bindNull(20);
        } else {
          // createTime is bound as a long, while updateTime at the next bind is bound as a string.
          // The query reads them back the same way, with getLong and getString, so changing one
          // side alone would change what is stored or read.
          stmt.bindLong(20, value.getCreateTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUpdateTime());
        }
        if (value.getTagQhdm() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTagQhdm());
        }
        if (value.getTagQhmc() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTagQhmc());
        }
        if (value.getTagQhlevel() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTagQhlevel());
        }
        if (value.getTagHide() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTagHide());
        }
        if (value.getTagMust() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTagMust());
        }
        if (value.getTagEdit() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getTagEdit());
        }
        if (value.getOptions() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOptions());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // With INSERT OR ABORT, a constraint conflict throws from the insert. Inside the
        // transaction opened by inserts, that throw skips setTransactionSuccessful, so rows
        // inserted earlier from the same list are rolled back too.
        return "INSERT OR ABORT INTO `xxcj_form_module_field` (`id`,`formModuleId`,`tagIcon`,`sourceType`,`sourceFieldName`,`modelId`,`fieldName`,`fieldDescription`,`fieldType`,`fieldTypeName`,`fieldLength`,`fieldPrecision`,`isDefault`,`primaryKey`,`mainType`,`formModuleTableId`,`extractStatus`,`dicCategoryNumber`,`dicType`,`createTime`,`updateTime`,`tagQhdm`,`tagQhmc`,`tagQhlevel`,`tagHide`,`tagMust`,`tagEdit`,`options`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__preparedStmtOfDeletes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Every row whose formModuleId equals the argument is removed. If the argument is null,
        // NULL is bound, and since "formModuleId = NULL" is never true in SQL, deletes(null)
        // removes nothing.
        final String _query = "DELETE FROM xxcj_form_module_field where formModuleId = ?";
        return _query;
      }
    };
  }

  // The second argument true asks CoroutinesRoom to treat this as a write transaction. The
  // callable returns Unit.INSTANCE once every element has been inserted. An empty list commits a
  // transaction that changes nothing.
  @Override
  public Object inserts(final List<? extends FormModuleField> formModuleFieldList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // An explicit transaction makes the list land all together or not at all. For example, if
        // the third of five rows fails, the first two are undone as well.
        __db.beginTransaction();
        try {
          // The adapter loops over the list, binding each element into the same compiled statement
          // and executing it once per element.
          __insertionAdapterOfFormModuleField.insert(formModuleFieldList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction commits only if setTransactionSuccessful ran first; otherwise it rolls
          // back, so this must stay in finally.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deletes(final String formModuleId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, and release at the bottom of this
        // method returns it.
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
            // The number of deleted rows is returned by executeUpdateDelete but ignored; callers
            // only learn that the call finished.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing here, outside the transaction's finally, returns the statement whether the
          // commit succeeded or not.
          __preparedStmtOfDeletes.release(_stmt);
        }
      }
    }, continuation);
  }

  // The query is built and bound on the calling thread. The callable then runs it without a
  // transaction (false), and the cancellation signal lets cancelling the coroutine stop a query
  // that is already running. A null formModuleId matches no row and yields an empty list.
  @Override
  public Object queryByFormModuleId(final String formModuleId,
      final Continuation<? super List<FormModuleField>> continuation) {
    final String _sql = "select * from xxcj_form_module_field where formModuleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (formModuleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formModuleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FormModuleField>>() {
      @Override
      @NonNull
      public List<FormModuleField> call() throws Exception {
        // Runs the bound query and returns a cursor over the matching rows, which the finally
        // block closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a name is missing from the result, for example if the table lost a column
          // that this mapping still reads.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFormModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "formModuleId");
          final int _cursorIndexOfTagIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIcon");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
          final int _cursorIndexOfSourceFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFieldName");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
          final int _cursorIndexOfFieldDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldDescription");
          final int _cursorIndexOfFieldType = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldType");
          final int _cursorIndexOfFieldTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldTypeName");
          final int _cursorIndexOfFieldLength = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldLength");
          final int _cursorIndexOfFieldPrecision = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldPrecision");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfMainType = CursorUtil.getColumnIndexOrThrow(_cursor, "mainType");
          final int _cursorIndexOfFormModuleTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "formModuleTableId");
          final int _cursorIndexOfExtractStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "extractStatus");
          final int _cursorIndexOfDicCategoryNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dicCategoryNumber");
          final int _cursorIndexOfDicType = CursorUtil.getColumnIndexOrThrow(_cursor, "dicType");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfTagQhdm = CursorUtil.getColumnIndexOrThrow(_cursor, "tagQhdm");
          final int _cursorIndexOfTagQhmc = CursorUtil.getColumnIndexOrThrow(_cursor, "tagQhmc");
          final int _cursorIndexOfTagQhlevel = CursorUtil.getColumnIndexOrThrow(_cursor, "tagQhlevel");
          final int _cursorIndexOfTagHide = CursorUtil.getColumnIndexOrThrow(_cursor, "tagHide");
          final int _cursorIndexOfTagMust = CursorUtil.getColumnIndexOrThrow(_cursor, "tagMust");
          final int _cursorIndexOfTagEdit = CursorUtil.getColumnIndexOrThrow(_cursor, "tagEdit");
          final int _cursorIndexOfOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "options");
          // The list is pre-sized to the row count. With zero rows the loop never runs and an
          // empty list is returned, not null.
          final List<FormModuleField> _result = new ArrayList<FormModuleField>(_cursor.getCount());
          // Each row produces a fresh FormModuleField. Every column is copied through its setter,
          // with an isNull check first for each nullable property.
          while (_cursor.moveToNext()) {
            final FormModuleField _item = new FormModuleField();
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpFormModuleId;
            if (_cursor.isNull(_cursorIndexOfFormModuleId)) {
              _tmpFormModuleId = null;
            } else {
              _tmpFormModuleId = _cursor.getString(_cursorIndexOfFormModuleId);
            }
            _item.setFormModuleId(_tmpFormModuleId);
            final String _tmpTagIcon;
            if (_cursor.isNull(_cursorIndexOfTagIcon)) {
              _tmpTagIcon = null;
            } else {
              _tmpTagIcon = _cursor.getString(_cursorIndexOfTagIcon);
            }
            _item.setTagIcon(_tmpTagIcon);
            // For a nullable integer column, isNull is checked before getInt so that a NULL value
            // stays null instead of being turned into a number.
            final Integer _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
            }
            _item.setSourceType(_tmpSourceType);
            final String _tmpSourceFieldName;
            if (_cursor.isNull(_cursorIndexOfSourceFieldName)) {
              _tmpSourceFieldName = null;
            } else {
              _tmpSourceFieldName = _cursor.getString(_cursorIndexOfSourceFieldName);
            }
            _item.setSourceFieldName(_tmpSourceFieldName);
            final String _tmpModelId;
            if (_cursor.isNull(_cursorIndexOfModelId)) {
              _tmpModelId = null;
            } else {
              _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
            }
            _item.setModelId(_tmpModelId);
            final String _tmpFieldName;
            if (_cursor.isNull(_cursorIndexOfFieldName)) {
              _tmpFieldName = null;
            } else {
              _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
            }
            _item.setFieldName(_tmpFieldName);
            final String _tmpFieldDescription;
            if (_cursor.isNull(_cursorIndexOfFieldDescription)) {
              _tmpFieldDescription = null;
            } else {
              _tmpFieldDescription = _cursor.getString(_cursorIndexOfFieldDescription);
            }
            _item.setFieldDescription(_tmpFieldDescription);
            final int _tmpFieldType;
            // There is no isNull check here, unlike the boxed fields. This column is read straight
            // into an int, and the same applies to primaryKey, mainType, extractStatus and
            // dicType.
            _tmpFieldType = _cursor.getInt(_cursorIndexOfFieldType);
            _item.setFieldType(_tmpFieldType);
            final String _tmpFieldTypeName;
            if (_cursor.isNull(_cursorIndexOfFieldTypeName)) {
              _tmpFieldTypeName = null;
            } else {
              _tmpFieldTypeName = _cursor.getString(_cursorIndexOfFieldTypeName);
            }
            _item.setFieldTypeName(_tmpFieldTypeName);
            final Integer _tmpFieldLength;
            if (_cursor.isNull(_cursorIndexOfFieldLength)) {
              _tmpFieldLength = null;
            } else {
              _tmpFieldLength = _cursor.getInt(_cursorIndexOfFieldLength);
            }
            _item.setFieldLength(_tmpFieldLength);
            final Integer _tmpFieldPrecision;
            if (_cursor.isNull(_cursorIndexOfFieldPrecision)) {
              _tmpFieldPrecision = null;
            } else {
              _tmpFieldPrecision = _cursor.getInt(_cursorIndexOfFieldPrecision);
            }
            _item.setFieldPrecision(_tmpFieldPrecision);
            final Integer _tmpIsDefault;
            if (_cursor.isNull(_cursorIndexOfIsDefault)) {
              _tmpIsDefault = null;
            } else {
              _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault);
            }
            _item.setIsDefault(_tmpIsDefault);
            final int _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            _item.setPrimaryKey(_tmpPrimaryKey);
            final int _tmpMainType;
            _tmpMainType = _cursor.getInt(_cursorIndexOfMainType);
            _item.setMainType(_tmpMainType);
            final String _tmpFormModuleTableId;
            if (_cursor.isNull(_cursorIndexOfFormModuleTableId)) {
              _tmpFormModuleTableId = null;
            } else {
              _tmpFormModuleTableId = _cursor.getString(_cursorIndexOfFormModuleTableId);
            }
            _item.setFormModuleTableId(_tmpFormModuleTableId);
            final int _tmpExtractStatus;
            _tmpExtractStatus = _cursor.getInt(_cursorIndexOfExtractStatus);
            _item.setExtractStatus(_tmpExtractStatus);
            final String _tmpDicCategoryNumber;
            if (_cursor.isNull(_cursorIndexOfDicCategoryNumber)) {
              _tmpDicCategoryNumber = null;
            } else {
              _tmpDicCategoryNumber = _cursor.getString(_cursorIndexOfDicCategoryNumber);
            }
            _item.setDicCategoryNumber(_tmpDicCategoryNumber);
            final int _tmpDicType;
            _tmpDicType = _cursor.getInt(_cursorIndexOfDicType);
            _item.setDicType(_tmpDicType);
            // createTime is read with getLong into a Long, matching how bind stores it.
            final Long _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            final String _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            final String _tmpTagQhdm;
            if (_cursor.isNull(_cursorIndexOfTagQhdm)) {
              _tmpTagQhdm = null;
            } else {
              _tmpTagQhdm = _cursor.getString(_cursorIndexOfTagQhdm);
            }
            _item.setTagQhdm(_tmpTagQhdm);
            final String _tmpTagQhmc;
            if (_cursor.isNull(_cursorIndexOfTagQhmc)) {
              _tmpTagQhmc = null;
            } else {
              _tmpTagQhmc = _cursor.getString(_cursorIndexOfTagQhmc);
            }
            _item.setTagQhmc(_tmpTagQhmc);
            final String _tmpTagQhlevel;
            if (_cursor.isNull(_cursorIndexOfTagQhlevel)) {
              _tmpTagQhlevel = null;
            } else {
              _tmpTagQhlevel = _cursor.getString(_cursorIndexOfTagQhlevel);
            }
            _item.setTagQhlevel(_tmpTagQhlevel);
            final String _tmpTagHide;
            if (_cursor.isNull(_cursorIndexOfTagHide)) {
              _tmpTagHide = null;
            } else {
              _tmpTagHide = _cursor.getString(_cursorIndexOfTagHide);
            }
            _item.setTagHide(_tmpTagHide);
            final String _tmpTagMust;
            if (_cursor.isNull(_cursorIndexOfTagMust)) {
              _tmpTagMust = null;
            } else {
              _tmpTagMust = _cursor.getString(_cursorIndexOfTagMust);
            }
            _item.setTagMust(_tmpTagMust);
            final String _tmpTagEdit;
            if (_cursor.isNull(_cursorIndexOfTagEdit)) {
              _tmpTagEdit = null;
            } else {
              _tmpTagEdit = _cursor.getString(_cursorIndexOfTagEdit);
            }
            _item.setTagEdit(_tmpTagEdit);
            final String _tmpOptions;
            if (_cursor.isNull(_cursorIndexOfOptions)) {
              _tmpOptions = null;
            } else {
              _tmpOptions = _cursor.getString(_cursorIndexOfOptions);
            }
            _item.setOptions(_tmpOptions);
            _result.add(_item);
          }
          // The list keeps the cursor's row order, and the query has no ORDER BY.
          return _result;
        } finally {
          // Closing the cursor and releasing the RoomSQLiteQuery in finally frees both even when
          // mapping throws. After release, the statement object must not be used again, so each
          // call of queryByFormModuleId runs its query only once.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column here is mapped straight to a String or a numeric
  // type, with no type converter involved.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
