/*
 * Forwards a non-empty result string to the listener; a null or empty result instead shows a short
 * failure toast.
 */
package com.lorriren.staging.vm

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorriren.staging.listener.GetStringListener

class AddPicToLinkCallback(private val listener: GetStringListener) : (String) -> Unit {
    override fun invoke(result: String) {
        if (!TextUtils.isEmpty(result)) listener.getResult(result)
        else ToastUtils.showShort("上链失败")
    }
}
