package com.mitavan.onemap.ksdkmultimedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The evidence helper panel that a task screen shows over its page (a second page that receives the
 * finished photos).
 */
public class JzHelper {

    public static class JzHelperView extends WebView {
        /** The share of the screen that the panel leaves free when dragged. */
        public double ratio;

        @SuppressLint("SetJavaScriptEnabled")
        public JzHelperView(Context context) {
            super(context);
            getSettings().setJavaScriptEnabled(true);
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
