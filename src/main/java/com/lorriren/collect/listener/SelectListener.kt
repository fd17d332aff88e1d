/*
 * Callback that passes a selected Int id to its implementer.
 */
package com.lorriren.collect.listener

interface SelectListener {
    fun selectMore(id:Int)
}
