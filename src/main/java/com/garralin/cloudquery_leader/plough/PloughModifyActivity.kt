/*
 * Lets the user file a land-class correction for one plough parcel: choose a class from a
 * two-level dictionary, describe the problem, attach up to three photos and submit. onCreate takes
 * the parcel from the intent, and initData then loads the server state. When dlbm or xmmc is
 * missing, loading goes through initOriginData first, and either way it ends in initCorrectData.
 * An existing correction turns the screen read-only through mIsApply and loads its photos with
 * initMedia. submit uploads every photo, and submitFinal then posts the record with the returned
 * paths. Deletions made in the photo viewer arrive as a local broadcast.
 */
package com.garralin.cloudquery_leader.plough

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.PreferenceUtil
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.showToast
import com.garralin.base.util.timeFormatYMD
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper
import com.garralin.cloudquery_leader.configtask.db.bean.Media
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain
import com.garralin.cloudquery_leader.dialog.ConfigTwoLevelSelectPop1
import com.garralin.cloudquery_leader.gallery.camerax.BaseCameraXActivity
import com.garralin.cloudquery_leader.net.OkhttpUtils
import com.garralin.cloudquery_leader.util.ProgressDilogUtil
import com.garralin.cloudquery_leader.workbench.ObsSdk
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import config.PathConstants
import handler.JsonResponse
import java.io.File
import java.util.ArrayList
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONException

/**
 * 耕地地类更正
 */
class PloughModifyActivity : Activity() {

    private lateinit var llBack: View
    private lateinit var mTextNewDl: TextView
    private lateinit var mBtnSubmit: Button
    private lateinit var mEtProblem: EditText
    private lateinit var mPhotoGridView: GridView
    private lateinit var mPhotoListAdapter: PhotoListAdapter
    /**
     * Photos of this correction: new ones carry localPath, while loaded ones have only serverpath.
     * The grid gets the list through showPhotos, and the viewer gets it as an intent extra.
     */
    var mMediaList: ArrayList<Media> = arrayListOf()
    /**
     * True once a correction exists on the server or submit succeeds. It disables editing, hides
     * the add tile and turns off deletion in the viewer.
     */
    private var mIsApply: Boolean = false
    /**
     * Request code matched in onActivityResult.
     */
    private var goCamera: Int = 39313
    /**
     * Set only by the picker in showSelectPop; this is the dlbm value that submit sends.
     */
    private var mSelectDlbm: String = ""  //选中地类编码
    private var compositeDisposable: CompositeDisposable? = null
    private lateinit var mTextXmmcDl: TextView  //项目名称地类
    /**
     * Class code of a correction loaded from the server; showSelectPop uses it to pre-check the
     * matching picker entry.
     */
    var mDlbh: String =""   //耕地更新的地类编码

    /**
     * Parcel id from the "id" extra, 0 when absent. It keys all three queries and is sent as
     * xzgdId.
     */
    private var mXzgdId: Int = 0
    private var dlbm: String? = null
    private var xmmc: String? = null
    private lateinit var mediaDelReceiver : BroadcastReceiver
    private lateinit var mObsSdk: ObsSdk
    private lateinit var mApp: SurveyApp
    /**
     * Created on first use, in initData.
     */
    val mProgressDialog: ProgressDialog by lazy {
        ProgressDilogUtil.getProgressDialog(this)
    }
    val mOkHttpUtils: OkhttpUtils by lazy {
        OkhttpUtils.getInstance(applicationContext)
    }

    companion object {
        /**
         * Dictionary number used both by the picker and by the code-to-name lookup.
         */
        const val DIC_XZGD_DL = 300038L //地类更正字典
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plough_modify)

        llBack = findViewById<View>(R.id.view_title)!!
        mTextNewDl = findViewById<TextView>(R.id.plough_tv_dl)!!
        mTextXmmcDl = findViewById<TextView>(R.id.plough_tv_xmmc)!!

        // These extras are written by PloughDetailUiMgr's modify button. dlbm and xmmc also decide
        // in initData which load path runs.
        val dlmc: String? = intent.getStringExtra("dlmc")
        dlbm = intent.getStringExtra("dlbm")
         xmmc = intent.getStringExtra("xmmc")
        mXzgdId = intent.getIntExtra("id", 0)
        mApp = applicationContext as SurveyApp
        if (!TextUtils.isEmpty(xmmc)) {
            mTextXmmcDl.text = xmmc.toString()
        }
        mPhotoGridView = findViewById<GridView>(R.id.activity_plough_photo_gridview)!!
        // The add callback enforces the three-photo cap. The item callback receives an index into
        // mMediaList that is already shifted past the add tile.
        mPhotoListAdapter = PhotoListAdapter(applicationContext, {
            if (mMediaList.size < 3) {
                val intent = Intent(applicationContext, BaseCameraXActivity::class.java)
                intent.putExtra("mediaName", "plough_" + UUID.randomUUID().toString())
                intent.putExtra("mediaPath", PathConstants.MEDIA_DIR + File.separator + ".media")
                intent.putExtra("support_photo", true)
                intent.putExtra("support_video", false)
                intent.putExtra("support_uav", false)
                startActivityForResult(intent, goCamera)
            }else{
                showToast("拍照不能超过三张照片")
            }
        }, { index ->
            showBigPhoto(index)
        })
        mPhotoGridView.adapter = mPhotoListAdapter

        // Must run before the dictionary lookups in showSelectPop and initCorrectData.
        ConfigDbHelper.init(PathConstants.DB_DIR)
        // The original class shows as its name followed by its code, with no separator.
        if (!TextUtils.isEmpty(dlmc) && !TextUtils.isEmpty(dlbm)) {
            val tvDlHint = findViewById<TextView>(R.id.plough_tv_dl_hint)!!
            tvDlHint.text = dlmc + dlbm
        }
        mTextNewDl.setOnClickListener {
            showSelectPop(llBack)
        }

        mBtnSubmit = findViewById<Button>(R.id.plough_btn_click)!!
        mEtProblem = findViewById<EditText>(R.id.plough_et_problem)!!

        llBack.setOnClickListener {
            finish()
        }
        mObsSdk = ObsSdk(applicationContext, mApp.applyOss)
        // The screen starts editable; initCorrectData may switch it to read-only.
        refreshView(mIsApply)
        initClick()
        initBroadcast()
        initData()
    }

    /**
     * Checks the displayed class text rather than mSelectDlbm; the problem text may be empty.
     */
    private fun checkBeforeSubmit(): Boolean {
        if (TextUtils.isEmpty(mTextNewDl.text.toString())) {
            ToastUtil.show(this, "地类不能为空")
            mTextNewDl.requestFocus()
            return false
        }
        if (CollectionUtils2.isEmpty(mMediaList)) {
            ToastUtil.show(this, "拍摄照片不能为空")
            return false
        }
        return true
    }

    /**
     * Removes the first photo with a matching id and redraws the grid; an unknown id changes
     * nothing.
     */
    private fun delMedia(id: String) {
        var currentMedia: Media? = null
        for (media in mMediaList) {
            if (id == media.id) {
                currentMedia = media
                break
            }
        }
        if (currentMedia != null) {
            mMediaList.remove(currentMedia)
            showPhotos()
        }
    }

    private fun domainsToSelectBeen(
        domains: List<EnumDomain>,
        fieldCode: String,
        notEnabledCodes: List<String>
    )
            : List<SelectBean> {
        val selectList = mutableListOf<SelectBean>()
        if (CollectionUtils2.isNotEmpty(domains)) {
            for (domain in domains) {
                val name = domain.f_name
                val selectBean = SelectBean(
                    domain.f_id.toString(),
                    name,
                    name.equals(fieldCode)
                )
                if (CollectionUtils2.isNotEmpty(notEnabledCodes) && notEnabledCodes.contains(
                        domain.f_code
                    )
                ) {
                    selectBean.isEnabled = false
                }
                selectList.add(selectBean)
            }
        }
        return selectList
    }
    /**
     * Makes two passes over domains. First, entries with f_pid -1 become groups keyed by their
     * f_id. Then each entry whose f_pid equals a group id is appended to that group, whose list is
     * created on first use. Entries deeper than one level below a root are left out. A child is
     * pre-checked when fieldCode contains its f_code, so a code that is a substring of fieldCode
     * also counts as checked.
     */
    private fun domainsToSelectGroupBeen(
        domains: List<EnumDomain>,
        fieldCode: String,
        notEnabledCodes: List<String>
    )
            : List<SelectGroupBean> {
        val selectList = mutableListOf<SelectGroupBean>()
        if (CollectionUtils2.isNotEmpty(domains)) {
            for (domain in domains) {
                if (domain.f_pid == -1L) {
                    selectList.add(SelectGroupBean(domain.f_id.toString(), domain.f_name))
                }
            }
            if (CollectionUtils2.isNotEmpty(selectList)) {
                for (group in selectList) {
                    for (domain in domains) {
                        if (domain.f_pid == group.id.toLong()) {
                            var selectBeen: MutableList<SelectBean>? = group.getSelectBeen()
                            if (selectBeen == null) {
                                selectBeen = mutableListOf()
                                group.setSelectBeen(selectBeen)
                            }
                            val selectBean = SelectBean(
                                domain.f_id.toString(),
                                domain.f_name,
                                fieldCode.contains(domain.f_code)
                            )
                            if (CollectionUtils2.isNotEmpty(notEnabledCodes) && notEnabledCodes.contains(
                                    domain.f_code
                                )
                            ) {
                                selectBean.isEnabled = false
                            }
                            selectBeen.add(selectBean)
                        }
                    }
                }
            }
        }
        return selectList
    }
    /**
     * Listens for "plough.modify.media.del" with an "id" extra and removes that photo; the
     * receiver is unregistered in onDestroy.
     */
    private fun initBroadcast() {
        mediaDelReceiver = object :BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getStringExtra("id")
                if (id != null && id.isNotEmpty()) {
                    delMedia(id)
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mediaDelReceiver, IntentFilter("plough.modify.media.del"))

    }

    /**
     * Submission proceeds only when checkBeforeSubmit passes; otherwise that check shows its own
     * toast.
     */
    private fun initClick() {
        mBtnSubmit.setOnClickListener {
            when {
                checkBeforeSubmit() -> {
                    submit()
                }
            }
        }
    }

    /**
     * A null data value means no correction exists: the dialog is dismissed and the screen stays
     * editable. Otherwise the form is filled and locked. When the record has an id,
     * return@Consumer skips the dismiss so that initMedia can dismiss it after the photos load.
     * Any error shows a toast and closes the screen.
     */
    private fun initCorrectData() {
        val subscribe = mOkHttpUtils.queryOneCorrect(mXzgdId.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val json = JSONObject(it)
                if (json.has("data")) {
                    val datas = json.getString("data")
                    // org.json renders a JSON null as the text "null", which is why the second
                    // check is needed.
                    if (!TextUtils.isEmpty(datas) && "null" != datas) {
                        val jsonObject = json.getJSONObject("data")
                        if (jsonObject.has("dlbm")){
                            mDlbh = jsonObject.getString("dlbm")
                            // An unknown code yields a null domain and therefore an empty label.
                            val enumDomain = ConfigDbHelper.getInstance()
                                .getEnumDomainByCodeAndDicno(DIC_XZGD_DL, mDlbh)
                            val dlName = enumDomain?.f_name
                            mTextNewDl.text = dlName
                        }
                        if(jsonObject.has("problem")){
                            val problem = jsonObject.getString("problem").toString()
                            mEtProblem.setText(problem)
                        }
                        if (jsonObject.has("xmmc")) {
                            val xmmc = jsonObject.getString("xmmc").toString()
                            // The server's project name fills the label only if the intent left it
                            // empty.
                            if (TextUtils.isEmpty(mTextXmmcDl.text) && !TextUtils.isEmpty(xmmc)) {
                                mTextXmmcDl.text = xmmc
                            }
                        }
                        // Any stored correction, even a partial one, locks the form.
                        mIsApply = true
                        refreshView(mIsApply)



                        if (jsonObject.has("id")) {
                            val id = jsonObject.getString("id")
                            if (!TextUtils.isEmpty(id)) {
                                initMedia(id)
                                return@Consumer
                            }
                        }

                    }
                }
                mProgressDialog.dismiss()

            }, Consumer {
                mProgressDialog.dismiss()
                showToast(it.message ?: it.toString())
            finish()
        })


        // The disposable container is recreated only when it is missing or already disposed. Every
        // request is added to it so that onDestroy can dispose it.
        if (compositeDisposable == null || compositeDisposable?.isDisposed!!) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(subscribe)
    }

    /**
     * The progress dialog shown here is dismissed in initCorrectData or initMedia, whichever ends
     * the chain, including on errors.
     */
    private fun initData() {

        mProgressDialog.setTitle("获取信息中...")
        mProgressDialog.show()
        // When both values come from the intent, the original record is not fetched.
        if (!TextUtils.isEmpty(dlbm) && !TextUtils.isEmpty(xmmc)) {
            initCorrectData()
        } else {
            initOriginData()
        }

    }

    /**
     * Each element yields a Media with id, lon, lat, azimuth and serverpath, which is appended to
     * mMediaList. showPhotos then runs with mIsApply already true, so no add tile appears. An
     * error shows a toast and closes the screen.
     */
    private fun initMedia(id: String) {
        val subscribe =
            mOkHttpUtils.queryCorrectMedias(id).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                Consumer {
                    mProgressDialog.dismiss()
                    val json = JSONObject(it)
                    if (json.has("data")) {
                        val jsonArray = json.getJSONArray("data")
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val j = JsonResponse(jsonArray.getJSONObject(i))
                                val media = Media()
                                media.id = j.getString("id")
                                media.lon = j.getDouble("lon")
                                media.lat = j.getDouble("lat")
                                media.azimuth = j.getString("azimuth")
                                media.serverpath = j.getString("serverpath")
                                mMediaList.add(media)

                            }
                        }
                    }


                    showPhotos()

                },
                Consumer {
                    mProgressDialog.dismiss()
                    showToast(it.message ?: it.toString())
                    finish()
                }
            )
        if (compositeDisposable == null || compositeDisposable?.isDisposed!!) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(subscribe)
    }

    /**
     * Shows the original class as name then code, along with the server's project name. It then
     * calls initCorrectData on success and on error alike, so a failed lookup does not stop the
     * correction from loading.
     */
    private fun initOriginData() {
        val subscribe = mOkHttpUtils.getCorrectOne(mXzgdId.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                    val json = JSONObject(it)
                if (json.has("data")) {
                    val datas = json.getString("data")
                    if (!TextUtils.isEmpty(datas) && "null" != datas) {
                        val jsonObject = json.getJSONObject("data")
                        if (jsonObject.has("dlbm")){
                            val dlbm = jsonObject.getString("dlbm")
                            val dlmc = jsonObject.getString("dlmc")
                            val tvDlHint = findViewById<TextView>(R.id.plough_tv_dl_hint)!!
                            tvDlHint.text = dlmc + dlbm
                        }
                        if (jsonObject.has("xmmc")) {
                            val xmmc = jsonObject.getString("xmmc")
                            mTextXmmcDl.text = xmmc
                        }
                    }
                }
                initCorrectData()

            },Consumer {
                    initCorrectData()
                })
        if (compositeDisposable == null || compositeDisposable?.isDisposed!!) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(subscribe)
    }

    /**
     * true means submitted: the problem text, class picker and submit button are disabled, the
     * button reads 已提交 and the class text turns grey.
     */
    private fun refreshView(boolean: Boolean) {
        mEtProblem.isEnabled = !boolean
        mTextNewDl.isEnabled = !boolean
        mBtnSubmit.isEnabled = !boolean
        mBtnSubmit.text =
            if (boolean) "已提交" else "提交"
        val textColor = if (mTextNewDl.isEnabled) {
            R.color.black
        } else {
            R.color.color_gray_999999
        }
        mTextNewDl.setTextColor(
            ContextCompat.getColor(this, textColor)
        )

    }

    /**
     * index points into mMediaList; the viewer may delete photos only while the correction is not
     * yet applied.
     */
    private fun showBigPhoto(index: Int) {
        val intent = Intent(this, PloughModifyMediaActivity::class.java)
        intent.putExtra("extra_cur_index", index)
        intent.putExtra("extra_medias", mMediaList)
        intent.putExtra("extra_need_del", !mIsApply)
        startActivity(intent)
    }

    /**
     * The add tile is shown only while the correction is still editable.
     */
    private fun showPhotos() {
        mPhotoListAdapter.setPhotos(mMediaList, !mIsApply)
    }

    /**
     * Builds the dictionary groups with mDlbh pre-checked. A pick is looked up by f_id; its name
     * is displayed and its code is kept for submit.
     */
    private fun showSelectPop(view: View) {
        val mDomains = ConfigDbHelper.getInstance()
            .getEnumDomains(DIC_XZGD_DL.toInt(), 0)
        val selectList = domainsToSelectGroupBeen(
            mDomains, mDlbh, mutableListOf()
        )
        val pop = ConfigTwoLevelSelectPop1(applicationContext, 0, selectList)
        pop.setOnSelectListener { table, select ->
            val enumDomainByFid = ConfigDbHelper.getInstance()
                .getEnumDomainByFid(select.id.toLong())
            mTextNewDl.text = enumDomainByFid.f_name
            mSelectDlbm = enumDomainByFid.f_code
        }
        // Anchored to the bottom of the title view's window.
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    private fun submit() {
        mProgressDialog.setTitle("提交中...")
        mProgressDialog.show()
        val userId = PreferenceUtil.get(applicationContext, "user", "userId", "") as String
        var mediaIndex = 0
        val subscribe =
            Single.create<ArrayList<Media>> { emitter ->
                val mediaSuccessList = ArrayList<Media>()
                mMediaList.forEach { media ->
                    val fileName = File(media.localPath).name
                    val serverPath = "media/XZGD/${userId}/${System.currentTimeMillis().timeFormatYMD()}/${fileName}"
                    mObsSdk.putOBSFile(media.localPath, serverPath, 0,
                        { success ->
                            mediaIndex++
                            media.serverpath = success
                            mediaSuccessList.add(media)
                            if (mediaIndex == mMediaList.size) {
                                emitter.onSuccess(mediaSuccessList)
                            }
                        },
                        { failed ->
                            emitter.tryOnError(Throwable(failed))
                        }
                    )
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The record carries the parcel id, the picked class code and the problem
                    // text.
                    val dataJson = JSONObject()
                    dataJson.put("xzgdId", mXzgdId)
                    dataJson.put("dlbm", mSelectDlbm)
                    dataJson.put("problem", mEtProblem.text)
                    val mediaJson = JSONArray()
                    // Media fields are renamed for the server: hash_sm3 goes out as sm3, psfyj as
                    // username, checkCode as jym and jdgd as psgd.
                    it.forEach { media ->
                        val mJson = JSONObject()
                        mJson.put("id", media.id)
                        mJson.put("type", 1)
                        mJson.put("deviceSource", 0)
                        mJson.put("time", media.time)
                        mJson.put("lon", media.lon)
                        mJson.put("lat", media.lat)
                        mJson.put("azimuth", media.azimuth)
                        mJson.put("pitch", media.pitch)
                        mJson.put("roll", media.roll)
                        mJson.put("sm3", media.hash_sm3)
                        mJson.put("md5", media.hash)
                        mJson.put("serverpath", media.serverpath)
                        mJson.put("username", media.psfyj)
                        mJson.put("zsdm", media.zsdm)
                        mJson.put("jym", media.checkCode)
                        mJson.put("dimWidth", media.dimWidth)
                        mJson.put("dimHeight", media.dimHeight)
                        mJson.put("psgd", media.jdgd)
                        mJson.put("mmFocal", media.focusLength_35mm)
                        mJson.put("fileName", media.signFieldName)
                        mJson.put("mediasize", media.mediaSize)
                        mediaJson.put(mJson)
                    }
                    dataJson.put("medias", mediaJson)
                    submitFinal(dataJson)

                    },Consumer {
                    mProgressDialog.dismiss()
                    val messages = it.message
                    if(messages != null) {
                        showToast(messages)
                    }
                })
        if (compositeDisposable == null || compositeDisposable?.isDisposed!!) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(subscribe)
    }

    /**
     * On success it broadcasts "plough.modify.new", locks the form and leaves through the back
     * view's click, which calls finish. On failure the button turns red, reads 提交失败 and stops
     * accepting clicks.
     */
    private fun submitFinal(dataJson: JSONObject) {
        val subscribe = OkhttpUtils.getInstance(applicationContext)
            .submitCorrect(dataJson.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                mProgressDialog.dismiss()
                showToast("提交成功")
                val intent = Intent( "plough.modify.new")
                LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(intent)
                mIsApply = true
                refreshView(mIsApply)
                llBack.callOnClick()
            }, Consumer {
                mProgressDialog.dismiss()
                showToast(it.message ?: it.toString())
                mBtnSubmit.isSelected = true
                mBtnSubmit.text = "提交失败"
                mBtnSubmit.setTextColor(Color.RED)
                mBtnSubmit.isClickable = false
            })
        if (compositeDisposable == null || compositeDisposable?.isDisposed!!) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(subscribe)
    }

    /**
     * Parses the camera's "media" JSON. A parse error adds nothing and is ignored, and a Media
     * equal to one already present is not added twice. The grid is refreshed either way.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == goCamera) {
            // The camera result must carry a media extra; other request codes and cancelled
            // results are ignored.
            val media1 = data!!.getStringExtra("media")!!
            try {
                val mediaNew = Media()
                mediaNew.parseJsonStr(media1)
                if (!mMediaList.contains(mediaNew)) {
                    mMediaList.add(mediaNew)
                }
            } catch (e: Exception) {

            }
            showPhotos()
        }
    }

    /**
     * Disposing stops the subscribed callbacks from receiving results after the Activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (compositeDisposable != null) {
            compositeDisposable!!.dispose()
            compositeDisposable = null
        }
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mediaDelReceiver)
    }

    class MediaDelReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

        }
    }
}

/**
 * Every field is read with getString and then converted. A missing key throws JSONException, and
 * non-numeric text throws NumberFormatException. Fields set before the failing key keep their new
 * values. onActivityResult catches both exceptions.
 */
@Throws(JSONException::class)
fun Media.parseJsonStr(jsonStr: String) {
    val json = JSONObject(jsonStr)
    id = json.getString("id")
    lat = (json.getString("lat")).toDouble()
    lon = (json.getString("lon")).toDouble()
    jdgd = (json.getString("jdgd")).toDouble()
    am = (json.getString("am")).toDouble()
    an = (json.getString("an")).toDouble()
    pitch = (json.getString("pitch"))
    azimuth = json.getString("azimuth")
    roll = json.getString("roll")
    focusLength = (json.getString("focusLength")).toDouble()
    focusLength_35mm = (json.getString("focusLength_35mm")).toInt()
    dimWidth = (json.getString("dimWidth")).toInt()
    dimHeight = (json.getString("dimHeight")).toInt()
    zsdm = (json.getString("zsdm"))
    hash = json.getString("hash")
    psfyj = json.getString("psfyj")
    hash_sm3 = json.getString("hash_sm3")
    localPath = json.getString("localPath")
    checkCode = json.getString("checkCode")
    time = json.getString("time")
}
