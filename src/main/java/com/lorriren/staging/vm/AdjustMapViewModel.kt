/*
 * Holds state for a picture-adjustment map screen, with no methods of its own. It stores the
 * string IDs for the GeoJSON sources and layers, a bitmap map keyed by string, the result bean,
 * the picture being adjusted and two adjustment-mode flags.
 */
package com.lorriren.staging.vm

import android.graphics.Bitmap
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorriren.datalibrary.bean.AdjustBean
import com.lorriren.datalibrary.bean.MediasGdzlData

class AdjustMapViewModel : BaseViewModel() {
    /**
     * These are instance vals rather than constants, so each view model carries its own copy of
     * the same IDs.
     */
    val GEOJSON_PIC_ID = "pic_source_id"   //图片数据geojson
    val PIC_LAYER_ID = "pic_layer_id" //图片样式

    val GEOJSON_PIC_RED_ID = "pic_source_red_id"   //图片数据geojson
    val PIC_LAYER_RED_ID = "pic_layer_red_id" //图片样式

    val GEOJSON_PIC_SHAPE_ID = "pic_source_shape_id"  //范围区域geojson
    val PIC_LAYER_FILL_ID = "pic_layer_fill_id"  //范围区域填充样式
    val PIC_LAYER_LINE_ID = "pic_layer_line_id"  //范围区域线样式

    var imageMap: MutableMap<String, Bitmap> = mutableMapOf()

 var result:AdjustBean = AdjustBean()

    var pic: MediasGdzlData? = null  //需要调整的图片
    var showAdjustBound = false  //调整整体范围
    var showAdjustAngle = false  //调整角度
}
