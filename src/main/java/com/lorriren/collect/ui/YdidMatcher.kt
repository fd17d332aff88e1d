/*
 * Predicate that matches a map feature to a form record when the feature's "ydid" property equals
 * the record's primary key id.
 */
package com.lorriren.collect.ui

import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.mapbox.geojson.Feature

class YdidMatcher(
    private val data : FormDataVo
) : (Feature) -> Boolean {
    override fun invoke(feature: Feature): Boolean {
        val stringProperty = feature.getStringProperty("ydid");
        return stringProperty.equals(data.primaryKey.id)
    }
}
