/*
 * Holds the photo and video records of one form task and turns them into lists for the screen.
 * checkPic and getCludPics build the working list pics from given or cloud records and give each
 * record a local file path. They ask collectRepo for preview addresses of stored keys and download
 * any file that is missing. parsePics then rebuilds jgzpList, with the records of type "0" placed
 * between two fixed placeholder entries, and posts it through jgzpLiveData. loadPics builds the
 * PhotoBean list for the large viewer and posts it through bigPic, while savePic, deletPic and
 * saveLocal change pics and pass the changes to collectRepo. picPath and childTask must be set
 * before any method that reads them is called.
 */
package com.lorriren.collect.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.tool.camrea.adapter.ViewPagerAdapter
import com.example.tool.camrea.bean.PhotoBean
import com.example.tool.utils.BatchDownloader
import com.example.tool.utils.DownloadItem
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.collect.listener.GetStringListener
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.taskID
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject

@HiltViewModel
class PicsViewModel @Inject constructor(
    private val collectRepo: CollcetRepo
) :
    BaseViewModel() {
    /**
     * Prefix of every generated local path. A path is picPath, then the current time in ms, then a
     * counter, then ".jpg" or ".mp4": picPath "/p/", time T and counter 3 give "/p/T3.jpg".
     * Reading it before assignment throws.
     */
    lateinit var picPath: String
    /**
     * When set, it is notified at the end of every parsePics call.
     */
    var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Set by loadPics to the picked record's position in the list it posts. It keeps its old value
     * when the picked record is not among the records loadPics handles.
     */
    var picListSelectPoition = 0
    val bigPic = MutableLiveData<List<PhotoBean>>()
    /**
     * Receives jgzpList from parsePics and deletPic.
     */
    val jgzpLiveData = MutableLiveData<List<MediasGdzlData>>()
    /**
     * Starts as two placeholder records, and parsePics inserts real records between them.
     */
    var jgzpList = listOf(
        MediasGdzlData("taskid", "11001", 1, false, "", "0", ""),
        MediasGdzlData("taskid", "11001", 2, false, "", "0", "")
    ).toMutableList()
    val CANMREA_REQUEST_CODE = 10009
    /**
     * Working list of records for childTask: checkPic clears and refills it, getCludPics merges
     * cloud records into it, savePic appends to it and saveLocal stores it.
     */
    var pics = mutableListOf<MediasGdzlData>()
    /**
     * Read by getCludPics, savePic and saveLocal, so it must be assigned before any of them runs.
     */
    lateinit var childTask: FormDataVo
    var currentItem: MediasGdzlData? = null


    /**
     * Removes the record from pics and jgzpList by bsm and posts the list at once, without waiting
     * for the remote delete.
     */
    fun deletPic(id: String) {
        // The lookup must come before the removeIf calls below, or the record would no longer be
        // found. A record that is not in pics is only removed locally.
        val picById = getPicById(id)
        if (picById != null) {
            requestNoCheck(
                block = { collectRepo.deletePic(picById) },
                onSuccess = { ToastUtils.showShort("删除成功") },
                onError = { it.printStackTrace() },
                showLoading = false
            )
        }
        pics.removeIf { it.bsm == id }
        jgzpList.removeIf { it.bsm == id }
        jgzpLiveData.postValue(jgzpList)

    }

    /**
     * Returns a new list of the jgzpList entries whose bsm is not null and leaves jgzpList itself
     * unchanged.
     */
    fun getLocationPic():List<MediasGdzlData>{
        return jgzpList.filter { it!=null&&it.bsm!=null }
    }

    /**
     * @param allPics 全部图片，只处理 bsm 不为空的项
     * @param item 当前查看的图片
     * */
    fun loadPics(allPics: List<MediasGdzlData>, item: MediasGdzlData) {
        // Builds one PhotoBean per record and takes its source in this order: an existing local
        // file, previewUrl for an http picurl, or the stored key picurl, which is also queued in
        // urlList for an address lookup. A record with no local file and an empty picurl gets no
        // entry.
        val bigItems = arrayListOf<PhotoBean>()
        val urlList = arrayListOf<Map<String, String>>()
        val realLoad = allPics.filter { it != null && it.bsm != null }
        realLoad.forEach {
            if (!FileUtils.isFileExists(File(it.localpath))) {
                if (!TextUtils.isEmpty(it.picurl) && it.picurl.contains("http")) {
                    bigItems.add(
                        PhotoBean(
                            it.previewUrl,
                            FileUtils.getFileName(it.picurl) ?: "",
                            id = it.bsm
                        )
                    )
                } else if (!TextUtils.isEmpty(it.picurl) && !it.picurl.contains("http")) {
                    // The map carries bsm so that each response row can be matched back to
                    // PhotoBean.id below.
                    val bean = mutableMapOf<String, String>().apply {
                        put("bsm", it.bsm)
                        put("bucket", "landcloud3")
                        put(
                            "picurl",
                            it.picurl
                        )
                    }
                    bigItems.add(
                        PhotoBean(
                            it.picurl,
                            FileUtils.getFileName(it.picurl) ?: "",
                            id = it.bsm
                        )
                    )
                    urlList.add(bean)
                }
            } else {
                bigItems.add(
                    PhotoBean(
                        it.localpath,
                        FileUtils.getFileName(it.localpath) ?: "",
                        id = it.bsm
                    )
                )
            }
            // The index counts positions in bigItems, the shown list, not in allPics.
            if (it.bsm==item.bsm){
                // Example: records A (local file) and B (no file, empty picurl) with item B give
                // size 1, so the position is 0 and points at A. coerceAtLeast keeps it at 0 when
                // the picked record comes first and got no entry.
                picListSelectPoition = (bigItems.size - 1).coerceAtLeast(0)
            }
        }
        // When offline or when there is nothing to look up, the list is posted as built, so
        // key-based entries keep the raw picurl as their path.
        if (NetworkUtils.isConnected() && (urlList.size > 0)) {
            requestNoCheck(
                block = {
                    collectRepo.getPicsAddress(urlList)
                },
                onSuccess = {
                    if (it != null) {
                        // Each entry whose id equals a row's bsm takes that row's previewUrl as
                        // its path. Entries with no matching row keep the path they had.
                        bigItems.forEach { item ->
                            it.forEach {
                                if (item.id == it["bsm"])
                                    item.path = it["previewUrl"]
                            }
                        }
                    }
                    bigPic.postValue(bigItems)
                },
                onError = {
                    it.printStackTrace()
                    bigPic.postValue(bigItems)
                },
                showLoading = true
            )
        } else {
            bigPic.postValue(bigItems)
        }
    }


    /**
     * Linear search of pics that returns the first record whose bsm equals id, or null when none
     * does. jgzpList is not searched.
     */
    fun getPicById(id: String): MediasGdzlData? {
        pics.forEach {
            if (it.bsm.equals(id)) {
                return it
            }
        }
        return null
    }

    fun getCludPics() {

        // With NetworkUtils.isConnected() false, it returns before any request is made.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("当前为离线模式，没有更多云端照片")
            return
        }
        // Fetches the cloud records for childTask, merges them into pics, looks up preview
        // addresses for stored keys, shows the list, and then downloads the missing files and
        // shows the list again.
        requestNoCheck(
            block = { collectRepo.getCludPics(childTask) },
            onSuccess = {
                if (it == null) {
                    ToastUtils.showShort("没有更多云端照片")
                    return@requestNoCheck
                }
                // 文件名序号在两次遍历中连续递增
                var i = 0
                it.forEach {
                    i++
                    pics.removeIf { item -> item.picurl == it.picurl }
                    if (TextUtils.isEmpty(it.localpath) && it.picurl.endsWith("jpg")) {
                        // The counter i keeps the names apart when several records are named in
                        // the same millisecond.
                        it.localpath = "${picPath}${System.currentTimeMillis()}${i}.jpg"
                    }
                    if (TextUtils.isEmpty(it.localpath) && it.picurl.endsWith("mp4")) {
                        it.localpath = "${picPath}${System.currentTimeMillis()}${i}.mp4"
                    }
                }
                it.removeIf {
                    // A record whose picurl ends in neither jpg nor mp4 still has an empty
                    // localpath here, so it is dropped before it reaches pics.
                    !it.localpath.endsWith("jpg") && !it.localpath.endsWith("mp4")
                }
                pics.addAll(it)
                val urlList = arrayListOf<Map<String, String>>()
                pics.forEach { data ->
                    i++
                    if (data.picurl != null && TextUtils.isEmpty(data.localpath) && data.picurl.endsWith(
                            "jpg"
                        )
                    ) {
                        data.localpath = "${picPath}${System.currentTimeMillis()}${i}.jpg"
                    }
                    if (data.picurl != null && TextUtils.isEmpty(data.localpath) && data.picurl.endsWith(
                            "mp4"
                        )
                    ) {
                        data.localpath = "${picPath}${System.currentTimeMillis()}${i}.mp4"
                    }


                    // A path that contains "com." but not this app's package name is given a new
                    // name under picPath. Only the field changes; no file is moved.
                    if(data.localpath != null && data.localpath.contains("com.")&& data.picurl != null && !data.localpath.contains(
                            AppUtils.getAppPackageName()
                        )){
                        if (data.picurl.endsWith("jpg")) {
                            data.localpath =
                                "${picPath}${System.currentTimeMillis()}${i}.jpg"
                        }
                        if (data.picurl.endsWith("mp4")) {
                            data.localpath =
                                "${picPath}${System.currentTimeMillis()}${i}.mp4"
                        }
                    }



                    // Only stored keys with no local file go to the address lookup, while http
                    // picurls become previewUrl directly below.
                    if (!FileUtils.isFileExists(File(data.localpath)) && data.picurl != null && !data.picurl.contains("http")) {
                        urlList.add(mutableMapOf<String, String>().apply {
                            put("bsm", data.bsm)
                            put("bucket", "landcloud3")
                            put(
                                "picurl",
                                data.picurl
                            )
                        })
                    }
                    if (data.picurl != null && data.picurl.contains("http")) {
                        data.previewUrl = data.picurl

                    }
                }
                requestNoCheck(
                    block = {
                        collectRepo.getPicsAddress(urlList)
                    },
                    onSuccess = {
                        if (it != null && it.size == 0) {
                            // An empty result shows the toast but does not stop, so parsePics
                            // still runs with the list unchanged.
                            ToastUtils.showShort("没有更多云端照片了")
                        }
                        if (it == null) {
                            return@requestNoCheck
                        }
                        pics.forEach { pic -> it.forEach { t -> if (pic.bsm.equals(t["bsm"])) pic.previewUrl = t["previewUrl"] } }
                        parsePics(pics)
                        if (NetworkUtils.isConnected()) {
                            // Queues a download from previewUrl to localpath for each record of
                            // pics whose file is missing.
                            val downloads = arrayListOf<DownloadItem>()
                            pics.forEach {
                                if (!FileUtils.isFileExists(File(it.localpath))) {
                                    downloads.add(DownloadItem(it.bsm, it.previewUrl, it.localpath))
                                }
                            }
                            if (downloads.size > 0) {
                                var number = 0
                                BatchDownloader.download(
                                    downloads,
                                    object : FileDownloadSampleListener() {
                                        override fun completed(task: BaseDownloadTask?) {
                                            super.completed(task)

                                            // error() does not raise number, so after any failed
                                            // download the second parsePics never runs. The first
                                            // call has already posted the list.
                                            number++
                                            if (number == downloads.size) {
                                                parsePics(pics)
                                            }
                                        }

                                        override fun error(
                                            task: BaseDownloadTask?,
                                            e: Throwable?
                                        ) {
                                            super.error(task, e)
                                            LogUtils.e("DownLoad", e.toString())
                                        }
                                    }
                                )
                            }
                        }

                    },
                    onError = { it.printStackTrace() },
                    showLoading = true
                )
            },
            onError = { it.printStackTrace() },
            showLoading = false
        )
    }


    /**
     * Rebuilds jgzpList from the two placeholders, so repeated calls never pile up entries. For
     * example, pics [a(type "0"), b(type "1"), c(type "0")] give [placeholder, a, c, placeholder].
     */
    fun parsePics(pics: List<MediasGdzlData>?) {
        if (pics == null) {
            return
        }

        jgzpList = listOf(
            MediasGdzlData("taskid", "11001", 1, false, "", "0", ""),
            MediasGdzlData("taskid", "11001", 2, false, "", "0", "")
        ).toMutableList()
        // Fills only empty local paths, using index + 1 as the counter, so paths set earlier are
        // kept.
        pics?.forEachIndexed { index, it ->
            if (TextUtils.isEmpty(it.localpath) && it.picurl.endsWith("jpg")) {
                it.localpath = "${picPath}${System.currentTimeMillis()}${index + 1}.jpg"
            }
            if (TextUtils.isEmpty(it.localpath) && it.picurl.endsWith("mp4")) {
                it.localpath = "${picPath}${System.currentTimeMillis()}${index + 1}.mp4"
            }
        }
        pics?.forEach {
            if (it.type == "0") {
                // Inserting at size - 1 keeps the second placeholder last and the records in their
                // input order.
                jgzpList.add(jgzpList.size - 1, it)
            }
        }
        jgzpLiveData.postValue(jgzpList)
        viewPagerAdapter?.notifyDataSetChanged()
    }

    /**
     * Replaces pics with the records of mediasGdzlDataList that can be shown, after giving each
     * one a local path the same way getCludPics does.
     */
    fun checkPic(mediasGdzlDataList: List<MediasGdzlData>) {
        pics.clear()
        val urlList = arrayListOf<Map<String, String>>()
        mediasGdzlDataList.forEachIndexed { index, it ->
            if (TextUtils.isEmpty(it.localpath) && it.picurl.endsWith("jpg")) {
                it.localpath = "${picPath}${System.currentTimeMillis()}${index + 1}.jpg"
            }
            if (TextUtils.isEmpty(it.localpath) && it.picurl.endsWith("mp4")) {
                it.localpath = "${picPath}${System.currentTimeMillis()}${index + 1}.mp4"
            }


            if(it.localpath != null && it.localpath.contains("com.")&& it.picurl != null && !it.localpath.contains(
                    AppUtils.getAppPackageName()
                )){
                if (it.picurl.endsWith("jpg")) {
                    it.localpath =
                        "${picPath}${System.currentTimeMillis()}${index + 1}.jpg"
                }
                if (it.picurl.endsWith("mp4")) {
                    it.localpath =
                        "${picPath}${System.currentTimeMillis()}${index + 1}.mp4"
                }
            }


            // A type "0" record with an http picurl or an existing file is kept as it is. Any
            // other record is dropped when its picurl is empty or http. Otherwise it is queued for
            // lookup and kept whatever its type.
            if ((it.picurl != null && it.picurl.contains("http") && it.type == "0")||(FileUtils.isFileExists(
                    File(
                        it.localpath
                    )
                ) && it.type == "0")) {
                pics.add(it)
            } else {
                if (TextUtils.isEmpty(it.picurl)) {
                    return@forEachIndexed
                }
                if (it.picurl.contains("http")) {
                    return@forEachIndexed
                }
                urlList.add(mutableMapOf<String, String>().apply {
                    put("bsm", it.bsm)
                    put("bucket", "landcloud3")
                    put(
                        "picurl",
                        it.picurl
                    )
                })
                pics.add(it)
            }
        }
        // With nothing to look up or no network, the list is shown from what is already known.
        if (!NetworkUtils.isConnected() || (urlList.size == 0)) {
            parsePics(pics)
            return
        }
        // loadPic receives both the keys and pics, and its result feeds parsePics and the
        // downloads.
        requestNoCheck(
            block = {
                collectRepo.loadPic(urlList, pics)
            },
            onSuccess = {
                val downloads = arrayListOf<DownloadItem>()
                parsePics(it)
                it.forEach {
                    if (FileUtils.isFileExists(File(it.localpath))) {
                        return@forEach
                    }
                    downloads.add(DownloadItem(it.bsm, it.previewUrl, it.localpath))
                }
                if (downloads.size > 0) {
                    // Counts only completed downloads, so one failure stops the final parsePics.
                    var number = 0
                    BatchDownloader.download(
                        downloads,
                        object : FileDownloadSampleListener() {
                            override fun completed(task: BaseDownloadTask?) {
                                super.completed(task)

                                number++
                                if (number == downloads.size) {
                                    // Rebuilds from pics, not from the list loadPic returned.
                                    parsePics(pics)
                                }
                            }

                            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                                super.error(task, e)
                                LogUtils.e("DownLoad", e.toString())
                            }
                        }
                    )
                }
            },
            onError = { it.printStackTrace() },
            showLoading = true,
        )
    }

    /**
     * 添加图片上链
     * */
    fun addPicToLink(
        fjhxz: String?,
        checkcode: String?,
        certcode: String,
        listener: GetStringListener
    ) {
        // Asks collectRepo for the upload code and passes a non-empty result to listener. An empty
        // result or an error only shows a toast.
        requestNoCheck(
            block = {
                collectRepo.picUploadCode(fjhxz, checkcode, certcode)
            },
            onSuccess = {
                if (!TextUtils.isEmpty(it)) {
                    // The !! cannot fail because isEmpty has already rejected null.
                    listener.getResult(it!!)
                } else {
                    ToastUtils.showShort("上链失败")
                }
            },
            onError = {
                it.printStackTrace()
                ToastUtils.showShort("上链失败")
            },
            showLoading = false,
        )
    }


    fun savePic(signPic: MediasGdzlData, serviceid: String) {
        // The record joins pics even when offline. It then keeps its own picurl, since the upload
        // runs only with a network.
        pics.add(signPic)
        if (NetworkUtils.isConnected()) {
            // A null userRefName is stored as "", so the key gets no user segment and never the
            // text "null".
            if (USERDATA.userRefName == null) {
                USERDATA.userRefName = ""
            }
            val userRef =
                if (!TextUtils.isEmpty(USERDATA.userRefName)) File.separator + USERDATA.userRefName else ""
            // Example with separator "/": userRefName "u", taskID "t", formModuleId "m" and file
            // "a.jpg" give "/u/image/t/m/a.jpg". An empty userRefName gives "/image/t/m/a.jpg".
            val key =
                "${userRef}${File.separator}image${File.separator}${taskID}${File.separator}${childTask.formModuleId}${File.separator}"
            val fileName = FileUtils.getFileName(signPic.localpath)
            // On success the record's picurl becomes the value returned by uploadFileToOss. On
            // failure it keeps the value it had.
            requestNoCheck(
                block = {
                    collectRepo.uploadFileToOss(
                        "$key$fileName",
                        serviceid,
                        signPic.localpath
                    )
                },
                onSuccess = {
                    signPic.picurl = it
                },
                onError = { it.printStackTrace() },
                showLoading = false,
            )
        }
    }

    fun saveLocal() {
        // Attaches the current pics to childTask so that save2Local stores them together with the
        // task.
        childTask.mediasList = pics
        // Success does nothing and failure is only printed, so the caller gets no result either
        // way.
        requestNoCheck(
            block = {
                collectRepo.save2Local(
                    childTask
                )
            },
            onSuccess = {

            },
            onError = { it.printStackTrace() }
        )
    }
}
