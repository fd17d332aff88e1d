/*
 * Loads an area tree and a chosen country's shape through AreaRepo and publishes them as LiveData.
 * When there is no network, each method falls back to locally stored data instead. The current
 * task ID picks which stored bean or string applies, collect or collect2. Any other task ID gives
 * an empty value. Results are sent with postValue, so observers get them later on the main thread.
 */
package com.lorriren.collect.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.DataProvider
import com.lorriren.datalibrary.bean.TreeNode
import com.lorriren.datalibrary.model.AreaRepo
import com.lorriren.datalibrary.model.getCountryString
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.model.getTaskID

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class AreaViewModel @Inject constructor(private val areaRepo: AreaRepo ) : BaseViewModel() {
    internal val _areaNode = MutableLiveData<List<TreeNode>>()
    val areaNode: LiveData<List<TreeNode>> = _areaNode
    val selectCountry=MutableLiveData<CountryBean>()//存储国家相关信息

    /**
     * 获取全国行政区划树形图
     * @param tasdid 任务ID
     * @param regionCodes 行政区划编码
     */
    fun queryAreaFromInternet(tasdid: String?, regionCodes: String?) {
        // The bean's xzqdm is passed to DataProvider.parse. It is empty for an unknown task ID and
        // null if no bean is stored.
        val regionName: String? = when(getTaskID()){
            "600d9d80-71e8-4473-88e3-576dd9d43b1f" -> getCuntryBean("collect2")?.xzqdm
            "6999b6cf-3006-45a8-9666-610dcfdc3781" -> getCuntryBean("collect")?.xzqdm
            else -> ""
        }
        if (NetworkUtils.isConnected()){
            // If either argument is null, nothing is requested and areaNode keeps its previous
            // value.
            if(tasdid!=null&&regionCodes!=null)
            requestNoCheck({ areaRepo.getAreaDataList(tasdid, regionCodes) }, {
                LogUtils.d(it)
                // The raw response is cached under areaString so the offline branch below can
                // parse the same data later.
                SPUtils.getInstance().put("areaString",it)
                val result = DataProvider.parse(it,regionName)
                _areaNode.postValue(result.toMutableList())
            }, {
                // Failures are only printed, so observers receive no update.
                it.printStackTrace()
            })
        }else{//没有网络时读取缓存数据
            val areaString= SPUtils.getInstance().getString("areaString")!!
            // An empty cache means no online load has been stored yet, so nothing is posted.
            if(areaString.isNotEmpty()) {
                val result = DataProvider.parse(areaString,regionName)
                _areaNode.postValue(result.toMutableList())
            }
        }
    }

    /**
     *
     * @param countryCode 国家编码
     * @param countryName 国家名称
     */
    fun quaryCountryShape(countryCode: String, countryName: String) {
        val tasdid=getTaskID()
        if (NetworkUtils.isConnected()){
            // Only the task ID is checked. Without one, the request is skipped and selectCountry
            // is left unchanged.
            if(tasdid!=null)
                requestNoCheck({ areaRepo.getCountryShape(tasdid,countryCode) },{
                    selectCountry.postValue(it)
                },{
                    it.printStackTrace()
                })
        }else{
            ToastUtils.showShort("网络环境不佳,自动切换为离线模式")
            // The offline copy is chosen by task, not by countryCode. An unknown task gives an
            // empty string, and nothing is posted.
            val json=when(getTaskID()){
                "600d9d80-71e8-4473-88e3-576dd9d43b1f" -> getCountryString("collect2")
                "6999b6cf-3006-45a8-9666-610dcfdc3781" -> getCountryString("collect")
                else -> ""
            }
            if(json.isNotEmpty()){
                val countryBean = GsonUtils.fromJson(json, CountryBean::class.java)
                // The offline shape depends only on the task, so the requested code and name
                // overwrite its own, and offline flags it for observers.
                countryBean.setXzqdm(countryCode)
                countryBean.setXzqmc(countryName)
                countryBean.offline = true
                selectCountry.postValue(countryBean)
            }
        }
    }

}
