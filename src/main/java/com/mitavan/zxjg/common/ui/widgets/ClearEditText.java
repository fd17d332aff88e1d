/*
 * Edit text that draws a clear icon at its right edge while it holds text, is enabled and has
 * focus, and empties the text when a touch starts near that icon. onDraw works out the icon
 * rectangle on each draw and records whether the icon was drawn. onTouchEvent then tests touches
 * against that rectangle, so the hit area follows the last draw. An optional listener is told of
 * each clear.
 */
package com.mitavan.zxjg.common.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.mitavan.zxjg.common.R;

public class ClearEditText extends AppCompatEditText {

    private float clearHeight = 0;
    private int clearIconResId = 0;
    private float clearWidth = 0;
    private float clearMarginRight = 0;
    private float clearMarginTop = 0;

    private Rect clearBounds;
    private boolean isClearShown;
    private OnClearListener clearListener = null;

    public ClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        clearBounds = new Rect();
        // Reads the SearchEditText attributes; the icon is read from index 0 directly, while the
        // sizes use named indexes with dp fallbacks of 24 for size and 5 for margins.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);
        if (ta != null) {
            clearIconResId = ta.getResourceId(0, R.drawable.icon_clear_graybg);
            clearWidth = ta.getDimension(R.styleable.SearchEditText_clear_width, dip2px(24));
            clearHeight = ta.getDimension(R.styleable.SearchEditText_clear_height, dip2px(24));
            clearMarginTop = ta.getDimension(R.styleable.SearchEditText_clear_marginTop, dip2px(5));
            clearMarginRight = ta.getDimension(R.styleable.SearchEditText_clear_marginRight, dip2px(5));
            ta.recycle();
        }
    }

    /**
     * True only while the icon is shown and the view is enabled; the area is the icon rectangle
     * widened by 10dp on each side, with the edges excluded.
     */
    private boolean isTouchInClearArea(int x, int y) {
        if (isEnabled() && isClearShown) {
            Rect touchBound = new Rect();
            touchBound.top = clearBounds.top - dip2px(10);
            touchBound.bottom = clearBounds.bottom + dip2px(10);
            touchBound.right = clearBounds.right + dip2px(10);
            touchBound.left = clearBounds.left - dip2px(10);
            if (x > touchBound.left && x < touchBound.right && y > touchBound.top && y < touchBound.bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds 0.5 before truncating so the result rounds; at density 1.5, 5dp gives 7.5 + 0.5 = 8 px.
     */
    public int dip2px(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        TextPaint textPaint = getPaint();
        Bitmap icon_clear = ((BitmapDrawable) (getResources().getDrawable(clearIconResId))).getBitmap();
        // The icon's right edge sits clearMarginRight in from the view width, and its left edge
        // sits clearWidth further in.
        clearBounds.right = (int) (w - clearMarginRight);
        clearBounds.left = (int) (clearBounds.right - clearWidth);
        if ((getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
            clearBounds.top = (int) clearMarginTop;
            clearBounds.bottom = (int) (clearBounds.top + clearHeight);
        } else {
            // Single-line text centres the icon vertically; h/2 is integer division, so h=101 with
            // clearHeight 66 gives top 50-33 = 17 and bottom 83.
            clearBounds.top = (int) (h / 2 - clearHeight / 2);
            clearBounds.bottom = (int) (h / 2 + clearHeight / 2);
        }
        // Reset on every draw so that a hidden icon cannot still catch touches from an earlier
        // frame.
        isClearShown = false;
        if (getText().length() > 0 && isEnabled() && isFocused()) {
            canvas.drawBitmap(icon_clear, null, clearBounds, textPaint);
            isClearShown = true;
        }
        // The icon is drawn before super.onDraw, so the text is painted over it.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Only ACTION_DOWN is tested, and the event still goes to super afterwards, so focus
            // and cursor handling run as usual.
            if (isTouchInClearArea(x, y)) {
                setText("");
                invalidate();
                if (clearListener != null) {
                    clearListener.OnClear();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * clear按钮点击监听器
     */
    public interface OnClearListener {
        void OnClear();
    }

    /**
     * 设置clear监听器
     */
    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }
}
