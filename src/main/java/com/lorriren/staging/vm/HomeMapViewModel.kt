/*
 * Sends a scanned login key to LoginRepo and reports the result with a toast; it also keeps a
 * firstLocation flag that callers set and read.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.ScanLoginResponse
import com.lorriren.datalibrary.model.LoginRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HomeMapViewModel @Inject constructor(private val loginRepo: LoginRepo) : BaseViewModel() {

    var firstLocation = false


    /**
     * 扫码后端登陆
     */
    fun scanLogin(key: String) {
        // requestNoCheck runs the repository call and routes the result to onSuccess or onError;
        // errors are only printed.
        requestNoCheck<ScanLoginResponse?>({
            loginRepo.scanLogin(key)
        }, onSuccess = {
            it?.let {
                LogUtils.d("aaaa", GsonUtils.toJson(it))
                // Success needs both status "OK" and a non-null data.id; otherwise the server's
                // message is shown, and a null response shows nothing.
                if ("OK" == it.status && it.data.id != null) {
                    ToastUtils.showShort("登陆成功!")
                }else {
                    ToastUtils.showShort(it.message)
                }
            }

        }, onError = {
            it.printStackTrace()
        }, false)
    }

}
