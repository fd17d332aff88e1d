/*
 * Loads the towns under an area code and publishes them on areaNodes. It uses the network when
 * connected and a list kept in SharedPreferences otherwise. Each online result is saved together
 * with the area code it was fetched for, so the offline path reuses it only for that same code.
 */
package com.lorriren.collect.vm

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.TownsBean
import com.lorriren.datalibrary.model.AreaRepo
import com.lorriren.datalibrary.model.getTaskID
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TwonViewModel @Inject constructor(
    private val areaRepo: AreaRepo
) : BaseViewModel() {

    val areaNodes = MutableLiveData<List<TownsBean>>()

    /**
     * qhLevel is passed only to the repository; the offline path does not use it.
     */
    fun quaryTownsByQhdm(xzqhdm: String, qhLevel: Int) {
        if (NetworkUtils.isConnected()) {
            val taskID = getTaskID()
            requestNoCheck(
                block = { areaRepo.getTownList(taskID, xzqhdm, qhLevel) },
                onSuccess = {
                    if (it != null) {
                        // The list is saved before null children are replaced, so the saved beans
                        // can still hold null children; the offline branch replaces them again.
                        SPUtils.getInstance().put("twons", GsonUtils.toJson(it))
                        SPUtils.getInstance().put("twons_country", xzqhdm)
                        // Null children become empty lists so consumers can iterate them without
                        // null checks.
                        it.forEach { bean ->
                            if (bean.children == null) {
                                bean.children = arrayListOf()
                            }
                        }
                        areaNodes.postValue(it)
                    }
                },
                onError = { it.printStackTrace() }
            )

        } else {
            // offline: fall back to the cached town list
            val type = object : TypeToken<List<TownsBean>>() {}.type
            // If parsing yields null, nothing is posted.
            val list = GsonUtils.fromJson(SPUtils.getInstance().getString("twons"), type) as List<TownsBean>?
            if (list != null && SPUtils.getInstance().getString("twons_country") == xzqhdm) {
                list.forEach { bean ->
                    if (bean.children == null) {
                        bean.children = arrayListOf()
                    }
                }
                // A copy of the parsed list is posted.
                areaNodes.postValue(list.toMutableList())
            }
        }
    }

}
