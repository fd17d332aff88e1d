/*
 * A predicate that matches a map Feature when its "ydid" string property equals the record's id.
 */
package com.lorriren.staging.activity

import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.mapbox.geojson.Feature

internal class YdidMatcher(private val data: RwzxGdzlDataVo) : (Feature) -> Boolean {
    override fun invoke(it: Feature): Boolean {
        return it.getStringProperty("ydid").equals(data.id)
    }
}
