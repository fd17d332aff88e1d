/*
 * Defines the app's Room database over nine entity tables, exposes a DAO accessor for each data
 * area, and holds the schema upgrades from version 1 to 9. Callers get one shared instance through
 * getDatabase. It builds that instance once with SpatiaRoom, seeds a new file from a bundled
 * SQLite asset, and registers the migration chain so Room can raise an older file one version at a
 * time. The migrations share no state. Each runs raw SQL on the open connection, and their version
 * pairs must join up to the version declared in the annotation.
 */
package com.lorriren.datalibrary.base

import android.content.Context

import androidx.room.Database
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import co.anbora.labs.spatia.builder.SpatiaRoom

import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.RwzxGdzlData
import com.lorriren.datalibrary.bean.collcet.FormModule
import com.lorriren.datalibrary.bean.collcet.FormModuleApp
import com.lorriren.datalibrary.bean.collcet.FormModuleAppConfig
import com.lorriren.datalibrary.bean.collcet.FormModuleField
import com.lorriren.datalibrary.bean.collcet.RelateConfigTable
import com.lorriren.datalibrary.bean.task.TaskChildData
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dao.CollcetDao
import com.lorriren.datalibrary.dao.FormModuleAppConfigDao
import com.lorriren.datalibrary.dao.FormModuleAppDao
import com.lorriren.datalibrary.dao.FormModuleDao
import com.lorriren.datalibrary.dao.FormModuleFieldDao
import com.lorriren.datalibrary.dao.MediasGdzlDao
import com.lorriren.datalibrary.dao.RelateConfigTableDao
import com.lorriren.datalibrary.dao.RwzxGdzlDao
import com.lorriren.datalibrary.dao.TaskChildDao
import com.lorriren.datalibrary.dao.TaskInfoDao
import com.lorriren.datalibrary.ormlib.builder.SpRoomDatabase

/**
 * The version here must equal the end of the last registered migration, which is 9 via
 * MIGRATION_8_9. With exportSchema off, Room writes no schema JSON, so the hand-written CREATE
 * statements below must match the entity definitions exactly or Room's validation fails on open.
 */
@Database(entities = [RwzxGdzlData::class, TaskInfoData::class, TaskChildData::class, MediasGdzlData::class, FormModule::class,FormModuleApp::class,FormModuleAppConfig::class,FormModuleField::class, RelateConfigTable::class], version = 9, exportSchema = false)
abstract class RDatabase : SpRoomDatabase() {
    abstract fun rwzxGdzlDao(): RwzxGdzlDao
    abstract fun taskInfoDao(): TaskInfoDao
    abstract fun taskChildDao(): TaskChildDao
    abstract fun mediasGdzlDao(): MediasGdzlDao
    abstract fun formModuleDao(): FormModuleDao
    abstract fun formModuleAppDao(): FormModuleAppDao
    abstract fun formModuleAppConfigDao(): FormModuleAppConfigDao
    abstract fun formModuleFieldDao(): FormModuleFieldDao
    abstract fun relateConfigTableDao(): RelateConfigTableDao
    abstract fun collcetDao(): CollcetDao
    companion object {
        /**
         * Creates the four form-module tables in one step. IF NOT EXISTS lets the step run without
         * error when a table is already present.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module` (`id` TEXT NOT NULL, `number` TEXT, `name` TEXT, `presetTableId` TEXT, `presetTableName` TEXT, `presetTableDescription` TEXT, `extract` INTEGER, `extractIsRatio` INTEGER, `extractIsCount` INTEGER, `dataTableId` TEXT, `dataTableName` TEXT, `tableAreaFieldId` TEXT, `tableAreaField` TEXT, `typeDicNumber` TEXT, `typeDicName` TEXT, `checkType` INTEGER, `contentJson` TEXT, `mapUrl` TEXT, `description` TEXT, `createName` TEXT, `createBy` TEXT, `createByName` TEXT, `createSql` TEXT, `publishStatus` INTEGER NOT NULL, `createType` INTEGER, `parentTemplateNumber` TEXT, `status` INTEGER, `delFlag` INTEGER, `moduleVersion` INTEGER, `createTime` INTEGER, `updateTime` TEXT, `icon` TEXT, `color` TEXT, `iconNumber` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module_app` (`id` TEXT NOT NULL, `name` TEXT, `appId` TEXT, `appName` TEXT, `formModuleId` TEXT, `formModuleUrl` TEXT, `source` INTEGER NOT NULL, `status` INTEGER, `addStatus` INTEGER, `detailStatus` INTEGER, `editStatus` INTEGER, `delStatus` INTEGER, `mapStatus` INTEGER, `createBy` TEXT, `updateBy` TEXT, `delFlag` INTEGER, `createTime` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module_app_config` (`id` TEXT NOT NULL, `formModuleId` TEXT, `appId` TEXT, `appName` TEXT, `modelId` TEXT, `tagIcon` TEXT, `fieldName` TEXT, `fieldDescription` TEXT, `type` INTEGER, `source` INTEGER, `createBy` TEXT, `updateBy` TEXT, `delFlag` INTEGER, `createTime` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_form_module_field` (`id` TEXT NOT NULL, `formModuleId` TEXT, `tagIcon` TEXT, `sourceType` INTEGER, `sourceFieldName` TEXT, `modelId` TEXT, `fieldName` TEXT, `fieldDescription` TEXT, `fieldType` INTEGER NOT NULL, `fieldTypeName` TEXT, `fieldLength` INTEGER, `fieldPrecision` INTEGER, `isDefault` INTEGER, `primaryKey` INTEGER NOT NULL, `mainType` INTEGER NOT NULL, `formModuleTableId` TEXT, `extractStatus` INTEGER NOT NULL, `dicCategoryNumber` TEXT, `dicType` INTEGER NOT NULL, `createTime` INTEGER, `updateTime` TEXT, `tagQhdm` TEXT, `tagQhmc` TEXT, `tagQhlevel` TEXT, `tagHide` TEXT, `tagMust` TEXT, `tagEdit` TEXT, `options` TEXT, PRIMARY KEY(`id`))")

            }
        }
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `TaskChildData` (`taskid` TEXT, `id` TEXT NOT NULL, `tablename` TEXT, `readytablename` TEXT, `whereclause` TEXT, `readydtwhere` TEXT, `webxzqfldname` TEXT, `appxzqfldname` TEXT, `taskname` TEXT, `fldinfo` TEXT, `formmoduleid` TEXT, `taskorder` INTEGER, `tablenamefj` TEXT, PRIMARY KEY(`id`))")
            }
        }
        /**
         * SQLite accepts a NOT NULL column added by ALTER TABLE only with a default, so every
         * existing row receives source = 3.
         */
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE MediasGdzlData ADD COLUMN source INTEGER NOT NULL DEFAULT 3")
            }
        }
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `xxcj_relate_config` (`formModuleId` TEXT NOT NULL, `dataJson` TEXT NOT NULL, PRIMARY KEY(`formModuleId`))")
            }
        }
        /**
         * The order of these updates matters. The first three turn codes 10001, 10002 and 10003
         * into 1, 2 and 3. The next three match on those new codes to fill trzdsys with a label,
         * so a row holding 10002 ends with trzdjbsys '2' and the second label. The last statement
         * rewrites a host prefix inside picurl, only for rows whose URL starts with the LIKE
         * pattern.
         */
        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("update RwzxGdzlData set trzdjbsys='1' where  trzdjbsys='10001'")
                database.execSQL("update RwzxGdzlData set trzdjbsys='2' where  trzdjbsys='10002'")
                database.execSQL("update RwzxGdzlData set trzdjbsys='3' where  trzdjbsys='10003'")
                database.execSQL("update RwzxGdzlData set trzdsys='壤土' where  trzdjbsys='1'")
                database.execSQL("update RwzxGdzlData set trzdsys='黏土' where  trzdjbsys='2'")
                database.execSQL("update RwzxGdzlData set trzdsys='砂土' where  trzdjbsys='3'")
                database.execSQL("update MediasGdzlData set picurl=replace(picurl,'http://files.storage','http://files-media.storage') where picurl like 'http://files.storage.example%'")
            }
        }
        /**
         * The trailing space in the SQL is harmless. The new column is nullable, so existing rows
         * get NULL.
         */
        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE TaskInfoData ADD COLUMN ywlycn TEXT ")
            }
        }
        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RwzxGdzlData ADD COLUMN xydbh TEXT ")
            }
        }
        /**
         * Adds bizid and then stamps the same fixed value into every row, because the update has
         * no WHERE clause. It also renames submitStatus 13 to 2.
         */
        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RwzxGdzlData ADD COLUMN bizid TEXT ")
                database.execSQL("update RwzxGdzlData set bizid='2d11cef9-06e3-40bb-9539-a440522ac35c' ")
                database.execSQL("update RwzxGdzlData set submitStatus='2' where  submitStatus='13' ")

            }
        }

        @Volatile
        private var INSTANCE: RDatabase? = null
        /**
         * Uses double-checked locking. The fast path returns the cached instance without locking.
         * Inside the lock it checks again, so two threads that both saw null build the database
         * only once. Using applicationContext stops the singleton from holding on to a
         * shorter-lived Context passed by the caller.
         */
        fun getDatabase(context: Context): RDatabase {
            return INSTANCE ?: synchronized(this) {
                // Because synchronized is inline, this return exits getDatabase itself and hands
                // back the instance another thread built while this one waited.
                INSTANCE?.let { return it }
                // createFromAsset copies the template file only when no database file exists yet.
                // Existing installs at an older version are upgraded through the migrations
                // instead. Room applies them in sequence, so a file at version 5 runs 5→6, 6→7,
                // 7→8 and 8→9.
                val builder = SpatiaRoom.databaseBuilder(
                    context.applicationContext,
                    RDatabase::class.java,
                    "land_cloud_database.db"
                ).createFromAsset("spatia_db_template.sqlite").
                addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9)

                // build() configures Room but does not open the file. Seeding, migrations and
                // validation happen on the first real database access.
                val instance = builder.build()
                INSTANCE = instance
                instance
            }
        }
    }
}
