package com.garralin.cloudquery_leader.regist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A-Z (and #) index bar beside a list; touching a letter tells the callback its position and letter. */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStrSelectCallBack callBack;
    private int selected = -1;

    public interface OnStrSelectCallBack {
        void onStrSelect(int pos, String str);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStrSelectCallBack(OnStrSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#3186FD") : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, row * i + row / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            invalidate();
            return true;
        }
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && index != selected) {
            selected = index;
            invalidate();
            if (callBack != null) {
                callBack.onStrSelect(index, LETTERS[index]);
            }
        }
        return true;
    }
}
