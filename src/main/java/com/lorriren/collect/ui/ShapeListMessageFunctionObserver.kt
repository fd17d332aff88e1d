/*
 * Wraps a function as a LiveData observer. Equality and hashing use the wrapped function, so two
 * wrappers of the same function count as the same observer when observers are compared.
 */
package com.lorriren.collect.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ShapeListMessageFunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    // 被包装的函数，用于equals和hashCode比较
    override fun getFunctionDelegate(): Function<*> = function

    // 当LiveData通知变更时，分发事件
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        // Any observer that also exposes a function delegate can match, not only this class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
