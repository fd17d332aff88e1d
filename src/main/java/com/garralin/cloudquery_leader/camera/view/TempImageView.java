/*
 * Shows an image only while an animation runs: the animation's start makes the view visible, and
 * its end hides the view and passes the shown bitmap plus a caller-set flag to a take-picture
 * listener. The animation is either passed in by the caller or loaded from a stored resource id,
 * which is set through XML or playAnimationRes.
 */
package com.garralin.cloudquery_leader.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garralin.base.camera.old.view.CameraContainer;
import com.garralin.cloudquery_leader.R;

public class TempImageView extends ImageView implements Animation.AnimationListener {
    /**
     * -1 means no resource, so startAnimation(null) then does nothing.
     */
    private int animationResId = -1;
    private CameraContainer.TakePictureListener listener;
    private boolean endFlag;

    public TempImageView(Context context) {
        super(context);
    }

    public TempImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TempImageView);
        // Reads the attribute at index 0 of the styleable; if it is absent, the id stays -1.
        animationResId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
    }

    public void playAnimation() {
        // Null makes startAnimation load the stored resource.
        startAnimation(null);
    }

    public void playAnimationRes(int res) {
        animationResId = res;
        playAnimation();
    }

    public void setEndFlag(boolean flag){
        endFlag = flag;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
        Bitmap bmp = null;
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable yields a bitmap; any other drawable, or none, gives the listener
        // null.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        }
        if (listener != null) {
            // endFlag is whatever setEndFlag last stored, false by default.
            listener.onAnimtionEnd(bmp,endFlag);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    public void setListener(CameraContainer.TakePictureListener l) {
        listener = l;
    }

    /**
     * 播放动画
     */
    @Override
    public void startAnimation(Animation animation) {
        Animation anim;
        if (animation != null) {
            anim = animation;
            // This view must be the listener, or visibility and the callback would not follow the
            // animation.
            anim.setAnimationListener(this);
            super.startAnimation(anim);
            return;
        }
        if (animationResId != -1) {
            anim = AnimationUtils.loadAnimation(getContext(), animationResId);
            anim.setAnimationListener(this);
            super.startAnimation(anim);
        }
    }
}
