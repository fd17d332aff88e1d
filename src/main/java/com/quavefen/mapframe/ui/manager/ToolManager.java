package com.quavefen.mapframe.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Keeps the custom tool views that float over a map region. {@link #init} lays a layer over the
 * region (its last child); views are added there with RelativeLayout parameters. When movable,
 * a view tagged "move" can be dragged about the region by the user.
 */
public class ToolManager {
    private static final String TAG_MOVE = "move";

    private RelativeLayout toolLayer;
    private boolean movable;

    public static ToolManager newInstance() {
        return new ToolManager();
    }

    public ToolManager init(Context context, ViewGroup region, Boolean movable) {
        this.movable = Boolean.TRUE.equals(movable);
        toolLayer = new RelativeLayout(context);
        region.addView(toolLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public View addView(View view, ViewGroup.LayoutParams params) {
        toolLayer.addView(view, params);
        if (movable && TAG_MOVE.equals(view.getTag())) {
            view.setOnTouchListener(new Drag());
        }
        return view;
    }

    public void removeView(View view) {
        toolLayer.removeView(view);
    }

    /** Moves the view with the finger once it has gone past the touch slop; a plain tap passes on. */
    private static class Drag implements View.OnTouchListener {
        private float downX, downY, startX, startY;
        private boolean dragging;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = v.getTranslationX();
                    startY = v.getTranslationY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                    int slop = android.view.ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (dragging || Math.hypot(dx, dy) > slop) {
                        dragging = true;
                        v.setTranslationX(startX + dx);
                        v.setTranslationY(startY + dy);
                        return true;
                    }
                    return false;
                default:
                    return dragging;
            }
        }
    }
}
