package com.lorrara.ktmvvm.base.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.getVmClazz
import com.lorrara.ktmvvm.ext.inflateWithGeneric

/**
 * Fragment base with a view model (VM) and a data binding (DB), both named by the type arguments:
 * the view is the binding's root; initView, createObserver, then initData run once the view is made.
 */
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : ViewBinding> : Fragment() {

    lateinit var viewModel: VM

    lateinit var binding: DB

    init {
        enableSavedStateHandles()
    }

    /** What the Hilt view-model factory reads (androidx.fragment before 1.5 hands none of it over). */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = MutableCreationExtras().apply {
            set(SAVED_STATE_REGISTRY_OWNER_KEY, this@BaseVmDbFragment)
            set(VIEW_MODEL_STORE_OWNER_KEY, this@BaseVmDbFragment)
            arguments?.let { set(DEFAULT_ARGS_KEY, it) }
        }

    /** The activity that holds this fragment, from onAttach on. */
    lateinit var mActivity: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = inflateWithGeneric(this, inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(getVmClazz(this))
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun createObserver()

    open fun initData() {}
}
