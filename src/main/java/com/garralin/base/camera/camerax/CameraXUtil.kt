/*
 * Image and camera helpers grouped in one stateless object. Bitmaps are watermarked by drawing an
 * image or text onto a mutable copy, and are compressed to JPEG by lowering quality in steps. The
 * back camera's focal length and sensor size are read through camera2 to give a 35mm-equivalent
 * focal length. refreshCameraCover puts the map view's mini camera at the device position and
 * calls getGroudPosInScreen to project screen corners onto the ground. It intersects that
 * footprint with a visibility polygon and passes the edges lying on that polygon's border to the
 * cover view as screen lines.
 */
package com.garralin.base.camera.camerax

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.location.Location
import android.util.SizeF
import android.widget.TextView
import androidx.annotation.ColorInt
import com.garralin.base.bean.GeoLocationBean
import com.garralin.base.camera.CameraCoverView
import com.garralin.base.util.DensityUtil
import com.garralin.base.util.LogUtil2
import com.garralin.mobile.R
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.core.MapPosVector
import com.garralin.mobile.core.ScreenPos
import com.garralin.mobile.styles.PolygonStyleBuilder
import com.garralin.mobile.ui.MapView
import com.garralin.mobile.vectorelements.Polygon
import com.garralin.mobile.vectorelements.VectorElementVector
import java.io.ByteArrayOutputStream
import kotlin.math.atan
import kotlin.math.pow
import kotlin.math.sqrt

object CameraXUtil {

    /**
     * 根据一个Bitmap生成另一个水印图片
     * 图片水印
     *
     * @param bm Bitmap对象
     * @return 返回添加水印后的Bitmap对象
     */
    private fun getBitmapWithWaterMark(bm: Bitmap?, waterMarkDrawable: Drawable): Bitmap? {
        // If the drawable yields no bitmap, this returns null before bm is read; otherwise bm must
        // be non-null. The watermark's top-left sits at the original's size minus the watermark's
        // size plus 5, so 5 px of it fall past the right and bottom edges.
        val bitmap = drawableToBitmap(waterMarkDrawable) ?: return null
        // 获取原始图片与水印图片的宽与高
        val width = bm!!.width
        val height = bm.height
        val width_water = bitmap.width
        val height_water = bitmap.height
        // 创建新的图片
        val icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(icon)
        // 从画布左上角（0，0）开始画原始图片
        canvas.drawBitmap(bm, 0f, 0f, null)
        // 在原始图片的右下角画入水印
        canvas.drawBitmap(
            bitmap, width - width_water + 5.toFloat(),
            height - height_water + 5.toFloat(), null
        )
        // 保存合成后的图片
        canvas.save()
        // 存储新合成的图片
        canvas.restore()
        // 回收原始图片和水印图片
        bm.recycle()
        // Both the source and the watermark bitmap are recycled here, so callers must not use bm
        // after this call.
        bitmap.recycle()
        return icon
    }

    /**
     * @Description 添加水印
     */
    fun addBitmapWatermark(
        src: Bitmap, contBitmap: Bitmap?, x: Float, y: Float, recycle: Boolean
    ): Bitmap? {
        // An empty source or a missing overlay returns the same src instance, not a copy, and
        // recycle is ignored in that case.
        if (isEmptyBitmap(src) || contBitmap == null) {
            return src
        }
        //创建一个bitmap
        val bitmap = src.copy(src.config!!, true)
        // A failed copy comes back null, which isEmptyBitmap treats as empty.
        if (isEmptyBitmap(bitmap)) {
            return null
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(contBitmap, x, y, paint)
        // The source is recycled only after the overlay is drawn into the copy, so the returned
        // bitmap is independent of src.
        if (recycle && !src.isRecycled) {
            src.recycle()
        }
        return bitmap
    }

    /**
     * 格式化数据
     */
    fun changeNotArrayDateToJson(bean: GeoLocationBean?, context: Context): String {
        // A null bean gives an empty string instead of JSON.
        if (bean == null)
            return ""
        return bean.toJson(context)
    }

    /**
     * Quality starts at 100 and drops by 3 while the size in whole KB exceeds maxSize. The last
     * attempt is at quality 1, because the next step reaches -2 and breaks, so the result can
     * still be above maxSize. Integer division lets up to maxSize*1024+1023 bytes pass.
     */
    fun compress(bitmap: Bitmap, maxSize: Int = 1024): ByteArrayOutputStream {
        var format = Bitmap.CompressFormat.JPEG
        val stream = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(format, quality, stream)
        while (stream.toByteArray().size / 1024 > maxSize) {
            LogUtil2.d("CameraContainer", "${stream.toByteArray().size / 1024}  ${maxSize}  $quality")
            quality -= 3 // 每次尝试时，降低质量
            if (quality < 0) {
                break
            }
            // compress appends to the stream, so it must be cleared before each retry or the sizes
            // would add up.
            stream.reset() // 重置输出流中的数据
            bitmap.compress(format, quality, stream)
        }
        return stream
    }

    /**
     * Points become the border in list order, with the default style from an unconfigured
     * PolygonStyleBuilder.
     */
    fun createPolygon(listPos: List<MapPos>): Polygon {
        //=========多边形定义
        val polyStyleBuilder = PolygonStyleBuilder()
        val borderPoses = MapPosVector()
        for (pos in listPos) {
            borderPoses.add(pos)
        }
        return Polygon(borderPoses, polyStyleBuilder.buildStyle())
    }

    /**
     * The bitmap takes the drawable's intrinsic size; Bitmap.createBitmap throws for a width or
     * height of zero or less.
     */
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        // 取drawable的长宽
        val w = drawable.intrinsicWidth
        // Only fully opaque drawables use RGB_565 (no alpha, 2 bytes per pixel); all others keep
        // alpha with ARGB_8888.
        val h = drawable.intrinsicHeight
        // 取drawable的颜色格式
        val config = if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
        else Bitmap.Config.RGB_565
        // 建立对应的bitmap

        val bitmap = Bitmap.createBitmap(w, h, config) ?: return null
        // 建立对应的bitmap的画布
        val canvas = Canvas(bitmap)
        // Bounds must match the bitmap, or draw would render at whatever bounds the drawable
        // already had.
        drawable.setBounds(0, 0, w, h)
        // 把drawable内容画到画布中
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 添加文字水印
     */
    fun getBitmapWithWordWaterMark(
        src: Bitmap,
        x: Float,
        y: Float,
        @ColorInt i: Int,
        context: Context,
        wordWaterMark1: String,
        wordWaterMark2: String,
        wordWaterMark_user: String,
        recycle: Boolean = true
    ): Bitmap? {
        // (x, y) is the bottom-right anchor. Three lines stack upward from it: wordWaterMark2 at
        // the bottom, wordWaterMark1 above, wordWaterMark_user on top. Each is right-aligned
        // against x behind a background rectangle.
        if (isEmptyBitmap(src)) {
            return src
        }
        //创建一个bitmap
        val bitmap = src.copy(src.config!!, true)
        val canvas = Canvas(bitmap)
        //设置画笔
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // If the font asset fails to load, the paint keeps its default typeface and drawing goes
        // on.
        try {
            val fontFace = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
            paint.typeface = fontFace
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        paint.color = i
        // x is used as a size threshold: an anchor below 2000 px gets 12dp text, wider images get
        // 30dp.
        paint.textSize = if (x < 2000) {
            DensityUtil.dp2px(context,12f).toFloat()
        } else {
            DensityUtil.dp2px(context,30f).toFloat()
        }

        val paintBg = Paint(Paint.ANTI_ALIAS_FLAG)
        paintBg.color = context.resources.getColor(R.color.trans_black)
        //获得文字的矩形域
        val mRect: Rect = Rect()
        paint.getTextBounds(wordWaterMark2, 0, wordWaterMark2.length, mRect)
        //设置水印的坐标
        //画布左上角为坐标原点
        val xx = x - mRect.width() - DensityUtil.dp2px(context,10f)
        val yy = y - if(x<2000) DensityUtil.dp2px(context,10f) else  DensityUtil.dp2px(context,18f)
        // The background rectangle runs from one text height above the baseline to 3dp below it,
        // and from 10dp left of the text to x.
        canvas.drawRect(xx - DensityUtil.dp2px(context,10f),
            yy - mRect.height()
            , x
           , yy + DensityUtil.dp2px(context,3f)

            , paintBg)

        canvas.drawText(wordWaterMark2, xx, yy, paint)


        val mRect2: Rect = Rect()
        paint.getTextBounds(wordWaterMark1, 0, wordWaterMark1.length, mRect2)
        //设置水印的坐标
        //画布左上角为坐标原点
        val xx2 = x - mRect2.width() - DensityUtil.dp2px(context,10f)
        // Each baseline is the previous baseline minus the previous text's bounds height, so lines
        // stack with no added gap.
        val yy2 = yy - mRect.height()
        canvas.drawRect(
            xx2 - DensityUtil.dp2px(context,10f),
            yy2 - mRect2.height(),
            x,
            yy2,
            paintBg
        )
        canvas.drawText(wordWaterMark1, xx2, yy2, paint)


        val mRect3: Rect = Rect()
        paint.getTextBounds(wordWaterMark_user, 0, wordWaterMark_user.length, mRect3)
        //设置水印的坐标
        //画布左上角为坐标原点
        val xx3 = x - mRect3.width() - DensityUtil.dp2px(context,10f)
        val yy3 = yy2 - mRect2.height()
        canvas.drawRect(
            xx3 - DensityUtil.dp2px(context,10f),
            yy3 - mRect3.height(),
            x,
            yy3,
            paintBg
        )
        canvas.drawText(wordWaterMark_user, xx3, yy3, paint)



        // src is recycled only when asked, after the copy is fully drawn.
        if (recycle && !src.isRecycled) {
            src.recycle()
        }
        return bitmap
    }

    /**
     * 通过cameraId获取焦距
     *
     * @param mContext
     * @return float
     */
    fun getCameraFocusLength(mContext: Context): Float {
        // The first back-facing camera in the id list decides the result: its first listed focal
        // length in mm. The method returns 0 when that camera lists none, when there is no back
        // camera, or when any exception occurs.
        val manager = mContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        //通过cameraid获取对应摄像头拥有的焦距
        try {
            val idList = manager.cameraIdList
            println("getCameraFocusLength " + idList.size)
            for (cameraId in idList) {
                //后置摄像头
                val characteristics = manager.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing != null && facing == CameraMetadata.LENS_FACING_BACK) {
                    val lengths =
                        characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
                    if (lengths != null) {
                        //如果不为空说明有焦距
                        println("focus length getCameraFocusLength--- " + lengths.size)
                        for (i in lengths.indices) {
                            println("getCameraFocusLength " + i + "的值为" + lengths[i])
                        }
                        return lengths[0] //后置摄像头的焦距
                    }
                    return 0f //无焦距
                }
            }
        } catch (e: Exception) {
        }
        return 0f
    }

    /**
     * 通过cameraID获取相机135胶卷等效焦距
     *
     * @param mContext
     */
     fun getCameraFocusLength_35mm(mContext: Context): Int {
        //获取CMOS传感器宽高
        val cameraResolution = getCameraResolution(mContext)
        // Both dimensions being 0 is the fallback value from getCameraResolution, meaning no
        // sensor size was read.
        if (cameraResolution.width == 0f && cameraResolution.height == 0f) {
            return 0 //未获得传感器尺寸
        }
        //CMOS传感器物理尺寸：35mm胶卷 36*24mm
        val ratio =
            sqrt(36.0.pow(2.0) + 24.0.pow(2.0)) / sqrt(cameraResolution.width.toDouble().pow(2.0) + cameraResolution.height.toDouble()
                .pow(2.0))
        // The focal length is scaled by the ratio of the 36x24 mm frame diagonal (about 43.27) to
        // the sensor diagonal. For a 6.4x4.8 mm sensor (diagonal 8.0) and a 4.0 mm lens: 4.0*5.41
        // ≈ 21.6, truncated to 21.
        return (getCameraFocusLength(mContext) * ratio).toInt()
    }

    /**
     * 此方法可获取cmos 的真实尺寸 单位mm
     * 如未获得，返回值是0 ，应该降低精度，用等效35mm处理
     *
     * @param mContext
     * @return
     */
    fun getCameraResolution(mContext: Context): SizeF {
        // Returns the physical sensor size in mm of the first back-facing camera; 0x0 if that key
        // is absent, there is no back camera, or an exception occurs.
        var result = SizeF(0f, 0f)
        val manager = mContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        //通过cameraid获取对应摄像头的传感器尺寸
        try {
            val idList = manager.cameraIdList
            for (cameraId in idList) {
                //后置摄像头
                val characteristics = manager.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing != null && facing == CameraMetadata.LENS_FACING_BACK) {
                    val physical_Size: SizeF? =
                        characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
                    return physical_Size ?: result
                }
            }
        } catch (e: Exception) {
        }
        return result
    }


    /**
     * 获取地面区域
     */
    fun getGroudPosInScreen(
        pos: MapPos?, height: Float, rotate: Float, tilt: Float,
        listPos: MutableList<MapPos>, mPitch: Double,
        screenWidth: Int,
        screenHeight: Int,
        mMapView: MapView
    ) {
        // listPos is cleared and refilled with exactly four ground points, in screen order:
        // top-left, bottom-left, bottom-right, top-right.
        listPos.clear()
        val screenPos1: ScreenPos
        val screenPos2: ScreenPos
        val screenPos3: ScreenPos
        val screenPos4: ScreenPos
        // Tilt (pitch-90) is compared with half the vertical field of view. With a 60° view, pitch
        // 130 gives 40 > 30, so all four screen corners are used. Pitch 100 gives 10 < 30, so the
        // camera is briefly set near level (0.05) and only rows from screenHeight/2+1 down are
        // projected.
        if (Math.toRadians(mPitch - 90) > Math.toRadians(mMapView.optionsMini.fieldOfViewY / 2)) {
            screenPos1 = ScreenPos(0f, 0f)
            screenPos2 = ScreenPos(0f, screenHeight.toFloat())
            screenPos3 = (ScreenPos(
                screenWidth.toFloat(), screenHeight.toFloat()
            ))
            screenPos4 = ScreenPos(screenWidth.toFloat(), 0f)

        } else {
            mMapView.setCameraPosMini(pos, height, rotate, 0.05f)
            screenPos1 = ScreenPos(0f, (screenHeight / 2 + 1).toFloat())
            screenPos2 = ScreenPos(0f, screenHeight.toFloat())
            screenPos3 = (ScreenPos(
                screenWidth.toFloat(), screenHeight.toFloat()
            ))
            screenPos4 = ScreenPos((screenWidth).toFloat(), (screenHeight / 2 + 1).toFloat())
        }


        val groudPos1 = mMapView.screenToMapMini(screenPos1, mMapView.optionsMini)
        listPos.add(groudPos1)

        val groudPos2 = mMapView.screenToMapMini(screenPos2, mMapView.optionsMini)
        listPos.add(groudPos2)

        val groudPos3 = mMapView.screenToMapMini(screenPos3, mMapView.optionsMini)
        listPos.add(groudPos3)

        val groudPos4 = mMapView.screenToMapMini(screenPos4, mMapView.optionsMini)
        listPos.add(groudPos4)

        // The requested tilt is restored only after all four projections, because they read the
        // mini camera state changed above.
        mMapView.setCameraPosMini(pos, height, rotate, tilt)
    }


    /**
     * Bearing from pos0 to pos1, measured clockwise from +y, in [0,360). For dx=-1, dy=1: atan
     * gives -45, plus 180 gives 135, and (90-135+360)%360 = 315.
     */
    fun getRotate(pos0: MapPos, pos1: MapPos): Double {
        val dx = pos1.x - pos0.x
        val dy = pos1.y - pos0.y
        var b = Math.toDegrees(atan(dy / dx))
        if (dx > 0) {
            if (dy > 0) {

            } else {
                b += 360
            }
        } else {
            b += 180
        }
        val res = (90 - b + 360) % 360
        return res
    }

    /**
     * Smallest angle between two headings in 0..360: 350 and 10 give 340, which is folded to 20.
     */
    fun getdiff(rotate1: Double, rotate2: Double): Double {
        var diff = Math.abs(rotate1 - rotate2)
        if (diff > 180)
            diff = 360 - diff
        return diff
    }

    /**
     * True for null or a zero width or height; recycled state is not checked.
     */
    fun isEmptyBitmap(src: Bitmap?): Boolean {
        return src == null || src.width == 0 || src.height == 0
    }


    fun refreshCameraCover(
        refresh: Boolean,
        mCurLocation: Location,
        mMapView: MapView,
        mAzimuthDeg: Double,
        mPitch: Double,
        tvDegree: TextView,
        mListPos: MutableList<MapPos>,
        screenHeight: Int,
        screenWidth: Int,
        mCoverview: CameraCoverView,

        ) {
        // When refresh is false, nothing is drawn or updated, and the cover view keeps its
        // previous lines.
        if (!refresh) {
            return
        }

        val listPos = ArrayList<MapPos>()

        // Longitude and latitude are used as the map x and y.
        val curLocationPos =
            MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
        // The mini camera sits 1.6 above the location, heading along the azimuth, with tilt
        // pitch-90. getGroudPosInScreen is given the same values and restores them when it ends.
        mMapView.setCameraPosMini(
            curLocationPos,
            1.6f,
            mAzimuthDeg.toFloat(),
            mPitch.toFloat() - 90
        )
        getGroudPosInScreen(
            curLocationPos,
            1.6f,
            mAzimuthDeg.toFloat(),
            mPitch.toFloat() - 90, listPos, mPitch, screenWidth, screenHeight, mMapView
        )

        val listPosGroud = ArrayList<MapPos>()

        // The label shows the truncated azimuth and the tilt (pitch-90).
        tvDegree.text = "方位角:" + mAzimuthDeg.toInt() + ",俯仰角:" + (mPitch - 90).toInt()
        //===绘制差异root
        val visibilityPolygon = createPolygon(mListPos)
        val groudPolygon = createPolygon(listPos)
        val resultPolygons = VectorElementVector()
        // The intersection may give several polygons, all collected in resultPolygons.
        visibilityPolygon.polygonsIntersect(groudPolygon, resultPolygons)


        val listLine = ArrayList<CameraCoverView.CoverLine>()
        // Each result polygon's edges are walked from i to (i+1)%n, so the last edge closes back
        // to the first point. Only edges lying on the visibility polygon's border are kept as
        // screen lines.
        for (j in 0 until resultPolygons.size()) {
            val polygon = resultPolygons[j.toInt()] as Polygon

            // 依次取多边形的每条边，最后一条边回到起点
            for (i in 0 until polygon.poses.size()) {
                val pos1 = polygon.poses[i.toInt()]
                val pos2 = polygon.poses[((i + 1) % polygon.poses.size().toInt()).toInt()]
                if (visibilityPolygon.isLineSegmentOnEdge(pos1, pos2)) {
                    val screenPos1 = mMapView.mapToScreenMini(
                        pos1,
                        screenWidth,
                        screenHeight,
                        mMapView.optionsMini,
                    )

                    val screenPos2 = mMapView.mapToScreenMini(
                        pos2,
                        screenWidth,
                        screenHeight,
                        mMapView.optionsMini
                    )

                    val coverLine = CameraCoverView.CoverLine()
                    coverLine.start = screenPos1
                    coverLine.end = screenPos2
                    listLine.add(coverLine)

                }
            }

        }

        // For pitch below 90, the view still gets a list, but an empty one, so earlier lines are
        // removed.
        if (mPitch < 90)
            listLine.clear()
        // setListLine only stores the lines; invalidate triggers the redraw.
        mCoverview.let {
            it.setListLine(listLine)
            mCoverview.invalidate()
        }

    }

}
