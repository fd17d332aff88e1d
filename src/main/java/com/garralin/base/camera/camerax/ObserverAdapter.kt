/*
 * Wraps a Kotlin function as a LiveData Observer, and onChanged passes each value to that
 * function. Equality and hashCode depend only on the wrapped function. Two adapters around the
 * same function are therefore equal, and so is any Observer that is also a FunctionAdapter with an
 * equal delegate.
 */
package com.garralin.base.camera.camerax

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(x: Any?) {
        function.invoke(x)
    }

    override fun equals(other: Any?): Boolean {
        if ((other !is Observer<*> || (other !is FunctionAdapter)) ||
            getFunctionDelegate() != (other as FunctionAdapter).getFunctionDelegate()
        ){
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
