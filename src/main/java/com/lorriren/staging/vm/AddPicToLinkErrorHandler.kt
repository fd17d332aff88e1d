/*
 * Handles a network API exception only by printing its stack trace.
 */
package com.lorriren.staging.vm

import com.lorrara.ktnetwork.exception.AppNetAPiException

object AddPicToLinkErrorHandler : (AppNetAPiException) -> Unit {
    override fun invoke(exception: AppNetAPiException) {
        exception.printStackTrace()
    }
}
