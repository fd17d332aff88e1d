package com.lorriren.staging.vm

import com.lorrara.ktnetwork.exception.AppNetAPiException

/**
 * Handles an AppNetAPiException by printing its stack trace only.
 */
object LoadPicsError : (AppNetAPiException) -> Unit{
    override fun invoke(exception: AppNetAPiException) {
        exception.printStackTrace()
    }

}
