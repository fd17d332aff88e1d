/*
 * Holds shared screen state with no logic of its own: fixed source and layer identifiers for a
 * picture (plain, red, shape fill and shape line), the current picture, bitmaps keyed by string,
 * an adjustment result and two display flags.
 */
package com.lorriren.collect.vm

import android.graphics.Bitmap

import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorriren.datalibrary.bean.AdjustBean
import com.lorriren.datalibrary.bean.MediasGdzlData

import java.util.LinkedHashMap

class AdjustMapViewModel : BaseViewModel() {
    val GEOJSON_PIC_ID = "pic_source_id"
    val PIC_LAYER_ID = "pic_layer_id"

    val GEOJSON_PIC_RED_ID = "pic_source_red_id"
    val PIC_LAYER_RED_ID = "pic_layer_red_id"

    val GEOJSON_PIC_SHAPE_ID = "pic_source_shape_id"
    val PIC_LAYER_FILL_ID = "pic_layer_fill_id"
    val PIC_LAYER_LINE_ID = "pic_layer_line_id"


    var pic: MediasGdzlData? = null

    /**
     * LinkedHashMap keeps the bitmaps in insertion order.
     */
    var imageMap: MutableMap<String, Bitmap> = LinkedHashMap()

    var result = AdjustBean()

    var showAdjustBound=false
    var showAdjustAngle=false



}
