/*
 * Runs a signature pad screen: initView reads the launch extras, and onWindowFocusChanged loads an
 * existing signature into lpvSign once. The confirm button checks on an IO thread whether the
 * pad's bytes are blank, then writes the compressed image to a new timestamped jpg under the
 * external cache and returns its path and the blank flag with RESULT_OK. The cancel button only
 * clears the pad. isLoadPhoto keeps later focus changes from loading the image again.
 */
package com.lorriren.comp.utils.sign

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorrara.ktmvvm.base.activity.BaseVmVbActivity
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorriren.comp.exp.setOnViewClicks
import com.lorriren.comp.utils.BitmapUtil
import com.lorriren.comp.utils.CheckUtils
import com.lorriren.component.databinding.ActivityLoanSignBinding
import java.io.File

class CommonSignActivity : BaseVmVbActivity<BaseViewModel, ActivityLoanSignBinding>() {

    /**
     * Set only when a load actually starts, so regaining focus does not reload the image; a path
     * that matches neither check leaves it false.
     */
    private var isLoadPhoto = false
    /**
     * Comes from the SIGN_RESOURCE extra; if that is null or empty, initView replaces it with a
     * timestamped path in the cache folder.
     */
    private var mSignResources: String? = null
    /**
     * Comes from the "isAllowModify" extra, default true, and is copied to the pad's isAllowTouch.
     */
    private var isAllowModify = true

    companion object {
        //传递数据进来的data key
        const val SIGN_RESOURCE = "sign_resource"

        //传递数据出去的data key
        const val SIGN_RESULT = "sign_result"

        //传递签名是否为空白的data key
        const val SIGN_IS_BLANK = "isBlank"
    }

    private var mFromWhere: String? = ""
    /**
     * Null or empty input counts as blank; otherwise the pad is blank only if every byte equals
     * the first, e.g. [0,0,0] gives true and [0,5,0] gives false at the second byte.
     */
    private fun checkIsBlank(bytes: ByteArray?): Boolean {
        if (bytes == null || bytes.isEmpty()) {
            return true;
        }
        val first = bytes[0]
        bytes.forEach {
            if (it != first) {
                return false
            }
        }
        return true
    }

    /**
     * externalCacheDir!! throws if the external cache is unavailable.
     */
    private fun getSignImgPath(mSignName: String): String = "${externalCacheDir!!.absolutePath}/signFloder/sign_${mSignName}.jpg"

    private fun getViewClickListener(view: View) {
        when (view) {
            // The byte scan runs off the main thread, and onSuccess then compresses, writes and
            // finishes; the file is written even when the result says the pad is blank.
            binding.btSure -> ThreadUtils.executeByIo(object : ThreadUtils.SimpleTask<Boolean>() {
                override fun doInBackground(): Boolean {
                    val bytes = binding.lpvSign.bytes
                    return checkIsBlank(bytes)
                }

                override fun onSuccess(result: Boolean?) {
                    //需要把图片压缩一下再返回
                    val compressBytes = binding.lpvSign.getCompressBytes()
                    // The output always gets a fresh timestamp name, so the SIGN_RESOURCE path is
                    // never overwritten.
                    val s = getSignImgPath("${System.currentTimeMillis()}")

                    val file = BitmapUtil.byte2File(compressBytes, s)
                    val intent = Intent()
                    intent.putExtra(SIGN_IS_BLANK, result)
                    // SIGN_RESULT is set only when byte2File returns a file, so callers must
                    // handle a result with only SIGN_IS_BLANK.
                    if (file != null) {
                        intent.putExtra(SIGN_RESULT, s)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            })
            binding.btCancel -> {
                binding.lpvSign.clear()
            }
        }
    }

    override fun initView(mBundle: Bundle?) {
        setTitle("签字", null, com.lorriren.component.R.color.base_3, com.lorriren.component.R.color.white, com.lorriren.component.R.color.white)
        findViewById<View>(com.lorrara.ktmvvm.R.id.bt_right).visibility = View.GONE // the pad has no right-hand action
        if (intent != null) {
            mSignResources = intent.getStringExtra(SIGN_RESOURCE)
            mFromWhere = intent.getStringExtra("mFromWhere")
            isAllowModify = intent.getBooleanExtra("isAllowModify", true)
            // A missing source name gets a timestamped cache path, so mSignResources is never
            // empty after this.
            if (mSignResources.isNullOrEmpty()) {
                //如果没有传递回来的图片名称的话，就用一个随机值放到最后面
                mSignResources = "${externalCacheDir!!.absolutePath}/signFloder/sign_${System.currentTimeMillis()}.jpg"
            }
        }
        if (isAllowModify) {
            binding.lpvSign.isAllowTouch = true
        } else {
            binding.lpvSign.isAllowTouch = false
        }
        setOnViewClicks(arrayOf<View>(binding.btCancel, binding.btSure)) {
            getViewClickListener(it)
        }

    }

    /**
     * 判断是否显示图片的方法 页面加载出来之后再显示图片。
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !isLoadPhoto && !StringUtils.isEmpty(mSignResources)) {
            val options: RequestBuilder<Drawable>
            // HTTP paths load as URLs and SD paths as files; anything else returns without setting
            // isLoadPhoto, so the check repeats on the next focus gain.
            if (CheckUtils.isHttpPath(mSignResources)) {
                isLoadPhoto = true
                options = Glide.with(this).load(mSignResources)
            } else if (CheckUtils.isSdPath(mSignResources)) {
                val file = File(mSignResources)
                isLoadPhoto = true
                options = Glide.with(this).load(file)
            } else {
                return
            }

            // Disk and memory caching are off, so a file rewritten at the same path is read fresh
            // instead of served from Glide's cache.
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(binding.lpvSign)
        }
    }

    override fun createObserver() {

    }
}
