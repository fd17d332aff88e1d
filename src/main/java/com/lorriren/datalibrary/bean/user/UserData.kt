package com.lorriren.datalibrary.bean.user

/**
 * The signed-in user of the gateway: handed over by the host app (userId, rname) or returned by the
 * SMS login. userRefName names the user's folder in object storage.
 */
data class UserData(
    var userId: Long = 0,
    var rname: String? = null,
    var userRefName: String? = null
)
