/*
 * Shows an image from a local file, from an http URL, or from data returned by the upload API's
 * preview call for any other string. setNetWorkUrl picks the source and records it in url. A
 * preview lookup runs in previewJob; detaching cancels it, and reattaching repeats it.
 */
package com.lorriren.comp.utils.netImgView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.constraintlayout.utils.widget.ImageFilterView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorriren.component.R
import com.lorriren.datalibrary.api.UploadApi
import com.lorriren.datalibrary.base.defaultNetWorkStructure

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkImageView : ImageFilterView {

    var type = 0
    var viewId:String?= null
    /**
     * Holds the source last requested. It is compared after the preview call so that stale
     * responses are dropped.
     */
    var url = ""
    private var previewJob: Job? = null
    /**
     * This is set only when detaching cancels an active lookup, so reattaching retries only
     * unfinished work.
     */
    private var resumeOnAttach = false

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDetachedFromWindow() {
        previewJob?.let {
            if (it.isActive) {
                it.cancel()
                resumeOnAttach = true
            }
        }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            if (url.isNotEmpty()) setNetWorkUrl(url)
        }
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        // Clearing url means a resource set later is not replaced by an earlier preview response
        // or by a reattach.
        url = ""
    }

    fun setNetWorkUrl(mUrl:String){
        // Cancelling first stops a previous lookup from loading over the new source.
        previewJob?.cancel()
        resumeOnAttach = false
        // The literal string "null" is handled like an empty value and shows the default image.
        if(TextUtils.isEmpty(mUrl) || mUrl == "null"){
            url = ""
            setImageResource(R.mipmap.gykj_singenature_defult)
        }else{
            url = mUrl
            val file = File(mUrl)
            // Only an existing regular file or an http-prefixed string loads directly. Any other
            // string goes to the preview call.
            if ((file.exists() && file.isFile) || mUrl.startsWith("http")) {
                // http地址按字符串加载，本地文件按File加载
                Glide.with(context)
                    .load(if (mUrl.startsWith("http")) mUrl else file)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(this)
            } else {
                // This scope is not tied to the view's lifecycle; previewJob and the detach
                // handling are what stop the lookup.
                previewJob = CoroutineScope(Dispatchers.Main).launch {
                    val response = withContext(Dispatchers.IO) {
                        defaultNetWorkStructure.getApi(UploadApi::class.java).preview("landcloud3", mUrl)
                    }
                    response?.let {
                        // For example, if setNetWorkUrl("a") is followed by setNetWorkUrl("b"), a
                        // late response for "a" fails this check and is ignored.
                        if (url == mUrl && !TextUtils.isEmpty(it.data)) {
                            Glide.with(context)
                                .load(it.data)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(this@NetworkImageView)
                        }

                    }
                }
            }
        }
    }
}
