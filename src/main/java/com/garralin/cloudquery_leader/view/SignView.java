package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.garralin.cloudquery_leader.view.paint.PaintView;

/**
 * The signature pad of the sign dialogs: a PaintView whose image is null while nothing is signed.
 */
public class SignView extends PaintView {

    public SignView(Context context) {
        super(context);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getImage() {
        return isEmpty() ? null : generateWaterBitmap(null);
    }
}
