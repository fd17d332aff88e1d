/*
 * Stores and reads RwzxGdzlData rows in SQLite through Room, as the concrete implementation of
 * RwzxGdzlDao. The three writes (insert, delete, submit-status update) each run as a suspending
 * call inside a database transaction, using an adapter or shared statement built once in the
 * constructor and reused on every call. The reads bind their arguments up front into a pooled
 * RoomSQLiteQuery, or take a caller-built query, and then run on a cancellable, non-transactional
 * query path that closes the cursor when done. Rows become entities in one of two ways: through
 * the lenient cursor converter, which skips any column missing from the result, or through the
 * strict column lookup in getItem, which fails on a missing column. One Converter instance turns
 * the BigDecimal fields tbmj, trphz, lat, lon and tryjzhl into text on the way in and back into
 * BigDecimal on the way out.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorriren.datalibrary.bean.RwzxGdzlData;
import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend functions declared on RwzxGdzlDao show up here as Java methods that take a
 * Continuation and return Object, and each one hands its work to CoroutinesRoom.execute.
 */
public final class RwzxGdzlDao_Impl extends RwzxGdzlDao {
  /**
   * Every statement, cursor and transaction in this class runs against this database, so the class
   * is bound to a single database for its whole lifetime.
   */
  private final RoomDatabase __db;

  /**
   * The same converter is used by the insert binding, the cursor converter and getItem, so a
   * BigDecimal written as text is read back through the same pair of methods.
   */
  private final Converter __converter = new Converter();

  /**
   * Reused for every insert call; it holds the INSERT text and the binding of all 49 entity
   * fields.
   */
  private final EntityInsertionAdapter<RwzxGdzlData> __insertionAdapterOfRwzxGdzlData;

  /**
   * Reused for every delete call; it matches rows only on the id column, so the entity's other
   * fields play no part in a delete.
   */
  private final EntityDeletionOrUpdateAdapter<RwzxGdzlData> __deletionAdapterOfRwzxGdzlData;

  /**
   * Backs updateSubmitStatusById. It must be acquired before binding and released afterwards so
   * the next call can reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSubmitStatusById;

  /**
   * Only builds the adapters and the shared statement; no SQL runs here. Each object supplies its
   * SQL text through createQuery and is tied to the same database.
   */
  public RwzxGdzlDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRwzxGdzlData = new EntityInsertionAdapter<RwzxGdzlData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list and the 49 placeholders line up one to one with the bind indices below,
        // so adding, removing or reordering a column means changing the SQL and every later index
        // together. OR ABORT makes a constraint violation, such as a repeated primary key, throw
        // and undo the statement rather than replace the row.
        return "INSERT OR ABORT INTO `RwzxGdzlData` (`bizid`,`tbmc`,`wkt`,`version`,`tbbh`,`tbmj`,`xzqdm`,`ydbh`,`xydbh`,`xzqmc`,`zlwz`,`zrqdm`,`zrqmc`,`sz`,`szjb`,`ydlx`,`ydlxmc`,`gdejdl`,`gdejdljb`,`cjsj`,`dcdw`,`dcry`,`tchd`,`trhbjb`,`trzdsys`,`trzdjbsys`,`trzlhl`,`tryjzhljb`,`trphz`,`trphzjb`,`hydw`,`hyr`,`hyrq`,`ystrzd`,`trslhl`,`trfslhl`,`id`,`userid`,`createtime`,`committime`,`uploadUserid`,`lat`,`lon`,`status`,`submitStatus`,`shape`,`submitUserid`,`submitTime`,`tryjzhl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds every field at a fixed index. Each nullable getter is checked first because
      // bindString and bindLong take non-null values, so a null field is written as SQL NULL.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final RwzxGdzlData value) {
        if (value.getBizid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBizid());
        }
        if (value.getTbmc() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTbmc());
        }
        if (value.getWkt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWkt());
        }
        // version is a primitive int with no null case, so it is always bound; for example a
        // version of 2 is stored as the integer 2.
        stmt.bindLong(4, value.getVersion());
        if (value.getTbbh() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTbbh());
        }
        // tbmj is stored as whatever text bigDecimalToString returns, and a null result is written
        // as NULL. Reads undo this through stringToBigDecimal.
        final String _tmp = __converter.bigDecimalToString(value.getTbmj());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getXzqdm() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getXzqdm());
        }
        if (value.getYdbh() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getYdbh());
        }
        if (value.getXydbh() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getXydbh());
        }
        if (value.getXzqmc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getXzqmc());
        }
        if (value.getZlwz() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getZlwz());
        }
        if (value.getZrqdm() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getZrqdm());
        }
        if (value.getZrqmc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getZrqmc());
        }
        if (value.getSz() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSz());
        }
        if (value.getSzjb() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSzjb());
        }
        if (value.getYdlx() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getYdlx());
        }
        if (value.getYdlxmc() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getYdlxmc());
        }
        if (value.getGdejdl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getGdejdl());
        }
        if (value.getGdejdljb() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getGdejdljb());
        }
        if (value.getCjsj() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCjsj());
        }
        if (value.getDcdw() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDcdw());
        }
        if (value.getDcry() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDcry());
        }
        // tchd is a boxed Integer, widened to long for bindLong; the cursor paths read it back
        // with getInt.
        if (value.getTchd() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getTchd());
        }
        if (value.getTrhbjb() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTrhbjb());
        }
        if (value.getTrzdsys() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTrzdsys());
        }
        if (value.getTrzdjbsys() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTrzdjbsys());
        }
        if (value.getTrzlhl() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getTrzlhl());
        }
        if (value.getTryjzhljb() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTryjzhljb());
        }
        // trphz uses the same BigDecimal-to-text path as tbmj, at index 29.
        final String _tmp_1 = __converter.bigDecimalToString(value.getTrphz());
        if (_tmp_1 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_1);
        }
        if (value.getTrphzjb() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTrphzjb());
        }
        if (value.getHydw() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getHydw());
        }
        if (value.getHyr() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getHyr());
        }
        if (value.getHyrq() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getHyrq());
        }
        if (value.getYstrzd() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getYstrzd());
        }
        if (value.getTrslhl() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getTrslhl());
        }
        if (value.getTrfslhl() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getTrfslhl());
        }
        // id sits at index 37 in this list, and it is the same value that the delete, update and
        // getItem queries match on.
        if (value.getId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getId());
        }
        // userid is a Long here, unlike uploadUserid at index 41, which is bound as a String.
        if (value.getUserid() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, value.getUserid());
        }
        if (value.getCreatetime() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getCreatetime());
        }
        if (value.getCommittime() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCommittime());
        }
        if (value.getUploadUserid() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getUploadUserid());
        }
        // lat and lon at indices 42 and 43 both go through the converter, so coordinates are
        // stored as text and not as REAL.
        final String _tmp_2 = __converter.bigDecimalToString(value.getLat());
        if (_tmp_2 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp_2);
        }
        final String _tmp_3 = __converter.bigDecimalToString(value.getLon());
        if (_tmp_3 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_3);
        }
        // status is an Integer column, while submitStatus at index 45 is bound as a String.
        if (value.getStatus() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindLong(44, value.getStatus());
        }
        if (value.getSubmitStatus() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getSubmitStatus());
        }
        if (value.getShape() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getShape());
        }
        if (value.getSubmitUserid() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, value.getSubmitUserid());
        }
        if (value.getSubmitTime() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getSubmitTime());
        }
        // tryjzhl is bound last at index 49, after submitTime, because that is where it sits in
        // the INSERT column list, even though tryjzhljb is bound much earlier at 28.
        final String _tmp_4 = __converter.bigDecimalToString(value.getTryjzhl());
        if (_tmp_4 == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, _tmp_4);
        }
      }
    };
    // Room's delete adapter builds a DELETE keyed on the entity's primary key, which here is the
    // id column.
    this.__deletionAdapterOfRwzxGdzlData = new EntityDeletionOrUpdateAdapter<RwzxGdzlData>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletes by id alone. If no row has this id, nothing is deleted and no error is raised.
        return "DELETE FROM `RwzxGdzlData` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, final RwzxGdzlData value) {
        // A null id is bound as NULL, and id = NULL is never true in SQL, so such an entity
        // deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Overrides only createQuery; the values are bound on each call in updateSubmitStatusById.
    this.__preparedStmtOfUpdateSubmitStatusById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The first placeholder is the new submitStatus and the second is the id, the reverse of
        // the method's parameter order (id, submitStatus), so the binding code must keep that
        // swap.
        final String _query = "update RwzxGdzlData set submitStatus = ?  where id = ?";
        return _query;
      }
    };
  }

  /**
   * Builds one entity from the cursor's current row for queries whose projection is not fixed,
   * namely the paged list and getListBySql. The caller moves the cursor; this method only reads
   * from it.
   */
  private RwzxGdzlData __entityCursorConverter_comGykjDatalibraryBeanRwzxGdzlData(
      @NonNull final Cursor cursor) {
    // getColumnIndex returns -1 for a column the query did not select, which is how a partial
    // projection is tolerated. Each lookup runs again for every row.
    final int _cursorIndexOfBizid = CursorUtil.getColumnIndex(cursor, "bizid");
    final int _cursorIndexOfTbmc = CursorUtil.getColumnIndex(cursor, "tbmc");
    final int _cursorIndexOfWkt = CursorUtil.getColumnIndex(cursor, "wkt");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndex(cursor, "version");
    final int _cursorIndexOfTbbh = CursorUtil.getColumnIndex(cursor, "tbbh");
    final int _cursorIndexOfTbmj = CursorUtil.getColumnIndex(cursor, "tbmj");
    final int _cursorIndexOfXzqdm = CursorUtil.getColumnIndex(cursor, "xzqdm");
    final int _cursorIndexOfYdbh = CursorUtil.getColumnIndex(cursor, "ydbh");
    final int _cursorIndexOfXydbh = CursorUtil.getColumnIndex(cursor, "xydbh");
    final int _cursorIndexOfXzqmc = CursorUtil.getColumnIndex(cursor, "xzqmc");
    final int _cursorIndexOfZlwz = CursorUtil.getColumnIndex(cursor, "zlwz");
    final int _cursorIndexOfZrqdm = CursorUtil.getColumnIndex(cursor, "zrqdm");
    final int _cursorIndexOfZrqmc = CursorUtil.getColumnIndex(cursor, "zrqmc");
    final int _cursorIndexOfSz = CursorUtil.getColumnIndex(cursor, "sz");
    final int _cursorIndexOfSzjb = CursorUtil.getColumnIndex(cursor, "szjb");
    final int _cursorIndexOfYdlx = CursorUtil.getColumnIndex(cursor, "ydlx");
    final int _cursorIndexOfYdlxmc = CursorUtil.getColumnIndex(cursor, "ydlxmc");
    final int _cursorIndexOfGdejdl = CursorUtil.getColumnIndex(cursor, "gdejdl");
    final int _cursorIndexOfGdejdljb = CursorUtil.getColumnIndex(cursor, "gdejdljb");
    final int _cursorIndexOfCjsj = CursorUtil.getColumnIndex(cursor, "cjsj");
    final int _cursorIndexOfDcdw = CursorUtil.getColumnIndex(cursor, "dcdw");
    final int _cursorIndexOfDcry = CursorUtil.getColumnIndex(cursor, "dcry");
    final int _cursorIndexOfTchd = CursorUtil.getColumnIndex(cursor, "tchd");
    final int _cursorIndexOfTrhbjb = CursorUtil.getColumnIndex(cursor, "trhbjb");
    final int _cursorIndexOfTrzdsys = CursorUtil.getColumnIndex(cursor, "trzdsys");
    final int _cursorIndexOfTrzdjbsys = CursorUtil.getColumnIndex(cursor, "trzdjbsys");
    final int _cursorIndexOfTrzlhl = CursorUtil.getColumnIndex(cursor, "trzlhl");
    final int _cursorIndexOfTryjzhljb = CursorUtil.getColumnIndex(cursor, "tryjzhljb");
    final int _cursorIndexOfTrphz = CursorUtil.getColumnIndex(cursor, "trphz");
    final int _cursorIndexOfTrphzjb = CursorUtil.getColumnIndex(cursor, "trphzjb");
    final int _cursorIndexOfHydw = CursorUtil.getColumnIndex(cursor, "hydw");
    final int _cursorIndexOfHyr = CursorUtil.getColumnIndex(cursor, "hyr");
    final int _cursorIndexOfHyrq = CursorUtil.getColumnIndex(cursor, "hyrq");
    final int _cursorIndexOfYstrzd = CursorUtil.getColumnIndex(cursor, "ystrzd");
    final int _cursorIndexOfTrslhl = CursorUtil.getColumnIndex(cursor, "trslhl");
    final int _cursorIndexOfTrfslhl = CursorUtil.getColumnIndex(cursor, "trfslhl");
    final int _cursorIndexOfId = CursorUtil.getColumnIndex(cursor, "id");
    final int _cursorIndexOfUserid = CursorUtil.getColumnIndex(cursor, "userid");
    final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndex(cursor, "createtime");
    final int _cursorIndexOfCommittime = CursorUtil.getColumnIndex(cursor, "committime");
    final int _cursorIndexOfUploadUserid = CursorUtil.getColumnIndex(cursor, "uploadUserid");
    final int _cursorIndexOfLat = CursorUtil.getColumnIndex(cursor, "lat");
    final int _cursorIndexOfLon = CursorUtil.getColumnIndex(cursor, "lon");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(cursor, "status");
    final int _cursorIndexOfSubmitStatus = CursorUtil.getColumnIndex(cursor, "submitStatus");
    final int _cursorIndexOfShape = CursorUtil.getColumnIndex(cursor, "shape");
    final int _cursorIndexOfSubmitUserid = CursorUtil.getColumnIndex(cursor, "submitUserid");
    final int _cursorIndexOfSubmitTime = CursorUtil.getColumnIndex(cursor, "submitTime");
    final int _cursorIndexOfTryjzhl = CursorUtil.getColumnIndex(cursor, "tryjzhl");
    // Uses the no-argument constructor, so any field whose column is missing stays at whatever
    // default the entity class gives it.
    final RwzxGdzlData _entity = new RwzxGdzlData();
    // Skipped as a whole when the column is absent; a present but NULL column instead sets the
    // field to null explicitly.
    if (_cursorIndexOfBizid != -1) {
      final String _tmpBizid;
      if (cursor.isNull(_cursorIndexOfBizid)) {
        _tmpBizid = null;
      } else {
        _tmpBizid = cursor.getString(_cursorIndexOfBizid);
      }
      _entity.setBizid(_tmpBizid);
    }
    if (_cursorIndexOfTbmc != -1) {
      final String _tmpTbmc;
      if (cursor.isNull(_cursorIndexOfTbmc)) {
        _tmpTbmc = null;
      } else {
        _tmpTbmc = cursor.getString(_cursorIndexOfTbmc);
      }
      _entity.setTbmc(_tmpTbmc);
    }
    if (_cursorIndexOfWkt != -1) {
      final String _tmpWkt;
      if (cursor.isNull(_cursorIndexOfWkt)) {
        _tmpWkt = null;
      } else {
        _tmpWkt = cursor.getString(_cursorIndexOfWkt);
      }
      _entity.setWkt(_tmpWkt);
    }
    // No isNull check, because version is a primitive and has no null state; getInt is read
    // directly.
    if (_cursorIndexOfVersion != -1) {
      final int _tmpVersion;
      _tmpVersion = cursor.getInt(_cursorIndexOfVersion);
      _entity.setVersion(_tmpVersion);
    }
    if (_cursorIndexOfTbbh != -1) {
      final String _tmpTbbh;
      if (cursor.isNull(_cursorIndexOfTbbh)) {
        _tmpTbbh = null;
      } else {
        _tmpTbbh = cursor.getString(_cursorIndexOfTbbh);
      }
      _entity.setTbbh(_tmpTbbh);
    }
    // The text is read first, and stringToBigDecimal then gets either that text or null when the
    // column is NULL.
    if (_cursorIndexOfTbmj != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfTbmj)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfTbmj);
      }
      final BigDecimal _tmpTbmj;
      _tmpTbmj = __converter.stringToBigDecimal(_tmp);
      _entity.setTbmj(_tmpTbmj);
    }
    if (_cursorIndexOfXzqdm != -1) {
      final String _tmpXzqdm;
      if (cursor.isNull(_cursorIndexOfXzqdm)) {
        _tmpXzqdm = null;
      } else {
        _tmpXzqdm = cursor.getString(_cursorIndexOfXzqdm);
      }
      _entity.setXzqdm(_tmpXzqdm);
    }
    if (_cursorIndexOfYdbh != -1) {
      final String _tmpYdbh;
      if (cursor.isNull(_cursorIndexOfYdbh)) {
        _tmpYdbh = null;
      } else {
        _tmpYdbh = cursor.getString(_cursorIndexOfYdbh);
      }
      _entity.setYdbh(_tmpYdbh);
    }
    if (_cursorIndexOfXydbh != -1) {
      final String _tmpXydbh;
      if (cursor.isNull(_cursorIndexOfXydbh)) {
        _tmpXydbh = null;
      } else {
        _tmpXydbh = cursor.getString(_cursorIndexOfXydbh);
      }
      _entity.setXydbh(_tmpXydbh);
    }
    if (_cursorIndexOfXzqmc != -1) {
      final String _tmpXzqmc;
      if (cursor.isNull(_cursorIndexOfXzqmc)) {
        _tmpXzqmc = null;
      } else {
        _tmpXzqmc = cursor.getString(_cursorIndexOfXzqmc);
      }
      _entity.setXzqmc(_tmpXzqmc);
    }
    if (_cursorIndexOfZlwz != -1) {
      final String _tmpZlwz;
      if (cursor.isNull(_cursorIndexOfZlwz)) {
        _tmpZlwz = null;
      } else {
        _tmpZlwz = cursor.getString(_cursorIndexOfZlwz);
      }
      _entity.setZlwz(_tmpZlwz);
    }
    if (_cursorIndexOfZrqdm != -1) {
      final String _tmpZrqdm;
      if (cursor.isNull(_cursorIndexOfZrqdm)) {
        _tmpZrqdm = null;
      } else {
        _tmpZrqdm = cursor.getString(_cursorIndexOfZrqdm);
      }
      _entity.setZrqdm(_tmpZrqdm);
    }
    if (_cursorIndexOfZrqmc != -1) {
      final String _tmpZrqmc;
      if (cursor.isNull(_cursorIndexOfZrqmc)) {
        _tmpZrqmc = null;
      } else {
        _tmpZrqmc = cursor.getString(_cursorIndexOfZrqmc);
      }
      _entity.setZrqmc(_tmpZrqmc);
    }
    if (_cursorIndexOfSz != -1) {
      final String _tmpSz;
      if (cursor.isNull(_cursorIndexOfSz)) {
        _tmpSz = null;
      } else {
        _tmpSz = cursor.getString(_cursorIndexOfSz);
      }
      _entity.setSz(_tmpSz);
    }
    if (_cursorIndexOfSzjb != -1) {
      final String _tmpSzjb;
      if (cursor.isNull(_cursorIndexOfSzjb)) {
        _tmpSzjb = null;
      } else {
        _tmpSzjb = cursor.getString(_cursorIndexOfSzjb);
      }
      _entity.setSzjb(_tmpSzjb);
    }
    if (_cursorIndexOfYdlx != -1) {
      final String _tmpYdlx;
      if (cursor.isNull(_cursorIndexOfYdlx)) {
        _tmpYdlx = null;
      } else {
        _tmpYdlx = cursor.getString(_cursorIndexOfYdlx);
      }
      _entity.setYdlx(_tmpYdlx);
    }
    if (_cursorIndexOfYdlxmc != -1) {
      final String _tmpYdlxmc;
      if (cursor.isNull(_cursorIndexOfYdlxmc)) {
        _tmpYdlxmc = null;
      } else {
        _tmpYdlxmc = cursor.getString(_cursorIndexOfYdlxmc);
      }
      _entity.setYdlxmc(_tmpYdlxmc);
    }
    if (_cursorIndexOfGdejdl != -1) {
      final String _tmpGdejdl;
      if (cursor.isNull(_cursorIndexOfGdejdl)) {
        _tmpGdejdl = null;
      } else {
        _tmpGdejdl = cursor.getString(_cursorIndexOfGdejdl);
      }
      _entity.setGdejdl(_tmpGdejdl);
    }
    if (_cursorIndexOfGdejdljb != -1) {
      final String _tmpGdejdljb;
      if (cursor.isNull(_cursorIndexOfGdejdljb)) {
        _tmpGdejdljb = null;
      } else {
        _tmpGdejdljb = cursor.getString(_cursorIndexOfGdejdljb);
      }
      _entity.setGdejdljb(_tmpGdejdljb);
    }
    if (_cursorIndexOfCjsj != -1) {
      final String _tmpCjsj;
      if (cursor.isNull(_cursorIndexOfCjsj)) {
        _tmpCjsj = null;
      } else {
        _tmpCjsj = cursor.getString(_cursorIndexOfCjsj);
      }
      _entity.setCjsj(_tmpCjsj);
    }
    if (_cursorIndexOfDcdw != -1) {
      final String _tmpDcdw;
      if (cursor.isNull(_cursorIndexOfDcdw)) {
        _tmpDcdw = null;
      } else {
        _tmpDcdw = cursor.getString(_cursorIndexOfDcdw);
      }
      _entity.setDcdw(_tmpDcdw);
    }
    if (_cursorIndexOfDcry != -1) {
      final String _tmpDcry;
      if (cursor.isNull(_cursorIndexOfDcry)) {
        _tmpDcry = null;
      } else {
        _tmpDcry = cursor.getString(_cursorIndexOfDcry);
      }
      _entity.setDcry(_tmpDcry);
    }
    // Integer columns such as tchd, trzlhl, trslhl, trfslhl and status are read with getInt and
    // boxed, so null survives only through the isNull branch.
    if (_cursorIndexOfTchd != -1) {
      final Integer _tmpTchd;
      if (cursor.isNull(_cursorIndexOfTchd)) {
        _tmpTchd = null;
      } else {
        _tmpTchd = cursor.getInt(_cursorIndexOfTchd);
      }
      _entity.setTchd(_tmpTchd);
    }
    if (_cursorIndexOfTrhbjb != -1) {
      final String _tmpTrhbjb;
      if (cursor.isNull(_cursorIndexOfTrhbjb)) {
        _tmpTrhbjb = null;
      } else {
        _tmpTrhbjb = cursor.getString(_cursorIndexOfTrhbjb);
      }
      _entity.setTrhbjb(_tmpTrhbjb);
    }
    if (_cursorIndexOfTrzdsys != -1) {
      final String _tmpTrzdsys;
      if (cursor.isNull(_cursorIndexOfTrzdsys)) {
        _tmpTrzdsys = null;
      } else {
        _tmpTrzdsys = cursor.getString(_cursorIndexOfTrzdsys);
      }
      _entity.setTrzdsys(_tmpTrzdsys);
    }
    if (_cursorIndexOfTrzdjbsys != -1) {
      final String _tmpTrzdjbsys;
      if (cursor.isNull(_cursorIndexOfTrzdjbsys)) {
        _tmpTrzdjbsys = null;
      } else {
        _tmpTrzdjbsys = cursor.getString(_cursorIndexOfTrzdjbsys);
      }
      _entity.setTrzdjbsys(_tmpTrzdjbsys);
    }
    if (_cursorIndexOfTrzlhl != -1) {
      final Integer _tmpTrzlhl;
      if (cursor.isNull(_cursorIndexOfTrzlhl)) {
        _tmpTrzlhl = null;
      } else {
        _tmpTrzlhl = cursor.getInt(_cursorIndexOfTrzlhl);
      }
      _entity.setTrzlhl(_tmpTrzlhl);
    }
    if (_cursorIndexOfTryjzhljb != -1) {
      final String _tmpTryjzhljb;
      if (cursor.isNull(_cursorIndexOfTryjzhljb)) {
        _tmpTryjzhljb = null;
      } else {
        _tmpTryjzhljb = cursor.getString(_cursorIndexOfTryjzhljb);
      }
      _entity.setTryjzhljb(_tmpTryjzhljb);
    }
    if (_cursorIndexOfTrphz != -1) {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfTrphz)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfTrphz);
      }
      final BigDecimal _tmpTrphz;
      _tmpTrphz = __converter.stringToBigDecimal(_tmp_1);
      _entity.setTrphz(_tmpTrphz);
    }
    if (_cursorIndexOfTrphzjb != -1) {
      final String _tmpTrphzjb;
      if (cursor.isNull(_cursorIndexOfTrphzjb)) {
        _tmpTrphzjb = null;
      } else {
        _tmpTrphzjb = cursor.getString(_cursorIndexOfTrphzjb);
      }
      _entity.setTrphzjb(_tmpTrphzjb);
    }
    if (_cursorIndexOfHydw != -1) {
      final String _tmpHydw;
      if (cursor.isNull(_cursorIndexOfHydw)) {
        _tmpHydw = null;
      } else {
        _tmpHydw = cursor.getString(_cursorIndexOfHydw);
      }
      _entity.setHydw(_tmpHydw);
    }
    if (_cursorIndexOfHyr != -1) {
      final String _tmpHyr;
      if (cursor.isNull(_cursorIndexOfHyr)) {
        _tmpHyr = null;
      } else {
        _tmpHyr = cursor.getString(_cursorIndexOfHyr);
      }
      _entity.setHyr(_tmpHyr);
    }
    if (_cursorIndexOfHyrq != -1) {
      final String _tmpHyrq;
      if (cursor.isNull(_cursorIndexOfHyrq)) {
        _tmpHyrq = null;
      } else {
        _tmpHyrq = cursor.getString(_cursorIndexOfHyrq);
      }
      _entity.setHyrq(_tmpHyrq);
    }
    if (_cursorIndexOfYstrzd != -1) {
      final String _tmpYstrzd;
      if (cursor.isNull(_cursorIndexOfYstrzd)) {
        _tmpYstrzd = null;
      } else {
        _tmpYstrzd = cursor.getString(_cursorIndexOfYstrzd);
      }
      _entity.setYstrzd(_tmpYstrzd);
    }
    if (_cursorIndexOfTrslhl != -1) {
      final Integer _tmpTrslhl;
      if (cursor.isNull(_cursorIndexOfTrslhl)) {
        _tmpTrslhl = null;
      } else {
        _tmpTrslhl = cursor.getInt(_cursorIndexOfTrslhl);
      }
      _entity.setTrslhl(_tmpTrslhl);
    }
    if (_cursorIndexOfTrfslhl != -1) {
      final Integer _tmpTrfslhl;
      if (cursor.isNull(_cursorIndexOfTrfslhl)) {
        _tmpTrfslhl = null;
      } else {
        _tmpTrfslhl = cursor.getInt(_cursorIndexOfTrfslhl);
      }
      _entity.setTrfslhl(_tmpTrfslhl);
    }
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _entity.setId(_tmpId);
    }
    // userid and submitUserid are read with getLong into Long, matching the bindLong used on
    // insert.
    if (_cursorIndexOfUserid != -1) {
      final Long _tmpUserid;
      if (cursor.isNull(_cursorIndexOfUserid)) {
        _tmpUserid = null;
      } else {
        _tmpUserid = cursor.getLong(_cursorIndexOfUserid);
      }
      _entity.setUserid(_tmpUserid);
    }
    if (_cursorIndexOfCreatetime != -1) {
      final String _tmpCreatetime;
      if (cursor.isNull(_cursorIndexOfCreatetime)) {
        _tmpCreatetime = null;
      } else {
        _tmpCreatetime = cursor.getString(_cursorIndexOfCreatetime);
      }
      _entity.setCreatetime(_tmpCreatetime);
    }
    if (_cursorIndexOfCommittime != -1) {
      final String _tmpCommittime;
      if (cursor.isNull(_cursorIndexOfCommittime)) {
        _tmpCommittime = null;
      } else {
        _tmpCommittime = cursor.getString(_cursorIndexOfCommittime);
      }
      _entity.setCommittime(_tmpCommittime);
    }
    if (_cursorIndexOfUploadUserid != -1) {
      final String _tmpUploadUserid;
      if (cursor.isNull(_cursorIndexOfUploadUserid)) {
        _tmpUploadUserid = null;
      } else {
        _tmpUploadUserid = cursor.getString(_cursorIndexOfUploadUserid);
      }
      _entity.setUploadUserid(_tmpUploadUserid);
    }
    if (_cursorIndexOfLat != -1) {
      final String _tmp_2;
      if (cursor.isNull(_cursorIndexOfLat)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_cursorIndexOfLat);
      }
      final BigDecimal _tmpLat;
      _tmpLat = __converter.stringToBigDecimal(_tmp_2);
      _entity.setLat(_tmpLat);
    }
    if (_cursorIndexOfLon != -1) {
      final String _tmp_3;
      if (cursor.isNull(_cursorIndexOfLon)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_cursorIndexOfLon);
      }
      final BigDecimal _tmpLon;
      _tmpLon = __converter.stringToBigDecimal(_tmp_3);
      _entity.setLon(_tmpLon);
    }
    if (_cursorIndexOfStatus != -1) {
      final Integer _tmpStatus;
      if (cursor.isNull(_cursorIndexOfStatus)) {
        _tmpStatus = null;
      } else {
        _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
      }
      _entity.setStatus(_tmpStatus);
    }
    // submitStatus is read as a String, the same type it is bound with on insert and in
    // updateSubmitStatusById.
    if (_cursorIndexOfSubmitStatus != -1) {
      final String _tmpSubmitStatus;
      if (cursor.isNull(_cursorIndexOfSubmitStatus)) {
        _tmpSubmitStatus = null;
      } else {
        _tmpSubmitStatus = cursor.getString(_cursorIndexOfSubmitStatus);
      }
      _entity.setSubmitStatus(_tmpSubmitStatus);
    }
    if (_cursorIndexOfShape != -1) {
      final String _tmpShape;
      if (cursor.isNull(_cursorIndexOfShape)) {
        _tmpShape = null;
      } else {
        _tmpShape = cursor.getString(_cursorIndexOfShape);
      }
      _entity.setShape(_tmpShape);
    }
    if (_cursorIndexOfSubmitUserid != -1) {
      final Long _tmpSubmitUserid;
      if (cursor.isNull(_cursorIndexOfSubmitUserid)) {
        _tmpSubmitUserid = null;
      } else {
        _tmpSubmitUserid = cursor.getLong(_cursorIndexOfSubmitUserid);
      }
      _entity.setSubmitUserid(_tmpSubmitUserid);
    }
    if (_cursorIndexOfSubmitTime != -1) {
      final String _tmpSubmitTime;
      if (cursor.isNull(_cursorIndexOfSubmitTime)) {
        _tmpSubmitTime = null;
      } else {
        _tmpSubmitTime = cursor.getString(_cursorIndexOfSubmitTime);
      }
      _entity.setSubmitTime(_tmpSubmitTime);
    }
    if (_cursorIndexOfTryjzhl != -1) {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfTryjzhl)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfTryjzhl);
      }
      final BigDecimal _tmpTryjzhl;
      _tmpTryjzhl = __converter.stringToBigDecimal(_tmp_4);
      _entity.setTryjzhl(_tmpTryjzhl);
    }
    // Returns a new entity for every row; nothing is cached between rows.
    return _entity;
  }

  /**
   * The Converter used here is created directly by this class, so the database does not need to
   * supply any converter instance from outside, and the list is empty.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes one entity. The insert runs inside the callable, so it executes when the coroutine is
   * resumed, not when this method returns its Object.
   */
  @Override
  public Object insert(final RwzxGdzlData rwzxGdzlData, final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the callable as a transaction on its write path, which keeps
    // the writes on this database in order.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The transaction opens before the adapter runs. If insert throws, for example on a
        // repeated key under OR ABORT, setTransactionSuccessful is skipped and endTransaction in
        // the finally rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRwzxGdzlData.insert(rwzxGdzlData);
          // Must come after the insert and before endTransaction, or the insert would be rolled
          // back even on success.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Removes the row whose id equals the entity's id, using the same transaction pattern as insert.
   */
  @Override
  public Object delete(final RwzxGdzlData rwzxGdzlData,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the id and runs the DELETE. Its returned row count is dropped here, so
          // callers cannot tell whether a row was removed.
          __deletionAdapterOfRwzxGdzlData.handle(rwzxGdzlData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Changes one row's submitStatus without loading the entity first, so every other column is left
   * as stored.
   */
  @Override
  public Object updateSubmitStatusById(final String id, final String submitStatus,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired here, and every path out must release it, which the
        // outer finally below guarantees.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSubmitStatusById.acquire();
        int _argIndex = 1;
        // Index 1 is the SET value and index 2 is the WHERE id, matching the SQL text, not the
        // order of this method's parameters.
        if (submitStatus == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, submitStatus);
        }
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        // The nested try blocks make sure the transaction ends before the statement is released,
        // even if executeUpdateDelete throws.
        try {
          __db.beginTransaction();
          try {
            // The number of changed rows is ignored; an id that matches nothing, or a null id,
            // simply changes zero rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateSubmitStatusById.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Counts every row in the table. None of the filters used by getRwzxGdzlDataPageList are applied
   * here.
   */
  @Override
  public Object getRwzxGdzlDataPageCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT count(*) FROM RwzxGdzlData ";
    // A pooled query with zero arguments; release in the finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets coroutine cancellation stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read runs outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The third argument false means the cursor is not copied into memory before it is
        // returned.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) with no GROUP BY always gives exactly one row, so for this query the null
          // branches are defensive only.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, because the query object
          // must not go back to the pool while a cursor still uses it.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns one page of rows, newest createtime first. The statusText and taskFields ints are
   * bound as LIMIT and OFFSET, not as filters.
   */
  @Override
  public Object getRwzxGdzlDataPageList(final String xzqdm, final Integer userId,
      final Integer submitStatusCode, final Integer submitStatusFilter, final String ydbh,
      final int statusText, final int taskFields,
      final Continuation<? super List<RwzxGdzlData>> $completion) {
    // Each clause is tested on its own: xzqdm is a prefix match, so "3301" matches "330102". A
    // null userId makes (? IS NULL ...) true, which drops the user filter. A null submitStatusCode
    // passes the status group. A null submitStatusFilter or ydbh skips its clause. A null xzqdm
    // makes NULL || '%' NULL, so the LIKE is never true and the list comes back empty.
    final String _sql = "SELECT * FROM RwzxGdzlData where xzqdm like ? || '%'  and (? IS NULL OR userId = ? OR submitStatus = 3) and ((? IS NULL OR submitStatus = ?) OR (? = 3 AND submitStatus = ? AND submitUserid = ?)) and (? IS NULL OR submitStatus =?) AND (? IS NULL OR ydbh like ? || '%')ORDER BY createtime desc LIMIT ? OFFSET ?";
    // 14 is the placeholder count in the SQL. Several parameters fill more than one slot, so this
    // number does not match the method's seven value parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 14);
    // Placeholder 1 is the region prefix for the xzqdm LIKE.
    int _argIndex = 1;
    if (xzqdm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xzqdm);
    }
    // userId fills slots 2 and 3: once for the IS NULL test and once for userId = ?. SQLite column
    // names ignore case, so userId refers to the userid column.
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    // submitStatusCode fills slots 4 through 7: the IS NULL test, submitStatus = ?, the ? = 3 test
    // and the second submitStatus = ?. For example, with code 1 the row needs submitStatus 1,
    // since 1 = 3 is false.
    _argIndex = 4;
    if (submitStatusCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, submitStatusCode);
    }
    _argIndex = 5;
    if (submitStatusCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, submitStatusCode);
    }
    _argIndex = 6;
    if (submitStatusCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, submitStatusCode);
    }
    _argIndex = 7;
    if (submitStatusCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, submitStatusCode);
    }
    // userId is bound a third time here, for submitUserid = ? in the branch that applies when the
    // code is 3.
    _argIndex = 8;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    // submitStatusFilter fills slots 9 and 10, its IS NULL test and its equality, so a non-null
    // filter adds a second condition on submitStatus to the status group above.
    _argIndex = 9;
    if (submitStatusFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, submitStatusFilter);
    }
    _argIndex = 10;
    if (submitStatusFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, submitStatusFilter);
    }
    // ydbh fills slots 11 and 12 and works as a prefix match, the same way as xzqdm. Unlike xzqdm,
    // a null ydbh removes the filter instead of emptying the result.
    _argIndex = 11;
    if (ydbh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ydbh);
    }
    _argIndex = 12;
    if (ydbh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ydbh);
    }
    // statusText is the LIMIT and taskFields the OFFSET. For example, 20 and 40 return rows 41
    // through 60 of the sorted result. Both are primitive ints, so both are always bound.
    _argIndex = 13;
    _statement.bindLong(_argIndex, statusText);
    _argIndex = 14;
    _statement.bindLong(_argIndex, taskFields);
    // The arguments are bound before execution starts, so this signal only covers the query run
    // itself.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RwzxGdzlData>>() {
      @Override
      @NonNull
      public List<RwzxGdzlData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count so it does not need to grow while
          // filling.
          final List<RwzxGdzlData> _result = new ArrayList<RwzxGdzlData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RwzxGdzlData _item;
            // Uses the lenient converter, which handles SELECT * as well as any narrower
            // projection.
            _item = __entityCursorConverter_comGykjDatalibraryBeanRwzxGdzlData(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Loads the row with the given id, or null when there is none.
   */
  @Override
  public Object getItem(final String id, final Continuation<? super RwzxGdzlData> $completion) {
    final String _sql = "SELECT * from RwzxGdzlData where id = ?";
    // A single pooled placeholder for the id. A null id is bound as NULL, which matches no row, so
    // the result is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RwzxGdzlData>() {
      @Override
      @NonNull
      public RwzxGdzlData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Unlike the shared converter, each column lookup here throws IllegalArgumentException
          // when the column is missing, so a schema without any of these 49 columns makes getItem
          // fail instead of leaving a field unset.
          final int _cursorIndexOfBizid = CursorUtil.getColumnIndexOrThrow(_cursor, "bizid");
          final int _cursorIndexOfTbmc = CursorUtil.getColumnIndexOrThrow(_cursor, "tbmc");
          final int _cursorIndexOfWkt = CursorUtil.getColumnIndexOrThrow(_cursor, "wkt");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTbbh = CursorUtil.getColumnIndexOrThrow(_cursor, "tbbh");
          final int _cursorIndexOfTbmj = CursorUtil.getColumnIndexOrThrow(_cursor, "tbmj");
          final int _cursorIndexOfXzqdm = CursorUtil.getColumnIndexOrThrow(_cursor, "xzqdm");
          final int _cursorIndexOfYdbh = CursorUtil.getColumnIndexOrThrow(_cursor, "ydbh");
          final int _cursorIndexOfXydbh = CursorUtil.getColumnIndexOrThrow(_cursor, "xydbh");
          final int _cursorIndexOfXzqmc = CursorUtil.getColumnIndexOrThrow(_cursor, "xzqmc");
          final int _cursorIndexOfZlwz = CursorUtil.getColumnIndexOrThrow(_cursor, "zlwz");
          final int _cursorIndexOfZrqdm = CursorUtil.getColumnIndexOrThrow(_cursor, "zrqdm");
          final int _cursorIndexOfZrqmc = CursorUtil.getColumnIndexOrThrow(_cursor, "zrqmc");
          final int _cursorIndexOfSz = CursorUtil.getColumnIndexOrThrow(_cursor, "sz");
          final int _cursorIndexOfSzjb = CursorUtil.getColumnIndexOrThrow(_cursor, "szjb");
          final int _cursorIndexOfYdlx = CursorUtil.getColumnIndexOrThrow(_cursor, "ydlx");
          final int _cursorIndexOfYdlxmc = CursorUtil.getColumnIndexOrThrow(_cursor, "ydlxmc");
          final int _cursorIndexOfGdejdl = CursorUtil.getColumnIndexOrThrow(_cursor, "gdejdl");
          final int _cursorIndexOfGdejdljb = CursorUtil.getColumnIndexOrThrow(_cursor, "gdejdljb");
          final int _cursorIndexOfCjsj = CursorUtil.getColumnIndexOrThrow(_cursor, "cjsj");
          final int _cursorIndexOfDcdw = CursorUtil.getColumnIndexOrThrow(_cursor, "dcdw");
          final int _cursorIndexOfDcry = CursorUtil.getColumnIndexOrThrow(_cursor, "dcry");
          final int _cursorIndexOfTchd = CursorUtil.getColumnIndexOrThrow(_cursor, "tchd");
          final int _cursorIndexOfTrhbjb = CursorUtil.getColumnIndexOrThrow(_cursor, "trhbjb");
          final int _cursorIndexOfTrzdsys = CursorUtil.getColumnIndexOrThrow(_cursor, "trzdsys");
          final int _cursorIndexOfTrzdjbsys = CursorUtil.getColumnIndexOrThrow(_cursor, "trzdjbsys");
          final int _cursorIndexOfTrzlhl = CursorUtil.getColumnIndexOrThrow(_cursor, "trzlhl");
          final int _cursorIndexOfTryjzhljb = CursorUtil.getColumnIndexOrThrow(_cursor, "tryjzhljb");
          final int _cursorIndexOfTrphz = CursorUtil.getColumnIndexOrThrow(_cursor, "trphz");
          final int _cursorIndexOfTrphzjb = CursorUtil.getColumnIndexOrThrow(_cursor, "trphzjb");
          final int _cursorIndexOfHydw = CursorUtil.getColumnIndexOrThrow(_cursor, "hydw");
          final int _cursorIndexOfHyr = CursorUtil.getColumnIndexOrThrow(_cursor, "hyr");
          final int _cursorIndexOfHyrq = CursorUtil.getColumnIndexOrThrow(_cursor, "hyrq");
          final int _cursorIndexOfYstrzd = CursorUtil.getColumnIndexOrThrow(_cursor, "ystrzd");
          final int _cursorIndexOfTrslhl = CursorUtil.getColumnIndexOrThrow(_cursor, "trslhl");
          final int _cursorIndexOfTrfslhl = CursorUtil.getColumnIndexOrThrow(_cursor, "trfslhl");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
          final int _cursorIndexOfCommittime = CursorUtil.getColumnIndexOrThrow(_cursor, "committime");
          final int _cursorIndexOfUploadUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUserid");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSubmitStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "submitStatus");
          final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "shape");
          final int _cursorIndexOfSubmitUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "submitUserid");
          final int _cursorIndexOfSubmitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "submitTime");
          final int _cursorIndexOfTryjzhl = CursorUtil.getColumnIndexOrThrow(_cursor, "tryjzhl");
          final RwzxGdzlData _result;
          // Only the first row is read; if more than one row had the same id, the others would be
          // ignored.
          if (_cursor.moveToFirst()) {
            _result = new RwzxGdzlData();
            final String _tmpBizid;
            if (_cursor.isNull(_cursorIndexOfBizid)) {
              _tmpBizid = null;
            } else {
              _tmpBizid = _cursor.getString(_cursorIndexOfBizid);
            }
            _result.setBizid(_tmpBizid);
            final String _tmpTbmc;
            if (_cursor.isNull(_cursorIndexOfTbmc)) {
              _tmpTbmc = null;
            } else {
              _tmpTbmc = _cursor.getString(_cursorIndexOfTbmc);
            }
            _result.setTbmc(_tmpTbmc);
            final String _tmpWkt;
            if (_cursor.isNull(_cursorIndexOfWkt)) {
              _tmpWkt = null;
            } else {
              _tmpWkt = _cursor.getString(_cursorIndexOfWkt);
            }
            _result.setWkt(_tmpWkt);
            // As in the lenient converter, the primitive version is read with no null check.
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final String _tmpTbbh;
            if (_cursor.isNull(_cursorIndexOfTbbh)) {
              _tmpTbbh = null;
            } else {
              _tmpTbbh = _cursor.getString(_cursorIndexOfTbbh);
            }
            _result.setTbbh(_tmpTbbh);
            // tbmj takes the same text-then-converter path as in the lenient converter, but here
            // the column is known to exist.
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTbmj)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTbmj);
            }
            final BigDecimal _tmpTbmj;
            _tmpTbmj = __converter.stringToBigDecimal(_tmp);
            _result.setTbmj(_tmpTbmj);
            final String _tmpXzqdm;
            if (_cursor.isNull(_cursorIndexOfXzqdm)) {
              _tmpXzqdm = null;
            } else {
              _tmpXzqdm = _cursor.getString(_cursorIndexOfXzqdm);
            }
            _result.setXzqdm(_tmpXzqdm);
            final String _tmpYdbh;
            if (_cursor.isNull(_cursorIndexOfYdbh)) {
              _tmpYdbh = null;
            } else {
              _tmpYdbh = _cursor.getString(_cursorIndexOfYdbh);
            }
            _result.setYdbh(_tmpYdbh);
            final String _tmpXydbh;
            if (_cursor.isNull(_cursorIndexOfXydbh)) {
              _tmpXydbh = null;
            } else {
              _tmpXydbh = _cursor.getString(_cursorIndexOfXydbh);
            }
            _result.setXydbh(_tmpXydbh);
            final String _tmpXzqmc;
            if (_cursor.isNull(_cursorIndexOfXzqmc)) {
              _tmpXzqmc = null;
            } else {
              _tmpXzqmc = _cursor.getString(_cursorIndexOfXzqmc);
            }
            _result.setXzqmc(_tmpXzqmc);
            final String _tmpZlwz;
            if (_cursor.isNull(_cursorIndexOfZlwz)) {
              _tmpZlwz = null;
            } else {
              _tmpZlwz = _cursor.getString(_cursorIndexOfZlwz);
            }
            _result.setZlwz(_tmpZlwz);
            final String _tmpZrqdm;
            if (_cursor.isNull(_cursorIndexOfZrqdm)) {
              _tmpZrqdm = null;
            } else {
              _tmpZrqdm = _cursor.getString(_cursorIndexOfZrqdm);
            }
            _result.setZrqdm(_tmpZrqdm);
            final String _tmpZrqmc;
            if (_cursor.isNull(_cursorIndexOfZrqmc)) {
              _tmpZrqmc = null;
            } else {
              _tmpZrqmc = _cursor.getString(_cursorIndexOfZrqmc);
            }
            _result.setZrqmc(_tmpZrqmc);
            final String _tmpSz;
            if (_cursor.isNull(_cursorIndexOfSz)) {
              _tmpSz = null;
            } else {
              _tmpSz = _cursor.getString(_cursorIndexOfSz);
            }
            _result.setSz(_tmpSz);
            final String _tmpSzjb;
            if (_cursor.isNull(_cursorIndexOfSzjb)) {
              _tmpSzjb = null;
            } else {
              _tmpSzjb = _cursor.getString(_cursorIndexOfSzjb);
            }
            _result.setSzjb(_tmpSzjb);
            final String _tmpYdlx;
            if (_cursor.isNull(_cursorIndexOfYdlx)) {
              _tmpYdlx = null;
            } else {
              _tmpYdlx = _cursor.getString(_cursorIndexOfYdlx);
            }
            _result.setYdlx(_tmpYdlx);
            final String _tmpYdlxmc;
            if (_cursor.isNull(_cursorIndexOfYdlxmc)) {
              _tmpYdlxmc = null;
            } else {
              _tmpYdlxmc = _cursor.getString(_cursorIndexOfYdlxmc);
            }
            _result.setYdlxmc(_tmpYdlxmc);
            final String _tmpGdejdl;
            if (_cursor.isNull(_cursorIndexOfGdejdl)) {
              _tmpGdejdl = null;
            } else {
              _tmpGdejdl = _cursor.getString(_cursorIndexOfGdejdl);
            }
            _result.setGdejdl(_tmpGdejdl);
            final String _tmpGdejdljb;
            if (_cursor.isNull(_cursorIndexOfGdejdljb)) {
              _tmpGdejdljb = null;
            } else {
              _tmpGdejdljb = _cursor.getString(_cursorIndexOfGdejdljb);
            }
            _result.setGdejdljb(_tmpGdejdljb);
            final String _tmpCjsj;
            if (_cursor.isNull(_cursorIndexOfCjsj)) {
              _tmpCjsj = null;
            } else {
              _tmpCjsj = _cursor.getString(_cursorIndexOfCjsj);
            }
            _result.setCjsj(_tmpCjsj);
            final String _tmpDcdw;
            if (_cursor.isNull(_cursorIndexOfDcdw)) {
              _tmpDcdw = null;
            } else {
              _tmpDcdw = _cursor.getString(_cursorIndexOfDcdw);
            }
            _result.setDcdw(_tmpDcdw);
            final String _tmpDcry;
            if (_cursor.isNull(_cursorIndexOfDcry)) {
              _tmpDcry = null;
            } else {
              _tmpDcry = _cursor.getString(_cursorIndexOfDcry);
            }
            _result.setDcry(_tmpDcry);
            final Integer _tmpTchd;
            if (_cursor.isNull(_cursorIndexOfTchd)) {
              _tmpTchd = null;
            } else {
              _tmpTchd = _cursor.getInt(_cursorIndexOfTchd);
            }
            _result.setTchd(_tmpTchd);
            final String _tmpTrhbjb;
            if (_cursor.isNull(_cursorIndexOfTrhbjb)) {
              _tmpTrhbjb = null;
            } else {
              _tmpTrhbjb = _cursor.getString(_cursorIndexOfTrhbjb);
            }
            _result.setTrhbjb(_tmpTrhbjb);
            final String _tmpTrzdsys;
            if (_cursor.isNull(_cursorIndexOfTrzdsys)) {
              _tmpTrzdsys = null;
            } else {
              _tmpTrzdsys = _cursor.getString(_cursorIndexOfTrzdsys);
            }
            _result.setTrzdsys(_tmpTrzdsys);
            final String _tmpTrzdjbsys;
            if (_cursor.isNull(_cursorIndexOfTrzdjbsys)) {
              _tmpTrzdjbsys = null;
            } else {
              _tmpTrzdjbsys = _cursor.getString(_cursorIndexOfTrzdjbsys);
            }
            _result.setTrzdjbsys(_tmpTrzdjbsys);
            final Integer _tmpTrzlhl;
            if (_cursor.isNull(_cursorIndexOfTrzlhl)) {
              _tmpTrzlhl = null;
            } else {
              _tmpTrzlhl = _cursor.getInt(_cursorIndexOfTrzlhl);
            }
            _result.setTrzlhl(_tmpTrzlhl);
            final String _tmpTryjzhljb;
            if (_cursor.isNull(_cursorIndexOfTryjzhljb)) {
              _tmpTryjzhljb = null;
            } else {
              _tmpTryjzhljb = _cursor.getString(_cursorIndexOfTryjzhljb);
            }
            _result.setTryjzhljb(_tmpTryjzhljb);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTrphz)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTrphz);
            }
            final BigDecimal _tmpTrphz;
            _tmpTrphz = __converter.stringToBigDecimal(_tmp_1);
            _result.setTrphz(_tmpTrphz);
            final String _tmpTrphzjb;
            if (_cursor.isNull(_cursorIndexOfTrphzjb)) {
              _tmpTrphzjb = null;
            } else {
              _tmpTrphzjb = _cursor.getString(_cursorIndexOfTrphzjb);
            }
            _result.setTrphzjb(_tmpTrphzjb);
            final String _tmpHydw;
            if (_cursor.isNull(_cursorIndexOfHydw)) {
              _tmpHydw = null;
            } else {
              _tmpHydw = _cursor.getString(_cursorIndexOfHydw);
            }
            _result.setHydw(_tmpHydw);
            final String _tmpHyr;
            if (_cursor.isNull(_cursorIndexOfHyr)) {
              _tmpHyr = null;
            } else {
              _tmpHyr = _cursor.getString(_cursorIndexOfHyr);
            }
            _result.setHyr(_tmpHyr);
            final String _tmpHyrq;
            if (_cursor.isNull(_cursorIndexOfHyrq)) {
              _tmpHyrq = null;
            } else {
              _tmpHyrq = _cursor.getString(_cursorIndexOfHyrq);
            }
            _result.setHyrq(_tmpHyrq);
            final String _tmpYstrzd;
            if (_cursor.isNull(_cursorIndexOfYstrzd)) {
              _tmpYstrzd = null;
            } else {
              _tmpYstrzd = _cursor.getString(_cursorIndexOfYstrzd);
            }
            _result.setYstrzd(_tmpYstrzd);
            final Integer _tmpTrslhl;
            if (_cursor.isNull(_cursorIndexOfTrslhl)) {
              _tmpTrslhl = null;
            } else {
              _tmpTrslhl = _cursor.getInt(_cursorIndexOfTrslhl);
            }
            _result.setTrslhl(_tmpTrslhl);
            final Integer _tmpTrfslhl;
            if (_cursor.isNull(_cursorIndexOfTrfslhl)) {
              _tmpTrfslhl = null;
            } else {
              _tmpTrfslhl = _cursor.getInt(_cursorIndexOfTrfslhl);
            }
            _result.setTrfslhl(_tmpTrfslhl);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final Long _tmpUserid;
            if (_cursor.isNull(_cursorIndexOfUserid)) {
              _tmpUserid = null;
            } else {
              _tmpUserid = _cursor.getLong(_cursorIndexOfUserid);
            }
            _result.setUserid(_tmpUserid);
            final String _tmpCreatetime;
            if (_cursor.isNull(_cursorIndexOfCreatetime)) {
              _tmpCreatetime = null;
            } else {
              _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
            }
            _result.setCreatetime(_tmpCreatetime);
            final String _tmpCommittime;
            if (_cursor.isNull(_cursorIndexOfCommittime)) {
              _tmpCommittime = null;
            } else {
              _tmpCommittime = _cursor.getString(_cursorIndexOfCommittime);
            }
            _result.setCommittime(_tmpCommittime);
            final String _tmpUploadUserid;
            if (_cursor.isNull(_cursorIndexOfUploadUserid)) {
              _tmpUploadUserid = null;
            } else {
              _tmpUploadUserid = _cursor.getString(_cursorIndexOfUploadUserid);
            }
            _result.setUploadUserid(_tmpUploadUserid);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLat)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLat);
            }
            final BigDecimal _tmpLat;
            _tmpLat = __converter.stringToBigDecimal(_tmp_2);
            _result.setLat(_tmpLat);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLon)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLon);
            }
            final BigDecimal _tmpLon;
            _tmpLon = __converter.stringToBigDecimal(_tmp_3);
            _result.setLon(_tmpLon);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _result.setStatus(_tmpStatus);
            final String _tmpSubmitStatus;
            if (_cursor.isNull(_cursorIndexOfSubmitStatus)) {
              _tmpSubmitStatus = null;
            } else {
              _tmpSubmitStatus = _cursor.getString(_cursorIndexOfSubmitStatus);
            }
            _result.setSubmitStatus(_tmpSubmitStatus);
            final String _tmpShape;
            if (_cursor.isNull(_cursorIndexOfShape)) {
              _tmpShape = null;
            } else {
              _tmpShape = _cursor.getString(_cursorIndexOfShape);
            }
            _result.setShape(_tmpShape);
            final Long _tmpSubmitUserid;
            if (_cursor.isNull(_cursorIndexOfSubmitUserid)) {
              _tmpSubmitUserid = null;
            } else {
              _tmpSubmitUserid = _cursor.getLong(_cursorIndexOfSubmitUserid);
            }
            _result.setSubmitUserid(_tmpSubmitUserid);
            final String _tmpSubmitTime;
            if (_cursor.isNull(_cursorIndexOfSubmitTime)) {
              _tmpSubmitTime = null;
            } else {
              _tmpSubmitTime = _cursor.getString(_cursorIndexOfSubmitTime);
            }
            _result.setSubmitTime(_tmpSubmitTime);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTryjzhl)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfTryjzhl);
            }
            final BigDecimal _tmpTryjzhl;
            _tmpTryjzhl = __converter.stringToBigDecimal(_tmp_4);
            _result.setTryjzhl(_tmpTryjzhl);
          } else {
            // No matching row gives null, which reaches the Kotlin caller as a null RwzxGdzlData.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Runs a query built by the caller and maps every row with the lenient converter, so a
   * projection that leaves out columns is accepted.
   */
  @Override
  public Object getListBySql(final SupportSQLiteQuery sql,
      final Continuation<? super List<RwzxGdzlData>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RwzxGdzlData>>() {
      @Override
      @NonNull
      public List<RwzxGdzlData> call() throws Exception {
        // The caller owns the query object. It is neither acquired from nor released to Room's
        // pool here, so the finally only closes the cursor.
        final Cursor _cursor = DBUtil.query(__db, sql, false, null);
        try {
          final List<RwzxGdzlData> _result = new ArrayList<RwzxGdzlData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RwzxGdzlData _item;
            _item = __entityCursorConverter_comGykjDatalibraryBeanRwzxGdzlData(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * Reads the first column of the first row of a caller-built query as an Integer, so the query
   * should put its count in column 0.
   */
  @Override
  public Object getAllCount(final SupportSQLiteQuery query,
      final Continuation<? super Integer> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final Integer _result;
          // An empty result or a NULL first column both give null, and any value in column 0 is
          // read with getInt.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * Counts rows for one bizid whose submitStatus is neither of two given values. The parameter
   * named ydbh is the value bound to bizid.
   */
  @Override
  public Object getRwzxGdzlCountByUserIdAndSubmitStatus(final String flag,
      final String submitStatus, final String ydbh,
      final Continuation<? super Integer> $completion) {
    // Because NULL <> x is never true in SQL, rows with a NULL submitStatus are never counted, and
    // a null flag or submitStatus argument makes the count 0. For example, "2", "3" and "B01"
    // count rows with bizid B01 whose status is set and is neither 2 nor 3.
    final String _sql = "SELECT count(*) from RwzxGdzlData where submitStatus <> ? and submitStatus <> ? and bizid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (flag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, flag);
    }
    _argIndex = 2;
    if (submitStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, submitStatus);
    }
    // The third argument, ydbh, fills the bizid placeholder.
    _argIndex = 3;
    if (ydbh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ydbh);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Same single-row count reading as getRwzxGdzlDataPageCount, with the pooled query
        // released after the cursor closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Counts the rows for one bizid whose submitStatus differs from checkStatus. As in the method
   * above, the ydbh argument is compared with bizid.
   */
  @Override
  public Object getRwzxGdzlCountByUserIdAndCheckStatus(final String checkStatus, final String ydbh,
      final Continuation<? super Integer> $completion) {
    // A NULL submitStatus column or a null checkStatus never satisfies <>, so those rows are left
    // out and a null checkStatus gives a count of 0.
    final String _sql = "SELECT count(*) from RwzxGdzlData where  submitStatus <> ? and bizid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (checkStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, checkStatus);
    }
    // The second placeholder is bizid, filled from the ydbh argument.
    _argIndex = 2;
    if (ydbh == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ydbh);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, as in the other count
          // methods.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
