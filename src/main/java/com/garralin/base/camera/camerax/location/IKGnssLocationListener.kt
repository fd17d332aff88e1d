/*
 * Location listener plus a KGpsStateChange hook for GPS state changes.
 */
package com.garralin.base.camera.camerax.location

import android.location.LocationListener

interface IKGnssLocationListener : LocationListener {
    /**
     * GPS状态变化
     */
    fun KGpsStateChange()
}
