/*
 * Loads form data records matching dataQueryParam through collectRepo, clears zero coordinates,
 * and publishes the list and its counts as LiveData. It can also delete records, fetch one
 * record's detail, hand the current list to the repo's local sync, and save mTaskInfo through
 * taskRepo. After a delete succeeds, the list is queried again, so the list and counts refresh
 * together. The map source and layer fields and their ID strings are held here for the code that
 * builds the map style.
 */
package com.lorriren.collect.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorrara.ktmvvm.livedata.IntLiveData
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.TownsBean
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.DataQueryParam
import com.lorriren.datalibrary.dto.Page
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.mapbox.geojson.Feature
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class ShapeListMessageViewModel @Inject constructor(private val collectRepo: CollcetRepo,private val taskRepo: TaskRepo) : BaseViewModel() {
    var mTaskInfo: TaskInfoData? = null
    /**
     * This is built once, when the ViewModel is created, so USERDATA.userId is read at that
     * moment; change fields on this object before calling queryRwzxGdzlDatalistPage.
     */
    var dataQueryParam = DataQueryParam(
            "1",
            "全国",
            null,
            "全部",
            USERDATA.userId,
            null,
            false,
            arrayListOf(),
            arrayListOf(),
            SELECTFORMMODULEDETAILLIST,
            Page(1, 100000)
        )
    private val _rwzxGdzlDataList = MutableLiveData<List<FormDataVo>>()
    /**
     * A null list only shows a toast and makes no request, but an empty list is still sent to
     * deleteList. Only a true result shows success and reloads the list, which also resets
     * selectCount to 0; failures are only printed.
     */
    fun deleteRwzxGdzlData(formDataVoList: List<FormDataVo>?) {
        if (formDataVoList == null) {
            ToastUtils.showShort("没有发现要删除的样点")
            return
        }
        val list = arrayListOf<FormDataVo>()
        for (formDataVo in formDataVoList) {
            list.add(formDataVo)
        }
        requestNoCheck({
            collectRepo.deleteList(list)
        }, {
            if (it) {
                ToastUtils.showLong("删除成功")
                queryRwzxGdzlDatalistPage()
            }
        }, {
            it.printStackTrace()
        })
    }

    val _progress = MutableLiveData<Int>()


    val rwzxGdzlDataList: LiveData<List<FormDataVo>> = _rwzxGdzlDataList

    fun getFromDataDetail(item: FormDataVo) {
        requestNoCheck({
            collectRepo.getFormDataDetail(item)
        }, {
            // postValue lets the result arrive from a background thread; the trailing false sits
            // in the same position where queryRwzxGdzlDatalistPage passes showLoading.
            itemFromData.postValue(it)

        }, {
            it.printStackTrace()
        }, false)
    }

    val itemFromData = MutableLiveData<FormDataVo>()

    
    fun queryRwzxGdzlDatalistPage(showLoading: Boolean = true) {
        requestNoCheck({
            collectRepo.getFormDataPageList(dataQueryParam)
        }, {
            // If the page has no list, nothing is posted, and the old list and counts stay as they
            // were.
            it.list?.run {
                this.forEach { item ->
                    // a zero x coordinate means the item has no location
                    item.defaultFields.xzb?.run {
                        // For example, an xzb equal to 0.0 clears both xzb and yzb, a nonzero xzb
                        // keeps both, and a null xzb is left as it is.
                        if (this.toDouble() == 0.0) {
                            item.defaultFields.xzb = null
                            item.defaultFields.yzb = null
                        }
                    }
                }
                _rwzxGdzlDataList.postValue(this)
                allCount.postValue(it.allCount)
                myCount.postValue(it.myCount)
                // A fresh load always clears the selection count.
                selectCount.postValue(0)
            }
        }, {
            it.printStackTrace()
        },showLoading)
    }
    var country: CountryBean? = null
    var selectTowns: MutableList<TownsBean> = mutableListOf()
    val str1 = "全部("
    val str2 = "我的("
    val allCount = IntLiveData()
    val myCount = IntLiveData()
    val selectCount = IntLiveData()
    //图层信息
    var  symbolLayer: SymbolLayer? = null
    var  geoJsonSource: GeoJsonSource? = null
    val GEOJSON_SRC_ID = "poi_source_id"
    val POI_LABELS_LAYER_ID = "poi_labels_layer_id"
    val tempFeatures = mutableListOf<Feature>()


     var shapeSource: GeoJsonSource? = null
     var shapeLayer: LineLayer? = null
     val SHAPE_SRC_ID = "shape_source_id"
     val SHAPE_LAYER_ID = "shape_layer_id"
    val GEOJSON_SRC_ID_T = "poi_source_temp_id"
    val POI_LABELS_LAYER_ID_T = "poi_labels_layer_temp_id"
    var  geoJsonSourceT: GeoJsonSource? = null
    var  symbolLayerT: SymbolLayer? = null
    var W_YXJ_IMAGE = "w_yxj_image"
    var W_CX_IMAGE = "w_cx_image"
    var W_WXJ_IMAGE = "w_wxj_image"
    fun sync2Locl(qhdm: String) {
        requestNoCheck({
                // This passes the list from the last completed load, which is null if no load has
                // finished yet; _progress is handed to the repo here.
                collectRepo.syncRwzxGdzl2Local(qhdm,SELECTFORMMODULEDETAILLIST, _progress,rwzxGdzlDataList.value)

        }, {

        }, {
            it.printStackTrace()
        }, false)
        
    }
    /**
     * This makes the same call with the same arguments as sync2Locl.
     */
    fun syncRwzxGdzlSubmitStatus2Local(qhdm: String){
        requestNoCheck({
            collectRepo.syncRwzxGdzl2Local(qhdm, SELECTFORMMODULEDETAILLIST, _progress, rwzxGdzlDataList.value)
        },{

        },{
            it.printStackTrace()

        }, false)

    }

    fun saveTaskInfo(){
        // Returning here is what makes the !! below hold, since the call would otherwise fail on
        // null.
        if (mTaskInfo==null) return
           requestNoCheck({
           taskRepo.saveTaskInfoBySelectCountry(mTaskInfo!!)
            }, {


            }, {
                it.printStackTrace()
            })

    }

}
