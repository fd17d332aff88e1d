/*
 * Adapts the Baidu location callback to a Kotlin lambda by forwarding each received BDLocation to
 * the function last stored by setLocationListener.
 */
package com.garralin.cloudquery_leader.util.blocation

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

class YCustomLocationListener : BDAbstractLocationListener() {

    private var mLocationListener: ((BDLocation) -> Unit)? = null
    override fun onReceiveLocation(location: BDLocation) {
        // Fixes that arrive before a listener is set are dropped.
        mLocationListener?.invoke(location)
    }

    fun setLocationListener(locationListener: (BDLocation) -> Unit) {
        this.mLocationListener = locationListener
    }


}
