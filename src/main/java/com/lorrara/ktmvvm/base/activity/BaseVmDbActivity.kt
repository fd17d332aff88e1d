/*
 * Provides the data-binding variant of the base activity: initDataBind inflates DB with
 * inflateWithGeneric and returns its root, so the base never uses layoutId, which returns 0.
 */
package com.lorrara.ktmvvm.base.activity

import android.view.View
import androidx.databinding.ViewDataBinding
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.inflateWithGeneric

abstract class BaseVmDbActivity<VM: BaseViewModel,DB: ViewDataBinding> : BaseVmActivity<VM>() {
    lateinit var binding: DB

    override fun initDataBind(): View? {
        binding = inflateWithGeneric(this, this.layoutInflater)
        return binding.root
    }

    // 如果使用dataBinding方式，不需重写
    override fun layoutId(): Int {
        return 0
    }
}
