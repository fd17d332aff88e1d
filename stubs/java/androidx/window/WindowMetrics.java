// Stand-in for androidx.window's pre-1.0 API (androidx.window.WindowManager(context) was removed in 1.0
// and its alphas are not served): the bounds of a window.
package androidx.window;

import android.graphics.Rect;

public class WindowMetrics {
    private final Rect bounds;

    public WindowMetrics(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return new Rect(bounds);
    }
}
