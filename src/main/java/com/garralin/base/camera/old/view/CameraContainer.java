/*
 * Hosts a camera preview (cameraView) with overlay views and forwards capture, recording, zoom,
 * flash and focus requests to it. A photo goes through takePicture, which sets the capturing flag.
 * pictureCallback then has ImageProcessor decode the JPEG bytes, stamp an image mark and three
 * text lines, and write a size-capped JPEG to the save directory. It restarts the preview, clears
 * the flag and hands the bitmap to TakePictureListener. Recording shows an mm:ss timer that a
 * Handler loop advances every 500 ms, pinging OnVideoRecordListener and asking it to stop past
 * maxTimeLength. Pinch gestures and the seek bar both set zoom, and the bar hides 2 s after the
 * last change; setRootPath and setWordWaterMark must be called before the first photo.
 */
package com.garralin.base.camera.old.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garralin.base.camera.old.CameraOperation;
import com.garralin.base.camera.camerax.KFocusImageView;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.mobile.R;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import config.PathConstants;

/**
 * The CameraOperation overrides here mostly delegate straight to cameraView; the extra work is in
 * capture post-processing, the record timer and touch handling.
 */
public class CameraContainer extends RelativeLayout implements CameraOperation {
    public static final String TAG = "CameraContainer";
    private final String defaultLabel = "";
    private final SeekBar.OnSeekBarChangeListener zoomSeekBarListener;
    private final Camera.AutoFocusCallback autoFocusCallback;
    private final Camera.PictureCallback pictureCallback;
    /**
     * Created in the constructor, so it posts to the constructing thread's Looper. Runnables are
     * tagged with a token: recordInfoView for the timer and zoomSeekBar for the hide-bar tasks, so
     * removeCallbacksAndMessages(zoomSeekBar) cancels only pending hides.
     */
    private final Handler handler;

    private String placeType;
    private SeekBar zoomSeekBar;
    private CameraView cameraView;
    private TempImageView tempImageView;
    private KFocusImageView focusImageView;
    private TextView recordInfoView;
    private LinearLayout hintLayout;
    private TextView hintTextView;
    //照片水印
    private String watermarkText1;
    private String watermarkText2;
    private String watermarkText3;
    private ImageProcessor imageProcessor;
    //照片路径
    private String savePath;
    /**
     * Reset to 0 at the start of each picture callback and set only when processing reaches the
     * rotate step, so after a failed shot both dimensions read 0.
     */
    private int originPixelWidth;
    private int originPixelHeight;
    //照片名称
    private String photoName = "";
    //照片大小上限
    private int maxPicSize = 200;

    //   最长录制时间（单位：毫秒）
    private long maxTimeLength = 15500L;
    private OnVideoRecordListener videoRecordListener;
    private TakePictureListener takePictureListener;
    /**
     * Rejects overlapping takePicture calls. Only this class's pictureCallback clears it, so a
     * caller supplying its own callback to the three-argument overload leaves it set.
     */
    private boolean capturing;
    //拍摄开始的时间
    private long recordStartTime;
    /**
     * Given the UTC zone in the constructor so elapsed milliseconds format as plain minutes and
     * seconds, e.g. 65000 ms shows as "01:05".
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss",
            Locale.getDefault());
    Disposable focusDisposable = null;
    /**
     * Timer tick while recording. From 1 s on it calls setLocation when the elapsed time divided
     * into 500 ms steps is even: 1000 gives 2 (ping), 1500 gives 3 (skip), 2000 gives 4 (ping), so
     * roughly once per second.
     */
    Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil2.info("camera", "recordRunnable run: ");
            if (cameraView.isRecording()) {
                long now = SystemClock.uptimeMillis();
                long recordTime = now - recordStartTime;
                LogUtil2.info("camera", "recordRunnable run: " + recordTime);
                if (videoRecordListener != null && recordTime >= 1000) {
                    if (recordTime / 500 % 2 == 0) {
                        LogUtil2.info("camera", "recordRunnable run setLocation: ");
                        videoRecordListener.setLocation();
                    }
                }
                recordInfoView.setText(timeFormat.format(new Date(recordTime)));
                // Reschedules only while within the limit; past it, no further tick is posted.
                // With no listener the label simply stops updating.
                if (recordTime <= maxTimeLength) {
                    // The next tick is based on this tick's own time, so any delay in running
                    // carries forward rather than being caught up.
                    handler.postAtTime(this, recordInfoView,
                            now + 500);
                } else {
                    if (videoRecordListener != null) {
                        videoRecordListener.stop();
                    }
                }
            } else {
                // Once cameraView reports recording ended, the label hides and the loop stops by
                // not reposting.
                recordInfoView.setVisibility(View.GONE);
            }
        }
    };

    //   点击拍照
    public void takePicture(String photoName) {
        // Uses whichever listener was last stored by the listener-taking overloads.
        this.takePicture(this.pictureCallback, this.takePictureListener,
                photoName);
    }
    public void takePicture(TakePictureListener listener,
                            String photoName) {
        // Stored so that pictureCallback and stopRecord's preview can reach it later.
        this.takePictureListener = listener;
        takePicture(pictureCallback, listener, photoName
        );
    }
    //   点击拍照
    @Override
    public void takePicture(Camera.PictureCallback pictureCallback,
                            TakePictureListener listener, String photoName) {
        if (this.capturing) {
            return;
        }
        this.capturing = true;
        this.photoName = photoName;
        cameraView.takePicture(pictureCallback, listener, photoName);
    }
    //   开始录像
    @Override
    public boolean startRecord(String mSaveVideoPath, String mSaveVideoName,
                               int arg2) {
        // The timer UI, start time, startLocation and the tick loop start only when cameraView
        // accepts the recording; otherwise nothing changes and false is returned.
        if (cameraView.startRecord(mSaveVideoPath, mSaveVideoName, arg2)) {
            LogUtil2.info("camera", "startRecord: ");
            recordInfoView.setVisibility(View.VISIBLE);
            recordInfoView.setText("00:00");
            recordStartTime = SystemClock.uptimeMillis();
            if (videoRecordListener != null) {
                LogUtil2.info("camera", "startLocation: ");
                videoRecordListener.startLocation();
            }
            // The first tick runs right away, reads about 0 ms elapsed and keeps the label at
            // 00:00.
            handler.post(recordRunnable);
            return true;
        }
        return false;
    }
    //   停止录像
    @Override
    public Bitmap stopRecord() {
        // Hiding the label here does not cancel the tick loop; the next tick sees recording has
        // ended and stops itself.
        recordInfoView.setVisibility(View.GONE);
        Bitmap bitmap = cameraView.stopRecord();
        // When cameraView returns a bitmap, it is shown in tempImageView in video mode with the
        // show animation; a null result shows nothing.
        if (bitmap != null) {
            tempImageView.setListener(this.takePictureListener);
            tempImageView.isVideo(true);
            tempImageView.setImageBitmap(bitmap);
            tempImageView.startAnimation(R.anim.tempview_show);

        }
        return bitmap;
    }
    //   停止录像
    public Bitmap stopRecord(TakePictureListener listener) {
        this.takePictureListener = listener;
        return stopRecord();
    }
    //   获取等效35mm焦距
    public int getFocusLength_35mm() {
        // Crop factor is the 36×24 mm frame diagonal (about 43.27 mm) over the sensor diagonal.
        // Example: a 6.17×4.55 mm sensor has diagonal 7.67 mm, factor 5.64; a 4.0 mm lens gives
        // 22.58, truncated to 22. With the 0×0 fallback size the division is by zero, and for a
        // positive focal length the int cast yields Integer.MAX_VALUE.
        SizeF size = getCameraResolution();
        double num = Math.sqrt(Math.pow(36, 2) + Math.pow(24, 2));
        double d = Math.sqrt(Math.pow(size.getWidth(), 2)
                + Math.pow(size.getHeight(), 2));
        return (int) ((num) / d * getFocusLength());
    }
    //   缩放的最大等级
    @Override
    public int getMaxZoom() {
        return cameraView.getMaxZoom();
    }
    //   获取相机参数
    public Camera.Parameters getParameters() {
        return cameraView.getParameters();
    }
    //   设置缩放等级
    @Override
    public void setZoom(int value) {
        cameraView.setZoom(value);
    }
    //   获取缩放等级
    @Override
    public int getZoom() {
        return cameraView.getZoom();
    }
    //   设置闪光灯模式
    @Override
    public void setFlashMode(CameraView.FlashMode mode) {
        cameraView.setFlashMode(mode);
    }
    //   获取当前闪光模式
    @Override
    public CameraView.FlashMode getFlashMode() {
        return cameraView.getFlashMode();
    }
    //   切换摄像头
    @Override
    public void switchCamera() {
        cameraView.switchCamera();
    }

    /** The focus button: focuses at the middle of the preview, as a tap there would. */
    public void autoFocus() {
        Point point = new Point(getWidth() / 2, getHeight() / 2);
        cameraView.focusAt(point, autoFocusCallback);
        // The indicator animates at the same centre point; the result reaches it through
        // autoFocusCallback.
        focusImageView.startFocus(point);
    }
    /**
     * Touch state machine for the whole container. A one-finger gesture focuses where the finger
     * lifts. A second finger switches to zoom mode, where pinch distance changes the zoom level
     * and the seek bar is shown until 2 s after the last finger lifts.
     */
    private final class ZoomTouchListener implements OnTouchListener {
        private static final int MODE_NONE=0;
        private static final int MODE_ZOOM=1;
        private int touchMode = MODE_NONE;
        /**
         * Reference finger distance; it moves only when at least one zoom level was applied, so
         * slow pinches accumulate until they cross 10 px.
         */
        private float lastSpacing;

        /**
         * Euclidean distance between pointers 0 and 1; callers must ensure two pointers exist.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts as a possible tap until a second finger arrives.
                    touchMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (zoomSeekBar == null) {
                        return true;
                    }
                    // Cancels any pending hide so the bar stays up for the whole pinch.
                    handler.removeCallbacksAndMessages(zoomSeekBar);
                    zoomSeekBar.setVisibility(View.VISIBLE);
                    touchMode = MODE_ZOOM;
                    lastSpacing = spacing(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a gesture that never had a second finger counts as a tap to focus.
                    if (touchMode == MODE_NONE) {
                        Point point = new Point((int) event.getX(), (int) event
                                .getY());
                        cameraView.focusAt(point, autoFocusCallback);
                        focusImageView.startFocus(point);
                    } else {
                        // Tagged with zoomSeekBar so a new pinch or seek-bar change cancels it.
                        // Zoom mode is only entered when zoomSeekBar exists, so it is non-null
                        // here.
                        handler.postAtTime(new Runnable() {
                                               @Override
                                               public void run() {
                                                   zoomSeekBar
                                                           .setVisibility(View.GONE);
                                               }
                                           }, zoomSeekBar,
                                SystemClock.uptimeMillis() + 2000);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode != MODE_ZOOM) {
                        return true;
                    }
                    if(event.getPointerCount()<2){
                        return true;
                    }
                    float spacing = spacing(event);
                    // One level per 10 px. From lastSpacing 200: spacing 235 gives 35/10 = 3
                    // levels; spacing 195 gives -5/10, which truncates to 0 and is ignored.
                    int zoom = (int) ((spacing - lastSpacing) / 10);
                    // 变化不足一级时不更新基准距离
                    if (zoom < 1 && zoom > -1) {
                        return true;
                    }
                    // The result is clamped to 0..getMaxZoom() so over-pinching stops at the ends
                    // instead of passing an invalid level.
                    zoom = cameraView.getZoom() + zoom;
                    if (zoom > cameraView.getMaxZoom()) {
                        zoom = cameraView.getMaxZoom();
                    }
                    if (zoom < 0) {
                        zoom = 0;
                    }
                    cameraView.setZoom(zoom);
                    // When the value changes, SeekBar reports it to zoomSeekBarListener, which
                    // applies the same zoom again and re-arms the 2 s hide.
                    zoomSeekBar.setProgress(zoom);
                    lastSpacing = spacing;
                    break;
                default:
                    break;
            }
            // All events are consumed, so children under the container do not receive these
            // touches.
            return true;
        }

    }

    /**
     * Callbacks are built first, initViews then finds the child views, and the handler is created
     * before the seek-bar listener that uses it is attached.
     */
    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.capturing = false;
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.zoomSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Seek-bar progress maps one-to-one to a zoom level. Each change restarts the 2 s
                // countdown to hiding the bar.
                cameraView.setZoom(progress);
                handler.removeCallbacksAndMessages(zoomSeekBar);
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        zoomSeekBar.setVisibility(View.GONE);
                    }
                }, zoomSeekBar, SystemClock.uptimeMillis() + 2000);
            }
        };
        // Drives the focus indicator for both tap focus and the focus button.
        this.autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                LogUtil2.debug(TAG, "onAutoFocus: " + success);
                if (success) {
                    focusImageView.onFocusSuccess();
                } else {
                    focusImageView.onFocusFailed();
                }
            }
        };
        this.pictureCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Save location must be set through setRootPath before the first shot.
                if (savePath == null) {
                    throw new RuntimeException("mSavePath is null");
                }
                // Created once and reused; it captures savePath at creation, so a later
                // setRootPath does not change where photos are written.
                if (imageProcessor == null) {
                    imageProcessor = new ImageProcessor();
                }
                imageProcessor.setMaxSizeKb(maxPicSize);
                originPixelWidth = 0;
                originPixelHeight = 0;
                // Returns null on any decode, watermark or write failure, after showing a toast.
                Bitmap bmp = imageProcessor.processPhotoData(data
                );
                tempImageView.setListener(takePictureListener);
                tempImageView.isVideo(false);

                // The android.hardware.Camera preview halts after a capture, so it is restarted
                // before the next shot is allowed.
                camera.startPreview();
                capturing = false;
                if (takePictureListener != null) {
                    // The listener receives the processed photo, or null when processing failed.
                    takePictureListener.onTakePictureEnd(bmp);
                }
            }
        };
        initViews(context);
        this.handler = new Handler();
        zoomSeekBar.setOnSeekBarChangeListener(zoomSeekBarListener);
        setOnTouchListener(new ZoomTouchListener());
    }
    private void initViews(Context context) {
        inflate(context, R.layout.cameracontainer, this);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        tempImageView = (TempImageView) findViewById(R.id.tempImageView);
        focusImageView = (KFocusImageView) findViewById(R.id.focusImageView);
        recordInfoView = (TextView) findViewById(R.id.recordInfo);
        zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
        hintLayout = (LinearLayout) findViewById(R.id.ll_camera_hint);
        hintTextView = (TextView) findViewById(R.id.tv_camera_hint);
        // Only a positive maximum is applied; otherwise the bar keeps its existing range.
        int maxZoom = cameraView.getMaxZoom();
        if (maxZoom > 0) {
            zoomSeekBar.setMax(maxZoom);
        }
        // Reports the initial autofocus with the indicator at the centre and a toast. Disposes
        // focusDisposable when the preview surface is destroyed.
        cameraView.setInitAutoFocusListener(new InitAutoFocusListener() {
            @Override
            public void autoFocusState(boolean success) {
                focusImageView.startFocus(new Point(getWidth() / 2, getHeight() / 2));
                if (success) {
                    focusImageView.onFocusSuccess();
                    ToastUtil.showToast(getContext().getApplicationContext(), "对焦成功");
                } else {
                    focusImageView.onFocusFailed();
                    ToastUtil.showToast(getContext().getApplicationContext(), "对焦失败");
                }
            }

            @Override
            public void surfaceDestroyed() {
                if (focusDisposable != null) {
                    focusDisposable.dispose();
                }
            }
        });
    }

    //   设置保存路径
    public void setRootPath(String mSavePath) {
        this.savePath = mSavePath;
    }

    /**
     * Photo pipeline. It decodes the bytes, draws a resource image into the lower-left quadrant,
     * and draws three text lines at the lower right. It then copies through an identity matrix and
     * writes a JPEG no larger than maxSizeKb where quality allows.
     */
    private final class ImageProcessor {
        private final String savePath;
        private int maxSizeKb = 1024;
        private String photoName;

        public ImageProcessor() {
            // This field shadows the outer savePath, so every photo from this instance goes to the
            // directory known at construction.
            this.savePath = CameraContainer.this.savePath;
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        public void setMaxSizeKb(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
        }

        /**
         * Returns its input unchanged; it is the hook between the image mark and the text mark.
         */
        private Bitmap processBitmap(Bitmap bitmap) {
            return bitmap;
        }

        /**
         * Caller passes width then height, so mheight acts as the right edge x and mwidth as the
         * bottom y. watermarkText2 goes at the bottom, watermarkText1 above it and watermarkText3
         * on top. Each line is right-aligned 10 dp from the edge over a translucent box, and all
         * three strings must be non-null.
         */
        @SuppressWarnings("deprecation")
        private Bitmap drawWatermarkText(Bitmap bitmap, float mheight,
                                         float mwidth, boolean recycle) {
            if (isEmptyBitmap(bitmap)) {
                return bitmap;
            }
            // Decoded bitmaps can be immutable, and Canvas needs a mutable one, so drawing happens
            // on a copy.
            Bitmap result = bitmap.copy(bitmap.getConfig(), true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            try {
                // If the font asset fails to load, the paint keeps the default typeface.
                Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Regular.ttf");
                paint.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            paint.setColor(getResources().getColor(R.color.white));
            paint.setTextSize(DensityUtil.dp2px(getContext(), 12F));
            Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBg.setColor(getContext().getResources().getColor(R.color.trans_black));
            Rect rectT = new Rect();
            int len;//字符串长度
            paint.getTextBounds(watermarkText2, 0, len = watermarkText2.length(), rectT);
            float ox = mheight - rectT.width() - DensityUtil.dp2px(getContext(), 10F);
            float oy = mwidth - DensityUtil.dp2px(getContext(), 10F);
            // The bottom box extends 3 dp below the baseline to cover descenders.
            canvas.drawRect(ox - DensityUtil.dp2px(getContext(), 10F), oy - rectT.height(), mheight, oy + DensityUtil.dp2px(getContext(), 3F), paintBg);
            canvas.drawText(watermarkText2, ox, oy, paint);
            Rect rectS = new Rect();
            paint.getTextBounds(watermarkText1, 0, len = watermarkText1.length(), rectS);
            ox = mheight - rectS.width() - DensityUtil.dp2px(getContext(), 10F);
            // Each higher line's baseline moves up by the previous line's text height. Example: on
            // a 1000 px tall bitmap with 10 dp = 30 px, text2 sits at 970; if it is 36 px tall,
            // text1 sits at 934.
            oy = oy - rectT.height();
            canvas.drawRect(ox - DensityUtil.dp2px(getContext(), 10F), oy - rectS.height(), mheight, oy, paintBg);
            canvas.drawText(watermarkText1, ox, oy, paint);
            Rect rectU = new Rect();
            paint.getTextBounds(watermarkText3, 0, len = watermarkText3.length(), rectU);
            ox = mheight - rectU.width() - DensityUtil.dp2px(getContext(), 10F);
            oy = oy - rectS.height();
            canvas.drawRect(ox - DensityUtil.dp2px(getContext(), 10F), oy - rectU.height(), mheight, oy, paintBg);
            canvas.drawText(watermarkText3, ox, oy, paint);
            // When recycle is true the input is recycled, so callers must use only the returned
            // copy.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return result;
        }

        /**
         * Starts at quality 100 and steps down by 3 while the size in whole kilobytes exceeds
         * maxSizeKb: 100, 97, … 1. At -2 it stops and keeps the quality-1 output, so at most 34
         * encodings run and the result can still exceed the cap.
         */
        public ByteArrayOutputStream toJpegStream(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Integer division rounds down, so up to 1023 bytes over the limit still passes.
            while (baos.toByteArray().length / 1024 > maxSizeKb) {
                LogUtil2.debug(TAG, baos.toByteArray().length / 1024 + "  " + maxSizeKb + "  " + options);
                options -= 3;// 每次减3
                if (options < 0) {
                    break;
                }
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            LogUtil2.debug(TAG, baos.toByteArray().length / 1024 + "  " + options);
            return baos;
        }

        /**
         * Renders a drawable at its intrinsic size, with ARGB_8888 unless the drawable reports
         * itself opaque. A drawable without an intrinsic size reports -1, which
         * Bitmap.createBitmap rejects.
         */
        public Bitmap drawableToBitmap(Drawable drawable) {

            if (drawable == null)
                return null;

            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(w, h, config);

            if(bitmap == null)
                return null;

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            return bitmap;
        }

        public Bitmap processPhotoData(byte[] bytes) {
            Bitmap bitmap;
            if (bytes != null) {
                // The fallback below writes the same bytes to a timestamped .jpg under
                // PathConstants.TEMP_PHOTO_DIR and decodes that file.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                        bytes.length);
                if (bitmap == null) {
                    if (bytes.length <= 0) {
                        ToastUtil.showToast(getContext(), "拍照失败，请重试!--1，" + bytes.length);
                        return null;
                    }
                    // 直接解码失败时，先写入临时文件再解码
                    try {
                        String path = PathConstants.TEMP_PHOTO_DIR;
                        File file  = new File(path);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        String pathName = path + File.separator + System.currentTimeMillis() + ".jpg";
                        File fileJpg = new File(pathName);
                        FileOutputStream fos=new FileOutputStream(fileJpg);   //建立一个新的文件输出流
                        try {
                            fos.write(bytes);
                            fos.flush();
                        } finally {
                            fos.close();
                        }

                        bitmap = BitmapFactory.decodeFile(pathName);
                        if(bitmap == null){
                            ToastUtil.showToast(getContext(), "拍照失败，请重试!--2，" + bytes.length);
                            return null;
                        }
                    }catch (Exception e){
                        LogUtil2.error(TAG,e.toString());
                        ToastUtil.showToast(getContext(), "拍照失败，请重试!--1，" + bytes.length);
                        return null;
                    }
                }
            } else {
                ToastUtil.showToast(getContext(), "拍照失败，请重试--0");
                return null;
            }

            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_water_text_bigger);

            if (bmp == null) {
                ToastUtil.showToast(getContext(), "添加水印失败--2!");
                return null;
            }

            // Centres the mark inside the bottom-left quarter. For a 4000×3000 photo and a 400×200
            // mark: left = (2000 - 400)/2 = 800 and top = 1500 + (1500 - 200)/2 = 2150. The
            // decoded photo is recycled.
            bmp = addBitmapWatermark(bitmap, bmp, (bitmap.getWidth() / 2f - bmp
                            .getWidth()) / 2, bitmap.getHeight() / 2f
                    + (bitmap.getHeight() / 2f - bmp.getHeight()) / 2,
                    true);
            if (bmp == null) {
                ToastUtil.showToast(getContext(), "添加水印失败--3!");
                return null;
            }
            Bitmap tempBitmap = processBitmap(bmp);
            if(tempBitmap == null) {
                ToastUtil.showToast(getContext(), "添加水印失败--4!");
                return null;
            }
            // Width is passed before height, matching how drawWatermarkText uses its two size
            // arguments.
            tempBitmap = drawWatermarkText(tempBitmap, tempBitmap.getWidth(),
                    tempBitmap.getHeight(), true);
            if(tempBitmap == null) {
                ToastUtil.showToast(getContext(), "添加水印失败--5!");
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.reset();
            // 旋转
            matrix.setRotate(0);
            Bitmap m = Bitmap.createBitmap(tempBitmap, 0, 0,
                    tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

            if(m == null){
                ToastUtil.showToast(getContext(), "旋转照片失败--6!");
                return null;
            }else{
                originPixelWidth = m.getWidth();
                originPixelHeight = m.getHeight();
            }

            // Directory from this processor's snapshot, file name from the outer photoName set by
            // takePicture.
            String path = savePath + File.separator + CameraContainer.this.photoName;
            FileOutputStream b = null;
            File file = new File(path);

            try {
                b = new FileOutputStream(file);
                // The file gets the size-capped JPEG, while the returned bitmap is the
                // uncompressed in-memory image.
                b.write(toJpegStream(m).toByteArray());
                b.flush();
                b.close();
                return m;
            } catch (Exception e) {
                LogUtil2.error(TAG,e.toString());
                ToastUtil.showToast(getContext(), "解析相机返回流失败");
                if (b != null) {
                    try {
                        b.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return null;
        }
    }

    //拍照监听
    public interface TakePictureListener {
        /**
         * Called from pictureCallback after the preview restarts, with the processed photo or
         * null.
         */
        void onTakePictureEnd(Bitmap bitmap);

        void onAnimtionEnd(Bitmap bitmap, boolean isVideo);
    }
    //   录像监听
    public interface OnVideoRecordListener {
        /**
         * stop is requested once the timer passes maxTimeLength. startLocation runs once when
         * recording starts, and setLocation runs on the roughly once-per-second ticks from 1 s.
         */
        void stop();
        void startLocation();
        void setLocation();
    }
    public void setOnVideoRecordListener(OnVideoRecordListener l) {
        this.videoRecordListener = l;
    }
    /**
     * Returns src itself when src is empty or watermark is null, with no copy and no recycling.
     * Returns null if the copy fails; otherwise returns a copy with the mark drawn at left/top,
     * and recycles src when asked.
     */
    public static Bitmap addBitmapWatermark(Bitmap src, Bitmap watermark,
                                            float left, float top, boolean recycle) {
        if (isEmptyBitmap(src) || watermark == null) {
            return src;
        }

        Bitmap ret = src.copy(src.getConfig(), true);

        if (isEmptyBitmap(ret)) {
            return null;
        }
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(watermark, left, top, paint);
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return ret;
    }

    /**
     * Add text watermark to bitmap
     *
     * @param content  水印文本
     * @param textSize 水印字体大小
     * @param color    水印字体颜色
     * @param mheight  水印的左上角到原图左边的距离
     * @param mwidth   水印的左上角到原图顶边的距离
     * @param recycle  是否回收
     */
    public static Bitmap addTextWatermark(Bitmap src, String content,
                                          int textSize, int color, float mheight, float mwidth,
                                          boolean recycle) {
        // Returns null for an empty bitmap or null text. mheight is used as the x where the text
        // starts and mwidth as the y of its baseline; src is recycled only on success when asked.
        if (isEmptyBitmap(src) || content == null) {
            return null;
        }
        Bitmap ret = src.copy(src.getConfig(), true);
        if (isEmptyBitmap(ret)) {
            return null;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(ret);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        canvas.drawText(content, mheight, mwidth, paint);
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return ret;
    }

    /**
     * A zero-sized bitmap counts as empty, which the watermark and save helpers treat like null.
     */
    public static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * Writes at quality 100, which PNG ignores. Returns false for an empty bitmap, a failed
     * compress, or an IOException. src is recycled only when the write completes without an
     * exception.
     */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format,
                               boolean recycle) {
        if (isEmptyBitmap(src)) {
            return false;
        }
        boolean ret = false;
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            ret = src.compress(format, 100, os);
            os.close();
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Both stay 0 until a photo has reached the rotate step of processing.
     */
    public int getOriginPixelWidth() {
        return originPixelWidth;
    }

    public int getOriginPixelHeight() {
        return originPixelHeight;
    }

    /**
     * Physical sensor size in millimetres of the first back-facing camera in camera2 id order. It
     * is 0×0 when none is found or any step throws.
     */
    public SizeF getCameraResolution() {
        SizeF size = new SizeF(0, 0);
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Iterate over "each" available camera
            String[] list = manager.getCameraIdList();
            LogUtil2.debug(TAG, "getCameraResolution: " + list.length);
            for (String cameraID : list) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraID);
                // For back facing lens only
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil2.errorWithCause("haha", e.getMessage(), e);
        }
        LogUtil2.debug(TAG, "getCameraResolution: " + size.toString());
        return size;
    }

    @Override
    public float getFocusLength() {
        return cameraView.getFocusLength();
    }

    /**
     * str1 is drawn in the middle, str2 at the bottom and str3 on top. All three must be non-null
     * before a photo is processed.
     */
    public void setWordWaterMark(String str1, String str2,
                                 String str3) {
        this.watermarkText1 = str1;
        this.watermarkText2 = str2;
        this.watermarkText3 = str3;
    }

    public void setmPlaceType(String mPlaceType) {
        this.placeType = mPlaceType;
    }

    /**
     * mode is used as a zoom level. setProgress also triggers the seek listener, which applies the
     * zoom and arms the hide. It then refocuses at the centre without animating the indicator,
     * unlike autoFocus.
     */
    public void switchMode(int mode) {
        zoomSeekBar.setProgress(mode);
        cameraView.setZoom(mode);
        if (cameraView != null) {
            cameraView.focusAt(new Point(getWidth() / 2,
                    getHeight() / 2), autoFocusCallback);
        }
    }

    /**
     * 设置拍照最大尺寸 KB
     */
    public void setMaxPicSize(int picSize) {
        // Kilobytes; read by pictureCallback on each shot, so it applies from the next picture.
        this.maxPicSize = picSize;
    }
    /**
     * 最长录制时间（单位：毫秒）
     */
    public void setMaxTimeLength(long maxTime) {
        // Checked on each 500 ms tick, so stop is requested up to about half a second after the
        // limit passes.
        this.maxTimeLength = maxTime;
    }

    /**
     * Both the on-top and media-overlay flags follow the same value; before initViews has run, the
     * call does nothing.
     */
    public void setZOrderOnTop(boolean onTop) {
        if (cameraView == null) {
            return;
        }
        cameraView.setZOrderOnTop(onTop);
        cameraView.setZOrderMediaOverlay(onTop);
    }
}
