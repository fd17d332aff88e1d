/*
 * Acts on the result of a local save. A toast appears only when the save succeeded and showToast
 * is set. Whenever finish is set, closeData is posted true, even after a failed save.
 */
package com.lorriren.staging.vm

import com.blankj.utilcode.util.ToastUtils

class SaveLocalCallback(
    private val showToast: Boolean,
    private val finish: Boolean,
    private val model: ShapeCollectMapViewModel
) : (Boolean) -> Unit {
    override fun invoke(isSuccessful: Boolean) {
        if (isSuccessful && showToast) {
            ToastUtils.showShort("保存成功")
        }
        if(finish) {
            model.closeData.postValue(true)
        }


    }


}
