package com.lorrara.ktmvvm.ext

import androidx.lifecycle.viewModelScope
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktnetwork.exception.AppNetAPiException
import com.lorrara.ktnetwork.exception.ExceptionHandle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs a request of the view model off the main thread and hands its result, unchecked, to
 * onSuccess on the main thread. A thrown error is mapped by ExceptionHandle, reported to the
 * screen (requestResult) and handed to onError. With showLoading the screen shows loadingMessage
 * until the request ends.
 */
fun <T> BaseViewModel.requestNoCheck(
    block: suspend () -> T,
    onSuccess: (T) -> Unit,
    onError: (AppNetAPiException) -> Unit = {},
    showLoading: Boolean = false,
    loadingMessage: String = "请求网络中..."
): Job {
    if (showLoading) loadingChange.showDialog.postValue(loadingMessage)
    return viewModelScope.launch {
        runCatching {
            withContext(Dispatchers.IO) { block() }
        }.onSuccess {
            loadingChange.dismissDialog.postValue(false)
            onSuccess(it)
        }.onFailure {
            loadingChange.dismissDialog.postValue(false)
            if (it is CancellationException) throw it
            val e = ExceptionHandle.handleException(it)
            requestResult.onNetResultError.postValue(e)
            onError(e)
        }
    }
}
