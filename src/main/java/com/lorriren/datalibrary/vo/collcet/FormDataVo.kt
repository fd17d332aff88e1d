/*
 * Builds FormDataVo records for one form module, either from a stored row map (convert) or as a
 * new blank record (initFormDataVo). Both factories read the module's app configs and field list
 * from FormModuleDetailVo. ABSTRACT configs fill the record summary map by modelId, fields whose
 * modelId is neither "-1" nor starts with "main" fill detailFields, and the first MAPMARK config
 * sets mapMark after construction. convert copies values out of the row by field name, while
 * initFormDataVo leaves most values empty, generates UUID keys and can preset area fields from its
 * arguments.
 */
package com.lorriren.datalibrary.vo.collcet

import com.lorriren.common.util.DateUtils
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.collcet.FormModuleAppConfig
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.model.USERDATA
import java.util.UUID

data class FormDataVo(
    val formModuleId: String,
    val record: Map<String,String>,//摘要字段列表
    val primaryKey: PrimaryKeyData,//记录主键ID
    val defaultFields: FormDefaultFields,//默认字段列表
    var detailFields: MutableMap<String, Any?>? = null,//表单字段列表
    var mediasList:List<MediasGdzlData>? =null
) {
    /**
     * Declared in the class body, so isChecked, position, mapMark and deviceId are left out of the
     * data class equals, hashCode, toString and copy.
     */
    var isChecked: Boolean = false

    var position = 0

    var mapMark =""//地图标注ID

    var deviceId = ""//设备ID

    companion object {
        fun convert(formModuleDetailVo: FormModuleDetailVo,dataMap: Map<String?, Any?>,mediasList: List<MediasGdzlData>?):FormDataVo {

            // A missing or null formModuleId becomes the text "null" rather than failing, because
            // toString is called on a nullable value.
            var formModuleId = dataMap["formModuleId"].toString()
            //初始化模块摘要列表
            val abstractField= ArrayList<FormModuleAppConfig>()
            for (appConfig in formModuleDetailVo.formModuleAppConfigList){
                if (appConfig.type == FormPageConfigTypeEnum.ABSTRACT.code){
                    abstractField.add(appConfig)
                }
            }
            var record = mutableMapOf<String,String>()
            for (config in abstractField){
                // Every abstract config gets a key even when the row lacks the value, which is
                // stored as "".
                record[config.modelId] =  dataMap[config.fieldName]?.toString()?:""
            }
            // The as? casts yield null when the row holds another type, so an id boxed as Long or
            // String reads as null. xzb and yzb use toString instead, so numeric coordinates
            // survive as text.
            var defaultFields = FormDefaultFields(
                dataMap[ConstantsField.SUBMIT_STATUS.toString()]?.toString() ?:"",
                (dataMap[ConstantsField.USER_ID.toString()] as? Int)?.toLong(),
                (dataMap[ConstantsField.SUBMIT_USER_ID.toString()] as? Int)?.toLong(),
                dataMap[ConstantsField.SUBMIT_USER_NAME]?.toString(),
                dataMap[ConstantsField.SHAPE.toString()] as? String,
                dataMap[ConstantsField.XZB.toString()]?.toString(),
                dataMap[ConstantsField.YZB.toString()]?.toString(),
                dataMap[ConstantsField.CREATE_TIME.toString()] as? String,
                dataMap[ConstantsField.UPDATE_TIME.toString()] as? String,
                dataMap[ConstantsField.SUBMIT_TIME] as? String,
                dataMap[ConstantsField.STATUS] as? Int ,
                dataMap[ConstantsField.PRESET_TYPE] as? Int ,
                dataMap[ConstantsField.DEL_FLAG] as? Int

            )
            val fieldList = mutableMapOf<String, Any?>()
            for (formModuleField in formModuleDetailVo.formModuleFieldList){
                //字段列表
                if (formModuleField.modelId != "-1" && !formModuleField.modelId.startsWith("main")) {
                    // The raw row value is kept, so the key exists even when the value is null.
                    fieldList[formModuleField.modelId] = dataMap[formModuleField.fieldName]
                }
            }
            val formDataVo = FormDataVo(
                formModuleId,
                record,
                PrimaryKeyData(dataMap[ConstantsField.ID.toString()].toString()),
                defaultFields,
                fieldList,
                mediasList
            )
            val appPageConfigList = formModuleDetailVo.formModuleAppConfigList.filter { it.type==FormPageConfigTypeEnum.MAPMARK.code }
            if(appPageConfigList.isNotEmpty()){
                // Only the first MAPMARK config is used, and its value is read from the row by
                // fieldName.
                formDataVo.mapMark = dataMap[appPageConfigList[0].fieldName]?.toString()?:""
            }
            return formDataVo
        }

        fun initFormDataVo(formModuleDetailVo: FormModuleDetailVo, xzqdm:String="", xzqmc:String="",xzmc:String=""):FormDataVo {
            val formModuleId = formModuleDetailVo.formModule.id
            //初始化模块摘要列表
            val abstractField= ArrayList<FormModuleAppConfig>()
            for (appConfig in formModuleDetailVo.formModuleAppConfigList){
                if (appConfig.type == FormPageConfigTypeEnum.ABSTRACT.code){
                    abstractField.add(appConfig)
                }
            }
            var record = mutableMapOf<String,String>()
            for (config in abstractField){
                record[config.modelId] =  ""
            }
            // One timestamp serves both create and update time, so a new record starts with equal
            // times.
            val now = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
            // The trailing 3 fills the status position.
            var defaultFields = FormDefaultFields(
                SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH),//提交状态
                USERDATA.userId,
                null,
                null,
                null,
                null,
                null,
                now,
                now,
                null,
                3

            )
            val fieldList = mutableMapOf<String, Any?>()
            //字段列表
            for (formModuleField in formModuleDetailVo.formModuleFieldList){
                if (formModuleField.modelId != "-1" && !formModuleField.modelId.startsWith("main")) {
                    // Every kept field gets an entry, null unless it is BSM or DKBM, which get a
                    // 32-character hex UUID with the hyphens removed.
                    var field: String? = null
                    if (ConstantsField.BSM == (formModuleField.fieldName)) {
                        field = UUID.randomUUID().toString().replace("-", "")
                    }
                    if (ConstantsField.DKBM == (formModuleField.fieldName)) {
                        field = UUID.randomUUID().toString().replace("-", "")
                    }
                    fieldList[formModuleField.modelId] = field
                }
            }
            // Area presets run only for a non-empty xzqdm. Each QREA config's modelId receives
            // xzqdm.
            if (xzqdm != "") {
                val appPageConfigList = formModuleDetailVo.formModuleAppConfigList.filter { it.type== FormPageConfigTypeEnum.QREA.code }
                for (appPageConfig in appPageConfigList) {
                    fieldList[appPageConfig.modelId] = xzqdm
                    // This nested loop repeats for every QREA config but writes the same xzqmc
                    // each time.
                    for (formModuleField in formModuleDetailVo.formModuleFieldList){
                        //字段列表
                        if (ConstantsField.XZQMC == (formModuleField.fieldName)) {
                            fieldList[formModuleField.modelId] = xzqmc
                        }
                    }
                }
                // The literal 全部 clears XZMC fields to "". Any other xzmc, including the default
                // "", is written as given.
                if ("全部" == xzmc) {//默认乡镇
                    for (formModuleField in formModuleDetailVo.formModuleFieldList){
                        if (ConstantsField.XZMC == (formModuleField.fieldName)) {
                            fieldList[formModuleField.modelId] = ""
                        }
                    }
                } else {
                    for (formModuleField in formModuleDetailVo.formModuleFieldList){
                        if (ConstantsField.XZMC == (formModuleField.fieldName)) {
                            fieldList[formModuleField.modelId] = xzmc
                        }
                    }
                }

            }
            // A fresh hyphen-free UUID becomes the primary key of the new record.
            val primaryKeyValue = UUID.randomUUID().toString().replace("-", "")
            val formDataVo = FormDataVo(
                formModuleId!!,
                record,
                PrimaryKeyData(primaryKeyValue),
                defaultFields,
                fieldList,
                ArrayList()
            )
            val appPageConfigList = formModuleDetailVo.formModuleAppConfigList.filter { it.type==FormPageConfigTypeEnum.MAPMARK.code }
            if(appPageConfigList.isNotEmpty()){
                // Unlike convert, this looks up fieldList by modelId. When that entry is not a
                // String, for example null, a fresh UUID that keeps its hyphens is used.
                formDataVo.mapMark = fieldList[appPageConfigList[0].modelId] as? String ?: UUID.randomUUID().toString()
            }

            return formDataVo
        }
    }
}
