package com.lorrara.ktmvvm.ext

import android.view.LayoutInflater
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType

/** The type arguments of the nearest generic superclass of the owner. */
private fun typeArguments(owner: Any): List<Class<*>> {
    var c: Class<*>? = owner.javaClass
    while (c != null) {
        val t = c.genericSuperclass
        if (t is ParameterizedType) {
            val args = t.actualTypeArguments.filterIsInstance<Class<*>>()
            if (args.isNotEmpty()) return args
        }
        c = c.superclass
    }
    return emptyList()
}

/**
 * The view model class that the screen names as a type argument (e.g. the VM of
 * BaseVmActivity<VM>).
 */
@Suppress("UNCHECKED_CAST")
fun <VM> getVmClazz(obj: Any): Class<VM> =
    typeArguments(obj).first { BaseViewModel::class.java.isAssignableFrom(it) } as Class<VM>

/**
 * Inflates the binding class that the screen names as a type argument through its static
 * inflate(LayoutInflater). A data binding observes its LiveData for the screen's lifecycle.
 */
@Suppress("UNCHECKED_CAST")
fun <VB : ViewBinding> inflateWithGeneric(genericOwner: Any, layoutInflater: LayoutInflater): VB {
    val clazz = typeArguments(genericOwner).first { ViewBinding::class.java.isAssignableFrom(it) }
    val binding = clazz.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
    if (binding is ViewDataBinding) {
        binding.lifecycleOwner = (genericOwner as? Fragment)?.viewLifecycleOwner ?: genericOwner as? LifecycleOwner
    }
    return binding
}
