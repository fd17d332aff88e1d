/*
 * Predicate matching items whose bsm equals the bsm of the captured item.
 */
package com.lorriren.staging.vm

import com.lorriren.datalibrary.bean.MediasGdzlData

class CludPicsSameBsmFilter(private val data: MediasGdzlData) : (MediasGdzlData) -> Boolean {
    override fun invoke(item: MediasGdzlData) = item.bsm == data.bsm
}
