/*
 * Backs a map screen that edits one collected shape form. shapDataLiveData holds the current
 * FormDataVo, and saveLocal, toSaveData, syncRwzxGdzl2LocalById and getOneRequestId all read it,
 * so it must be set before they run. Saves and submits go through CollcetRepo and report back by
 * posting true to closeData or a new form to refreshData. A cloud query runs in two steps:
 * getQuaryId asks for a message id, then getOneRequestId sends the full request under that id and
 * publishes the reply through quaryId. The GeoJSON sources, layers, ids and image collections are
 * kept here for the UI.
 */
package com.lorriren.collect.vm

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorrara.ktmvvm.livedata.BooleanLiveData
import com.lorrara.ktmvvm.livedata.StringLiveData
import com.quavefen.mapframe.core.util.Transformation
import com.lorriren.collect.R
import com.lorriren.datalibrary.dto.cloudquery.CloudQueryTask
import com.lorriren.datalibrary.model.CloudQueryRepo
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.taskID
import com.lorriren.datalibrary.model.updateQuaryDataId
import com.lorriren.datalibrary.vo.cloudquery.ImageDetail
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import javax.inject.Inject
import com.mapbox.turf.TurfMeasurement
import com.mapbox.turf.TurfTransformation

@HiltViewModel
class ShapeCollectMapViewModel @Inject constructor(
    private val collectRepo: CollcetRepo,
    private val cloudQueryRepo: CloudQueryRepo
) :
    BaseViewModel() {


    /**
     * Current form. saveLocal's default argument and several request blocks dereference it with
     * !!, so reading it while it is empty throws.
     */
    var shapDataLiveData = MutableLiveData<FormDataVo>()
    var refreshData = MutableLiveData<FormDataVo>()
    /**
     * When true, saveLocal skips writing a form that has no media and whose details are unchanged.
     */
    var isAdd = false

    /**
     * Saves only when the joined media bsm values differ from the stored "picids" string, or the
     * detailFields text differs from the stored "cacheAdd" string. Otherwise it only posts
     * closeData, and only when finish is set.
     */
    fun saveLocal(
        showToast: Boolean = true,
        finish: Boolean = false,
        data: FormDataVo = shapDataLiveData.value!!
    ) {
        val mjLocal = "${data.detailFields}"
        val mjCache = SPUtils.getInstance().getString("cacheAdd")
        val picidsLocal = SPUtils.getInstance().getString("picids")
        // joinToString uses its default ", " separator, so two media with bsm a and b give "a, b",
        // which is compared as text with the stored value.
        val picids =
            data.mediasList!!.joinToString {
                it.bsm
            }
        // A new form with no media whose details still match the cache counts as untouched, so
        // nothing is written.
        if (isAdd && data.mediasList!!.size == 0 && mjCache == mjLocal) {
            if (finish) closeData.postValue(true)
            return
        }

        // The close is posted from the success callback even when the repo returns false, but not
        // when the call throws.
        if (picidsLocal != picids  || mjCache != mjLocal) {
            requestNoCheck({
                collectRepo.save2Local(data,showToast)
            }, {
                if (it && showToast)
                    ToastUtils.showShort("保存成功")
                if (finish) {
                    closeData.postValue(true)
                }
            }, {
                it.printStackTrace()
            }, false)
            // Returning here stops the close below from being posted before the save has finished.
            return
        }
        if (!finish) return
        closeData.postValue(true)
    }


//---------------------GEOJSON图片相关 ui使用----]
    var shapeSource: GeoJsonSource? = null
    var picSource: GeoJsonSource? = null
    var picLayer: SymbolLayer? = null
    var fillLayer: FillLayer? = null
    var lineLayer: LineLayer? = null
    var tBSource: GeoJsonSource? = null
    var tBLayer: LineLayer? = null

    /**
     * String ids under which the sources and layers above are registered.
     */
    val GEOJSON_PIC_ID = "pic_source_id"
    val PIC_LAYER_ID = "pic_layer_id"
    val GEOJSON_PIC_SHAPE_ID = "pic_source_shape_id"
    val PIC_LAYER_FILL_ID = "pic_layer_fill_id"
    val PIC_LAYER_LINE_ID = "pic_layer_line_id"
    val TB_SRC_ID = "tb_source_id"
    val TB_LAYER_ID = "tb_layer_id"
    var imageMap = mutableMapOf<String, Bitmap>()

    //城市级别图片
    val picFeatures = mutableListOf<Feature>()

    /**
     * The repository result is ignored; only a failure is logged.
     */
    fun getCloudNewImage(cloudQueryTask: CloudQueryTask) {

        requestNoCheck({
            cloudQueryRepo.getCloudNewImage(cloudQueryTask)
        }, {

        }, {
            it.printStackTrace()
        })
    }

//------------图片检索操作----------
    val imageDetailLiveData = MutableLiveData<ImageDetail>()
    /**
     * A null result posts nothing, while an exception shows the "无数据" toast.
     */
    fun getCloudResultById(id: String) {
        requestNoCheck({
            cloudQueryRepo.getCloudResultById(id)
        }, {
            it?.let {
                imageDetailLiveData.postValue(it!!)
                LogUtils.d(GsonUtils.toJson(it))
            }
        }, {
            ToastUtils.showShort("无数据")
            it.printStackTrace()
        }, false)
    }

    val quaryId = MutableLiveData<String>()
    /**
     * Second query step. The analysis fields go under "param", with user id, request id and tags
     * placed beside them in the outer map.
     */
    fun getOneRequestId(id:String,lat: Double, lon: Double, wkt: String?){
        var wktRange = wkt
        if (wkt == null) {
            // Without a drawn shape, a 200 metre circle around the point becomes the query range.
            val buf = TurfTransformation.circle(Point.fromLngLat(lon, lat), 200.0, "metres")
            wktRange = Transformation.geometryToWkt(buf)
        }
        val mj =
            TurfMeasurement.area(Transformation.parseGeometry(wktRange)) * 0.0015
        val params = mutableMapOf<String, Any?>()
        val bd = BigDecimal(mj)
        val area = bd.setScale(2, RoundingMode.DOWN).toDouble()
        params["type"] = 0
        params["tag"] = "基础查询"
        params["analyzetype"] = "基础地类分析、三调城镇村等用地分析、坐落单位分析、三区三线基本农田耕地保护、规划分析"
        params["options"] = 2
        params["lon"] = lon
        params["lat"] = lat
        params["height"] = 426
        params["width"] = 530
        // This request sends the range under "range", while getQuaryId sends it under "rangewkt".
        params["range"] = wktRange!!
        params["mj"] = area
        params["taskid"] = taskID

        val requestParams = mutableMapOf<String, Any?>()
        requestParams["param"] = params
        requestParams["userId"] = USERDATA.userId
        requestParams["requestid"] = id
        requestParams["tags"] = "基础查询"

        requestNoCheck({
            cloudQueryRepo.getOneRequestId(requestParams)
        }, {
            it?.let {
                //存储requestid
                val vo = shapDataLiveData.value!!
                // Stores the id passed in, not the returned value, against the form's primary key.
                // The returned value then goes to quaryId.
                updateQuaryDataId(vo.primaryKey.id,id,"collect")
                quaryId.postValue(it)
            }
        }, {
            it.printStackTrace()
        })
    }
    var quaryFailure = MutableLiveData<Boolean>()
    /**
     * First query step. A null message id posts quaryFailure and shows a toast, while an exception
     * is only printed.
     */
    fun getQuaryId( lat: Double, lon: Double, wkt: String?) {
        var wktRange = wkt
        if (wkt == null) {
            val buf = TurfTransformation.circle(Point.fromLngLat(lon, lat), 200.0, "metres")
            wktRange = Transformation.geometryToWkt(buf)
        }
        val mj =
            TurfMeasurement.area(Transformation.parseGeometry(wktRange)) * 0.0015
        val params = mutableMapOf<String, Any?>()
        val bd = BigDecimal(mj)
        val area = bd.setScale(2, RoundingMode.DOWN).toDouble()
        params["type"] = 0
        params["tag"] = "基础查询"
        params["lon"] = lon
        params["lat"] = lat
        params["height"] = 426
        params["width"] = 530
        params["rangewkt"] = wktRange!!
        params["mj"] = area
        params["taskid"] = taskID
        requestNoCheck({
            cloudQueryRepo.getQuaryMessageId(params)
        }, {
            it?.let {
                // wktRange is never null at this point, so getOneRequestId reuses the same range
                // instead of building a new circle.
                getOneRequestId(it,lat, lon, wktRange)
            } ?: let {
                quaryFailure.postValue(true)
                ToastUtils.showShort("查询失败")
            }
        }, {
            it.printStackTrace()
        })
    }


    /**
     * Posted true to close the screen, by saveLocal when finish is set and by toSaveData after a
     * successful tv_commite.
     */
    var closeData = MutableLiveData<Boolean>()


    /**
     * The form is read inside the request block, and the three flags go to the repo unchanged. The
     * synced form is posted to refreshData, and failures are dropped silently.
     */
    fun syncRwzxGdzl2LocalById(checkedNy: Boolean, checkedWy: Boolean, checkedImg: Boolean) {
        requestNoCheck({
            val vo = shapDataLiveData.value!!
            collectRepo.syncData2LocalById(vo, checkedNy, checkedWy, checkedImg)
        }, {
            refreshData.postValue(it)
        }, {

        })
    }

    /**
     * Does nothing when there is no form. tv_save saves locally and any other id submits. Only
     * tv_commite closes the screen, after a true result.
     */
    fun toSaveData(clickId: Int) {
        val vo = shapDataLiveData.value ?: return
        "${shapDataLiveData.value}"
        requestNoCheck({
            if (clickId == R.id.tv_save)
                collectRepo.save2Local(vo)
            else collectRepo.submit(vo)
        }, {
            if (it) {
                ToastUtils.showShort("操作成功")
                if (clickId == R.id.tv_commite) {
                    closeData.postValue(true)
                }
            }
        }, {
            it.printStackTrace()
        })
    }


    /**
     * Starts at false so that observers see a defined value before anything is posted.
     */
    var showNewImg = BooleanLiveData().apply {
        value = false
    }
    val imageIdNewLiveData = StringLiveData()
}
