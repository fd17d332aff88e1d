/*
 * A dialog anchored at the bottom of the screen that shows two images and lets the user long-press
 * either one to save what it currently displays into the device gallery. The image under ivSaveWx
 * is fetched over the network, with a bundled drawable shown if the load fails. onCreate inflates
 * the binding, wires the views through initView and only then sets the content view. show then
 * stretches the window to full width. savePic renders the view into a bitmap, writes it as a PNG,
 * registers it with MediaStore and broadcasts a media scan.
 */
package com.lorriren.staging.weight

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
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorriren.staging.R
import com.lorriren.staging.databinding.GykjAnwserStagDialogBinding
import java.io.File
import java.io.FileOutputStream

class AnwserDialog constructor( context: Context,themeResId: Int): Dialog(context, themeResId) {
    private val TAG = AnwserDialog::class.java.simpleName
    lateinit var gykjAnwserDialogBinding: GykjAnwserStagDialogBinding

    private fun initView() {
        // Skipping both the memory and disk caches makes Glide fetch the image again each time the
        // dialog is created.
        Glide.with(context)
            .load("https://cdn.example/static/wxcode.jpg")
            .error(R.mipmap.gykj_wxcode)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(gykjAnwserDialogBinding.ivSaveWx)
        // Returning true marks the long press as consumed, so no ordinary click is delivered
        // afterwards.
        gykjAnwserDialogBinding.ivSaveQq.setOnLongClickListener {
            savePic(gykjAnwserDialogBinding.ivSaveQq)
            true
        }
        gykjAnwserDialogBinding.ivSaveWx.setOnLongClickListener {
            savePic(gykjAnwserDialogBinding.ivSaveWx)
            true
        }
    }

    private fun savePic(imageView: ImageView) {
        // The bitmap takes the view's laid-out width and height, so the capture matches exactly
        // what is on screen at the moment of the long press.
        val bitmap = Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        imageView.draw(canvas)
        // The file name is fixed, so each save overwrites the previous PNG in the app's external
        // pictures directory.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.png")
        val outputStream = FileOutputStream(file)
        // The finally block closes the stream even when compress or flush throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
        } finally {
            outputStream.close()
        }
        // insertImage copies the file into the shared image store, and the broadcast asks the
        // scanner to index the file path as well.
        MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, "screenshot.png", null)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
        ToastUtils.showShort("已保存至相册")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(com.lorriren.common.R.style.my_dialog)
        // The binding must be inflated before initView runs, because initView reads this lateinit
        // property.
        gykjAnwserDialogBinding = GykjAnwserStagDialogBinding.inflate(LayoutInflater.from(context),null,false)
        initView()
        setContentView(gykjAnwserDialogBinding.root)
    }

    override fun show() {
        super.show()
        // The attributes are changed after super.show() so the full-width, content-height layout
        // is applied to the window that is now showing.
        val lp: WindowManager.LayoutParams = window!!.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
    }

}
