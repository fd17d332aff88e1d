package com.lorriren.staging.vm

import com.lorrara.ktnetwork.exception.AppNetAPiException

/**
 * Failure handler that only prints the AppNetAPiException's stack trace.
 */
object GetZrqszInfoByPointError : (AppNetAPiException) -> Unit {

    override fun invoke(exception: AppNetAPiException) {
        exception.printStackTrace()
    }

}
