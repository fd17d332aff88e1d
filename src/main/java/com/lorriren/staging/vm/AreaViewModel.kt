/*
 * Loads administrative-area data for the current task and publishes it through LiveData, calling
 * AreaRepo when the device is online and reading SPUtils caches when it is offline.
 * quaryCountryShape fills selectCountry with a CountryBean, either from the server or from the
 * cached stage JSON. queryAreaFromInternet picks a root code from the cached stage bean and parses
 * the area list into TreeNode lists for areaNode. Only a successful online fetch writes
 * "areaString", so the offline branch has data only after one such fetch.
 */
package com.lorriren.staging.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.DataProvider
import com.lorriren.datalibrary.bean.TreeNode
import com.lorriren.datalibrary.model.AreaRepo
import com.lorriren.datalibrary.model.getCountryString
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.model.taskID
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AreaViewModel @Inject constructor(private val areaRepo: AreaRepo) : BaseViewModel() {

    private val _areaNode = MutableLiveData<List<TreeNode>>()

    val areaNode: LiveData<List<TreeNode>>
        get() = _areaNode

    val selectCountry = MutableLiveData<CountryBean>()

    /**
     * 测绘查询有权限的行政区划范围
     */
    fun quaryCountryShape(countryCode: String, countryName: String) {
        // taskID is read once here; if it is null while online, no request is sent and
        // selectCountry keeps its previous value.
        val taskid = taskID
        if (NetworkUtils.isConnected()) {
            if (taskid != null) {
                requestNoCheck({
                    areaRepo.getCountryShape(taskid, countryCode)
                }, onSuccess = {
                    selectCountry.postValue(it)
                }, onError = {
                    it.printStackTrace()
                })
            }
        } else {
            ToastUtils.showShort("网络环境不佳,自动切换为离线模式")
            //获取缓存的数据
            val countryString: String
            // The first hard-coded ID and any unmatched ID both read the "stag" cache; only the
            // second ID reads "stag2".
            if (taskID == "2d11cef9-06e3-40bb-9539-a440522ac35c") {
                //获取分阶段缓存的的实体
                countryString = getCountryString("stag")
            } else if (taskID == "2025cef9-06e3-40bb-9539-a440522ac35c") {
                //获取分阶段缓存的的实体
                countryString = getCountryString("stag2")
            } else {
                //获取分阶段缓存的的实体
                countryString = getCountryString("stag")
            }
            // An empty cache posts nothing, so observers keep the last country; otherwise the
            // cached bean takes the caller's code and name and is flagged offline.
            if (countryString.length > 0) {
                val countryBean = GsonUtils.fromJson(countryString, CountryBean::class.java)
                countryBean.xzqdm = countryCode
                countryBean.xzqmc = countryName
                countryBean.offline = true
                selectCountry.postValue(countryBean)
            }
        }
    }

    fun queryAreaFromInternet(tasdid: String?, regionCodes: String?) {
        //一级行政区的区域id
        var xzqhdm: String? = ""
        if (getCuntryBean("stag") == null) {
            xzqhdm = ""
        } else {
            xzqhdm = getCuntryBean("stag")!!.xzqdm
        }
        // For the two hard-coded task IDs, the default is replaced by the matching stage bean's
        // xzqdm, which becomes null when that bean is not cached; other IDs keep the "stag" value
        // or an empty string.
        if (taskID == "2d11cef9-06e3-40bb-9539-a440522ac35c") {
            //获取分阶段缓存的的实体
            val stagCountryBean = getCuntryBean("stag")
            xzqhdm = stagCountryBean?.xzqdm
        } else if (taskID == "2025cef9-06e3-40bb-9539-a440522ac35c") {
            //获取分阶段缓存的的实体
            val stag2CountryBean = getCuntryBean("stag2")
            xzqhdm = stag2CountryBean?.xzqdm
        }
        if (NetworkUtils.isConnected()) {
            if (tasdid != null && regionCodes != null) {
                requestNoCheck({ areaRepo.getAreaList(tasdid, regionCodes) }, onSuccess = {
                    LogUtils.d(it)
                    //缓存行政区划数据
                    SPUtils.getInstance().put("areaString", it)
                    val mutableListOf = DataProvider.parse(it, xzqhdm)
                    _areaNode.postValue(mutableListOf.toMutableList())
                }, onError = {
                    it.printStackTrace()
                })
            }
        } else {
            // The online path stores the raw response under this key before parsing it, so both
            // branches pass DataProvider.parse text in the same format.
            val areaString = SPUtils.getInstance().getString("areaString")!!
            if (areaString.length > 0) {
                val mutableListOf = DataProvider.parse(areaString, xzqhdm)
                _areaNode.postValue(mutableListOf.toMutableList())
            }

        }

    }

}
