/*
 * Callback that delivers one String result to whoever implements it.
 */
package com.lorriren.collect.listener

interface GetStringListener{
    fun getResult(result:String)
}
