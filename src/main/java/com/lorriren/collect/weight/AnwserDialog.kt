/*
 * Bottom-anchored dialog that shows two images and saves whichever one is long-pressed to the
 * device gallery, exactly as it is drawn on screen. onCreate inflates the binding, then initView
 * loads the second image and wires both long-press listeners, and only then is the binding's root
 * set as content. show resizes the window to full width after the base dialog is displayed. A save
 * renders the view into a bitmap, writes it as a PNG in app storage, then registers that file with
 * the gallery and announces it to the media scanner.
 */
package com.lorriren.collect.weight

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorriren.collect.R
import com.lorriren.collect.databinding.GykjAnwserDialogBinding
import java.io.File
import java.io.FileOutputStream

class AnwserDialog(context: Context,themeResId: Int) : Dialog(context,themeResId) {

    private val TAG = AnwserDialog::class.java.simpleName

    /**
     * Assigned in onCreate; reading it any earlier throws, because it is lateinit.
     */
    lateinit var gykjAnwserDialogBinding: GykjAnwserDialogBinding


    private fun initView() {
        // Both caches are skipped, so each newly created dialog fetches the image again; if
        // loading fails, the bundled mipmap is shown instead.
        Glide.with(context)
            .load("https://cdn.example/static/wxcode.jpg")
            .error(R.mipmap.gykj_wxcode)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(gykjAnwserDialogBinding.ivSaveWx)


        gykjAnwserDialogBinding.ivSaveQq.setOnLongClickListener { _: View ->
            savePic(gykjAnwserDialogBinding.ivSaveQq)
            // Returning true consumes the long press, so no ordinary click fires after it.
            true
        }
        gykjAnwserDialogBinding.ivSaveWx.setOnLongClickListener { _: View ->
            savePic(gykjAnwserDialogBinding.ivSaveWx)
            true
        }

    }
    //保存图片
    private fun savePic(imageView: ImageView) {
        // The view must already be laid out, since createBitmap rejects a zero width or height;
        // drawing into this canvas captures the view's current pixels, including any scaling.
        val bitmap = Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        imageView.draw(canvas)


        // The file name is fixed, so each save overwrites the file written by the previous one.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.png")
        //创建文件输出流
        val fileOutputStream = FileOutputStream(file)
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        // 关闭文件输出流
        fileOutputStream.flush()
        fileOutputStream.close()


        // 将图片添加到系统相册
        MediaStore.Images.Media.insertImage(
            context.contentResolver,
            file.absolutePath,
            "screenshot.png", null
        )

        // 告诉系统图库更新
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // Points the scan request at the file just written so the gallery indexes it.
        mediaScanIntent.data = Uri.fromFile(file)
        context.sendBroadcast(mediaScanIntent)
        // Reached only if every step above succeeds.
        ToastUtils.showShort("已保存至相册")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(com.lorriren.common.R.style.my_dialog) // 添加动画

        // Must run before initView, because initView reads views from this binding.
        gykjAnwserDialogBinding = GykjAnwserDialogBinding.inflate(LayoutInflater.from(context), null, false)
        initView()
        setContentView(gykjAnwserDialogBinding.root)
    }

    override fun show() {
        super.show()
        // Applied after super.show so the size takes effect; the height wraps its content and the
        // width spans the screen.
        val lp = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 设置高度
        window!!.attributes = lp
    }


}
