package com.lorrara.ktmvvm.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorrara.ktnetwork.exception.AppNetAPiException

/**
 * ViewModel base of the screens: tells its screen when to show and hide the loading dialog and
 * which request failed.
 */
open class BaseViewModel : ViewModel() {

    val loadingChange: UiLoadingChange by lazy { UiLoadingChange() }

    val requestResult: NetResult by lazy { NetResult() }

    inner class UiLoadingChange {
        /** the message of the loading dialog to show */
        val showDialog = MutableLiveData<String>()

        /** hide the loading dialog */
        val dismissDialog = MutableLiveData<Boolean>()
    }

    inner class NetResult {
        /** a request that failed */
        val onNetResultError = MutableLiveData<AppNetAPiException?>()
    }
}
