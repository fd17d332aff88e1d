/*
 * Declares an empty view model that adds nothing to BaseViewModel.
 */
package com.lorriren.staging.vm

import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel

class WebViewModel : BaseViewModel(){
}
