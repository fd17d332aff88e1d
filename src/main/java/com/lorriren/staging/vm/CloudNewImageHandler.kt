/*
 * Callback taking a nullable string result; its body performs no action.
 */
package com.lorriren.staging.vm

object CloudNewImageHandler : (String?) -> Unit {
    override fun invoke(result: String?) {
    }
}
