package com.example.tool.camrea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;

/**
 * The overlay over the camera preview: it shows the watermark text (one line per ';' part) and a
 * focus frame where the screen is tapped (a tap asks for focus), keeps the heading (north azimuth)
 * and follows the phone's orientation, in steps of 90 degrees, for turning the picture upright.
 */
public class RectOnCamera extends View {

    /** Asked to focus when the overlay is tapped. */
    public interface IAutoFocus {
        void autoFocus();
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OrientationEventListener orientationListener;
    private IAutoFocus iAutoFocus;
    private CameraSurfaceView cameraSurfaceView;
    private String waterMark = "";
    private double northAzimuth;
    private int currentOrientation;
    private int cameraType = 1;
    private boolean isOrdinary;
    private float focusX = -1;
    private float focusY = -1;

    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /** Starts following the phone's orientation. */
    public void onCreate() {
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    currentOrientation = ((orientation + 45) / 90 * 90) % 360;
                }
            }
        };
    }

    public void onResume() {
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    public void onPause() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /** The phone's orientation: 0, 90, 180 or 270 degrees. */
    public int getCurrentOrientation() {
        return currentOrientation;
    }

    /** The turn of a front-camera picture: the orientation a quarter turn on. */
    public int getRotate() {
        return (currentOrientation + 90) % 360;
    }

    public void setIsOrdinary(boolean isOrdinary) {
        this.isOrdinary = isOrdinary;
    }

    public void setCameraSurfaceView(CameraSurfaceView cameraSurfaceView) {
        this.cameraSurfaceView = cameraSurfaceView;
    }

    public void setIAutoFocus(IAutoFocus iAutoFocus) {
        this.iAutoFocus = iAutoFocus;
    }

    /** 1 for pictures, 2 for video. */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
        invalidate();
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark == null ? "" : waterMark;
        invalidate();
    }

    /** The watermark text, first of the array. */
    public Object[] getWaterMark() {
        return new Object[]{waterMark};
    }

    public double getNorthAzimuth() {
        return northAzimuth;
    }

    public void setNorthAzimuth(double northAzimuth) {
        this.northAzimuth = northAzimuth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            focusX = event.getX();
            focusY = event.getY();
            invalidate();
            if (iAutoFocus != null) {
                iAutoFocus.autoFocus();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusX >= 0) {
            float half = 60;
            canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, framePaint);
        }
        float lineHeight = textPaint.getTextSize() * 1.3f;
        String[] lines = waterMark.split(";");
        float y = getHeight() - lineHeight * lines.length;
        for (String line : lines) {
            canvas.drawText(line, lineHeight / 2, y, textPaint);
            y += lineHeight;
        }
    }
}
