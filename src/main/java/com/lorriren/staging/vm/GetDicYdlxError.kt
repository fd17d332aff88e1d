package com.lorriren.staging.vm

import com.lorrara.ktnetwork.exception.AppNetAPiException

/**
 * Handles a failed call by printing the exception's stack trace only.
 */
object GetDicYdlxError : (AppNetAPiException) -> Unit {
    override fun invoke(exception: AppNetAPiException) {
        exception.printStackTrace()
    }

}
