package com.lorriren.staging.vm

import com.lorrara.ktnetwork.exception.AppNetAPiException

/**
 * Prints the stack trace of any AppNetAPiException it receives and does nothing else.
 */
object GetCludPicsError : (AppNetAPiException) -> Unit{
    override fun invoke(exception: AppNetAPiException) {
        exception.printStackTrace()

    }

}
