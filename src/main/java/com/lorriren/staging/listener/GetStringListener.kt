/*
 * Callback interface that hands one String result back to its implementer.
 */
package com.lorriren.staging.listener

interface GetStringListener {
    fun getResult(result: String)
}
