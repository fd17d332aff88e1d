/*
 * Hilt-injected view model that hands two repository calls to requestNoCheck, a dictionary lookup
 * and a preview-based address parse, and passes each result to the caller's callback.
 */
package com.lorriren.comp.vm

import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.DicData
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.DicRepo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class VertialListViewModel @Inject constructor(
    private val dicRepo: DicRepo,
    private var collect: CollcetRepo
) : BaseViewModel() {
    /**
     * 获取字典表数据
     */
    fun getDicList(string: String, function: (List<DicData>) -> Unit) {
        requestNoCheck({ dicRepo.getDicList(string) }, {
            // A null result is dropped, and in that case the callback is not invoked at all.
            if (it != null) function(it)
        })
    }

    /**
     * 通过预览接口解析出地址
     */
    fun parseUrl(s: String, function: (String) -> Unit) {
        requestNoCheck({ collect.preview(s) }, {
            function(it)
        })
    }
}
