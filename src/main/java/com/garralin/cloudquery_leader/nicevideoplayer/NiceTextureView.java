/*
 * Video surface view that sizes itself to keep the video's aspect ratio inside the space its
 * parent offers. adaptVideoSize stores the video dimensions and asks for a new layout only when
 * they change. onMeasure then fits that ratio to the measure specs, swapping the specs first when
 * the view is turned by 90 or 270 degrees. setRotation requests a layout so that a turn is
 * measured again.
 */
package com.garralin.cloudquery_leader.nicevideoplayer;

import android.content.Context;
import android.view.TextureView;

/**
 * 自定义TextureView
 */
public class NiceTextureView extends TextureView {
    /**
     * Zero until adaptVideoSize is called; while either side is zero, onMeasure keeps the default
     * sizes from getDefaultSize.
     */
    private int videoWidth;
    private int videoHeight;

    public NiceTextureView(Context context) {
        super(context);
    }

    public void adaptVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float viewRotation = this.getRotation();
        // 旋转90或270度时交换宽高
        if (viewRotation == 90.0F || viewRotation == 270.0F) {
            int tempMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempMeasureSpec;
        }

        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Both sides fixed: the side that is too large for the ratio shrinks, compared by
                // cross-multiplying. Example: video 1920x1080 in 1000x1000 gives 1,920,000 >
                // 1,080,000, so height becomes 1000*1080/1920 = 562 and width stays 1000.
                if (this.videoWidth * height < width * this.videoHeight) {
                    width = height * this.videoWidth / this.videoHeight;
                } else if (this.videoWidth * height > width * this.videoHeight) {
                    height = width * this.videoHeight / this.videoWidth;
                }
            } else {
                int minHeight;
                int minWidth;
                // Width fixed: height follows from the ratio, unless it exceeds an AT_MOST limit,
                // in which case height keeps the limit and width shrinks. Example: 1920x1080 with
                // width 1000 and height at most 400 gives 562 > 400, so width = 400*1920/1080 =
                // 711.
                if (widthSpecMode == MeasureSpec.EXACTLY) {
                    minWidth = width;
                    minHeight = width * this.videoHeight / this.videoWidth;
                    if (heightSpecMode == MeasureSpec.AT_MOST && minHeight > height) {
                        width = height * this.videoWidth / this.videoHeight;
                    } else {
                        width = minWidth;
                        height = minHeight;
                    }
                } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                    minHeight = height;
                    minWidth = height * this.videoWidth / this.videoHeight;
                    if (widthSpecMode == MeasureSpec.AT_MOST && minWidth > width) {
                        height = width * this.videoHeight / this.videoWidth;
                    } else {
                        width = minWidth;
                        height = minHeight;
                    }
                } else {
                    // Neither side fixed: start from the video's own size, scale down to an
                    // AT_MOST height first and then to an AT_MOST width.
                    minWidth = this.videoWidth;
                    minHeight = this.videoHeight;
                    if (heightSpecMode == MeasureSpec.AT_MOST && minHeight > height) {
                        minWidth = this.videoWidth * height / this.videoHeight;
                    } else {
                        height = minHeight;
                    }

                    if (widthSpecMode == MeasureSpec.AT_MOST && minWidth > width) {
                        height = this.videoHeight * width / this.videoWidth;
                    } else {
                        width = minWidth;
                    }
                }
            }
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // onMeasure depends on the rotation, so only a real change sets it and triggers a new
        // layout.
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }

    }
}
