/*
 * Turns a point lookup result into the sample record shown on the map. A PointInfo whose xzqdm
 * starts with the selected country's xzqdm fills a new or existing RwzxGdzlDataVo with numbers,
 * area codes and names, address, time and coordinates. The record is then posted to
 * shapDataLiveData and saved locally. A point outside the area only shows a toast, and a null
 * PointInfo or country does nothing.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.quavefen.mapframe.core.util.Transformation
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.PointInfo
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.mapbox.geojson.Point
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import kotlin.jvm.internal.Ref

class GetZrqszInfoByPointCallback(
    private val country: Ref.ObjectRef<CountryBean?>,
    private val model: ShapeCollectMapViewModel,
    private val isEdit: Int,
    private val lat: Double,
    private val lon: Double
) : (PointInfo?) -> Unit {
    override fun invoke(pointInfo: PointInfo?) {

        if (null != pointInfo && null != country.element) {
            // The point must lie inside the selected work area
            if (country.element!!.xzqdm != null && pointInfo.xzqdm != null && pointInfo.xzqdm!!.startsWith(country.element!!.xzqdm!!)) {
                var rwzxGdzlSubmitListData = model.shapDataLiveData.value
                // A missing record, or one with a null ydbh, is replaced by a fresh record with a
                // random UUID id, so the earlier record's other fields are not carried over.
                if (null == rwzxGdzlSubmitListData || null == rwzxGdzlSubmitListData.ydbh) {
                    rwzxGdzlSubmitListData = RwzxGdzlDataVo()
                    rwzxGdzlSubmitListData.id = UUID.randomUUID().toString()
                }
                val currentTimeStr = model.simpleDateFormat.format(Date())

                // The numbers come from tbbh and xtbbh only while ydbh is empty, so an existing
                // number is kept.
                if (StringUtils.isEmpty(rwzxGdzlSubmitListData.ydbh)) {
                    rwzxGdzlSubmitListData.ydbh = pointInfo.tbbh
                    rwzxGdzlSubmitListData.xydbh = pointInfo.xtbbh
                }
                // For a task name containing "2025" with isEdit 0, both numbers become xtbbh,
                // overriding the step above even when a number already exists.
                if (model.mTaskInfo.taskname != null &&
                    model.mTaskInfo.taskname!!.contains("2025") && isEdit==0
                ) {
                    rwzxGdzlSubmitListData.ydbh = pointInfo.xtbbh
                    rwzxGdzlSubmitListData.xydbh = pointInfo.xtbbh
                }

                rwzxGdzlSubmitListData.xzqdm = pointInfo.xzqdm
                rwzxGdzlSubmitListData.xzqmc = pointInfo.xzqmc


                // Without a poiVo, the location falls back to a fixed label.
                rwzxGdzlSubmitListData.zlwz =
                    if (null == pointInfo.poiVo) "直属" else pointInfo.poiVo!!.address
                rwzxGdzlSubmitListData.zrqdm = pointInfo.zrqdm
                rwzxGdzlSubmitListData.zrqmc = pointInfo.zrqmc

                rwzxGdzlSubmitListData.sz = pointInfo.szmc
                rwzxGdzlSubmitListData.szjb = pointInfo.szdm

                rwzxGdzlSubmitListData.cjsj = currentTimeStr
                // BigDecimal(Double) keeps the Double's exact binary value, so 30.1 becomes a long
                // decimal expansion rather than exactly 30.1.
                rwzxGdzlSubmitListData.lat = BigDecimal(lat)
                rwzxGdzlSubmitListData.lon = BigDecimal(lon)
                // Point.fromLngLat takes longitude first, so lon goes before lat.
                rwzxGdzlSubmitListData.wkt =
                    Transformation.geometryToWkt(Point.fromLngLat(lon, lat))
                model.shapDataLiveData.postValue(rwzxGdzlSubmitListData!!)

                model.saveLocal(false, false, rwzxGdzlSubmitListData!!)
            } else {
                ToastUtils.showShort("不在当前所选的作业区范围内，无法新增或修改样点位置！")
            }

        }
    }
}
