package com.lorriren.datalibrary.model

import androidx.lifecycle.MutableLiveData
import androidx.room.Transaction
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.vo.collcet.Field
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormDataVoRequest
import com.lorriren.datalibrary.vo.collcet.FormDataVoResponse
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo

class CollcetRepo {

    suspend fun submitList2Net(list: List<FormDataVo>): Boolean {
        list.forEach {
            getFormDataDetail(it)
            // Stops at the first failed submit; items before it stay submitted and later ones are
            // not sent.
            if (!submit(it))
                return false
        }
        return true
    }

    suspend fun syncData2LocalById(
        formDataVo: FormDataVo,
        checkedNy: Boolean,
        checkedWy: Boolean,
        checkedImg: Boolean
    ): FormDataVo {
        // Without detailFields there is nothing to fill in, so the input is returned as is, as on
        // every early return below.
        if (formDataVo.detailFields == null) {
            return formDataVo
        }
        val build = getFormModuleDetailVoById(formDataVo.formModuleId)
        if (build == null) {
            LogUtils.e("缺少模板信息，无法保存")
            return formDataVo
        }
        val field = build.getFormModuleFieldList().filter {
            it.fieldName == ConstantsField.ID
        }
        if (field.isEmpty()) {
            ToastUtils.showShort("同步失败，缺少行政区代码字段")
            return formDataVo
        }
        val formModuleId = build.formModule.id
        val formModuleType = build.taskChildData.id
        val modelId = field[0].modelId
        val fieldName = ConstantsField.ID
        val value = formDataVo.primaryKey.id
        val list = listOf(Field(modelId, fieldName, value))
        val formDataVoRequest =
            FormDataVoRequest(formModuleId, "C100001", 1, 1, 1, formModuleType, list)
        val token = SPUtils.getInstance().getString("token")
        val collcetApi = getDefaultNetWorkStructure().getApi(CollcetApi::class.java)
        // Throws if no token is stored.
        val formData = collcetApi.pageDataForApp(token!!, formDataVoRequest)
        if (!formData.isSucces()) {
            return formDataVo
        }
        val records = (formData.data as FormDataVoResponse).records
        val collectDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        if (records.isEmpty()) {
            return formDataVo
        }
        // Only the first returned record is used.
        val formdata = records[0]
        if (checkedNy) {
            build.formModuleFieldList.filter {
                it.tagEdit?.contains("C100000") ?: false
            }.forEach {
                formDataVo.detailFields!![it.modelId] = formdata.main.tableData[it.fieldName]
            }
        }
        if (checkedWy) {
            build.formModuleFieldList.filter {
                it.tagEdit?.contains("C100001") ?: false
            }.forEach {
                formDataVo.detailFields!![it.modelId] = formdata.main.tableData[it.fieldName]
            }
        }
        // Field values are saved before the image step, so they are kept even when images are not
        // requested or no annex comes back.
        save2Local(formDataVo, false)
        if (!checkedImg) {
            return formDataVo
        }
        val list3 = formdata.annex
        if (list3 == null) {
            return formDataVo
        }
        list3.forEach {
            if (StringUtils.isEmpty(it.picurl) || StringUtils.isEmpty(it.type)) {
                return@forEach
            }
            // Deleting before inserting replaces any stored copy of the same annex entry.
            collectDao.delete(it)
            collectDao.insert(it)
        }
        // Reloads the media list from the dao, so it also holds entries stored before this sync.
        formDataVo.mediasList = collectDao.queryListByTbId(formDataVo.primaryKey.id)
        return formDataVo
    }

    /**
     * 同步行政区下面的所有任务数据
     */
    @Transaction
    suspend fun syncRwzxGdzl2Local(
        xzqdm: String,
        formModuleDetailVoList: Set<FormModuleDetailVo>,
        _progress: MutableLiveData<Int>,
        currentList: List<FormDataVo>?,
        onlyRefreshStatus: Boolean = false//默认全部刷新
    ): Boolean {
        val formModuleIds = ArrayList<String>()
        val formModuleDetailVoList2 = ArrayList<FormModuleDetailVo>()
        formModuleDetailVoList.forEachIndexed { index, it ->
            val formModuleFieldList = it.formModuleAppConfigList
            val field = formModuleFieldList.filter {
                it.type == FormPageConfigTypeEnum.QREA.code
            }
            // Returns on the first module without a QREA config; modules fetched before it keep
            // their data, and delWebDelData is not run.
            if (field.isEmpty()) {
                ToastUtils.showShort("同步失败，缺少行政区代码字段")
                return false
            }
            val formModuleId = it.taskChildData.id
            formModuleIds.add(formModuleId)
            formModuleDetailVoList2.add(it)
            val formModuleId1 = it.formModule.id
            val formModuleType = it.taskChildData.id
            val modelId = field[0].modelId
            val fieldName = field[0].fieldName
            val value = xzqdm
            val list = listOf(Field(modelId, fieldName, value))
            val formDataVoRequest =
                FormDataVoRequest(formModuleId1, "C100001", 1, 1, 100, formModuleType, list)
            getData(it, formDataVoRequest, onlyRefreshStatus, currentList)
            // Integer division, so with 3 modules this posts 33, 66, then 100.
            _progress.postValue((index + 1) * 100 / formModuleDetailVoList.size)
        }
        if (formModuleIds.isNotEmpty()) {
            delWebDelData(formModuleIds, formModuleDetailVoList2)
        }
        // Also posted when the set is empty, so a successful run always ends at 100.
        _progress.postValue(100)
        return true
    }

}
