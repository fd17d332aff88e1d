/*
 * Keeps one record's shape data and its media in memory, sorts the media into two photo lists plus
 * a signature, and submits everything locally or online. checkPic and getCludPics rebuild the
 * shared pics list, give missing media a local file name under picPath, ask the repository for
 * addresses of files that are not on disk, and hand the result to parsePics. parsePics replaces
 * jgzpList and tczpList and posts them; downloads then post them again once the last file arrives.
 * picPath must be assigned before any method that generates a file name. getQuaryId chains into
 * getOneRequestId, which publishes the cloud query id through quaryId.
 */
package com.lorriren.staging.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.tool.camrea.adapter.ViewPagerAdapter
import com.example.tool.camrea.bean.PhotoBean
import com.example.tool.utils.BatchDownloader
import com.example.tool.utils.DownloadItem
import com.google.gson.reflect.TypeToken
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorrara.ktmvvm.livedata.BooleanLiveData
import com.lorrara.ktmvvm.livedata.StringLiveData
import com.quavefen.mapframe.core.util.Transformation
import com.lorriren.datalibrary.bean.DicData
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo
import com.lorriren.datalibrary.dto.cloudquery.CloudQueryTask
import com.lorriren.datalibrary.model.CloudQueryRepo
import com.lorriren.datalibrary.model.DicRepo
import com.lorriren.datalibrary.model.RwzxGdzlRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.model.getTaskID
import com.lorriren.datalibrary.model.updateQuaryDataId
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.datalibrary.vo.cloudquery.ImageDetail
import com.lorriren.staging.listener.GetStringListener
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import javax.inject.Inject
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation

@HiltViewModel
class ShapeCollectMapViewModel @Inject constructor(
    val rwzxGdzlRepo: RwzxGdzlRepo,
    private val dicRepo: DicRepo,
    private val cloudQueryRepo: CloudQueryRepo,
) : BaseViewModel() {

    //提交用的照片数据
    var pics: MutableList<MediasGdzlData> = mutableListOf()

    /**
     * Directory prefix for generated local media names; checkPic, loadPics and getCludPics read it
     * whenever an entry needs a new path, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var picPath: String
    // 是否有权限
    var checkPremission: Boolean = false

    //任务信息
    lateinit var mTaskInfo: TaskInfoData

    // 相机请求码
    val CANMREA_REQUEST_CODE = 10009

    // 汇总需要提交的照片
    private fun getpics(): List<MediasGdzlData> {
        // Takes entries from both display lists whose bsm is non-empty, and only signature entries
        // (type "3") from pics, because parsePics never puts type "3" into the display lists.
        val list = arrayListOf<MediasGdzlData>()
        list.addAll(tczpList.filter { !TextUtils.isEmpty(it.bsm) })
        list.addAll(jgzpList.filter { !TextUtils.isEmpty(it.bsm) })
        list.addAll(pics.filter { it.type == "3" })
        return list
    }

    // 添加照片到提交列表
    fun savePic(signPic: MediasGdzlData) {
        // Appends with no duplicate check, so saving the same media twice sends it twice from
        // saveLocal.
        pics.add(signPic)
    }



     /**
      * The default argument reads shapDataLiveData.value!! at call time and throws if that value
      * is null.
      */
     fun saveLocal(
        showToast: Boolean = true,
        finish: Boolean = false,
        data: RwzxGdzlDataVo = shapDataLiveData.value!!
    ) {

        // Serialising to JSON and parsing it back converts the view object into the submit object,
        // so only fields whose JSON names match are carried over.
        val rgsd: RwzxGdzlSubmitDo = GsonUtils.fromJson(
            GsonUtils.toJson(data),
            object : TypeToken<RwzxGdzlSubmitDo>() {}.type
        )
        rgsd.apply {
            // Local saves send the whole pics list, not the filtered set that getpics builds for
            // saveInternet.
            mediasGdzlList = pics
        }
        requestNoCheck(
            { rwzxGdzlRepo.submit2Local(rgsd, showToast) },
            {
                // Comparing with true also treats a null result as failure; the screen is closed
                // only when finish was requested.
                if (it == true && finish) {
                    closeData.postValue(true)
                }
            },
            { },
            false
        )
    }

    //获取照片上传码
    fun addPicToLink(fjhxz: String?, checkcode: String?,certcode: String, listener: GetStringListener) {
        // A null upload code reaches the listener as an empty string.
        requestNoCheck(
            { rwzxGdzlRepo.picUploadCode(fjhxz, checkcode, certcode) },
            { listener.getResult(it.orEmpty()) },
            { },
            false
        )
    }

    val _ejgdlx = MutableLiveData<List<DicData>>()
    val _ydlxs = MutableLiveData<List<DicData>>()
    val ydlx: LiveData<List<DicData>> = _ydlxs

    val ejgdlx: LiveData<List<DicData>> = _ejgdlx
    /**
     * Starts with an empty RwzxGdzlDataVo, so the value!! reads elsewhere succeed until something
     * posts null.
     */
    var shapDataLiveData = MutableLiveData(RwzxGdzlDataVo())

    /**
     * Receives the id returned by getOneRequestId.
     */
    val quaryId = MutableLiveData<String>()

    //检查本地图片或者远程图片是否还存在
    fun checkPic(mediasGdzlDataList: List<MediasGdzlData>) {
        // pics is cleared first and then holds only the entries this loop accepts.
        pics.clear()
        //需要请求的照片参数信息
        val picsParma = arrayListOf<Map<String, String>>()
        // Counts accepted entries and is appended after the timestamp, so two names made in the
        // same millisecond still differ, e.g. picPath + T + "2" + ".jpg" for the second entry.
        var index = 0
        mediasGdzlDataList.forEach { mediasGdzlData ->
            if (mediasGdzlData.picurl == null || mediasGdzlData.picurl.endsWith("jpg") || mediasGdzlData.picurl.endsWith("mp4")) {
                index++
                if (mediasGdzlData.picurl != null && mediasGdzlData.localpath.isNullOrEmpty()) {
                    if (mediasGdzlData.picurl.endsWith("jpg")) {
                        mediasGdzlData.localpath =
                            picPath + System.currentTimeMillis() + index + ".jpg"
                    }
                }
                if (mediasGdzlData.picurl != null && mediasGdzlData.localpath.isNullOrEmpty()) {
                    if (mediasGdzlData.picurl.endsWith("mp4")) {
                        mediasGdzlData.localpath =
                            picPath + System.currentTimeMillis() + index + ".mp4"
                    }
                }

                // A stored path that contains "com." but not this app's package name is replaced
                // with a fresh name under picPath, so the file is looked for in this app's
                // directory.
                if (mediasGdzlData.localpath != null && mediasGdzlData.localpath.contains("com.") && mediasGdzlData.picurl != null) {
                    //判断路径是否包含包名
                    val packageName = AppUtils.getAppPackageName()
                    if (!mediasGdzlData.localpath.contains(packageName)) {
                        if (mediasGdzlData.picurl.endsWith("jpg")) {
                            mediasGdzlData.localpath =
                                picPath + System.currentTimeMillis() + index + ".jpg"
                        }
                        if (mediasGdzlData.picurl.endsWith("mp4")) {
                            mediasGdzlData.localpath =
                                picPath + System.currentTimeMillis() + index + ".mp4"
                        }

                    }
                }
                // A missing file with an empty picurl is dropped from pics by return@forEach; a
                // missing file with a picurl is queued for an address lookup and still kept.
                if (!FileUtils.isFileExists(File(mediasGdzlData.localpath))) {
                    if (TextUtils.isEmpty(mediasGdzlData.picurl)) {
                        return@forEach
                    }
                    //本地不存在，去查地址
                    val picParam = mapOf(
                        "bsm" to mediasGdzlData.bsm,
                        "bucket" to "landcloud3",
                        "picurl" to mediasGdzlData.picurl
                    )
                    picsParma.add(picParam)
                }
                pics.add(mediasGdzlData)
            }
        }
        // The lookup runs only when online, when checkPremission is set and when something was
        // queued; otherwise the local list is parsed as it is.
        if (NetworkUtils.isConnected() && checkPremission&& picsParma.isNotEmpty()) {
            requestNoCheck(
                { rwzxGdzlRepo.loadPic(picsParma, pics) },
                {
                    // Lists are rebuilt from the loaded result before downloads finish, so entries
                    // appear at once and are refreshed again after the downloads.
                    parsePics(it)
                    //请求成功了，开始下载本地没有的图片
                    var pics = arrayListOf<DownloadItem>()
                    it?.apply {
                        forEach { pic ->
                            if (!FileUtils.isFileExists(File(pic.localpath))) {
                                //查找本地没有的
                                pics.add(DownloadItem(pic.bsm, pic.previewUrl, pic.localpath))
                                println(GsonUtils.toJson(pic))
                            }
                        }
                    }
                    if (pics.size > 0) {

                        // The counter is compared with the number of queued items, so with 3
                        // downloads the refresh is posted from the callback that raises it to 3.
                        var refIntRef = 0
                        //全部下载完成后再通知刷新
                        BatchDownloader.download(pics) {
                            refIntRef++
                            if (refIntRef == pics.size) {
                                tczpLiveData.postValue(tczpList)
                                jgzpLiveData.postValue(jgzpList)
                            }
                        }


                    }
                },
                { },
                true
            )
        } else {
            // Offline, without permission, or with nothing to look up, the entries kept above are
            // sorted straight away.
            parsePics(pics)
        }
    }

    //删除图片所需代码
    fun deletPic(path: String) {
        // The repository delete is started without waiting for its result; the removals below run
        // at once.
        requestNoCheck(
            { rwzxGdzlRepo.deletePicByPath(path) },
            { },
            { }
        )
        // Matching is by substring on either path, so a short argument can remove several entries
        // from all three lists.
        pics.removeIf {
            it.localpath?.contains(path) ?: false || it.picurl?.contains(path) ?: false
        }
        jgzpList.removeIf {
            it.localpath?.contains(path) ?: false || it.picurl?.contains(path) ?: false
        }
        tczpList.removeIf {
            it.localpath?.contains(path) ?: false || it.picurl?.contains(path) ?: false
        }
        tczpLiveData.postValue(tczpList)
        jgzpLiveData.postValue(jgzpList)
    }

    /**
     * Removes only from pics and only by local path; the display lists are neither changed nor
     * posted.
     */
    fun deleteTempPic(path: String) {
        pics.removeIf { it.localpath?.contains(path) ?: false }
    }

    /**
     * Sends the point, current task id, user id and isEdit to the repository; the success and
     * failure handlers are empty, so nothing is stored here.
     */
    fun getZrqszInfoByPoint(lon: Double, lat: Double, isEdit: Int) {
        val id: String = getTaskID()
        var currentTaskCuntry = if (id == "2d11cef9-06e3-40bb-9539-a440522ac35c") {
            getCuntryBean("stag")
        } else if (id == "2025cef9-06e3-40bb-9539-a440522ac35c") {
            getCuntryBean("stag2")
        } else {
            null
        }
        requestNoCheck(
            {
                rwzxGdzlRepo.getZrqszInfoByPoint(
                    lon,
                    lat,
                    id,
                    USERDATA.userId,
                    isEdit
                )
            },
            { },
            { }
        )
    }


    /**
     * Each list keeps a fixed last entry, because parsePics inserts at size - 1; after one type
     * "0" item jgzpList is [fixed, loaded, fixed-last].
     */
    var jgzpList = mutableListOf(
        MediasGdzlData("taskid", "11001", 1, false, "", "0", ""),
        MediasGdzlData("taskid", "11001", 2, false, "", "0", ""),
    )

    /**
     * Same rule with three fixed entries; items of type "1" and "2" are inserted before the final
     * one.
     */
    var tczpList = mutableListOf(
        MediasGdzlData("taskid", "11001", 1, false, "", "1", ""),
        MediasGdzlData("taskid", "11001", 1, false, "", "2", ""),
        MediasGdzlData("taskid", "11001", 2, false, "", "0", ""),
    )

    /**
     * Set by loadPics to the selected item's index in the list filtered by non-null bsm.
     */
    var picListSelectPoition = 0

    val singnature = MutableLiveData<String>()

    val jgzpLiveData = MutableLiveData<List<MediasGdzlData>>()
    val tczpLiveData = MutableLiveData<List<MediasGdzlData>>()

    var viewPagerAdapter: ViewPagerAdapter? = null
    val bigPic = MutableLiveData<List<PhotoBean>>()

    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * showBase selects jgzpList, otherwise tczpList; entries with a null bsm are left out.
     */
    fun getLocationPic(showBase: Boolean): List<MediasGdzlData> =
        (if (showBase) jgzpList else tczpList).filter { it.bsm != null }

    /**
     * A null list returns early and leaves both display lists as they were.
     */
    fun parsePics(pics: List<MediasGdzlData>?) {
        if (pics == null) return

            //清空照片信息
            jgzpList = mutableListOf(
                MediasGdzlData("taskid", "11001", 1, false, "", "0", ""),
                MediasGdzlData("taskid", "11001", 2, false, "", "0", ""),
            )

            tczpList = mutableListOf(
                MediasGdzlData("taskid", "11001", 1, false, "", "1", ""),
                MediasGdzlData("taskid", "11001", 1, false, "", "2", ""),
                MediasGdzlData("taskid", "11001", 2, false, "", "0", ""),
            )

            // 分离适用照片
            pics.forEach {
                // Entries with a null or empty type, and types other than "0" to "3", are ignored.
                if (!it.type.isNullOrEmpty()) {
                    // The signature uses the local file when it exists, otherwise previewUrl; with
                    // several type "3" entries the last one posted is the one observers end up
                    // with.
                    if (it.type == "3") { //签名照片
                        //是本地路径还是远程地址
                        val picPath =
                            if (FileUtils.isFileExists(File(it.localpath))) it.localpath else it.previewUrl

                        singnature.postValue(picPath)
                    } else if (it.type == "0") {
                        jgzpList.let { mediaPhotoList ->
                            mediaPhotoList.add(mediaPhotoList.size - 1, it)
                        }
                    } else if (it.type == "2" || it.type == "1") {
                        tczpList.let { mediaPhotoList ->
                            mediaPhotoList.add(mediaPhotoList.size - 1, it)
                        }
                    }
                }

            }
            // Both lists are new instances each call, so they are posted again and the adapter, if
            // set, is told to redraw.
            tczpLiveData.postValue(tczpList)
            jgzpLiveData.postValue(jgzpList)
            viewPagerAdapter?.apply { notifyDataSetChanged() }

    }

    /**
     * Builds the photo viewer list from every entry with a non-null bsm, preferring local files
     * and falling back to picurl until remote addresses arrive.
     */
    fun loadPics(allPics: List<MediasGdzlData>, item: MediasGdzlData) {
        val photos = arrayListOf<PhotoBean>()

        val picParam = arrayListOf<MutableMap<String, String>>()

        val filter = allPics.filter { it.bsm != null }

        filter.forEachIndexed { index, mediasGdzlData ->

            if (TextUtils.isEmpty(mediasGdzlData.localpath)) {
                // Names use index + 1 and, unlike checkPic, there is no package-name check on
                // existing paths.
                if (mediasGdzlData.picurl.endsWith("jpg")) {
                    mediasGdzlData.localpath = picPath + System.currentTimeMillis() + (index + 1) + ".jpg"
                }
            }
            if (TextUtils.isEmpty(mediasGdzlData.localpath)) {
                if (mediasGdzlData.picurl.endsWith("mp4")) {
                    mediasGdzlData.localpath = picPath + System.currentTimeMillis() + (index + 1) + ".mp4"
                }
            }
            //查询本地路径，没有再用远程地址
            if (FileUtils.isFileExists(File(mediasGdzlData.localpath))) {
                // The bean id is the bsm, which is how remote addresses are matched back later.
                photos.add(
                    PhotoBean(mediasGdzlData.localpath, FileUtils.getFileName(mediasGdzlData.localpath) ?: "", mediasGdzlData.bsm)
                )
            } else {

                //本地不存在，去查地址
                if (!TextUtils.isEmpty(mediasGdzlData.picurl)) {
                    val picParma =
                        mutableMapOf("bsm" to mediasGdzlData.bsm, "bucket" to "landcloud3", "picurl" to mediasGdzlData.picurl)
                    photos.add(
                        PhotoBean(
                            mediasGdzlData.picurl,
                            FileUtils.getFileName(mediasGdzlData.picurl) ?: "",
                            mediasGdzlData.bsm
                        )
                    )
                    picParam.add(picParma)
                }

            }
            // The selected item is found by bsm and its position is taken from filter.
            if (mediasGdzlData.bsm == item.bsm) {
                picListSelectPoition = filter.indexOf(mediasGdzlData)
            }
        }

        // Remote addresses are requested only when online and when at least one file is missing.
        if (NetworkUtils.isConnected() && picParam.size > 0) {
            requestNoCheck(
                { rwzxGdzlRepo.getPicsAddress(picParam) },
                { res ->
                    if (res != null) {
                        // Each bean whose id equals a returned bsm gets that map's previewUrl;
                        // beans with no match keep picurl.
                        photos.forEach { bean ->
                            res.forEach { map ->
                                if (bean.id == map["bsm"]) {
                                    bean.path = map["previewUrl"]
                                }
                            }
                        }
                    }
                    // Posted even when the result is null, in which case the viewer shows the
                    // original paths.
                    bigPic.postValue(photos)
                },
                { },
                true
            )
        } else {
            // Offline or with all files local, the viewer gets the list at once.
            bigPic.postValue(photos)
        }

    }

    /**
     * Returns the first entry in pics with that bsm; entries with a null bsm never match.
     */
    fun getPicById(id: String): MediasGdzlData? {
        pics.forEach {
            if (it.bsm != null && it.bsm == id) {
                return it
            }
        }
        return null
    }

    /**
     * Checks the local path before picurl for each entry and returns the first entry where either
     * contains s.
     */
    fun getPicByLike(s: String): MediasGdzlData? {
        pics.forEach {
            if (it.localpath != null && it.localpath.contains(s)) {
                return it
            }

            // Skips to the next entry when there is no picurl to test.
            if (it.picurl == null) {
                return@forEach
            }
            if (it.picurl.contains(s)) {
                return it
            }
        }
        return null
    }

    //获取用地类型信息
    fun getDicYdlx() {
        requestNoCheck(
            {
                dicRepo.getYdlxDicList()
            },
            {
                // A null dictionary result throws at it!! instead of being posted.
                _ydlxs.postValue(it!!)
            },
            { }
        )
    }

    //获取二级地类
    fun getDicSecendType() {
        requestNoCheck(
            {
                dicRepo.getEjdlDicList()
            },
            {
                // Same rule as getDicYdlx: a null result throws rather than posting.
                _ejgdlx.postValue(it!!)
            },
            { }
        )
    }

    /**
     * Converts the current shape data by the same JSON round trip as saveLocal and submits it
     * online with the given device id.
     */
    fun saveInternet(deviceId: String) {
        val rgsd: RwzxGdzlSubmitDo = GsonUtils.fromJson(
            GsonUtils.toJson(shapDataLiveData.value),
            object : TypeToken<RwzxGdzlSubmitDo>() {}.type
        )
        rgsd.apply {
            this.deviceId = deviceId
            // The media list comes from getpics, so only entries with a bsm plus the signatures
            // are sent.
            mediasGdzlList = getpics()
        }
        requestNoCheck(
            { rwzxGdzlRepo.submit(rgsd) },
            {
                // On success a toast is shown and closeData tells observers to close.
                if (it) {
                    ToastUtils.showShort("提交成功")
                    closeData.postValue(true)
                }
            },
            { }
        )
    }

    /**
     * When wkt is null the range is a 200 metre circle around the point; otherwise the given
     * geometry is used unchanged.
     */
    fun getOneRequestId(id: String, lat: Double, lon: Double, wkt: String?) {
        var polygon: Polygon?
        var wk: String?
        if (wkt != null) {
            wk = wkt
        } else {
            polygon = TurfTransformation.circle(Point.fromLngLat(lon, lat), 200.0, "metres")
            wk = Transformation.geometryToWkt(polygon)
        }
        // TurfMeasurement.area gives square metres; the value is multiplied by 0.0015 and cut to
        // two decimals.
        var mj = TurfMeasurement.area(Transformation.parseGeometry(wk))
        mj *= 0.0015
        // RoundingMode.DOWN truncates: 12345.6 m² gives 18.5184, which becomes 18.51; 100000 m²
        // gives 150.0.
        mj = BigDecimal(mj).setScale(2, RoundingMode.DOWN).toDouble()
        val param = mutableMapOf<String, Any>()
        // The inner map carries the query geometry, point, area and task id; the outer map wraps
        // it with the user and request id.
        param["type"] = 0
        param["tag"] = "基础查询"
        param["analyzetype"] = "基础地类分析、三调城镇村等用地分析、坐落单位分析、三区三线基本农田耕地保护、规划分析"
        param["lon"] = lon
        param["lat"] = lat
        param["options"] = 2
        param["height"] = 426
        param["width"] = 530
        param["range"] = wk!!
        param["mj"] = mj
        param["taskid"] = getTaskID()

        val param1 = mutableMapOf<String, Any>()
        param1["param"] = param
        param1["userId"] = USERDATA.userId
        // requestid is the caller's id, which getQuaryId takes from the repository.
        param1["requestid"] = id
        param1["tags"] = "基础查询"


        requestNoCheck(
            { cloudQueryRepo.getOneRequestId(param1) },
            {
                // On a non-null result, the current shape's id is linked to the request id under
                // "stag", then the returned value is posted; shapDataLiveData must hold a value
                // here.
                if (it != null) {
                    var dataId = shapDataLiveData.value!!.id
                    updateQuaryDataId(dataId, id, "stag")
                    quaryId.postValue(it)
                }
            },
            { }
        )

    }

    val imageDetailLiveData = MutableLiveData<ImageDetail>()

    val imageIdNewLiveData = StringLiveData()

    /**
     * A non-null result is posted to imageDetailLiveData and logged as JSON; null is ignored.
     */
    fun getCloudResultById(id: String) {
        requestNoCheck(
            { cloudQueryRepo.getCloudResultById(id) },
            {
                it?.apply {
                    imageDetailLiveData.postValue(this)
                    LogUtils.d(GsonUtils.toJson(it))
                }

            },
            { },
            false
        )
    }

    /**
     * The result is discarded; callers get nothing back through this view model.
     */
    fun getCloudNewImage(cloudQueryTask: CloudQueryTask) {
        requestNoCheck(
            { cloudQueryRepo.getCloudNewImage(cloudQueryTask) },
            { },
            { }
        )
    }

    var showNewImg: BooleanLiveData = BooleanLiveData().apply {
        value = false
    }

    /**
     * Posted true when getQuaryId receives no id.
     */
    var quaryFailure = MutableLiveData<Boolean>()

    /**
     * Builds the same 200 metre circle as getOneRequestId and passes its WKT on, so both requests
     * use one geometry.
     */
    fun getQuaryId(lat: Double, lon: Double) {
        var polygon = TurfTransformation.circle(Point.fromLngLat(lon, lat), 200.0, "metres")
        var wkt = Transformation.geometryToWkt(polygon)
        var taskId = getTaskID()
        var param = mutableMapOf<String, Any>()
        param["type"] = 0
        param["tag"] = "基础查询"
        param["lon"] = lon
        param["lat"] = lat
        param["rangewkt"] = wkt!!
        param["taskid"] = taskId


        requestNoCheck(
            { rwzxGdzlRepo.getQuaryMessageId(param) },
            {
                // A null id ends the chain with a toast and quaryFailure; otherwise
                // getOneRequestId runs with the new id.
                if (it == null) {
                    ToastUtils.showShort("查询失败")
                    quaryFailure.postValue(true)
                } else {
                    getOneRequestId(it, lat, lon, wkt)
                }
            },
            { }
        )

    }

    /**
     * True when any entry's local path or picurl contains the argument as a substring.
     */
    fun hasPic(path: String): Boolean {
        pics.forEach {
            if (it.localpath != null && it.localpath.contains(path)) {
                return true
            }
            if (it.picurl != null && it.picurl.contains(path)) {
                return true
            }
        }
        return false
    }

    fun getCludPics() {
        // Offline it only shows a toast; pics and the display lists stay unchanged.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前为离线模式，没有更多云端照片")
            return
        }
        // Requires shapDataLiveData to hold a value, or the !! throws.
        val id = shapDataLiveData.value!!.id
        requestNoCheck(
            { rwzxGdzlRepo.getCludPics(id) },
            { data1 ->
                if (data1 == null) return@requestNoCheck
                // Each cloud entry that is not a signature replaces any local entry with the same
                // bsm.
                data1.forEach { data2 ->
                    pics.removeIf { data2.type != "3" && it.bsm == data2.bsm }
                }
                // Cloud signatures are dropped before merging, so the local signature in pics is
                // kept.
                data1.removeIf { it.type == "3" }
                pics.addAll(data1)
                val picParam = arrayListOf<Map<String, String>>()
                // Unlike checkPic, entries are not filtered by extension, and index + 1 runs over
                // the whole merged list.
                pics.forEachIndexed { index, mediasGdzlData ->
                    if (mediasGdzlData.picurl != null && mediasGdzlData.localpath.isNullOrEmpty()) {
                        if (mediasGdzlData.picurl.endsWith("jpg")) {
                            mediasGdzlData.localpath =
                                picPath + System.currentTimeMillis() + (index + 1) + ".jpg"
                        }
                    }
                    if (mediasGdzlData.picurl != null && mediasGdzlData.localpath.isNullOrEmpty()) {
                        if (mediasGdzlData.picurl.endsWith("mp4")) {
                            mediasGdzlData.localpath =
                                picPath + System.currentTimeMillis() + (index + 1) + ".mp4"
                        }
                    }
                    // Paths from another package are renamed under picPath, as in checkPic.
                    if (mediasGdzlData.localpath != null && mediasGdzlData.localpath.contains("com.") && mediasGdzlData.picurl != null) {
                        //判断路径是否包含包名
                        val packageName = AppUtils.getAppPackageName()
                        if (!mediasGdzlData.localpath.contains(packageName)) {
                            if (mediasGdzlData.picurl.endsWith("jpg")) {
                                mediasGdzlData.localpath =
                                    picPath + System.currentTimeMillis() + (index + 1) + ".jpg"
                            }
                            if (mediasGdzlData.picurl.endsWith("mp4")) {
                                mediasGdzlData.localpath =
                                    picPath + System.currentTimeMillis() + (index + 1) + ".mp4"
                            }

                        }
                    }
                    // Only entries whose file is missing and that have a picurl are queued for a
                    // lookup.
                    if (!FileUtils.isFileExists(File(mediasGdzlData.localpath)) && mediasGdzlData.picurl != null) {
                        //本地不存在，去查地址
                        val picMap = mapOf(
                            "bsm" to mediasGdzlData.bsm,
                            "bucket" to "landcloud3",
                            "picurl" to mediasGdzlData.picurl
                        )
                        picMap.apply {
                            picParam.add(this)
                        }
                    }
                }
                if (picParam.size > 0) {

                    requestNoCheck(
                        { rwzxGdzlRepo.loadPic(picParam, pics) },
                        {
                            // This parses the member pics, because the local download list named
                            // pics is only declared on the next line.
                            parsePics(pics)
                            //请求成功了，开始下载本地没有的图片
                            var pics = arrayListOf<DownloadItem>()
                            it?.apply {
                                forEach { pic ->
                                    if (!FileUtils.isFileExists(File(pic.localpath))) {
                                        //查找本地没有的
                                        pics.add(
                                            DownloadItem(
                                                pic.bsm,
                                                pic.previewUrl,
                                                pic.localpath
                                            )
                                        )
                                        println(GsonUtils.toJson(pic))
                                    }
                                }
                            }
                            if (pics.size > 0) {
                                // As in checkPic, both lists are posted again when the callback
                                // count reaches the number of downloads.
                                var refIntRef = 0
                                //全部下载完成后再通知刷新
                                BatchDownloader.download(pics) {
                                    refIntRef++
                                    if (refIntRef == pics.size) {
                                        tczpLiveData.postValue(tczpList)
                                        jgzpLiveData.postValue(jgzpList)
                                    }
                                }

                            }
                        },
                        { },
                        true
                    )
                } else {
                    // With nothing to look up, the merged list is sorted straight away.
                    parsePics(pics)

                }

            },
            { },
            true
        )
    }

    /**
     * Posted true after a successful online submit, or after a local save called with finish set.
     */
    var closeData = MutableLiveData<Boolean>()
    fun syncRwzxGdzl2LocalById(checkedNy: Boolean, checkedWy: Boolean, checkedImg: Boolean) {
        // Does nothing while the shape data is null; otherwise the three flags go to the
        // repository with the current data.
        shapDataLiveData.value?.apply {
            requestNoCheck(
                {
                    rwzxGdzlRepo.syncRwzxGdzl2LocalById(
                        shapDataLiveData.value!!,
                        checkedNy,
                        checkedWy,
                        checkedImg
                    )

                },
                {
                    // The returned record replaces the shape data and a success toast is shown.
                    shapDataLiveData.postValue(it)
                    ToastUtils.showShort("信息同步成功!")
                },
                { }
            )
        }
    }

}
