package com.garralin.base.camera.old.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The thumbnail of the photo or video just taken: shown, animated away, then hidden; the listener
 * gets the picture and whether it was a video when the animation ends.
 */
public class TempImageView extends AppCompatImageView implements Animation.AnimationListener {
    private CameraContainer.TakePictureListener listener;
    private boolean video;
    private Bitmap bitmap;

    public TempImageView(Context context) {
        this(context, null);
    }

    public TempImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setListener(CameraContainer.TakePictureListener listener) {
        this.listener = listener;
    }

    public void isVideo(boolean video) {
        this.video = video;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** Shows the thumbnail and plays the animation resource over it. */
    public void startAnimation(int animRes) {
        setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(this);
        startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onAnimtionEnd(bitmap, video);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
