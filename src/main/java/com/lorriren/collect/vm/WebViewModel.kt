/*
 * Declares a view model that adds nothing beyond BaseViewModel.
 */
package com.lorriren.collect.vm

import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel

class WebViewModel : BaseViewModel()
