package com.lorriren.datalibrary.ormlib.sql

import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.bean.collcet.FormModuleField
import com.lorriren.datalibrary.enump.GdbFieldTypeEnum
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo

/**
 * SQL of the form data tables: a table per form module, one column per field of the module's data
 * table plus the common record columns (id, statuses, users, times) that the list queries read.
 * Geometry fields hold WKT text.
 */
object SpSqlBuilder {

    /** The common record columns and their types, added where the form's fields lack them. */
    private val COMMON_COLUMNS = linkedMapOf(
        ConstantsField.ID to "TEXT",
        ConstantsField.SUBMIT_STATUS to "TEXT",
        ConstantsField.USER_ID to "INTEGER",
        ConstantsField.SUBMIT_USER_ID to "INTEGER",
        ConstantsField.SUBMIT_USER_NAME to "TEXT",
        ConstantsField.CREATE_TIME to "TEXT",
        ConstantsField.UPDATE_TIME to "TEXT",
        ConstantsField.SUBMIT_TIME to "TEXT",
        ConstantsField.STATUS to "INTEGER",
        ConstantsField.PRESET_TYPE to "INTEGER",
        ConstantsField.DEL_FLAG to "INTEGER"
    )

    /** CREATE TABLE of a form's data table; the same fields always give the same text. */
    fun createTableSql(fields: List<FormModuleField>, tableName: String): String {
        val columns = columns(fields).entries.joinToString(", ") { "'${it.key}' ${it.value}" }
        return "CREATE TABLE IF NOT EXISTS '$tableName' ($columns, PRIMARY KEY('${ConstantsField.ID}'))"
    }

    /** INSERT of a record as the form screens hold it (field values keyed by modelId). */
    fun createInsertSQL(detail: FormModuleDetailVo, formDataVo: FormDataVo, orReplace: Boolean): String? {
        val fields = tableFields(detail)
        val d = formDataVo.defaultFields
        val common = mapOf<String, Any?>(
            ConstantsField.ID to formDataVo.primaryKey.id,
            ConstantsField.SUBMIT_STATUS to d.submitStatus,
            ConstantsField.USER_ID to d.userid,
            ConstantsField.SUBMIT_USER_ID to d.submitUserid,
            ConstantsField.SUBMIT_USER_NAME to d.submitUserName,
            ConstantsField.CREATE_TIME to d.create_time,
            ConstantsField.UPDATE_TIME to d.update_time,
            ConstantsField.SUBMIT_TIME to d.submit_time,
            ConstantsField.STATUS to d.status,
            ConstantsField.PRESET_TYPE to d.presetType,
            ConstantsField.DEL_FLAG to d.delFlag,
            ConstantsField.XZB to d.xzb,
            ConstantsField.YZB to d.yzb
        )
        val values = LinkedHashMap<String, Any?>()
        for (name in columns(fields).keys) {
            val field = fields.firstOrNull { it.fieldName == name }
            values[name] = when {
                common.containsKey(name) -> common[name]
                field != null && isGeometry(field.fieldType) -> d.shape ?: formDataVo.detailFields?.get(field.modelId)
                field != null -> formDataVo.detailFields?.get(field.modelId)
                else -> null
            }
        }
        return insert(detail.formModule.dataTableName, values, orReplace)
    }

    /** INSERT of a record as the server sends it (values keyed by column name); only the columns it names. */
    fun createInsertSQL(detail: FormModuleDetailVo, tableData: Map<String, Any?>?, orReplace: Boolean): String? {
        tableData ?: return null
        val values = LinkedHashMap<String, Any?>()
        for (name in columns(tableFields(detail)).keys) {
            if (tableData.containsKey(name)) values[name] = tableData[name]
        }
        return insert(detail.formModule.dataTableName, values, orReplace)
    }

    private fun insert(table: String?, values: Map<String, Any?>, orReplace: Boolean): String? {
        if (table.isNullOrEmpty() || values.isEmpty()) return null
        val names = values.keys.joinToString(",") { "\"$it\"" }
        val literals = values.values.joinToString(",") { literal(it) }
        return "INSERT ${if (orReplace) "OR REPLACE " else ""}INTO \"$table\" ($names) VALUES ($literals)"
    }

    /** The fields of the module that belong to its data table. */
    private fun tableFields(detail: FormModuleDetailVo): List<FormModuleField> =
        detail.formModuleFieldList.filter { it.formModuleTableId == detail.formModule.dataTableId }

    private fun columns(fields: List<FormModuleField>): LinkedHashMap<String, String> {
        val columns = LinkedHashMap<String, String>()
        for (f in fields) {
            val name = f.fieldName
            if (!name.isNullOrEmpty() && !columns.containsKey(name)) columns[name] = COMMON_COLUMNS[name] ?: sqlType(f.fieldType)
        }
        for ((name, type) in COMMON_COLUMNS) if (!columns.containsKey(name)) columns[name] = type
        return columns
    }

    private fun isGeometry(fieldType: Int) =
        fieldType == GdbFieldTypeEnum.FieldTypeGeometry.index || fieldType == GdbFieldTypeEnum.FieldTypeGeometry4490.index

    private fun sqlType(fieldType: Int): String = when (GdbFieldTypeEnum.getFieldTypeEnum(fieldType)) {
        GdbFieldTypeEnum.FieldTypeShort, GdbFieldTypeEnum.FieldTypeLong, GdbFieldTypeEnum.FieldTypeOID,
        GdbFieldTypeEnum.FieldTypeBoolean -> "INTEGER"
        GdbFieldTypeEnum.FieldTypeFloat, GdbFieldTypeEnum.FieldTypeDouble -> "REAL"
        GdbFieldTypeEnum.FieldTypeBlob -> "BLOB"
        else -> "TEXT"
    }

    /** A value as an SQL literal; text is quoted with its quotes doubled. */
    private fun literal(value: Any?): String = when (value) {
        null -> "NULL"
        is Number -> value.toString()
        is Boolean -> if (value) "1" else "0"
        else -> "'" + value.toString().replace("'", "''") + "'"
    }
}
