package com.garralin.cloudquery_leader.util.blocation

import com.baidu.location.BDLocation

object Utils {
    /**
     * 定位结果类型的中文描述（随定位结果一起交给 H5 页面）
     */
    fun locTypeDesc(locType: Int): String {
        return when (locType) {
            BDLocation.TypeGpsLocation -> "GPS定位成功"
            BDLocation.TypeNetWorkLocation -> "网络定位成功"
            BDLocation.TypeOffLineLocation -> "离线定位成功"
            BDLocation.TypeCacheLocation -> "缓存定位结果"
            BDLocation.TypeCriteriaException -> "无法获取有效定位依据，定位失败"
            BDLocation.TypeNetWorkException -> "网络异常，定位失败"
            BDLocation.TypeServerError -> "服务端定位失败"
            else -> "未知定位结果"
        }
    }
}
