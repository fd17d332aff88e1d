/*
 * Defines the concrete Room database behind RDatabase. It creates, drops, validates and clears
 * nine entity tables, and it hands out one lazily built DAO for each DAO interface. When the file
 * is opened, the RoomOpenHelper delegate built in createOpenHelper creates the tables on first use
 * and checks the stored schema hash. After a migration, the delegate compares each table's live
 * layout with the layout its CREATE statement produces and fails at the first mismatch. onOpen
 * then records the open connection and starts the invalidation tracker, which watches the table
 * list from createInvalidationTracker. Every DAO getter passes this instance to its DAO
 * implementation, so all DAOs share one open helper, one transaction state and one tracker.
 */
package com.lorriren.datalibrary.base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorriren.datalibrary.dao.CollcetDao;
import com.lorriren.datalibrary.dao.CollcetDao_Impl;
import com.lorriren.datalibrary.dao.FormModuleAppConfigDao;
import com.lorriren.datalibrary.dao.FormModuleAppConfigDao_Impl;
import com.lorriren.datalibrary.dao.FormModuleAppDao;
import com.lorriren.datalibrary.dao.FormModuleAppDao_Impl;
import com.lorriren.datalibrary.dao.FormModuleDao;
import com.lorriren.datalibrary.dao.FormModuleDao_Impl;
import com.lorriren.datalibrary.dao.FormModuleFieldDao;
import com.lorriren.datalibrary.dao.FormModuleFieldDao_Impl;
import com.lorriren.datalibrary.dao.MediasGdzlDao;
import com.lorriren.datalibrary.dao.MediasGdzlDao_Impl;
import com.lorriren.datalibrary.dao.RelateConfigTableDao;
import com.lorriren.datalibrary.dao.RelateConfigTableDao_Impl;
import com.lorriren.datalibrary.dao.RwzxGdzlDao;
import com.lorriren.datalibrary.dao.RwzxGdzlDao_Impl;
import com.lorriren.datalibrary.dao.TaskChildDao;
import com.lorriren.datalibrary.dao.TaskChildDao_Impl;
import com.lorriren.datalibrary.dao.TaskInfoDao;
import com.lorriren.datalibrary.dao.TaskInfoDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Supplies the schema and lifecycle hooks that RDatabase leaves abstract. Four places name the
 * same nine tables and must be edited together: the SQL strings, the TableInfo expectations in
 * onValidateSchema, the table list in createInvalidationTracker and the DELETE list in
 * clearAllTables. If they drift apart, opening fails validation, observers cannot subscribe to a
 * table, or a table is left out of clearing.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RDatabase_Impl extends RDatabase {
  // Cached DAO returned by rwzxGdzlDao(), null until it is first requested. It is volatile so that
  // a thread skipping the synchronized block in the getter sees a fully constructed instance once
  // another thread has published it.
  private volatile RwzxGdzlDao _rwzxGdzlDao;

  // Cached instance behind taskInfoDao(). It is built at most once per database object under the
  // same double-checked locking as the other DAO fields.
  private volatile TaskInfoDao _taskInfoDao;

  // Filled lazily by taskChildDao(). It stays null if that getter is never called, so no DAO
  // object is built for a table that is never used.
  private volatile TaskChildDao _taskChildDao;

  // Backing field for mediasGdzlDao(). It is volatile for the same publication reason as the other
  // cached DAOs.
  private volatile MediasGdzlDao _mediasGdzlDao;

  // Backing field for collcetDao(). The only writes happen inside the synchronized block of that
  // getter.
  private volatile CollcetDao _collcetDao;

  // Backing field for formModuleAppConfigDao(), created on first request.
  private volatile FormModuleAppConfigDao _formModuleAppConfigDao;

  // Backing field for formModuleAppDao(), created on first request.
  private volatile FormModuleAppDao _formModuleAppDao;

  // Backing field for formModuleDao(), created on first request.
  private volatile FormModuleDao _formModuleDao;

  // Backing field for formModuleFieldDao(), created on first request.
  private volatile FormModuleFieldDao _formModuleFieldDao;

  // Backing field for relateConfigTableDao(), created on first request.
  private volatile RelateConfigTableDao _relateConfigTableDao;

  // Builds the SQLite open helper that every connection goes through. The table lifecycle lives in
  // the RoomOpenHelper callback created here, while the helper object itself comes from the
  // factory held in the configuration.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 9 is compared with the file's stored version to choose between creating the
    // schema, running migrations or failing. The two strings passed after the delegate are the
    // identity hash and a legacy hash. On open, RoomOpenHelper compares the first one with the
    // value stored in room_master_table by createAllTables, so changing the schema requires
    // changing both places consistently.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      // Runs on a file that has no schema yet, and again right after dropAllTables during a
      // destructive reset. IF NOT EXISTS makes each statement a no-op for a table that is already
      // present. The column lists must stay identical to the TableInfo maps in onValidateSchema.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed on the text id, which cannot be null. version is the only other NOT NULL
        // column, so an entity with a null id cannot be inserted while every other field may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RwzxGdzlData` (`bizid` TEXT, `tbmc` TEXT, `wkt` TEXT, `version` INTEGER NOT NULL, `tbbh` TEXT, `tbmj` TEXT, `xzqdm` TEXT, `ydbh` TEXT, `xydbh` TEXT, `xzqmc` TEXT, `zlwz` TEXT, `zrqdm` TEXT, `zrqmc` TEXT, `sz` TEXT, `szjb` TEXT, `ydlx` TEXT, `ydlxmc` TEXT, `gdejdl` TEXT, `gdejdljb` TEXT, `cjsj` TEXT, `dcdw` TEXT, `dcry` TEXT, `tchd` INTEGER, `trhbjb` TEXT, `trzdsys` TEXT, `trzdjbsys` TEXT, `trzlhl` INTEGER, `tryjzhljb` TEXT, `trphz` TEXT, `trphzjb` TEXT, `hydw` TEXT, `hyr` TEXT, `hyrq` TEXT, `ystrzd` TEXT, `trslhl` INTEGER, `trfslhl` INTEGER, `id` TEXT NOT NULL, `userid` INTEGER, `createtime` TEXT, `committime` TEXT, `uploadUserid` TEXT, `lat` TEXT, `lon` TEXT, `status` INTEGER, `submitStatus` TEXT, `shape` TEXT, `submitUserid` INTEGER, `submitTime` TEXT, `tryjzhl` TEXT, PRIMARY KEY(`id`))");
        // The key spans two columns, so the same taskid may be stored once per userid. For
        // example, rows (T1, 5) and (T1, 7) coexist, but a second (T1, 5) collides with the first.
        // The id column here is ordinary nullable text and does not identify a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskInfoData` (`bizroles` TEXT, `rname` TEXT, `origin` INTEGER NOT NULL, `mgcd` INTEGER NOT NULL, `taskname` TEXT, `createUserName` TEXT, `remark` TEXT, `templateId` TEXT, `type` INTEGER NOT NULL, `userid` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `originId` TEXT, `ywly` INTEGER NOT NULL, `ywlycn` TEXT, `istop` INTEGER NOT NULL, `finishMore` INTEGER NOT NULL, `startTime` TEXT, `id` TEXT, `state` INTEGER NOT NULL, `createUserOrg` TEXT, `taskid` TEXT NOT NULL, `read` TEXT, `level` INTEGER NOT NULL, `isDelete` INTEGER NOT NULL, `taskStage` INTEGER NOT NULL, `opuser` TEXT, `regionVersion` TEXT, `newNoticeCount` INTEGER NOT NULL, `updateTime` TEXT, `push` TEXT, `isApprove` TEXT, `allowAppendUser` INTEGER NOT NULL, `isPermanent` INTEGER NOT NULL, `workgroupId` TEXT, `calendarId` TEXT, `createTime` TEXT, `granularity` TEXT, `allowAppendSpot` INTEGER NOT NULL, `bizid` TEXT, `createUser` INTEGER NOT NULL, `endTime` TEXT, `position` TEXT, `selectCountryString` TEXT, `regioncodes` TEXT, `regionnames` TEXT, PRIMARY KEY(`taskid`, `userid`))");
        // Rows are keyed on id alone. taskid is a nullable plain column with no foreign key, so
        // removing a TaskInfoData row does nothing to rows here that share its taskid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskChildData` (`taskid` TEXT, `id` TEXT NOT NULL, `tablename` TEXT, `readytablename` TEXT, `whereclause` TEXT, `readydtwhere` TEXT, `webxzqfldname` TEXT, `appxzqfldname` TEXT, `taskname` TEXT, `fldinfo` TEXT, `formmoduleid` TEXT, `taskorder` INTEGER, `tablenamefj` TEXT, PRIMARY KEY(`id`))");
        // Keyed on bsm rather than id. Coordinates and heights use REAL columns, and version and
        // source are the only non-key columns declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediasGdzlData` (`bsm` TEXT NOT NULL, `id` TEXT, `businessid` TEXT, `xzqdm` TEXT, `fjmc` TEXT, `fjlx` TEXT, `pstz` TEXT, `fj` TEXT, `fjhxz` TEXT, `pssj` TEXT, `xdgd` REAL, `jdgd` REAL, `longitude` REAL, `latitude` REAL, `psfyj` INTEGER, `psjd` INTEGER, `pshgj` INTEGER, `psjj` INTEGER, `fjysgd` INTEGER, `fjyskd` INTEGER, `psry` TEXT, `spkzxx` TEXT, `zsdm` TEXT, `qkldm` TEXT, `jym` TEXT, `picurl` TEXT, `localpath` TEXT, `bizid` TEXT, `type` TEXT, `lon84` REAL, `lat84` REAL, `createtime` TEXT, `version` INTEGER NOT NULL, `psfw` INTEGER, `sftz` INTEGER, `previewUrl` TEXT, `source` INTEGER NOT NULL, PRIMARY KEY(`bsm`))");
        // Keyed on id. createTime is stored as INTEGER while updateTime is TEXT, so the two time
        // columns hold values of different SQL types.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module` (`id` TEXT NOT NULL, `number` TEXT, `name` TEXT, `presetTableId` TEXT, `presetTableName` TEXT, `presetTableDescription` TEXT, `extract` INTEGER, `extractIsRatio` INTEGER, `extractIsCount` INTEGER, `dataTableId` TEXT, `dataTableName` TEXT, `tableAreaFieldId` TEXT, `tableAreaField` TEXT, `typeDicNumber` TEXT, `typeDicName` TEXT, `checkType` INTEGER, `contentJson` TEXT, `mapUrl` TEXT, `description` TEXT, `createName` TEXT, `createBy` TEXT, `createByName` TEXT, `createSql` TEXT, `publishStatus` INTEGER NOT NULL, `createType` INTEGER, `parentTemplateNumber` TEXT, `status` INTEGER, `delFlag` INTEGER, `moduleVersion` INTEGER, `createTime` INTEGER, `updateTime` TEXT, `icon` TEXT, `color` TEXT, `iconNumber` INTEGER, PRIMARY KEY(`id`))");
        // Keyed on id. source is NOT NULL here, unlike the same-named column of
        // xxcj_form_module_app_config, which accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module_app` (`id` TEXT NOT NULL, `name` TEXT, `appId` TEXT, `appName` TEXT, `formModuleId` TEXT, `formModuleUrl` TEXT, `source` INTEGER NOT NULL, `status` INTEGER, `addStatus` INTEGER, `detailStatus` INTEGER, `editStatus` INTEGER, `delStatus` INTEGER, `mapStatus` INTEGER, `createBy` TEXT, `updateBy` TEXT, `delFlag` INTEGER, `createTime` INTEGER, PRIMARY KEY(`id`))");
        // Keyed on id, with no NOT NULL column besides the key. formModuleId is plain text without
        // a foreign key to xxcj_form_module.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module_app_config` (`id` TEXT NOT NULL, `formModuleId` TEXT, `appId` TEXT, `appName` TEXT, `modelId` TEXT, `tagIcon` TEXT, `fieldName` TEXT, `fieldDescription` TEXT, `type` INTEGER, `source` INTEGER, `createBy` TEXT, `updateBy` TEXT, `delFlag` INTEGER, `createTime` INTEGER, PRIMARY KEY(`id`))");
        // Keyed on id. fieldType, primaryKey, mainType, extractStatus and dicType are NOT NULL
        // INTEGER columns, so a row must carry a value for each of them. primaryKey is just a data
        // column; the table's real key is id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module_field` (`id` TEXT NOT NULL, `formModuleId` TEXT, `tagIcon` TEXT, `sourceType` INTEGER, `sourceFieldName` TEXT, `modelId` TEXT, `fieldName` TEXT, `fieldDescription` TEXT, `fieldType` INTEGER NOT NULL, `fieldTypeName` TEXT, `fieldLength` INTEGER, `fieldPrecision` INTEGER, `isDefault` INTEGER, `primaryKey` INTEGER NOT NULL, `mainType` INTEGER NOT NULL, `formModuleTableId` TEXT, `extractStatus` INTEGER NOT NULL, `dicCategoryNumber` TEXT, `dicType` INTEGER NOT NULL, `createTime` INTEGER, `updateTime` TEXT, `tagQhdm` TEXT, `tagQhmc` TEXT, `tagQhlevel` TEXT, `tagHide` TEXT, `tagMust` TEXT, `tagEdit` TEXT, `options` TEXT, PRIMARY KEY(`id`))");
        // Holds at most one row per formModuleId. Both columns are NOT NULL, so a row without
        // dataJson cannot be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_relate_config` (`formModuleId` TEXT NOT NULL, `dataJson` TEXT NOT NULL, PRIMARY KEY(`formModuleId`))");
        // Bookkeeping table for the schema identity. dropAllTables does not drop it and the
        // invalidation tracker does not list it, so it survives a destructive reset and never
        // notifies observers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps this table to a single row, and INSERT OR REPLACE overwrites any
        // earlier hash. The literal must stay identical to the identity hash passed to
        // RoomOpenHelper with this delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2fbc924e7e5c65a3cfa47d155e5fe9ed')");
      }

      // Used for a destructive reset. It removes the nine entity tables and leaves
      // room_master_table in place for createAllTables to overwrite afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RwzxGdzlData`");
        _db.execSQL("DROP TABLE IF EXISTS `TaskInfoData`");
        _db.execSQL("DROP TABLE IF EXISTS `TaskChildData`");
        _db.execSQL("DROP TABLE IF EXISTS `MediasGdzlData`");
        _db.execSQL("DROP TABLE IF EXISTS `xxcj_form_module`");
        _db.execSQL("DROP TABLE IF EXISTS `xxcj_form_module_app`");
        _db.execSQL("DROP TABLE IF EXISTS `xxcj_form_module_app_config`");
        _db.execSQL("DROP TABLE IF EXISTS `xxcj_form_module_field`");
        _db.execSQL("DROP TABLE IF EXISTS `xxcj_relate_config`");
        // mCallbacks may be null, so each hook checks it before looping. The indexed loop visits
        // the callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback receives the same connection after every table has been dropped and
            // before createAllTables rebuilds them.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called once, when a new file has just been given its tables, so callbacks can seed initial
      // data. It is not invoked on later opens.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks see the freshly created, still empty tables.
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the base-class field before the tracker or any callback below
        // can reach the database through it.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection before callbacks run, so the
        // tracker is initialised before any callback code issues queries.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks run last, with mDatabase set and the tracker initialised.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Invoked before migration steps when an existing file is upgraded.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops FTS content-sync triggers so that migration SQL does not fire them. None of the
        // tables declared here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because nothing declared here, such as a trigger or a view, has to be rebuilt
      // after migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Describes each of the nine tables as its entity expects it and compares that with what
      // TableInfo.read finds in the file. The first table that differs ends validation with a
      // failure, and the tables after it are not checked. Success is returned only when all nine
      // match. RoomOpenHelper turns a failed result into an error that carries the message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity equals the 49 columns listed next. It is only a sizing hint, not a
        // limit.
        final HashMap<String, TableInfo.Column> _columnsRwzxGdzlData = new HashMap<String, TableInfo.Column>(49);
        // The Column arguments are, in order: name, declared type, not-null flag, position in the
        // primary key (0 means not part of it), default value (none declared) and a marker saying
        // the expectation comes from the entity. For example, bizid is TEXT, nullable and not a
        // key column.
        _columnsRwzxGdzlData.put("bizid", new TableInfo.Column("bizid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("tbmc", new TableInfo.Column("tbmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("wkt", new TableInfo.Column("wkt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // version is NOT NULL in the CREATE statement, so its flag here is true. If the two
        // disagree, validation fails.
        _columnsRwzxGdzlData.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("tbbh", new TableInfo.Column("tbbh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("tbmj", new TableInfo.Column("tbmj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("xzqdm", new TableInfo.Column("xzqdm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("ydbh", new TableInfo.Column("ydbh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("xydbh", new TableInfo.Column("xydbh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("xzqmc", new TableInfo.Column("xzqmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("zlwz", new TableInfo.Column("zlwz", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("zrqdm", new TableInfo.Column("zrqdm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("zrqmc", new TableInfo.Column("zrqmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("sz", new TableInfo.Column("sz", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("szjb", new TableInfo.Column("szjb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("ydlx", new TableInfo.Column("ydlx", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("ydlxmc", new TableInfo.Column("ydlxmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("gdejdl", new TableInfo.Column("gdejdl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("gdejdljb", new TableInfo.Column("gdejdljb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("cjsj", new TableInfo.Column("cjsj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("dcdw", new TableInfo.Column("dcdw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("dcry", new TableInfo.Column("dcry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // tchd is INTEGER but nullable, matching the plain INTEGER declaration in the CREATE
        // statement.
        _columnsRwzxGdzlData.put("tchd", new TableInfo.Column("tchd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trhbjb", new TableInfo.Column("trhbjb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trzdsys", new TableInfo.Column("trzdsys", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trzdjbsys", new TableInfo.Column("trzdjbsys", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trzlhl", new TableInfo.Column("trzlhl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("tryjzhljb", new TableInfo.Column("tryjzhljb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trphz", new TableInfo.Column("trphz", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trphzjb", new TableInfo.Column("trphzjb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("hydw", new TableInfo.Column("hydw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("hyr", new TableInfo.Column("hyr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("hyrq", new TableInfo.Column("hyrq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("ystrzd", new TableInfo.Column("ystrzd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trslhl", new TableInfo.Column("trslhl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("trfslhl", new TableInfo.Column("trfslhl", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only key column, so it has position 1 and a true not-null flag, mirroring TEXT
        // NOT NULL with PRIMARY KEY(`id`).
        _columnsRwzxGdzlData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("userid", new TableInfo.Column("userid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("createtime", new TableInfo.Column("createtime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("committime", new TableInfo.Column("committime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("uploadUserid", new TableInfo.Column("uploadUserid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("lat", new TableInfo.Column("lat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("lon", new TableInfo.Column("lon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("submitStatus", new TableInfo.Column("submitStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("shape", new TableInfo.Column("shape", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("submitUserid", new TableInfo.Column("submitUserid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("submitTime", new TableInfo.Column("submitTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRwzxGdzlData.put("tryjzhl", new TableInfo.Column("tryjzhl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The table has no foreign keys or indices, so both expected sets are empty. An index or
        // foreign key that exists in the file but is missing from these sets makes the comparison
        // below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRwzxGdzlData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRwzxGdzlData = new HashSet<TableInfo.Index>(0);
        // Bundles the expected layout under the exact table name used in the SQL.
        final TableInfo _infoRwzxGdzlData = new TableInfo("RwzxGdzlData", _columnsRwzxGdzlData, _foreignKeysRwzxGdzlData, _indicesRwzxGdzlData);
        // Reads the table's current layout from the open file. If the table is missing, the result
        // has no columns and cannot equal the expected description.
        final TableInfo _existingRwzxGdzlData = TableInfo.read(_db, "RwzxGdzlData");
        // Equality covers the table name, columns, foreign keys and indices. A single column whose
        // type affinity, nullability or key position has drifted is enough to stop validation
        // here.
        if (! _infoRwzxGdzlData.equals(_existingRwzxGdzlData)) {
          // The message names the table, the entity class it maps, and both the expected and the
          // found layouts, which is what a maintainer needs to see which side drifted.
          return new RoomOpenHelper.ValidationResult(false, "RwzxGdzlData(com.lorriren.datalibrary.bean.RwzxGdzlData).\n"
                  + " Expected:\n" + _infoRwzxGdzlData + "\n"
                  + " Found:\n" + _existingRwzxGdzlData);
        }
        // TaskInfoData has 45 columns. Many of its INTEGER columns are NOT NULL, unlike most
        // INTEGER columns in the other tables.
        final HashMap<String, TableInfo.Column> _columnsTaskInfoData = new HashMap<String, TableInfo.Column>(45);
        _columnsTaskInfoData.put("bizroles", new TableInfo.Column("bizroles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("rname", new TableInfo.Column("rname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("mgcd", new TableInfo.Column("mgcd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("taskname", new TableInfo.Column("taskname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("createUserName", new TableInfo.Column("createUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // userid is key position 2, after taskid at position 1. Swapping the two would no longer
        // match the order in PRIMARY KEY(`taskid`, `userid`).
        _columnsTaskInfoData.put("userid", new TableInfo.Column("userid", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("originId", new TableInfo.Column("originId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("ywly", new TableInfo.Column("ywly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("ywlycn", new TableInfo.Column("ywlycn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("istop", new TableInfo.Column("istop", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("finishMore", new TableInfo.Column("finishMore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is an ordinary nullable column in this table, with position 0, even though the other
        // tables use id as their key.
        _columnsTaskInfoData.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("createUserOrg", new TableInfo.Column("createUserOrg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // taskid is key position 1 and is declared TEXT NOT NULL.
        _columnsTaskInfoData.put("taskid", new TableInfo.Column("taskid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("read", new TableInfo.Column("read", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("taskStage", new TableInfo.Column("taskStage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("opuser", new TableInfo.Column("opuser", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("regionVersion", new TableInfo.Column("regionVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("newNoticeCount", new TableInfo.Column("newNoticeCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("push", new TableInfo.Column("push", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("isApprove", new TableInfo.Column("isApprove", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("allowAppendUser", new TableInfo.Column("allowAppendUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("isPermanent", new TableInfo.Column("isPermanent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("workgroupId", new TableInfo.Column("workgroupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("calendarId", new TableInfo.Column("calendarId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("granularity", new TableInfo.Column("granularity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("allowAppendSpot", new TableInfo.Column("allowAppendSpot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("bizid", new TableInfo.Column("bizid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("createUser", new TableInfo.Column("createUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("selectCountryString", new TableInfo.Column("selectCountryString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("regioncodes", new TableInfo.Column("regioncodes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskInfoData.put("regionnames", new TableInfo.Column("regionnames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskInfoData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskInfoData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskInfoData = new TableInfo("TaskInfoData", _columnsTaskInfoData, _foreignKeysTaskInfoData, _indicesTaskInfoData);
        final TableInfo _existingTaskInfoData = TableInfo.read(_db, "TaskInfoData");
        if (! _infoTaskInfoData.equals(_existingTaskInfoData)) {
          return new RoomOpenHelper.ValidationResult(false, "TaskInfoData(com.lorriren.datalibrary.bean.task.TaskInfoData).\n"
                  + " Expected:\n" + _infoTaskInfoData + "\n"
                  + " Found:\n" + _existingTaskInfoData);
        }
        // TaskChildData has 13 columns and is keyed on id alone.
        final HashMap<String, TableInfo.Column> _columnsTaskChildData = new HashMap<String, TableInfo.Column>(13);
        // taskid is expected nullable and outside the key, so nothing ties a child row to a task
        // row at the schema level.
        _columnsTaskChildData.put("taskid", new TableInfo.Column("taskid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("tablename", new TableInfo.Column("tablename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("readytablename", new TableInfo.Column("readytablename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("whereclause", new TableInfo.Column("whereclause", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("readydtwhere", new TableInfo.Column("readydtwhere", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("webxzqfldname", new TableInfo.Column("webxzqfldname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("appxzqfldname", new TableInfo.Column("appxzqfldname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("taskname", new TableInfo.Column("taskname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("fldinfo", new TableInfo.Column("fldinfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("formmoduleid", new TableInfo.Column("formmoduleid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // taskorder is INTEGER but nullable, so a child without an order is stored as NULL rather
        // than as a number.
        _columnsTaskChildData.put("taskorder", new TableInfo.Column("taskorder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskChildData.put("tablenamefj", new TableInfo.Column("tablenamefj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskChildData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskChildData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskChildData = new TableInfo("TaskChildData", _columnsTaskChildData, _foreignKeysTaskChildData, _indicesTaskChildData);
        final TableInfo _existingTaskChildData = TableInfo.read(_db, "TaskChildData");
        if (! _infoTaskChildData.equals(_existingTaskChildData)) {
          return new RoomOpenHelper.ValidationResult(false, "TaskChildData(com.lorriren.datalibrary.bean.task.TaskChildData).\n"
                  + " Expected:\n" + _infoTaskChildData + "\n"
                  + " Found:\n" + _existingTaskChildData);
        }
        // MediasGdzlData has 37 columns and is keyed on bsm.
        final HashMap<String, TableInfo.Column> _columnsMediasGdzlData = new HashMap<String, TableInfo.Column>(37);
        // bsm holds key position 1 and is not-null. The id in the next entry is plain nullable
        // text.
        _columnsMediasGdzlData.put("bsm", new TableInfo.Column("bsm", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("businessid", new TableInfo.Column("businessid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("xzqdm", new TableInfo.Column("xzqdm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("fjmc", new TableInfo.Column("fjmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("fjlx", new TableInfo.Column("fjlx", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("pstz", new TableInfo.Column("pstz", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("fj", new TableInfo.Column("fj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("fjhxz", new TableInfo.Column("fjhxz", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("pssj", new TableInfo.Column("pssj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The coordinate and height columns must have REAL affinity; a file in which they were
        // created with another type fails the comparison.
        _columnsMediasGdzlData.put("xdgd", new TableInfo.Column("xdgd", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("jdgd", new TableInfo.Column("jdgd", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("psfyj", new TableInfo.Column("psfyj", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("psjd", new TableInfo.Column("psjd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("pshgj", new TableInfo.Column("pshgj", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("psjj", new TableInfo.Column("psjj", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("fjysgd", new TableInfo.Column("fjysgd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("fjyskd", new TableInfo.Column("fjyskd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("psry", new TableInfo.Column("psry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("spkzxx", new TableInfo.Column("spkzxx", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("zsdm", new TableInfo.Column("zsdm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("qkldm", new TableInfo.Column("qkldm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("jym", new TableInfo.Column("jym", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("picurl", new TableInfo.Column("picurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("localpath", new TableInfo.Column("localpath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("bizid", new TableInfo.Column("bizid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("lon84", new TableInfo.Column("lon84", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("lat84", new TableInfo.Column("lat84", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("createtime", new TableInfo.Column("createtime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // version and source (below) are the only non-key columns of this table that are expected
        // NOT NULL.
        _columnsMediasGdzlData.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("psfw", new TableInfo.Column("psfw", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("sftz", new TableInfo.Column("sftz", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediasGdzlData.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediasGdzlData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediasGdzlData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediasGdzlData = new TableInfo("MediasGdzlData", _columnsMediasGdzlData, _foreignKeysMediasGdzlData, _indicesMediasGdzlData);
        final TableInfo _existingMediasGdzlData = TableInfo.read(_db, "MediasGdzlData");
        if (! _infoMediasGdzlData.equals(_existingMediasGdzlData)) {
          return new RoomOpenHelper.ValidationResult(false, "MediasGdzlData(com.lorriren.datalibrary.bean.MediasGdzlData).\n"
                  + " Expected:\n" + _infoMediasGdzlData + "\n"
                  + " Found:\n" + _existingMediasGdzlData);
        }
        // xxcj_form_module has 34 columns keyed on id. The failure message pairs this table name
        // with the FormModule entity class.
        final HashMap<String, TableInfo.Column> _columnsXxcjFormModule = new HashMap<String, TableInfo.Column>(34);
        _columnsXxcjFormModule.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("presetTableId", new TableInfo.Column("presetTableId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("presetTableName", new TableInfo.Column("presetTableName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("presetTableDescription", new TableInfo.Column("presetTableDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("extract", new TableInfo.Column("extract", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("extractIsRatio", new TableInfo.Column("extractIsRatio", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("extractIsCount", new TableInfo.Column("extractIsCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("dataTableId", new TableInfo.Column("dataTableId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("dataTableName", new TableInfo.Column("dataTableName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("tableAreaFieldId", new TableInfo.Column("tableAreaFieldId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("tableAreaField", new TableInfo.Column("tableAreaField", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("typeDicNumber", new TableInfo.Column("typeDicNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("typeDicName", new TableInfo.Column("typeDicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("checkType", new TableInfo.Column("checkType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("contentJson", new TableInfo.Column("contentJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("mapUrl", new TableInfo.Column("mapUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("createName", new TableInfo.Column("createName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("createBy", new TableInfo.Column("createBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("createByName", new TableInfo.Column("createByName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("createSql", new TableInfo.Column("createSql", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // publishStatus is the only NOT NULL column of this table besides id.
        _columnsXxcjFormModule.put("publishStatus", new TableInfo.Column("publishStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("createType", new TableInfo.Column("createType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("parentTemplateNumber", new TableInfo.Column("parentTemplateNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("delFlag", new TableInfo.Column("delFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("moduleVersion", new TableInfo.Column("moduleVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // createTime is expected as INTEGER while updateTime on the next line is TEXT, exactly as
        // created.
        _columnsXxcjFormModule.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModule.put("iconNumber", new TableInfo.Column("iconNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXxcjFormModule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXxcjFormModule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXxcjFormModule = new TableInfo("xxcj_form_module", _columnsXxcjFormModule, _foreignKeysXxcjFormModule, _indicesXxcjFormModule);
        final TableInfo _existingXxcjFormModule = TableInfo.read(_db, "xxcj_form_module");
        if (! _infoXxcjFormModule.equals(_existingXxcjFormModule)) {
          return new RoomOpenHelper.ValidationResult(false, "xxcj_form_module(com.lorriren.datalibrary.bean.collcet.FormModule).\n"
                  + " Expected:\n" + _infoXxcjFormModule + "\n"
                  + " Found:\n" + _existingXxcjFormModule);
        }
        // xxcj_form_module_app has 17 columns keyed on id.
        final HashMap<String, TableInfo.Column> _columnsXxcjFormModuleApp = new HashMap<String, TableInfo.Column>(17);
        _columnsXxcjFormModuleApp.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("formModuleId", new TableInfo.Column("formModuleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("formModuleUrl", new TableInfo.Column("formModuleUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // source is NOT NULL here, while the same-named column of xxcj_form_module_app_config is
        // nullable.
        _columnsXxcjFormModuleApp.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("addStatus", new TableInfo.Column("addStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("detailStatus", new TableInfo.Column("detailStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("editStatus", new TableInfo.Column("editStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("delStatus", new TableInfo.Column("delStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("mapStatus", new TableInfo.Column("mapStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("createBy", new TableInfo.Column("createBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("updateBy", new TableInfo.Column("updateBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("delFlag", new TableInfo.Column("delFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleApp.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXxcjFormModuleApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXxcjFormModuleApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXxcjFormModuleApp = new TableInfo("xxcj_form_module_app", _columnsXxcjFormModuleApp, _foreignKeysXxcjFormModuleApp, _indicesXxcjFormModuleApp);
        final TableInfo _existingXxcjFormModuleApp = TableInfo.read(_db, "xxcj_form_module_app");
        if (! _infoXxcjFormModuleApp.equals(_existingXxcjFormModuleApp)) {
          return new RoomOpenHelper.ValidationResult(false, "xxcj_form_module_app(com.lorriren.datalibrary.bean.collcet.FormModuleApp).\n"
                  + " Expected:\n" + _infoXxcjFormModuleApp + "\n"
                  + " Found:\n" + _existingXxcjFormModuleApp);
        }
        // xxcj_form_module_app_config has 14 columns keyed on id, with no NOT NULL column besides
        // the key.
        final HashMap<String, TableInfo.Column> _columnsXxcjFormModuleAppConfig = new HashMap<String, TableInfo.Column>(14);
        _columnsXxcjFormModuleAppConfig.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("formModuleId", new TableInfo.Column("formModuleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("modelId", new TableInfo.Column("modelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("tagIcon", new TableInfo.Column("tagIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("fieldName", new TableInfo.Column("fieldName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("fieldDescription", new TableInfo.Column("fieldDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable here, unlike source in xxcj_form_module_app.
        _columnsXxcjFormModuleAppConfig.put("source", new TableInfo.Column("source", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("createBy", new TableInfo.Column("createBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("updateBy", new TableInfo.Column("updateBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("delFlag", new TableInfo.Column("delFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleAppConfig.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXxcjFormModuleAppConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXxcjFormModuleAppConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXxcjFormModuleAppConfig = new TableInfo("xxcj_form_module_app_config", _columnsXxcjFormModuleAppConfig, _foreignKeysXxcjFormModuleAppConfig, _indicesXxcjFormModuleAppConfig);
        final TableInfo _existingXxcjFormModuleAppConfig = TableInfo.read(_db, "xxcj_form_module_app_config");
        if (! _infoXxcjFormModuleAppConfig.equals(_existingXxcjFormModuleAppConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "xxcj_form_module_app_config(com.lorriren.datalibrary.bean.collcet.FormModuleAppConfig).\n"
                  + " Expected:\n" + _infoXxcjFormModuleAppConfig + "\n"
                  + " Found:\n" + _existingXxcjFormModuleAppConfig);
        }
        // xxcj_form_module_field has 28 columns keyed on id.
        final HashMap<String, TableInfo.Column> _columnsXxcjFormModuleField = new HashMap<String, TableInfo.Column>(28);
        _columnsXxcjFormModuleField.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("formModuleId", new TableInfo.Column("formModuleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("tagIcon", new TableInfo.Column("tagIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("sourceFieldName", new TableInfo.Column("sourceFieldName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("modelId", new TableInfo.Column("modelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("fieldName", new TableInfo.Column("fieldName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("fieldDescription", new TableInfo.Column("fieldDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // fieldType is the first of the five NOT NULL INTEGER columns in this table; primaryKey,
        // mainType, extractStatus and dicType follow.
        _columnsXxcjFormModuleField.put("fieldType", new TableInfo.Column("fieldType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("fieldTypeName", new TableInfo.Column("fieldTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("fieldLength", new TableInfo.Column("fieldLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("fieldPrecision", new TableInfo.Column("fieldPrecision", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Despite its name, primaryKey is a data column with key position 0; id is this table's
        // key.
        _columnsXxcjFormModuleField.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("mainType", new TableInfo.Column("mainType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("formModuleTableId", new TableInfo.Column("formModuleTableId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("extractStatus", new TableInfo.Column("extractStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("dicCategoryNumber", new TableInfo.Column("dicCategoryNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("dicType", new TableInfo.Column("dicType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("tagQhdm", new TableInfo.Column("tagQhdm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("tagQhmc", new TableInfo.Column("tagQhmc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("tagQhlevel", new TableInfo.Column("tagQhlevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("tagHide", new TableInfo.Column("tagHide", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("tagMust", new TableInfo.Column("tagMust", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("tagEdit", new TableInfo.Column("tagEdit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsXxcjFormModuleField.put("options", new TableInfo.Column("options", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXxcjFormModuleField = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXxcjFormModuleField = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXxcjFormModuleField = new TableInfo("xxcj_form_module_field", _columnsXxcjFormModuleField, _foreignKeysXxcjFormModuleField, _indicesXxcjFormModuleField);
        final TableInfo _existingXxcjFormModuleField = TableInfo.read(_db, "xxcj_form_module_field");
        if (! _infoXxcjFormModuleField.equals(_existingXxcjFormModuleField)) {
          return new RoomOpenHelper.ValidationResult(false, "xxcj_form_module_field(com.lorriren.datalibrary.bean.collcet.FormModuleField).\n"
                  + " Expected:\n" + _infoXxcjFormModuleField + "\n"
                  + " Found:\n" + _existingXxcjFormModuleField);
        }
        // xxcj_relate_config has two columns and is keyed on formModuleId.
        final HashMap<String, TableInfo.Column> _columnsXxcjRelateConfig = new HashMap<String, TableInfo.Column>(2);
        _columnsXxcjRelateConfig.put("formModuleId", new TableInfo.Column("formModuleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // dataJson is not part of the key but is still NOT NULL, matching the CREATE statement.
        _columnsXxcjRelateConfig.put("dataJson", new TableInfo.Column("dataJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysXxcjRelateConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesXxcjRelateConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoXxcjRelateConfig = new TableInfo("xxcj_relate_config", _columnsXxcjRelateConfig, _foreignKeysXxcjRelateConfig, _indicesXxcjRelateConfig);
        final TableInfo _existingXxcjRelateConfig = TableInfo.read(_db, "xxcj_relate_config");
        if (! _infoXxcjRelateConfig.equals(_existingXxcjRelateConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "xxcj_relate_config(com.lorriren.datalibrary.bean.collcet.RelateConfigTable).\n"
                  + " Expected:\n" + _infoXxcjRelateConfig + "\n"
                  + " Found:\n" + _existingXxcjRelateConfig);
        }
        // Reached only when all nine tables matched; no message is needed on success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2fbc924e7e5c65a3cfa47d155e5fe9ed", "c9471e4556ace293b9db204fa0f8b152");
    // Carries the context, the file name from the database configuration and the callback built
    // above. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration decides which helper implementation is built. This
    // method only contributes the callback and the name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table whose changes observers can subscribe to. Registering an observer on a name
  // that is not listed here is rejected by the tracker.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because there are no FTS tables whose content tables would need mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because no database views are declared.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The same nine names, spelled exactly as in createAllTables. room_master_table is left out,
    // so writes to it are never reported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RwzxGdzlData","TaskInfoData","TaskChildData","MediasGdzlData","xxcj_form_module","xxcj_form_module_app","xxcj_form_module_app_config","xxcj_form_module_field","xxcj_relate_config");
  }

  // Deletes every row from the nine tables in one transaction, then compacts the file. The tables
  // themselves and room_master_table are kept.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries. The
    // deletes, the checkpoint and VACUUM all run synchronously on the calling thread.
    super.assertNotMainThread();
    // Obtains the writable connection from the helper built in createOpenHelper, opening the
    // database first if needed.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starting the transaction through the base class lets RoomDatabase sync the invalidation
      // tracker's triggers before the deletes run.
      super.beginTransaction();
      // There are no foreign keys between the tables, so the delete order does not matter. If any
      // DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back all of
      // them.
      _db.execSQL("DELETE FROM `RwzxGdzlData`");
      _db.execSQL("DELETE FROM `TaskInfoData`");
      _db.execSQL("DELETE FROM `TaskChildData`");
      _db.execSQL("DELETE FROM `MediasGdzlData`");
      _db.execSQL("DELETE FROM `xxcj_form_module`");
      _db.execSQL("DELETE FROM `xxcj_form_module_app`");
      _db.execSQL("DELETE FROM `xxcj_form_module_app_config`");
      _db.execSQL("DELETE FROM `xxcj_form_module_field`");
      _db.execSQL("DELETE FROM `xxcj_relate_config`");
      // Marks success only after all nine DELETEs have run. Without this call, endTransaction
      // discards the deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs after success or failure, committing or rolling back. Once no transaction remains
      // open, the base class lets the tracker report the changed tables to observers.
      super.endTransaction();
      // A full WAL checkpoint copies logged changes into the main file before VACUUM rebuilds it.
      // The cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is therefore skipped when this call happened
      // within an outer transaction that is still open.
      if (!_db.inTransaction()) {
        // Rebuilds the file to reclaim the space freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Reports which type converter classes each DAO implementation needs, keyed by DAO interface, so
  // the framework can check them against the converters given to the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // A new map is built on each call, with one entry for each of the ten DAO getters below.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry asks the implementation class for its own static converter list instead of
    // repeating it here.
    _typeConvertersMap.put(RwzxGdzlDao.class, RwzxGdzlDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaskInfoDao.class, TaskInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaskChildDao.class, TaskChildDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediasGdzlDao.class, MediasGdzlDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CollcetDao.class, CollcetDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FormModuleAppConfigDao.class, FormModuleAppConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FormModuleAppDao.class, FormModuleAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FormModuleDao.class, FormModuleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FormModuleFieldDao.class, FormModuleFieldDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RelateConfigTableDao.class, RelateConfigTableDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so an empty set is returned.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list on every call, so no version step is handled automatically by this
  // class.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  // Uses double-checked lazy initialisation. The unlocked read serves every call after the first,
  // and the second check inside the lock stops two racing threads from building two DAOs.
  @Override
  public RwzxGdzlDao rwzxGdzlDao() {
    // Fast path without locking once the DAO exists; the volatile read guarantees a fully built
    // object.
    if (_rwzxGdzlDao != null) {
      return _rwzxGdzlDao;
    } else {
      // Locks on the database object itself, the monitor every DAO getter here uses, so first
      // calls to different getters also wait for one another.
      synchronized(this) {
        // Re-checks under the lock because another thread may have stored a DAO between the first
        // check and acquiring the monitor.
        if(_rwzxGdzlDao == null) {
          _rwzxGdzlDao = new RwzxGdzlDao_Impl(this);
        }
        // Returns from inside the lock the value that this thread or the racing one stored.
        return _rwzxGdzlDao;
      }
    }
  }

  // Same once-per-database creation as rwzxGdzlDao(). The DAO receives this instance and runs its
  // queries through it.
  @Override
  public TaskInfoDao taskInfoDao() {
    if (_taskInfoDao != null) {
      return _taskInfoDao;
    } else {
      synchronized(this) {
        if(_taskInfoDao == null) {
          _taskInfoDao = new TaskInfoDao_Impl(this);
        }
        return _taskInfoDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _taskChildDao.
  @Override
  public TaskChildDao taskChildDao() {
    if (_taskChildDao != null) {
      return _taskChildDao;
    } else {
      synchronized(this) {
        if(_taskChildDao == null) {
          _taskChildDao = new TaskChildDao_Impl(this);
        }
        return _taskChildDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _mediasGdzlDao.
  @Override
  public MediasGdzlDao mediasGdzlDao() {
    if (_mediasGdzlDao != null) {
      return _mediasGdzlDao;
    } else {
      synchronized(this) {
        if(_mediasGdzlDao == null) {
          _mediasGdzlDao = new MediasGdzlDao_Impl(this);
        }
        return _mediasGdzlDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _collcetDao.
  @Override
  public CollcetDao collcetDao() {
    if (_collcetDao != null) {
      return _collcetDao;
    } else {
      synchronized(this) {
        if(_collcetDao == null) {
          _collcetDao = new CollcetDao_Impl(this);
        }
        return _collcetDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _formModuleAppConfigDao.
  @Override
  public FormModuleAppConfigDao formModuleAppConfigDao() {
    if (_formModuleAppConfigDao != null) {
      return _formModuleAppConfigDao;
    } else {
      synchronized(this) {
        if(_formModuleAppConfigDao == null) {
          _formModuleAppConfigDao = new FormModuleAppConfigDao_Impl(this);
        }
        return _formModuleAppConfigDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _formModuleAppDao.
  @Override
  public FormModuleAppDao formModuleAppDao() {
    if (_formModuleAppDao != null) {
      return _formModuleAppDao;
    } else {
      synchronized(this) {
        if(_formModuleAppDao == null) {
          _formModuleAppDao = new FormModuleAppDao_Impl(this);
        }
        return _formModuleAppDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _formModuleDao.
  @Override
  public FormModuleDao formModuleDao() {
    if (_formModuleDao != null) {
      return _formModuleDao;
    } else {
      synchronized(this) {
        if(_formModuleDao == null) {
          _formModuleDao = new FormModuleDao_Impl(this);
        }
        return _formModuleDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _formModuleFieldDao.
  @Override
  public FormModuleFieldDao formModuleFieldDao() {
    if (_formModuleFieldDao != null) {
      return _formModuleFieldDao;
    } else {
      synchronized(this) {
        if(_formModuleFieldDao == null) {
          _formModuleFieldDao = new FormModuleFieldDao_Impl(this);
        }
        return _formModuleFieldDao;
      }
    }
  }

  // Same lazy creation pattern, with the cached value kept in _relateConfigTableDao; the built DAO
  // then lives as long as this database object.
  @Override
  public RelateConfigTableDao relateConfigTableDao() {
    if (_relateConfigTableDao != null) {
      return _relateConfigTableDao;
    } else {
      synchronized(this) {
        if(_relateConfigTableDao == null) {
          _relateConfigTableDao = new RelateConfigTableDao_Impl(this);
        }
        return _relateConfigTableDao;
      }
    }
  }
}
