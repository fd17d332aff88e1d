/*
 * Keeps sample records (RwzxGdzlData and RwzxGdzlSubmitDo rows) and their media rows in step
 * between the local Room database and the remote API. Local saves go through submit2Local, which
 * rewrites submitStatus, stamps user, time and taskID, and rebuilds shape from lon/lat before a
 * delete-then-insert. Network submission goes through submit: it checks and rewrites the status
 * and stamps user and id, then submit2Net uploads media and posts the record, and only on success
 * does submit2LocalAfterSubmit2Net store it. The sync methods pull server copies for an area or an
 * id, and list queries build raw SQL from RwzxGdzlDataQueryParam. Every method reads the top-level
 * USERDATA and taskID values and opens DAOs on the database tied to the current top activity.
 */
package com.lorriren.datalibrary.model

import androidx.lifecycle.MutableLiveData
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.common.util.DateUtils
import com.lorriren.datalibrary.api.CloudQueryApi
import com.lorriren.datalibrary.api.RwzxGdzlApi
import com.lorriren.datalibrary.api.UploadApi
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.LocationVerification
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.PointInfo
import com.lorriren.datalibrary.bean.RwzxGdzlData
import com.lorriren.datalibrary.dto.RwzxGdzlDataQueryParam
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.ormlib.geometry.GeometryConvertersV2
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.datalibrary.vo.RwzxGdzlDataVoList
import com.google.gson.reflect.TypeToken
import com.mapbox.geojson.Point
import java.io.File
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Has no injected dependencies; each method fetches its own API proxy from
 * getDefaultNetWorkStructure and its own DAO from RDatabase on every call.
 */
class RwzxGdzlRepo @Inject constructor(){
    /**
     * Uploads every media item whose local file exists and whose picurl is still empty, and stores
     * the returned key in picurl. It then posts the whole record. It returns false at the first
     * failed upload. Items already uploaded keep their picurl, so a retry skips them.
     */
    private suspend fun submit2Net(rwzxGdzlSubmitDo: RwzxGdzlSubmitDo):Boolean{
        //媒体上传
        rwzxGdzlSubmitDo.mediasGdzlList?.let{
            for (mediasGdzlData in it){
                if (!StringUtils.isEmpty(mediasGdzlData.localpath) && File(mediasGdzlData.localpath!!).exists() && mediasGdzlData.picurl.isNullOrEmpty()) {
                    // deviceId must be non-null whenever at least one item needs uploading, or the
                    // !! throws.
                    val zdxlh = rwzxGdzlSubmitDo.deviceId!!
                    val relativePath = FileUtils.getFileName(mediasGdzlData.localpath!!)
                    // The key is built from separators, so on Android it starts with "/". For
                    // example, with userRefName "u1", taskID "t", ydbh "Y1" and file "a.jpg" the
                    // key is "/u1/image/t/Y1/a.jpg". If userRefName is empty, the key is
                    // "/image/t/Y1/a.jpg".
                    val key =
                        "${if (USERDATA?.userRefName.isNullOrEmpty()) "" else (File.separator+USERDATA?.userRefName)}"+File.separator+"image"+File.separator+ taskID + File.separator+rwzxGdzlSubmitDo.ydbh+File.separator+relativePath
                    val address = uploadFileToOss(key, zdxlh, mediasGdzlData.localpath!!)
                    // A null key means the signed URL or the PUT failed, and the submit stops
                    // before the record is posted.
                    address?: return false
                    mediasGdzlData.picurl = address
                }
            }
        }

        // shape is cleared before serialising. submit2LocalAfterSubmit2Net rebuilds it from
        // lon/lat before the local write.
        rwzxGdzlSubmitDo.shape = null
        LogUtils.i("v", GsonUtils.toJson(rwzxGdzlSubmitDo))
        //服务上传
        val api = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
        val rwzxGdzlSubmitStatus = api.rwzxGdzlSubmit(rwzxGdzlSubmitDo)
        // A rejected submit shows the server message and returns false, so submit skips the local
        // save.
        if(!rwzxGdzlSubmitStatus.isSucces){
            ToastUtils.showLong(rwzxGdzlSubmitStatus.msg)
            return false
        }
        else{
            // When the record has no xydbh yet, the server copy is fetched by id to fill it, so
            // the local save that follows stores the server value. A failed lookup still counts as
            // success.
            val xydbh = rwzxGdzlSubmitDo.xydbh
            if (xydbh.isNullOrEmpty()){
                val apiGetData = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
                val rwzxGdzlSubmitStatusId = apiGetData.getRwzxGdzlByid(rwzxGdzlSubmitDo.id!!)
                if (rwzxGdzlSubmitStatusId.isSucces){
                    rwzxGdzlSubmitDo.xydbh = rwzxGdzlSubmitStatusId.data!!.xydbh
                }
                return true
            }
            else{
                return true
            }
        }
    }

    /**
     * Replaces the stored media row by deleting and then inserting, and always returns true.
     */
    suspend fun addOrUpdateMedia(mediasGdzlData: MediasGdzlData):Boolean{
        //保存媒体文件
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        mediasGdzlDao.delete(mediasGdzlData)
        mediasGdzlDao.insert(mediasGdzlData)
        return true
    }

    /**
     * Returns the server's isallow value when the call succeeds. On failure it shows the response
     * message and returns 0. getZrqszInfoByPoint treats only 1 as inside the task area, so 0 reads
     * as not allowed.
     */
    suspend fun checkLocation(map: Map<String, Any>): Int {
        // 位置验证
        val api = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
        val postionStatus = api.getPointLocationVerification(map)
        if (postionStatus.isSucces) {
            // The cast throws ClassCastException if responseData is not a LocationVerification.
            val postionCheckResult = postionStatus.responseData as LocationVerification
            return postionCheckResult.isallow
        } else {
            postionStatus?.apply { ToastUtils.showShort(responseMsg) }
            return 0
        }
    }



    /**
     * Removes each record and then every media row whose id equals the record id. Media rows carry
     * their parent record's id, as set in submit2Local. Every record id must be non-null.
     */
    @Transaction
    suspend fun delete(rwzxGdzlDataVoList: List<RwzxGdzlData>):Boolean{
        val rwzxGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        for (rwzxGdzlDataVo in rwzxGdzlDataVoList){
            rwzxGdzlDao.delete(rwzxGdzlDataVo)
            mediasGdzlDao.deleteById(rwzxGdzlDataVo.id!!)
        }
        return true
    }

    /**
     * Removes media rows by their file path and always returns true.
     */
    suspend fun deletePicByPath(path: String):Boolean{
        val mediasGdzlData = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
         mediasGdzlData.deletePicByPath(path)
        return true
    }

    /**
     * Turns OkHttp's callback-based enqueue into a suspend call. It resumes with the HTTP status
     * code and closes the response through use, and it resumes with the IOException on a network
     * failure.
     */
    suspend fun OkHttpClient.execute(request: Request): Int =suspendCancellableCoroutine { continuation ->
        newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { continuation.resume(it.code) }
            }
        })
    }

    /**
     * Wraps a file as a multipart form-data part under partName, using the file's own name as the
     * filename.
     */
    fun fileToMultipart(file: File, partName: String): MultipartBody.Part {
        val mediaType = "multipart/form-data".toMediaTypeOrNull()
        val requestFile = file.asRequestBody(mediaType)
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }

    /**
     * Joins optional filter blocks with AND, and inside each block joins its alternatives with OR.
     * For example, xzqdm "440100,4402" gives "and (1<>1  or xzqdm like '4401%'  or xzqdm like
     * '4402%'  )".
     */
    private fun createRwzxGdzlDataSql(rwzxGdzlDataQueryParam: RwzxGdzlDataQueryParam):String{
        // The query is assembled by appending blocks. Each "(1<>1 con )" starts with an
        // always-false term, so every clause that is added can begin with "or". Each block swaps
        // out its own "con" before it is appended.
        var sql = "SELECT * FROM RwzxGdzlData where 1=1 "

        if (!StringUtils.isEmpty(rwzxGdzlDataQueryParam.xzqdm)){
            // The split does not trim, so "4401, 4402" keeps a leading space in the second code.
            val xzqdmList = rwzxGdzlDataQueryParam.xzqdm!!.split(",")
            var xzqdmCon = ""
            for (xzqdm in xzqdmList) {
                var xzqdmTemp = xzqdm
                // A code ending in "00" loses its trailing zero pairs so it matches by prefix. For
                // example, "440100" becomes "4401" and then matches "like '4401%'".
                if (xzqdm.endsWith("00")) {
                    // Only whole trailing pairs are removed. "110000" becomes "11", "4400100"
                    // becomes "44001", and "440101" is never touched because it does not end in
                    // "00".
                    xzqdmTemp = xzqdmTemp.replace(Regex("(00)+$"), "")
                }
                // Single quotes are doubled so a code cannot end the SQL string literal early.
                xzqdmCon+= " or xzqdm like '${xzqdmTemp.replace("'", "''")}%' "
            }
            sql += "and (1<>1 con )".replace("con", xzqdmCon)
        }

        if (!StringUtils.isEmpty(rwzxGdzlDataQueryParam.bizId)){
            sql+="and bizid = '${rwzxGdzlDataQueryParam.bizId?.replace("'", "''")}' "
        }
        if (!StringUtils.isEmpty(rwzxGdzlDataQueryParam.ydbh)){
            // ydbh matches anywhere in the stored value, not just as a prefix.
            sql+="and ydbh like '%${rwzxGdzlDataQueryParam.ydbh?.replace("'", "''")}%' "
        }
        if (rwzxGdzlDataQueryParam.isOnlySelectMy){
            sql+="and userid = '${rwzxGdzlDataQueryParam.userId}' "
        }
        // Survey codes: "1" is UNFINISH. "2" is any status other than UNFINISH and ADDSUBMIT. "3"
        // is ADDSUBMIT. "5" is ADDSUBMIT or UNSUBMIT. "6" is SUBMITED, any status starting with
        // WEBSUBMITED, or WEBFINISHED. Other codes add nothing, so a set of only unknown codes
        // leaves "(1<>1 )", which matches no rows.
        if (rwzxGdzlDataQueryParam.surveyCondition.size > 0){
            var surveyCondition = ""
            val it = rwzxGdzlDataQueryParam.surveyCondition.iterator()
            while (it.hasNext()){
                val next = it.next()
                if (next == "1"){
                    surveyCondition+= " or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)}' "
                }
                if (next=="2"){
                    surveyCondition+= " or (submitStatus <> '${SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)}' and  submitStatus <> '${SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)}')"
                }
                if (next=="3"){
                    surveyCondition+= "or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)}' "
                }
                if (next=="5"){
                    surveyCondition+= "or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)}' "
                    surveyCondition+= "or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)}' "
                }
                if (next=="6"){
                    surveyCondition+= "or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)}' "
                    // LIKE with a trailing % matches every status that begins with the WEBSUBMITED
                    // name, the same prefix test submit and submit2Local use.
                    surveyCondition+= "or submitStatus like '${SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED)}%' "
                    surveyCondition+= "or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)}' "
                }
            }
            sql += "and (1<>1 con ) ".replace("con",surveyCondition)
        }
        // Submit codes: "1" is UNFINISH or UNSUBMIT. "2" means submitted by the query's userId.
        // "3" means submitted by some other non-zero user. "4" is any of the four BACKSUBMIT
        // statuses. This block is ANDed with the survey block, so picking both narrows the result.
        if (rwzxGdzlDataQueryParam.submitCondition.size > 0){
            var submitCondition = ""
            val it = rwzxGdzlDataQueryParam.submitCondition.iterator()
            while (it.hasNext()){
                val next = it.next()
                if (next=="1"){
                    submitCondition+= " or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)}' "
                    submitCondition+= " or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)}' "
                }
                if (next == "2"){
                    submitCondition+= " or submitUserid = '${rwzxGdzlDataQueryParam.userId}' "
                }
                if (next == "3"){
                    submitCondition+= " or (submitUserid is not null and submitUserid <> 0 and submitUserid <> '${rwzxGdzlDataQueryParam.userId}') "
                }
                if (next == "4"){
                    submitCondition+= " or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)}' "
                    submitCondition+= " or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)}' "
                    submitCondition+= " or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)}' "
                    submitCondition+= " or submitStatus = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)}' "
                }
            }
            sql += "and (1<>1 con ) ".replace("con",submitCondition)
        }

        // Sorts newest first by cutting cjsj at fixed offsets, which assumes the "yyyy-MM-dd
        // HH:mm:ss" layout: year at 1, month at 6, day at 9, hour at 12, minute at 15, second at
        // 18.
        sql+=" order by  SUBSTR(cjsj, 1, 4) DESC,  \n    SUBSTR(cjsj, 6, 2) DESC,  \n    SUBSTR(cjsj, 9, 2) DESC,   \n    SUBSTR(cjsj, 12, 2) DESC,   \n    SUBSTR(cjsj, 15, 2) DESC,   \n    SUBSTR(cjsj, 18, 2) DESC;"
        return sql
    }


    /**
     * Fetches the cloud record for id and returns the media list of the first element. It returns
     * null when the call fails or the list is empty. A success with null data throws at the !!.
     */
    suspend fun getCludPics(id:String):MutableList<MediasGdzlData>?{
        val param = mutableMapOf<String, Any>()
        param["id"] = id
        val api = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
        val mediasGdzlDataList = api.getCloudPics(param)
        if (mediasGdzlDataList.isSucces&&mediasGdzlDataList.data!!.isNotEmpty()){
            return mediasGdzlDataList.data!![0].mediasGdzlList
        }else{
            return null
        }
    }


    /**
     * Splits the maps by whether picurl contains "http". Each http entry gets its own
     * getRealPrviewUrl call, and the rest go in one getPicRelUrl batch. Results are written back
     * into the same maps, matched by bsm. It returns the input list on batch success and null
     * otherwise, though the http entries may already be updated by then. Every map needs a
     * "picurl" entry.
     */
    suspend fun getPicsAddress(pisc:List<MutableMap<String,String>>):List<MutableMap<String,String>>?{

        val picUrlA = mutableListOf<MutableMap<String,String>>()
        for (data in pisc){
            if (!data["picurl"]!!.contains("http")){
                //没有http的
                picUrlA.add(data)
            }
        }

        val picUrlBL = mutableListOf<MutableMap<String,String>>()
        for (data in pisc){
            if (data["picurl"]!!.contains("http")){
                //有http的
                picUrlBL.add(data)
            }
        }


        for(data in picUrlBL){
            val req = mutableMapOf<String,String>()
            req["sourceurl"] = data["picurl"]!!
            req["isConvertBase64"] = "0"
            val apiView = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
            val previewStatus = apiView.getRealPrviewUrl(req)
            if (previewStatus.isSucces){
              // A successful preview response without a "url" entry throws here.
              data["previewUrl"] = previewStatus.data!!["url"]!!
            }
        }


        val api = getDefaultNetWorkStructure().getApi(UploadApi::class.java)
        val previewStatus = api.getPicRelUrl(picUrlA.toMutableList())
        if (previewStatus.isSucces){
            //结果汇总
            for (data in pisc){
                for (previewData in previewStatus.data!!){
                    // Only non-null preview URLs overwrite, so a batch entry without previewUrl
                    // keeps any value set above.
                    if (data["bsm"] == previewData["bsm"] && previewData["previewUrl"] != null){
                        data["previewUrl"] = previewData["previewUrl"]!!
                    }
                }
            }
            return pisc
        }
        return null
    }

    /**
     * Works like getPicsAddress but on MediasGdzlData objects. bsmList decides what goes in the
     * batch request, while pics receives the results. pics is returned even when the batch call
     * fails.
     */
    suspend fun loadPic(bsmList:List<Map<String,String>>,pics: List<MediasGdzlData>):List<MediasGdzlData>{
        val bsmlistFinal = ArrayList<Map<String,String>>()
        for(bsm in bsmList){
            if (!bsm["picurl"]!!.contains("http")){
                //没有http的 批量获取
                bsmlistFinal.add(bsm)
            }
        }


        //有http的 独立获取
        for (data in pics) {
            // Items with a null picurl get no preview request from this loop.
            if (data.picurl != null && data.picurl!!.contains("http")) {
                //有http的
                val req = mutableMapOf<String,String>()
                req["sourceurl"] = data.picurl!!
                req["isConvertBase64"] = "0"
                val apiView = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
                val previewStatus = apiView.getRealPrviewUrl(req)
                if (previewStatus.isSucces){
                    data.previewUrl = previewStatus.data!!["url"]
                    LogUtils.i("previewUrl",previewStatus.data!!["url"])
                }
            }
        }

        val api = getDefaultNetWorkStructure().getApi(UploadApi::class.java)
        val previewStatus = api.getPicRelUrl(bsmlistFinal.toMutableList())
        if (previewStatus.isSucces){
            // The batch result is read from responseData here, while getPicsAddress reads data.
            val mutableList = previewStatus.responseData!!
            for (data in pics){
                for (previewData in mutableList){
                    // A matching bsm always overwrites previewUrl, even with null when the batch
                    // entry has none.
                    if (data.bsm == previewData["bsm"]){
                        data.previewUrl = previewData["previewUrl"]
                    }
                }
            }
        }
        return pics
    }

    /**
     * Runs the full filter query for the list. Both counts use only the xzqdm and bizId
     * conditions, so they ignore the ydbh, user, survey and submit filters. myCount also limits
     * rows to the signed-in user's userid. Each returned item then gets its media rows attached.
     */
    suspend fun getRwzxGdzlDataPageList(rwzxGdzlDataQueryParam: RwzxGdzlDataQueryParam):RwzxGdzlDataVoList{
        val rwzxGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()
        var sql = createRwzxGdzlDataSql(rwzxGdzlDataQueryParam)
        LogUtils.d("样点查询sql",sql)
        var simpleSQLiteQuery = SimpleSQLiteQuery(sql)
        var rwzxGdzlDataVoList = rwzxGdzlDao.getListBySql(simpleSQLiteQuery)
        var selectCondition = ""
        if (!StringUtils.isEmpty(rwzxGdzlDataQueryParam.xzqdm)){
            val xzqdmList = rwzxGdzlDataQueryParam.xzqdm!!.split(",")
            // Builds the same prefix OR block as createRwzxGdzlDataSql, but with no leading "and"
            // because it follows "where" directly.
            selectCondition+=" (1<>1 con )"
            var xzqdmCon = ""
            for (xzqdm in xzqdmList){
                // Trailing "00" pairs are stripped. For example, "440100" becomes "4401".
                xzqdmCon+= " or xzqdm like '"+xzqdm.replace(Regex("(00)+$"),"").replace("'", "''")+"%' "
            }
            selectCondition = selectCondition.replace("con", xzqdmCon)
        }
        if (!StringUtils.isEmpty(rwzxGdzlDataQueryParam.bizId)){
            selectCondition+="and bizid = '${rwzxGdzlDataQueryParam.bizId?.replace("'", "''")}' "
        }
        //获取条数
        var myCount = 0
        // With no signed-in user, myCount stays 0 and no user count query runs.
        if (USERDATA == null){
            myCount = 0
        }
        else{
            myCount = rwzxGdzlDao.getAllCount(SimpleSQLiteQuery("select count(*) from RwzxGdzlData where " + "userid = "+USERDATA!!.userId+" and "+selectCondition)).toInt()
        }
        val allCount = rwzxGdzlDao.getAllCount(SimpleSQLiteQuery("select count(*) from RwzxGdzlData where " + selectCondition)).toInt()
        //属性赋值
        val type = object : TypeToken<List<RwzxGdzlDataVo>>() {}.type
        // The Gson round trip copies RwzxGdzlData into RwzxGdzlDataVo by matching JSON field
        // names. Fields with no counterpart in the Vo are dropped.
        val rwzxGdzlDataVoListReal: List<RwzxGdzlDataVo> = GsonUtils.fromJson(GsonUtils.toJson(rwzxGdzlDataVoList), type)
        for (rwzxGdzlDataVo in rwzxGdzlDataVoListReal){
            val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
            // Media are looked up by the record id, which media rows share after submit2Local or
            // submit.
            rwzxGdzlDataVo.mediasGdzlDataList = mediasGdzlDao.queryListByTbId(rwzxGdzlDataVo.id!!)
        }

        return RwzxGdzlDataVoList(allCount,myCount,rwzxGdzlDataVoListReal)
    }

    /**
     * Runs the location check with lat, lon, taskid and userid first. Only isallow == 1 goes on to
     * fetch ownership info, and isEdit is passed through unchanged. Any other value, including the
     * 0 from a failed check, shows the out-of-area toast and returns null.
     */
    suspend fun getZrqszInfoByPoint(lon: Double, lat: Double, taskid: String, userid: Long, isEdit:Int): PointInfo?{
        //位置验证

        val apiTemp = mutableMapOf<String, Any>()
        apiTemp["lat"] = lat
        apiTemp["lon"] = lon
        apiTemp["taskid"] = taskid
        apiTemp["userid"] = userid.toLong()

        val isallow = checkLocation(apiTemp)
        if (isallow == 1){
            //获取自然权属
            val api = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
            val zrqszInfoByPoint = api.getZrqszInfoByPoint(lon, lat, taskid,isEdit)
            if (zrqszInfoByPoint.isSucces){
                return zrqszInfoByPoint.responseData as PointInfo
            }
            else{
                ToastUtils.showShort(zrqszInfoByPoint?.responseMsg)
                return null
            }
        }else{
            ToastUtils.showShort("样点位置不在任务区，请重新采集")
            return null
        }

    }

    /**
     * Returns the server's query id string on success and null on failure. The cast throws if
     * responseData is not a String.
     */
    suspend fun getQuaryMessageId(param:Map<String, Any>):String?{
        val api = getDefaultNetWorkStructure().getApi(CloudQueryApi::class.java)
        val quaryStatus = api.getQuaryId(param)
        if (quaryStatus.isSucces){
            return quaryStatus.responseData as String
        }
        return null
    }


    /**
     * Both nullable arguments are asserted non-null when the params are built. The method returns
     * responseData on success and "" on failure, so a failed call can be told apart from a
     * successful one with null data.
     */
    suspend fun picUploadCode(fjhxz:String?, checkcode:String?, certcode:String):String?{
        val param = mutableMapOf<String,String>()
        param["hash"] = fjhxz!!
        param["certcode"] = certcode
        param["checkcode"] = checkcode!!

        val header = mutableMapOf<String, String>().apply {
            this["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.6261.95 Safari/537.36"
            this["Sec-Fetch-Site"] = "same-origin"
            this["Sec_ch_wjw"] = "<SEC_CH_WJW_VALUE>"
            this["Referer"] = "https://landcloud.org.cn/"
            this["Sec-Ch-Ua-Platform"] = "\"Windows\""
        }
        val api = getDefaultNetWorkStructure().getApi(UploadApi::class.java)
        val uploadCode = api.uploadCode(param.toMap())
        if (uploadCode.isSucces){
            return uploadCode.responseData as String?
        }
        else{
            return ""
        }
    }

    /**
     * Sets the status for upload. A blank or UNFINISH status becomes SUBMITED only when
     * checkStatusCodeFinal is 2 and is refused otherwise. UNSUBMIT, SUBMITED, ADDSUBMIT and the
     * four BACKSUBMIT statuses become SUBMITED. WEBFINISHED and other WEBSUBMITED-prefixed
     * statuses are refused, and any other value passes unchanged. The method then stamps times,
     * user and id, links the media, and saves locally only after the network submit succeeds.
     */
    suspend fun submit(rwzxGdzlSubmitDo: RwzxGdzlSubmitDo):Boolean{
        //服务上传 - 将样点信息与后台同步
        if (rwzxGdzlSubmitDo.xydbh==null&&rwzxGdzlSubmitDo.ydbh?.length==9){
            rwzxGdzlSubmitDo.xydbh = rwzxGdzlSubmitDo.ydbh
        }
        //变更提交条件判断
        if (StringUtils.isTrimEmpty(rwzxGdzlSubmitDo.submitStatus) || rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)){
            if (rwzxGdzlSubmitDo.checkStatusCodeFinal==2){
                rwzxGdzlSubmitDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
            }
            else{
                ToastUtils.showLong("未调查完成不可上传，请点击保存暂存到本地")
                return false
            }
        }
        else if(rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)){
            rwzxGdzlSubmitDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
        }
        else if(rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)||rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)){
            rwzxGdzlSubmitDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
        }else if(rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)){
            ToastUtils.showLong("当前状态(web已完成)不可提交!")
            return false
        }
        else if(rwzxGdzlSubmitDo.submitStatus!!.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))&&rwzxGdzlSubmitDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
            &&rwzxGdzlSubmitDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)&& rwzxGdzlSubmitDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
            &&rwzxGdzlSubmitDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
            ToastUtils.showLong("当前状态(web已提交)不可提交!")
            return false
        }
        else if(rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)||rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
            ||rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)|| rwzxGdzlSubmitDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
            rwzxGdzlSubmitDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
        }
        rwzxGdzlSubmitDo.createtime = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        // USERDATA must be set before submitting, or the !! throws.
        rwzxGdzlSubmitDo.userid = USERDATA!!.userId
        rwzxGdzlSubmitDo.submitUserid = USERDATA!!.userId
        rwzxGdzlSubmitDo.submitTime = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        // A new record gets a random UUID, and the loop below copies that id and xzqdm into every
        // media item.
        if(StringUtils.isEmpty(rwzxGdzlSubmitDo.id)){
            rwzxGdzlSubmitDo.id = UUID.randomUUID().toString()
        }
        rwzxGdzlSubmitDo.mediasGdzlList?.let { mediasGdzlList ->
            for (mediasGdzlData in mediasGdzlList){
                mediasGdzlData.id = rwzxGdzlSubmitDo.id
                mediasGdzlData.xzqdm = rwzxGdzlSubmitDo.xzqdm
            }
        }

        if (StringUtils.isTrimEmpty(rwzxGdzlSubmitDo.submitStatus)){
            ToastUtils.showLong("样点状态为空不可提交")
            return false
        }

        // The local copy is written only after the network submit succeeds, and a failure at
        // either step returns false.
        return if (submit2Net(rwzxGdzlSubmitDo)) {
            if (submit2LocalAfterSubmit2Net(rwzxGdzlSubmitDo)) {
                true
            }else {
                false
            }
        } else {
            false
        }
    }
    /**
     * Refuses WEBFINISHED and WEBSUBMITED-prefixed statuses other than the BACKSUBMIT ones,
     * showing a toast only when showToast is true. Otherwise it stamps createtime, userid and
     * bizid, sets the status and stores the record and its media.
     */
    @Transaction
    suspend fun submit2Local(rwzxGdzlDo: RwzxGdzlSubmitDo, showToast: Boolean = true):Boolean{
        //变更提交条件判断
        if (rwzxGdzlDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)){
            if(showToast){
                ToastUtils.showLong("当前状态(web已完成)不可保存!")
            }
            return false
        }
        else if(rwzxGdzlDo.submitStatus!!.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))&&rwzxGdzlDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
            &&rwzxGdzlDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)&& rwzxGdzlDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
            &&rwzxGdzlDo.submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
            if(showToast){
                ToastUtils.showLong("当前状态(web已提交)不可保存!")
            }
            return false
        }

        //保存到数据库
        val rwzxGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()
        rwzxGdzlDo.createtime = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        rwzxGdzlDo.userid = USERDATA!!.userId
        rwzxGdzlDo.bizid = taskID
        //先整理状态
        val checkStatusCodeFinal = rwzxGdzlDo.checkStatusCodeFinal
        // When checkStatusCodeFinal is 2, a blank, UNFINISH or UNSUBMIT status becomes UNSUBMIT
        // and SUBMITED becomes ADDSUBMIT. Otherwise both become UNFINISH. Any other status, such
        // as a BACKSUBMIT one, is saved unchanged.
        if (StringUtils.isEmpty(rwzxGdzlDo.submitStatus) || (rwzxGdzlDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH) || rwzxGdzlDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT))){
            if (checkStatusCodeFinal == 2){
                rwzxGdzlDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
            }
            else{
                rwzxGdzlDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
            }
        }
        else if(rwzxGdzlDo.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)){
            if (checkStatusCodeFinal == 2){
                rwzxGdzlDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)
            }
            else{
                rwzxGdzlDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
            }
        }
        val v = GeometryConvertersV2()
        // shape is rebuilt from lon/lat on every save, and the converter's bytes are stored as a
        // String in the platform default charset.
        val bytes = v.fromGeometry(Point.fromLngLat(rwzxGdzlDo.lon.toDouble(), rwzxGdzlDo.lat.toDouble()))
        if (bytes == null) {
            rwzxGdzlDo.shape = null
        }else{
            rwzxGdzlDo.shape = String(bytes)
        }
        // Deleting first and then inserting makes the save replace any earlier local copy of the
        // record.
        rwzxGdzlDao.delete(rwzxGdzlDo)
        rwzxGdzlDao.insert(rwzxGdzlDo)
        //媒体文件的保存
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        rwzxGdzlDo.mediasGdzlList?.let { mediasGdzlList ->
            for (mediasGdzlData in mediasGdzlList){
                // Each media row takes the record id, which is the key later used by
                // queryListByTbId and deleteById.
                mediasGdzlData.id = rwzxGdzlDo.id
                mediasGdzlDao.delete(mediasGdzlData)
                mediasGdzlDao.insert(mediasGdzlData)
            }
        }

        return true;
    }

    /**
     * Submits the items one by one and stops at the first failure. Earlier items stay submitted
     * and stored.
     */
    suspend fun submitList2Net(list:List<RwzxGdzlSubmitDo>):Boolean{
        for (rwzxGdzlSubmitDo in list){
            if (!submit(rwzxGdzlSubmitDo)){
                return false
            }
        }
        return true
    }

    /**
     * Unlike submit2Local, this keeps the status and user stamps set by submit and the xydbh
     * filled by submit2Net, and it only rebuilds the shape that submit2Net cleared.
     */
    suspend fun submit2LocalAfterSubmit2Net(rwzxGdzlDo: RwzxGdzlSubmitDo):Boolean{
        //保存到数据库 - 将样点信息与后台同步
        val rwzxGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()

        val v = GeometryConvertersV2()
        val bytes = v.fromGeometry(Point.fromLngLat(rwzxGdzlDo.lon.toDouble(), rwzxGdzlDo.lat.toDouble()))
        if (bytes == null) {
            rwzxGdzlDo.shape = null
        }else{
            rwzxGdzlDo.shape = String(bytes)
        }
        //数据库操作
        rwzxGdzlDao.delete(rwzxGdzlDo)
        // bizid is set after the delete but before the insert, so the stored row always carries
        // the current taskID.
        rwzxGdzlDo.bizid = taskID
        rwzxGdzlDao.insert(rwzxGdzlDo)

        //媒体文件的保存
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        rwzxGdzlDo.mediasGdzlList?.let { mediasGdzlList ->
            for (mediasGdzlData in mediasGdzlList){
                mediasGdzlData.id = rwzxGdzlDo.id
                mediasGdzlDao.delete(mediasGdzlData)
                mediasGdzlDao.insert(mediasGdzlData)
            }
        }

        return true;
    }

    /**
     * Downloads every server record for xzqdm and the current taskID and replaces the local
     * copies. A non-empty submitStatusHis overrides submitStatus, and the four BACKSUBMIT statuses
     * become SUBMITED. Records with status -1 are deleted and not reinserted. Progress is posted
     * as 100 on success, including when there is no data. A failed call returns false without
     * posting progress.
     */
    @Transaction
    suspend fun syncRwzxGdzl2Local(xzqdm:String, _progress: MutableLiveData<Int>):Boolean{
        //根据区域和任务id，从后台获取下载的地块信息id
        val param = mutableMapOf<String, Any>()
        param["xzqdm"] = xzqdm
        param["taskid"] = taskID
        val api = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
        val rwzxGdzlDataStatus = api.rwzxGdzlList(param)

        val rwzxGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()

        if (rwzxGdzlDataStatus.isSucces){
            val rwzxGdzlDataListTemp = rwzxGdzlDataStatus.data

            if (rwzxGdzlDataListTemp == null){
                _progress.postValue(100)
                return true
            }
            val rwzxGdzlDataList = rwzxGdzlDataListTemp
            for (rwzxGdzlSubmitDo in rwzxGdzlDataList){
                rwzxGdzlSubmitDo.bizid = taskID
                //将样点信息保存到本地
                if (rwzxGdzlSubmitDo.shape == null) {
                    val v = GeometryConvertersV2()
                    val bytes = v.fromGeometry(Point.fromLngLat(rwzxGdzlSubmitDo.lon.toDouble(), rwzxGdzlSubmitDo.lat.toDouble()))
                    if (bytes == null) {
                        rwzxGdzlSubmitDo.shape = null
                    }else{
                        rwzxGdzlSubmitDo.shape = String(bytes)
                    }
                }

                if (!StringUtils.isEmpty(rwzxGdzlSubmitDo.submitStatusHis)){
                    rwzxGdzlSubmitDo.submitStatus = rwzxGdzlSubmitDo.submitStatusHis
                }
                //状态如果是驳回，后续重新提交为已提交
                if (rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)||
                    rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)||rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                    ||rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
                    rwzxGdzlSubmitDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                }
                rwzxGdzlDao.delete(rwzxGdzlSubmitDo)
                if (rwzxGdzlSubmitDo.status ==-1){
                    //取消的不需要
                }
                else{
                    rwzxGdzlDao.insert(rwzxGdzlSubmitDo)
                    //保存媒体文件
                    rwzxGdzlSubmitDo.mediasGdzlList?.let { mediasGdzlList ->
                        for (mediasGdzlData in mediasGdzlList){
                            // Media rows without a picurl or type are skipped. Stored rows keep
                            // the id they came with, because it is not reassigned here.
                            if (!StringUtils.isEmpty(mediasGdzlData.picurl) && !StringUtils.isEmpty(mediasGdzlData.type)) {
                                //MediaTable 中插入一条数据
                                mediasGdzlDao.delete(mediasGdzlData)
                                mediasGdzlDao.insert(mediasGdzlData)
                            }
                        }
                    }
                }
            }


            _progress.postValue(100)
            return true
        }
        else{
           return false
        }
    }


    /**
     * Merges the server copy of one record into the stored local record and into the given Vo, one
     * group per flag. checkedNy copies the soil values. checkedWy copies the base info,
     * coordinates and rebuilt shape. checkedImg stores the media rows. The local record is
     * rewritten even when no flag is set. The same Vo is returned on every path and stays
     * unchanged when the fetch fails or returns no data.
     */
    suspend fun syncRwzxGdzl2LocalById(rwzxGdzlDataVo: RwzxGdzlDataVo,checkedNy:Boolean,checkedWy:Boolean,checkedImg:Boolean):RwzxGdzlDataVo?{
        val api = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
        val rwzxGdzlDataStatus = api.getRwzxGdzlByid(rwzxGdzlDataVo.id!!)

        val rwzxGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()

        var rwzxGdzlSubmitDo:RwzxGdzlSubmitDo? = null
        if (rwzxGdzlDataStatus.isSucces){   //获得 RwzxGdzlSubmitDo 对象
            rwzxGdzlSubmitDo = rwzxGdzlDataStatus.data
            // A stored local record with this id must exist, because the merge and the rewrite
            // below dereference it with !!.
            var rwzxGdzlSubmitDoLocal = rwzxGdzlDao.getItem(rwzxGdzlDataVo.id!!)
            if (rwzxGdzlSubmitDo != null){
                //赋值属性
                //判断是否需要同步的属性
                if (checkedNy){   //土壤相关数据
                    rwzxGdzlSubmitDoLocal!!.trzlhl = rwzxGdzlSubmitDo!!.trzlhl
                    rwzxGdzlSubmitDoLocal!!.trslhl = rwzxGdzlSubmitDo!!.trslhl
                    rwzxGdzlSubmitDoLocal!!.trfslhl = rwzxGdzlSubmitDo!!.trfslhl
                    rwzxGdzlSubmitDoLocal!!.tryjzhl = rwzxGdzlSubmitDo!!.tryjzhl
                    rwzxGdzlSubmitDoLocal!!.trphz = rwzxGdzlSubmitDo!!.trphz

                    rwzxGdzlDataVo.trzlhl = rwzxGdzlSubmitDo!!.trzlhl
                    rwzxGdzlDataVo.trslhl = rwzxGdzlSubmitDo!!.trslhl
                    rwzxGdzlDataVo.trfslhl = rwzxGdzlSubmitDo!!.trfslhl
                    rwzxGdzlDataVo.tryjzhl = rwzxGdzlSubmitDo!!.tryjzhl
                    rwzxGdzlDataVo.trphz = rwzxGdzlSubmitDo!!.trphz


                }
                if (checkedWy){  //属性基础信息相关

                    rwzxGdzlSubmitDoLocal!!.ydbh = rwzxGdzlSubmitDo!!.ydbh
                    rwzxGdzlDataVo.ydbh = rwzxGdzlSubmitDo!!.ydbh
                    rwzxGdzlSubmitDoLocal!!.xydbh = rwzxGdzlSubmitDo!!.xydbh
                    rwzxGdzlDataVo.xydbh = rwzxGdzlSubmitDo!!.xydbh
                    rwzxGdzlSubmitDoLocal!!.xzqdm = rwzxGdzlSubmitDo!!.xzqdm
                    rwzxGdzlDataVo.xzqdm = rwzxGdzlSubmitDo!!.xzqdm
                    rwzxGdzlSubmitDoLocal!!.xzqmc = rwzxGdzlSubmitDo!!.xzqmc
                    rwzxGdzlDataVo.xzqmc = rwzxGdzlSubmitDo!!.xzqmc
                    rwzxGdzlSubmitDoLocal!!.zlwz = rwzxGdzlSubmitDo!!.zlwz
                    rwzxGdzlDataVo.zlwz = rwzxGdzlSubmitDo!!.zlwz
                    rwzxGdzlSubmitDoLocal!!.zrqdm = rwzxGdzlSubmitDo!!.zrqdm
                    rwzxGdzlDataVo.zrqdm = rwzxGdzlSubmitDo!!.zrqdm
                    rwzxGdzlSubmitDoLocal!!.zrqmc = rwzxGdzlSubmitDo!!.zrqmc
                    rwzxGdzlSubmitDoLocal!!.szjb = rwzxGdzlSubmitDo!!.szjb
                    rwzxGdzlSubmitDoLocal!!.sz = rwzxGdzlSubmitDo!!.sz
                    rwzxGdzlSubmitDoLocal!!.ydlx = rwzxGdzlSubmitDo!!.ydlx
                    rwzxGdzlSubmitDoLocal!!.ydlxmc = rwzxGdzlSubmitDo!!.ydlxmc
                    rwzxGdzlSubmitDoLocal!!.gdejdl = rwzxGdzlSubmitDo!!.gdejdl
                    rwzxGdzlSubmitDoLocal!!.gdejdljb = rwzxGdzlSubmitDo!!.gdejdljb
                    rwzxGdzlSubmitDoLocal!!.cjsj = rwzxGdzlSubmitDo!!.cjsj
                    rwzxGdzlSubmitDoLocal!!.dcdw = rwzxGdzlSubmitDo!!.dcdw
                    rwzxGdzlSubmitDoLocal!!.dcry = rwzxGdzlSubmitDo!!.dcry
                    rwzxGdzlSubmitDoLocal!!.tchd = rwzxGdzlSubmitDo!!.tchd
                    rwzxGdzlDataVo.zrqmc = rwzxGdzlSubmitDo!!.zrqmc
                    rwzxGdzlDataVo.szjb = rwzxGdzlSubmitDo!!.szjb
                    rwzxGdzlDataVo.sz = rwzxGdzlSubmitDo!!.sz
                    rwzxGdzlDataVo.ydlx = rwzxGdzlSubmitDo!!.ydlx
                    rwzxGdzlDataVo.ydlxmc = rwzxGdzlSubmitDo!!.ydlxmc
                    rwzxGdzlDataVo.gdejdl = rwzxGdzlSubmitDo!!.gdejdl
                    rwzxGdzlDataVo.gdejdljb = rwzxGdzlSubmitDo!!.gdejdljb
                    rwzxGdzlDataVo.cjsj = rwzxGdzlSubmitDo!!.cjsj
                    rwzxGdzlDataVo.dcdw = rwzxGdzlSubmitDo!!.dcdw
                    rwzxGdzlDataVo.dcry = rwzxGdzlSubmitDo!!.dcry
                    rwzxGdzlDataVo.tchd = rwzxGdzlSubmitDo!!.tchd
                    //坐标形状
                    rwzxGdzlSubmitDoLocal!!.lon = rwzxGdzlSubmitDo!!.lon
                    rwzxGdzlSubmitDoLocal!!.lat = rwzxGdzlSubmitDo!!.lat
                    rwzxGdzlDataVo.lon = rwzxGdzlSubmitDo!!.lon
                    rwzxGdzlDataVo.lat = rwzxGdzlSubmitDo!!.lat
                    val v = GeometryConvertersV2()
                    // The shape is rebuilt from the server's coordinates, and the Vo gets the same
                    // string so both views agree.
                    val bytes = v.fromGeometry(Point.fromLngLat(rwzxGdzlSubmitDo.lon!!.toDouble(), rwzxGdzlSubmitDo.lat!!.toDouble()))
                    if (bytes == null) {
                        rwzxGdzlSubmitDoLocal.shape = null
                    }else{
                        rwzxGdzlSubmitDoLocal.shape = String(bytes)
                    }
                    rwzxGdzlDataVo.shape = rwzxGdzlSubmitDoLocal.shape

                }
                rwzxGdzlDao.delete(rwzxGdzlSubmitDoLocal)
                rwzxGdzlDao.insert(rwzxGdzlSubmitDoLocal)

                if (checkedImg){  //媒体文件
                    //保存媒体文件
                    val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
                    rwzxGdzlSubmitDo.mediasGdzlList?.let { mediasGdzlList ->
                        for (mediasGdzlData in mediasGdzlList){
                            if (!StringUtils.isEmpty(mediasGdzlData.picurl) && !StringUtils.isEmpty(mediasGdzlData.type)) {
                                //MediaTable 中插入一条数据
                                mediasGdzlDao.delete(mediasGdzlData)
                                mediasGdzlDao.insert(mediasGdzlData)
                            }
                        }
                        // The Vo's media list is reloaded from the database only when the server
                        // sent a media list.
                        rwzxGdzlDataVo.mediasGdzlDataList = mediasGdzlDao.queryListByTbId(rwzxGdzlDataVo.id!!)
                    }
                }
                return rwzxGdzlDataVo
            }
            else{    //未获得 RwzxGdzlSubmitDo 对象
                return rwzxGdzlDataVo
            }
        }
        else{
            return rwzxGdzlDataVo
        }
    }

    /**
     * Uses the same server list as syncRwzxGdzl2Local but writes only submitStatus by id through
     * updateSubmitStatusById. It applies the same submitStatusHis override and
     * BACKSUBMIT-to-SUBMITED mapping, and it leaves shape, media and other fields alone. Records
     * with status -1 are not skipped here.
     */
    suspend fun syncRwzxGdzlSubmitStatus2Local(xzqdm:String, _progress: MutableLiveData<Int>):Boolean{
        //根据区域和任务id，从后台获取下载的地块信息id
        val param = mutableMapOf<String, Any>()
        param["xzqdm"] = xzqdm
        param["taskid"] = taskID
        val api = getDefaultNetWorkStructure().getApi(RwzxGdzlApi::class.java)
        val rwzxGdzlDataStatus = api.rwzxGdzlList(param)

        val rwzxGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()

        if (rwzxGdzlDataStatus.isSucces){
            val rwzxGdzlDataListTemp = rwzxGdzlDataStatus.data

            if (rwzxGdzlDataListTemp == null){
                _progress.postValue(100)
                return true
            }
            val rwzxGdzlDataList = rwzxGdzlDataListTemp
            for (rwzxGdzlSubmitDo in rwzxGdzlDataList){
                //将样点信息保存到本地
                if (!StringUtils.isEmpty(rwzxGdzlSubmitDo.submitStatusHis)){
                    rwzxGdzlSubmitDo.submitStatus = rwzxGdzlSubmitDo.submitStatusHis
                }

                //状态如果是驳回，后续重新提交为已提交
                if (rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)||
                    rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
                    ||rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                    ||rwzxGdzlSubmitDo.submitStatus== SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
                    rwzxGdzlSubmitDo.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                }

                // Each server record needs a non-null id and a resolved status, or the !! throws.
                rwzxGdzlDao.updateSubmitStatusById(rwzxGdzlSubmitDo.id!!,rwzxGdzlSubmitDo.submitStatus!!)
            }
            _progress.postValue(100)
            return true
        }
        else{
            return false
        }
    }


    /**
     * Picks the content type from the extension, "video/mp4" for ".mp4" and "image/jpeg" for
     * everything else, and asks the server for a signed URL for key. It then PUTs the file bytes
     * to that URL on the IO dispatcher. It returns key only for HTTP 200. A missing file, a failed
     * signing call or any other status returns null, and an IOException from execute propagates to
     * the caller.
     */
    suspend fun uploadFileToOss(key:String,zdxlh:String,filePath:String):String?{

        val file = File(filePath)
        val mediaType = if (filePath.endsWith(".mp4")) "video/mp4" else "image/jpeg"
        if (!file.exists()) { return null }
        val api = getDefaultNetWorkStructure().getApi(UploadApi::class.java)
        val signPath = api.getSignedUrl(key,zdxlh,mediaType)

        if (!signPath.isSucces){
           ToastUtils.showShort("获取临时路径失败")
            return null
        }

        val sign = signPath.data!!
        val builder = Request.Builder()
        // The whole file is read into memory before the request body is built.
        val body = file.readBytes().toRequestBody(mediaType.toMediaTypeOrNull())
        val resString = withContext(Dispatchers.IO){
            // Each upload builds a new OkHttpClient and runs the call through the execute
            // extension above, which resumes with the status code.
            OkHttpClient().execute(builder.url(sign).put(body).build())
        }
        if (resString == 200) {
            LogUtils.iTag("上传",key)
            return key
        }
        else{
            return null
        }

    }
}
