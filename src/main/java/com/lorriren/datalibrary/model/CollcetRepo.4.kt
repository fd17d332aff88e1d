package com.lorriren.datalibrary.model

import android.annotation.SuppressLint
import android.text.TextUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.dto.collcet.FormDataDto
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import com.google.gson.GsonBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

class CollcetRepo {

    private val gson = GsonBuilder()
        .registerTypeAdapter(String::class.java, StringTypeAdapter())
        .create()


    /**
     * 获取设备的采集数据
     */
    @SuppressLint("CheckResult")
    suspend fun getData(
        deviceId: String,
        bModuleId: String
    ): Flow<Resource<MutableList<FormDataVo>?>> {
        return flow {
            // Loading is emitted before the network call, so collectors see it first.
            emit(Resource.Loading<MutableList<FormDataVo>?>())
            val response =
                (getDefaultNetWorkStructure().getApi(CollcetApi::class.java))
                    .getDatas(deviceId, bModuleId)
            val dataList = mutableListOf<FormDataVo>()
            if (response.isSucces) {
                response.data.forEach {
                    // A record that fails to convert is only logged and dropped, so the success
                    // list can be shorter than response.data.
                    runCatching {
                        dataList.add(it.convert2Vo(gson))
                    }.exceptionOrNull()?.printStackTrace()
                }
                emit(Resource.Success(dataList))
            } else {
                emit(Resource.Error<MutableList<FormDataVo>?>(response.msg))
            }
        }

    }

    //上传媒体文件与签名文件，再提交表单数据
    private suspend fun submit2Net(
        formDataVo: FormDataVo,
        formModuleDetailVo: FormModuleDetailVo
    ): Boolean {
        //文件路径 /$用户名/image/$任务id/$模块id/$文件名
        val filePrefix =
            (if (TextUtils.isEmpty(USERDATA.userRefName)) "" else File.separator + USERDATA.userRefName) +
                    File.separator + "image" + File.separator + getTaskID() + File.separator + formDataVo.formModuleId + File.separator
        //上传文件，主要分为media 以及字段牵扯到的数据
        val mediaKeys = formDataVo.mediasList
        val deviceId = formDataVo.deviceId
        mediaKeys?.let {
            for (key in it) {
                if (StringUtils.isEmpty(key.localpath) || !File(key.localpath).exists()) continue
                // An entry that already has a picurl was uploaded before and is not sent again.
                if (key.picurl != null && !TextUtils.isEmpty(key.picurl)) {
                    continue
                }
                //文件上传成功后，修改对应的对象属性
                val localPath: String =
                    filePrefix + FileUtils.getFileName(key.localpath)
                // Any failed upload aborts the whole submit with false. Entries uploaded earlier
                // keep their picurl, so a retry skips them. The key starts with filePrefix: for
                // userRefName "u1", task "t1" and module "m1" it is "/u1/image/t1/m1/", or
                // "/image/t1/m1/" when userRefName is empty.
                key.picurl = uploadFileToOss(localPath, deviceId, key.localpath) ?: return false

            }
        }
        //遍历所有签名字段
        val fields = formModuleDetailVo.formModuleFieldList.filter { item ->
            "sign" == item.tagIcon
        }
        for (value in fields) {
            val key = value.modelId
            val filename = formDataVo.detailFields?.get(key) as? String
            // Missing values, values that are not strings and paths with no file are skipped.
            if (StringUtils.isEmpty(filename) || !File(filename!!).exists()) {
                continue
            }
            val filePath: String = filePrefix + FileUtils.getFileName(filename)
            val fileUrl = uploadFileToOss(filePath, deviceId, filename!!)
                ?: return false
            // The local file name is replaced by its URL in place, before formDataVo is converted
            // to the DTO.
            formDataVo.detailFields?.put(key, fileUrl)
        }
        //都是处理的FormDataVo对象，提交是要做转换成Dto
        val formDataDto = FormDataDto.convertFromVo(formDataVo)
        val request = GsonUtils.toJson(formDataDto)
        // The same typeId is used for the delete and the save.
        val typeId = formModuleDetailVo.taskChildData.id
        //如果网络上面有，先删除
        if (delWebDelData(listOf(typeId), listOf(formModuleDetailVo), formDataVo)) return true;
        //todo 打印分析
        LogUtils.i("hehe", request);
        //保存至网络
        val response = (
                getDefaultNetWorkStructure()
                    .getApi(
                        CollcetApi::class.java
                    )
                ).save(
                SPUtils.getInstance().getString("token")!!,
                "C100001",
                typeId,
                formDataDto

            )
        if (response.isSucces) {
            return true
        }

        ToastUtils.showLong(response.msg)
        return false

    }

    //删除网络上面的数据
    //技术上，这样就不是本地事务，做的是网络事务了
    //在网络异常的时候，就会发现上面的数据都操作成功了，但是下面的数据却就删除失败了
    private suspend fun delWebDelData(
        ids: List<String>,
        modelDetailVos: List<FormModuleDetailVo>,
        formDataVo: FormDataVo
    ): Boolean {
        val response =
            (getDefaultNetWorkStructure()
                .getApi(
                    CollcetApi::class.java
                ))
                .delData(ids, modelDetailVos, formDataVo.id)
        // A failed delete yields true, and the caller then returns true without saving.
        if (!response.isSucces) {
            return true;
        }
        return false;
    }
}
