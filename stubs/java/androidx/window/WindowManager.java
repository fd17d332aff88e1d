// Stand-in for androidx.window's pre-1.0 API (androidx.window.WindowManager(context) was removed in 1.0
// and its alphas are not served): the current window's bounds, from the platform window manager.
package androidx.window;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;

public class WindowManager {
    private final Context context;

    public WindowManager(Context context) {
        this.context = context;
    }

    public WindowMetrics getCurrentWindowMetrics() {
        android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return new WindowMetrics(new Rect(0, 0, size.x, size.y));
    }
}
