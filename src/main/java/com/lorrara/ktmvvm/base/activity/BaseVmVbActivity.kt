/*
 * Provides the view-binding variant of the base activity: initDataBind inflates VB with
 * inflateWithGeneric and returns its root, so the base never inflates layoutId, which returns 0.
 */
package com.lorrara.ktmvvm.base.activity

import android.view.View
import androidx.viewbinding.ViewBinding
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.inflateWithGeneric

abstract class BaseVmVbActivity<VM: BaseViewModel, VB: ViewBinding> : BaseVmActivity<VM>() {
    lateinit var binding: VB
    override fun initDataBind(): View? {
        binding = inflateWithGeneric(this, this.layoutInflater)
        return binding.root
    }

    // 如果使用ViewBinding方式，不需重写
    override fun layoutId(): Int {
        return 0
    }
}
