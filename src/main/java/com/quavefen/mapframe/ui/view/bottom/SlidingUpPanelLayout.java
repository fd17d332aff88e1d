package com.quavefen.mapframe.ui.view.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout whose first child is the main content and whose second child is a panel at the bottom
 * that is expanded (whole panel shown), collapsed (only its top strip shows) or hidden. The panel
 * moves at once when the state is set; the listeners are told of each change.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /** Height of the strip of a collapsed panel that stays in view, in dp. */
    private static final int COLLAPSED_DP = 68;

    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        View panel = getPanel();
        if (panel != null) {
            place(panel);
            float offset = state == PanelState.EXPANDED ? 1f : 0f;
            for (PanelSlideListener l : listeners) {
                l.onPanelSlide(panel, offset);
            }
        }
        for (PanelSlideListener l : listeners) {
            l.onPanelStateChanged(panel, previous, state);
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void place(View panel) {
        panel.setVisibility(panelState == PanelState.HIDDEN ? GONE : VISIBLE);
        float shown = getResources().getDisplayMetrics().density * COLLAPSED_DP;
        panel.setTranslationY(panelState == PanelState.COLLAPSED ? Math.max(0, panel.getHeight() - shown) : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View panel = getPanel();
        if (panel != null) {
            place(panel);
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (getChildCount() == 1 && (index < 0 || index >= 1)) {
            LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
            lp.gravity = Gravity.BOTTOM;
            params = lp;
        }
        super.addView(child, index, params);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
