/*
 * Property delegate that, after each assignment, sets the new value as a Float on
 * CameraXActivity's compass view, then calls updateAzimuthView; non-numbers throw.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CompassValueObserver(initialValue: Any?, private val activity: CameraXActivity) :
    ObservableProperty<Any?>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        activity.mCompassView.setValue((newValue as Number).toFloat())
        activity.updateAzimuthView()
    }
}
