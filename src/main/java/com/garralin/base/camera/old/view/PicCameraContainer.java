/*
 * Combines a camera preview surface, a focus indicator and a zoom SeekBar from an inflated layout,
 * and turns touches on the container into focus and zoom requests. A tap that never became a pinch
 * asks the surface to focus at the lifted point and starts the indicator; focusCallback later
 * reports success or failure back to that indicator. A second finger switches to zoom mode and
 * shows the SeekBar, and finger spacing then drives the zoom; dragging the bar also sets the zoom.
 * Both zoom paths hide the bar two seconds after the last change.
 */
package com.garralin.base.camera.old.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garralin.base.camera.camerax.KFocusImageView;
import com.garralin.mobile.R;

public class PicCameraContainer extends RelativeLayout {

	private CameraSurfaceView cameraSurface;
	private SeekBar zoomSeekBar;
	private KFocusImageView focusImage;
	private Handler handler;

	public PicCameraContainer(Context context) {
		super(context);
		initView(context);
	}

	public PicCameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PicCameraContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.piccameracontainer, this);

		this.handler = new Handler();
		this.cameraSurface = (CameraSurfaceView) this.findViewById(R.id.piccamera_cameraSurfaceView);
		this.focusImage = (KFocusImageView) this.findViewById(R.id.piccamera_focusImageView);
		this.zoomSeekBar = (SeekBar) this.findViewById(R.id.piccamera_zoomSeekBar);

		this.setOnTouchListener(new ZoomTouchListener());

		// Zoom support is read once here: only a positive maximum gives the SeekBar its range and
		// listener, so without it dragging the bar never reaches the camera.
		int maxZoom = this.cameraSurface.getMaxZoom();
		if (maxZoom > 0) {
			this.zoomSeekBar.setMax(maxZoom);
			this.zoomSeekBar.setOnSeekBarChangeListener(zoomListener);
		}
	}

	private final class ZoomTouchListener implements OnTouchListener {
		private static final int MODE_NONE = 0;
		private static final int MODE_ZOOM = 1;

		private int mode = MODE_NONE;
		private float lastDistance;

		private float spacing(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking drops the pointer index bits, so a second finger's down event matches
			// ACTION_POINTER_DOWN whatever index it has.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// mode is reset only on ACTION_DOWN, so the final lift after a pinch schedules the
				// hide instead of focusing.
				if (mode != MODE_ZOOM) {
					Point pointFocus = new Point((int) event.getX(), (int) event.getY());
					cameraSurface.focusOnPoint(pointFocus, focusCallback);
					focusImage.startFocus(pointFocus);
				} else {
					handler.postAtTime(new Runnable() {
						@Override
						public void run() {
							zoomSeekBar.setVisibility(View.GONE);
						}
					}, zoomSeekBar, SystemClock.uptimeMillis() + 2000);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Without a SeekBar the mode stays MODE_NONE, so moves are ignored and the later
				// lift focuses as a tap.
				if (zoomSeekBar == null)
					return true;

				handler.removeCallbacksAndMessages(zoomSeekBar);
				zoomSeekBar.setVisibility(View.VISIBLE);

				mode = MODE_ZOOM;

				lastDistance = spacing(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode != MODE_ZOOM)
					return true;

				// spacing reads pointer index 1, so a move reported with only one pointer left is
				// skipped.
				if (event.getPointerCount() < 2)
					return true;

				float newDistance = spacing(event);

				// Example: spacing grows from 200 to 235 px, and 35 / 10 = 3.5 truncates to 3
				// steps; a change of -9 px truncates to 0.
				int zoomStep = (int) ((newDistance - lastDistance) / 10);
				// too small a change: keep the old reference distance
				if (zoomStep < 1 && zoomStep > -1)
					return true;
				// Example: zoom 28, step +5 and max 30 give 33, clamped to 30; zoom 1 and step -3
				// give -2, clamped to 0.
				int targetZoomLevel = cameraSurface.getZoom() + zoomStep;
				if (targetZoomLevel > cameraSurface.getMaxZoom())
					targetZoomLevel = cameraSurface.getMaxZoom();
				if (targetZoomLevel < 0)
					targetZoomLevel = 0;

				cameraSurface.setZoom(targetZoomLevel);
				// When zoomListener is installed and the value changes, this also fires
				// onProgressChanged, which repeats setZoom and restarts the two-second hide timer.
				zoomSeekBar.setProgress(targetZoomLevel);
				lastDistance = newDistance;
				break;
			case MotionEvent.ACTION_DOWN:
				mode = MODE_NONE;
				break;
			}
			return true;
		}
	}

	public void release() {
		if (this.cameraSurface != null && this.cameraSurface.getHolder() != null && this.cameraSurface.getHolder().getSurface() != null)
			this.cameraSurface.getHolder().getSurface().release();
	}

	public CameraView.FlashMode getFlashMode() {
		return this.cameraSurface.getFlashMode();
	}

	public void setCameraPreview(boolean value) {
		if(this.cameraSurface != null)
			this.cameraSurface.setCameraPreview(value);
	}

	public void setFlashMode(CameraView.FlashMode flashMode) {
		this.cameraSurface.setFlashMode(flashMode);
	}

    public void startPreview() {
        if(this.cameraSurface != null && this.cameraSurface.getCamera() != null)
            this.cameraSurface.getCamera().startPreview();
    }
	public void stopPreview() {
		if(this.cameraSurface != null && this.cameraSurface.getCamera() != null)
			this.cameraSurface.getCamera().stopPreview();
	}

	public int takePicture(Camera.PictureCallback pictureCallback) {
		return this.cameraSurface.takePicture(pictureCallback);
	}

	/**
	 * Instance initializers run after super() and before initView, so this listener already exists
	 * when initView installs it.
	 */
	private final SeekBar.OnSeekBarChangeListener zoomListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			cameraSurface.setZoom(progress);

			handler.removeCallbacksAndMessages(zoomSeekBar);
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					zoomSeekBar.setVisibility(View.GONE);
				}
			}, zoomSeekBar, SystemClock.uptimeMillis() + 2000);
		}
	};

	private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				focusImage.onFocusSuccess();
			} else {
				focusImage.onFocusFailed();
			}
		}
	};
}
