/*
 * Shows a short toast only when the deletion result is true.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.ToastUtils

object DeletePicSuccessHandler : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) ToastUtils.showShort("删除成功")
    }
}
