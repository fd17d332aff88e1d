package com.lorrara.ktmvvm.pojo

/** Whether the network is reachable, as handed to BaseVmActivity.onNetworkStateChanged. */
class NetState(var isSuccess: Boolean = true)
