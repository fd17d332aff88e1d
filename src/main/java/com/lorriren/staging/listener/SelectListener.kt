/*
 * Callback interface that reports a chosen integer id through selectMore.
 */
package com.lorriren.staging.listener

interface SelectListener {
    fun selectMore(id: Int)
}
