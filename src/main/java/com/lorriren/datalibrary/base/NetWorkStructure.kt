package com.lorriren.datalibrary.base

import com.lorrara.ktnetwork.DefaultNetWorkStructure

/** The gateway that the Retrofit APIs of this library call. */
const val GATEWAY_URL = "https://api.example/gateway/"

/**
 * The one network structure of the library; its replies count as successful with code 200, as the
 * gateway answers.
 */
fun getDefaultNetWorkStructure(): DefaultNetWorkStructure =
    DefaultNetWorkStructure.getInstance(GATEWAY_URL).apply { setNetSuccessCode(200) }

@get:JvmName("defaultNetWorkStructure")
val defaultNetWorkStructure: DefaultNetWorkStructure
    get() = getDefaultNetWorkStructure()
