package com.lorriren.datalibrary.model

import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.common.util.DateUtils
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.bean.collcet.FormModuleFieldDo
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.ormlib.sql.SpSqlBuilder
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response

class CollcetRepo {

    @Transaction
    suspend fun save2Local(formDataVo: FormDataVo, showToast: Boolean): Boolean {
        // A missing template fails without a toast, even when showToast is true.
        val formModuleDetailVoById = getFormModuleDetailVoById(formDataVo.formModuleId) ?: kotlin.run {
            LogUtils.e("缺少模板信息，无法保存")
            return false
        }
        // A null status is treated as an empty string, so it matches none of the named statuses.
        val submitStatus: String = formDataVo.defaultFields.submitStatus ?: ""
        if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)) {
            if (showToast) ToastUtils.showLong("当前状态(web已完成)不可保存!")
            return false
        }
        // A status that starts with the WEBSUBMITED name, or equals WEBSUBMITEDALL, blocks saving.
        // The four BACKSUBMIT values are let through.
        if ((
                    submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITEDALL)
                    )
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)
        ) {
            if (showToast) ToastUtils.showLong("当前状态(web已提交)不可保存!")
            return false
        }
        formDataVo.defaultFields.update_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        val formModuleOPenTypeEnumFinal = FormModuleFieldDo.getCheckStatusCodeFinal(formDataVo, formModuleDetailVoById.formModuleFieldList)

        // If the check code is 2, a new or unsubmitted form becomes UNSUBMIT and a submitted one
        // becomes ADDSUBMIT. Any other code gives UNFINISH. Other statuses, such as the BACKSUBMIT
        // values, are kept as they are.
        if (StringUtils.isEmpty(submitStatus) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)) {
            formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(if (formModuleOPenTypeEnumFinal == 2) SubmitStatusEnum.UNSUBMIT else SubmitStatusEnum.UNFINISH)
        } else if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITEDALL)) {
            formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(if (formModuleOPenTypeEnumFinal == 2) SubmitStatusEnum.ADDSUBMIT else SubmitStatusEnum.UNFINISH)
        }
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        //本地先删后加
        deleteList(mutableListOf(formDataVo))

        val sql = SpSqlBuilder.createInsertSQL(formModuleDetailVoById, formDataVo, false)
        if (StringUtils.isEmpty(sql)) {
            LogUtils.e("sql创建失败")
            return false
        }
        val query = SimpleSQLiteQuery(
            sql!!
        )
        collcetDao.insert(query)
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        formDataVo.mediasList?.forEach {
            // Each media row is tied to this form's primary key and module id. It is deleted
            // before being inserted again, so a repeated save replaces it rather than duplicating
            // it.
            it.id = formDataVo.primaryKey.id
            it.businessid = formDataVo.formModuleId
            if (StringUtils.isEmpty(it.bsm)) {
                // Generates a 32-character hex id, the UUID with its dashes removed.
                it.bsm = UUID.randomUUID().toString().replace("-", "")
            }
            mediasGdzlDao.delete(it)
            mediasGdzlDao.insert(it)
        }
        return true
    }

    /**
     * The body is read and closed here before the Response is returned, so callers get the status
     * code but cannot read the body again.
     */
    suspend fun sendRequestSuspend(request: Request): Response = withContext(Dispatchers.IO) {
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
        } else {
            val body = response.body?.string()
            println("响应状态码: ${response.code}")
            println("响应体: $body")
            response.body?.close()
        }
        response
    }

    suspend fun submit(formDataVo: FormDataVo): Boolean {
        val formModuleDetailVoById = getFormModuleDetailVoById(formDataVo.formModuleId) ?: kotlin.run {
            LogUtils.e("缺少模板信息，无法保存")
            return false
        }

        formDataVo.defaultFields.update_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        formDataVo.defaultFields.userid = USERDATA.userId
        formDataVo.defaultFields.delFlag = 1
        formDataVo.defaultFields.status = 3
        val submitStatus = formDataVo.defaultFields.submitStatus
        val formModuleOPenTypeEnumFinal = FormModuleFieldDo.getCheckStatusCodeFinal(formDataVo, formModuleDetailVoById.formModuleFieldList)
        // Upload needs the check code to be 2. Otherwise the toast names the field returned by
        // getCheckStatusCodeFinalField.
        if (formModuleOPenTypeEnumFinal != 2) {
            ToastUtils.showLong(FormModuleFieldDo.getCheckStatusCodeFinalField(formDataVo, formModuleDetailVoById.formModuleFieldList) + " 未调查完成不可上传，请点击保存暂存到本地")
            return false
        }

        // Blank or UNFINISH statuses skip the checks and keep this SUBMITED value. Any status that
        // passes the checks also ends as SUBMITED.
        formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)


        if (StringUtils.isEmpty(submitStatus) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH) ) {
        } else {
            // Only statuses other than UNSUBMIT, SUBMITED and ADDSUBMIT go through the web-state
            // checks.
            if (submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)
            ) {
                if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)) {
                    ToastUtils.showLong("当前状态(web已完成)不可提交!")
                    return false
                }
                if ((submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITEDALL))
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)
                ) {
                    ToastUtils.showLong("当前状态(web已提交)不可提交!")
                    return false
                }
            }
            if ((submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS))
                || (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                        )
            ) formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
        }
        // create_time is stamped only when StringUtils.isEmpty holds for it, while submit_time below is stamped
        // on every submit.
        if (StringUtils.isEmpty(formDataVo.defaultFields.create_time)) {
            formDataVo.defaultFields.create_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        }
        formDataVo.defaultFields.submitUserid = USERDATA.userId
        formDataVo.defaultFields.submitUserName = USERDATA.rname
        formDataVo.defaultFields.submit_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        formDataVo.mediasList?.forEach {
            it.id = formDataVo.primaryKey.id
        }
        // The local row is written only after the network submit succeeds.
        val success = submit2Net(formDataVo, formModuleDetailVoById)
        if (success) {
            return submit2LocalAfterSubmit2Net(formDataVo, formModuleDetailVoById)
        } else {
            // Upload failed: clear the submit info set above
            formDataVo.defaultFields.submitUserid = null
            formDataVo.defaultFields.submit_time = null
            formDataVo.defaultFields.submitUserName = null
            return false
        }
    }
}
