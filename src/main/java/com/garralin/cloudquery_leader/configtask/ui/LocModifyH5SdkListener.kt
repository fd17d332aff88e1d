/*
 * Host callback passed to H5Sdk, which the activity implements to open instructions.
 */
package com.garralin.cloudquery_leader.configtask.ui

interface LocModifyH5SdkListener {
    /**
     * 展示卫星信号设置教程
     */
    fun showPreciseDeviceInstruction()
}
