/*
 * Turns a media record into its bsm text, in the function shape that joinToString accepts as a
 * transform.
 */
package com.lorriren.collect.ui

import com.lorriren.datalibrary.bean.MediasGdzlData

object BsmTextMapper : (MediasGdzlData) -> CharSequence {
    override fun invoke(mediasGdzlData: MediasGdzlData): CharSequence {
        return mediasGdzlData.bsm
    }
}
