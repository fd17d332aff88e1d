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

import com.lorriren.datalibrary.bean.collcet.FormModuleAppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-backed implementation of FormModuleAppConfigDao for the xxcj_form_module_app_config table,
 * in the form Room generates it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FormModuleAppConfigDao_Impl extends FormModuleAppConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FormModuleAppConfig> __insertionAdapterOfFormModuleAppConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeletes;

  public FormModuleAppConfigDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFormModuleAppConfig = new EntityInsertionAdapter<FormModuleAppConfig>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `xxcj_form_module_app_config` (`id`,`formModuleId`,`appId`,`appName`,`modelId`,`tagIcon`,`fieldName`,`fieldDescription`,`type`,`source`,`createBy`,`updateBy`,`delFlag`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final FormModuleAppConfig value) {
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
        if (value.getModelId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModelId());
        }
        if (value.getTagIcon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTagIcon());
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
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getType());
        }
        if (value.getSource() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSource());
        }
        if (value.getCreateBy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreateBy());
        }
        if (value.getUpdateBy() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUpdateBy());
        }
        if (value.getDelFlag() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getDelFlag());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getCreateTime());
        }
      }
    };
    this.__preparedStmtOfDeletes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM xxcj_form_module_app_config where formModuleId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object inserts(final List<? extends FormModuleAppConfig> formModuleAppConfigList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFormModuleAppConfig.insert(formModuleAppConfigList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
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

  @Override
  public Object queryByFormModuleId(final String formModuleId,
      final Continuation<? super List<? extends FormModuleAppConfig>> continuation) {
    final String _sql = "select * from xxcj_form_module_app_config where formModuleId = ? and appId = 'C100001'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (formModuleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formModuleId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FormModuleAppConfig>>() {
      @Override
      @NonNull
      public List<FormModuleAppConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFormModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "formModuleId");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfTagIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "tagIcon");
          final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldName");
          final int _cursorIndexOfFieldDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fieldDescription");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfCreateBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createBy");
          final int _cursorIndexOfUpdateBy = CursorUtil.getColumnIndexOrThrow(_cursor, "updateBy");
          final int _cursorIndexOfDelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "delFlag");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final List<FormModuleAppConfig> _result = new ArrayList<FormModuleAppConfig>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FormModuleAppConfig _item;
            _item = new FormModuleAppConfig();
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
            final String _tmpModelId;
            if (_cursor.isNull(_cursorIndexOfModelId)) {
              _tmpModelId = null;
            } else {
              _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
            }
            _item.setModelId(_tmpModelId);
            final String _tmpTagIcon;
            if (_cursor.isNull(_cursorIndexOfTagIcon)) {
              _tmpTagIcon = null;
            } else {
              _tmpTagIcon = _cursor.getString(_cursorIndexOfTagIcon);
            }
            _item.setTagIcon(_tmpTagIcon);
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
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Integer _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            }
            _item.setSource(_tmpSource);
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
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            _item.setCreateTime(_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
