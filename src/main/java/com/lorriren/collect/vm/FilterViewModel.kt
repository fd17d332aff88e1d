/*
 * An empty view model with no state or behaviour of its own.
 */
package com.lorriren.collect.vm

import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel

class FilterViewModel : BaseViewModel() {
}
