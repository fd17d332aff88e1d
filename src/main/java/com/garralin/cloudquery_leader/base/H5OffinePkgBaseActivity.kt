package com.garralin.cloudquery_leader.base

import android.os.Bundle
import com.garralin.base.util.ToastUtil
import com.rennolia.xwebview.rxUnZip
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * An H5 page shipped in the app as an offline package: the asset zip assetsWebZipName() is unpacked
 * under appRootPath()/h5/webAppName() and its index.html is loaded, after initParams() has put the
 * values that the page reads (putJsKeyValue).
 */
abstract class H5OffinePkgBaseActivity : BaseXWVH5Activity() {

    private val disposables = CompositeDisposable()

    /** The folder name of the page. */
    abstract fun webAppName(): String

    /** The page's zip in the app's assets. */
    abstract fun assetsWebZipName(): String

    /** Puts the page's values before it loads. */
    abstract fun initParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParams()
        val dir = File(appRootPath() + File.separator + "h5" + File.separator + webAppName())
        val zip = try {
            assets.open(assetsWebZipName())
        } catch (e: Exception) {
            ToastUtil.showMsg(this, "页面资源不存在：" + assetsWebZipName())
            return
        }
        disposables.add(rxUnZip(zip, dir.absolutePath)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mWebView.loadUrl("file://" + dir.absolutePath + File.separator + "index.html") },
                { ToastUtil.showMsg(this, "页面加载失败：" + it.message) }))
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
