/*
 * Handles a network API exception by showing a short toast and printing the stack trace.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.ToastUtils
import com.lorrara.ktnetwork.exception.AppNetAPiException

object CloudResultByIdErrorHandler : (AppNetAPiException) -> Unit {
    override fun invoke(exception: AppNetAPiException) {
        ToastUtils.showShort("无数据")
        exception.printStackTrace()
    }
}
