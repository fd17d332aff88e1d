/*
 * BaseVmActivity builds every screen from a shell layout holding a title bar and a content
 * container, llBaseContent, and puts the subclass's view into that container. The view comes from
 * initDataBind() or, when that returns null, from inflating layoutId(). onCreate then runs init,
 * which creates the view model and subscribes to its loading and error LiveData. It also styles
 * the title bar and finally calls initView and createObserver, in that order. The title helpers
 * work on vmBinding, so they only work once onCreate has set it.
 */
package com.lorrara.ktmvvm.base.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.lorrara.ktmvvm.R
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.databinding.ActivityBaseVmBinding
import com.lorrara.ktmvvm.ext.dismissLoadingExt
import com.lorrara.ktmvvm.ext.getVmClazz
import com.lorrara.ktmvvm.ext.showLoadingExt
import com.lorrara.ktmvvm.pojo.NetState
import com.lorrara.ktmvvm.util.StatusBarUtils

/**
 * Activity基类   包含 databind viewbind mvvm
 * */
@Suppress("UNCHECKED_CAST")
abstract class BaseVmActivity<VM : BaseViewModel> : AppCompatActivity() {

    /**
     * Switch the translucent status bar flag on or off
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    open fun setTranslucentStatus(on: Boolean) {
        val win = window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        // Turning the flag on ORs the bit in; turning it off ANDs with the inverted mask, which
        // clears only that bit and keeps every other window flag.
        winParams.flags = if (on) winParams.flags or bits else winParams.flags and bits.inv()
        // Assigning the params back is what makes the window apply the changed flags.
        win.attributes = winParams
    }

    /**
     * Change the color of the status bar
     *
     * @param color It can be ctx.resources.getColor(R.color.colorPrimaryDark)
     */
    open fun setStatusBarColor(@ColorInt color: Int) {
        val window = window
        window.statusBarColor = color
    }

    /**
     * 标题栏
     * llContent
     * left btn
     * right btn
     * 中间标题
     * */
    private lateinit var vmBinding: ActivityBaseVmBinding

    /**
     * viewmodel 实例
     * */
    lateinit var viewModel: VM

    init {
        // This runs in the constructor so saved-state handle support is installed before the
        // lifecycle starts, which view models built from the extras below depend on.
        enableSavedStateHandles()
    }

    /** What the Hilt view-model factory reads (androidx.activity before 1.5 hands none of it over). */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = MutableCreationExtras().apply {
            set(SAVED_STATE_REGISTRY_OWNER_KEY, this@BaseVmActivity)
            set(VIEW_MODEL_STORE_OWNER_KEY, this@BaseVmActivity)
            // Default arguments are only supplied when the launching intent carries extras;
            // otherwise view models receive none.
            intent?.extras?.let { set(DEFAULT_ARGS_KEY, it) }
        }

    private fun createViewModel(): VM {
        // ViewModelProvider(this) scopes the instance to this activity's ViewModelStore, so
        // recreation after a configuration change returns the existing view model instead of a new
        // one.
        return ViewModelProvider(this).get(getVmClazz(this))
    }

    /**
     * 网络状态变化
     * 如有需要重写
     * */
    open fun onNetworkStateChanged(netState: NetState) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vmBinding = ActivityBaseVmBinding.inflate(layoutInflater)
        setContentView(vmBinding.root)
        // Clearing the container first ensures it holds only the subclass's content.
        vmBinding.llBaseContent.removeAllViews()
        initDataBind()?.let { inflateView ->
            // 添加indflateView时注意，高宽需要设置，否则显示异常
            vmBinding.llBaseContent.post {
                val width = vmBinding.llBaseContent.width
                val height = vmBinding.llBaseContent.height
                vmBinding.llBaseContent.addView(inflateView)
                inflateView.layoutParams.width = width
                inflateView.layoutParams.height = height
            }
        } ?: kotlin.run {
            // Passing the container without attaching lets the inflated root get layout params
            // from llBaseContent before it is added explicitly.
            val inflateView = layoutInflater.inflate(layoutId(), vmBinding.llBaseContent, false)
            vmBinding.llBaseContent.addView(inflateView)
        }
        init(savedInstanceState)
    }

    /**
     * 子类继承， 使用VM + dataBinding / ViewBinding模式
     * 返回的view会以父容器的宽高添加到父容器中
     * 返回null时使用layoutId()
     * return binding.root
     * */
    open fun initDataBind(): View? {
        return null
    }

    private fun init(savedInstanceState: Bundle?) {
        // The view model must exist before onRequestListener, which observes its LiveData.
        viewModel = createViewModel()
        onRequestListener()
        initBaseView()
        initView(savedInstanceState)
        createObserver()
    }

    private fun onRequestListener() {
        //显示等待框
        viewModel.loadingChange.showDialog.observe(this) {
            showLoading(it)
        }
        //隐藏等待框
        viewModel.loadingChange.dismissDialog.observe(this) {
            dismissLoading()
        }
        viewModel.requestResult.onNetResultError.observe(this) {
            // Network errors reported by the view model are shown as a short toast with their
            // errorLog text.
            val toast = Toast.makeText(
                baseContext,
                it?.errorLog,
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    private fun dismissLoading() {
        dismissLoadingExt()
    }

    /**
     * Activity基类按钮初始化
     * */
    open fun initBaseView() {
        // Because this runs inside init, the title bar starts visible in the primary colour;
        // calling setTitle or hideTitle in initView overrides that.
        setStatusBarColor(getPrimaryColor())
        vmBinding.llTitleContent.visibility = View.VISIBLE
        vmBinding.llTitleContent.setBackgroundColor(getPrimaryColor())
        vmBinding.btLeft.setOnClickListener {
            onBaseLeftClick(it)
        }
        vmBinding.btRight.setOnClickListener {
            onBaseRightClick(it as TextView)
        }
    }

    @ColorInt
    open fun getPrimaryColor(): Int {
        // This colour drives the status bar, the title background and the loading dialog.
        return resources.getColor(R.color.colorPrimary)
    }

    /**
     * 逻辑层请继承此方法初始化逻辑
     * */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 如果需要自定义父容器内容 非DataBinding或者ViewBinding需要实现
     * */
    abstract fun layoutId(): Int

    /**
     * 创建LiveData观察者
     * 在viewModel创建完成后调用
     * */
    abstract fun createObserver()


    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    /////////////////////以下为和标题栏控制的代码/////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    /**
     * 设置标题栏
     *
     * @param title
     * @param right text of the right button
     * @param textColor
     * @param statusBarColor color of status bar, default is R.color.colorPrimary
     * @param actionBarColor color of action bar, default is R.color.colorPrimary
     * @param statusPadding  Used when you need to set the background image
     */
    open fun setTitle(
        title: String,
        right: String? = "",
        textColor: Int = android.R.color.white,
        statusBarColor: Int = R.color.colorPrimary,
        actionBarColor: Int = R.color.colorPrimary,
        statusPadding: Boolean = false
    ) {
        // Unlike setStatusBarColor, these parameters are colour resource ids, so each is resolved
        // with ContextCompat.getColor first.
        setStatusBarColor(ContextCompat.getColor(this, statusBarColor))
        vmBinding.llTitleContent.visibility = View.VISIBLE
        vmBinding.tvBaseTitle.text = title
        vmBinding.btRight.text = right
        // The back icon is wrapped and tinted so it matches the title text colour.
        val backIcon = DrawableCompat.wrap(vmBinding.btLeft.drawable)
        DrawableCompat.setTint(backIcon, ContextCompat.getColor(this, textColor))
        vmBinding.btLeft.setImageDrawable(backIcon)
        vmBinding.tvBaseTitle.setTextColor(ContextCompat.getColor(this, textColor))
        vmBinding.btRight.setTextColor(ContextCompat.getColor(this, textColor))
        vmBinding.llTitleContent.setBackgroundColor(ContextCompat.getColor(this, actionBarColor))
        // Status bar padding is added to the title bar only on request, for layouts that draw a
        // background image under the status bar.
        if (statusPadding) StatusBarUtils.adjustLayout(this, vmBinding.llTitleContent)
    }

    open fun hideTitle() {
        vmBinding.llTitleContent.visibility = View.GONE
    }

    /**
     * 左边按钮点击事件
     *
     * @param view
     */
    open fun onBaseLeftClick(view: View) {
        finish()
    }

    /**
     * 右边按钮点击事件
     *
     * @param view
     */
    open fun onBaseRightClick(view: TextView) {}


    /**
     * 设置右边按钮图片
     *
     * @param resource 图片资源
     */
    open fun setRightDrawable(resource: Int) {
        val drawable = this.baseContext.resources.getDrawable(resource)
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size; the image sits before the button text.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        vmBinding.btRight.setCompoundDrawables(drawable, null, null, null)
    }


    /**
     * Observers pass the LiveData value in, so this default text applies only when the method is
     * called without an argument.
     */
    private fun showLoading(message: String = "请求网络中...") {
        showLoadingExt(message, getPrimaryColor())
    }


    //为其他ViewModel添加等待框监听
    protected fun addLoadingObserve(vararg viewModels: BaseViewModel) {
        // Each extra view model drives the same loading dialog; only the main viewModel has its
        // error toast wired.
        viewModels.forEach { vm ->
            //显示等待框
            vm.loadingChange.showDialog.observe(this) {
                showLoading(it)
            }
            //隐藏等待框
            vm.loadingChange.dismissDialog.observe(this) {
                dismissLoading()
            }
        }

    }
}
