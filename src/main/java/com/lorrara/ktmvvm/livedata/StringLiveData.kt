package com.lorrara.ktmvvm.livedata

import androidx.lifecycle.MutableLiveData

/** A String LiveData whose value reads "" until one is set. */
class StringLiveData : MutableLiveData<String>() {
    override fun getValue(): String = super.getValue() ?: ""
}
