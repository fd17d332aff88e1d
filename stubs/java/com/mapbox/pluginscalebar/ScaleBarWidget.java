// Stand-in for com.mapbox.pluginscalebar.ScaleBarWidget of the Mapbox scale-bar plugin (for the Maps SDK
// 9.x, whose map is a native renderer that can't load here): the scale bar's view, which draws nothing.
package com.mapbox.pluginscalebar;

import android.content.Context;
import android.view.View;

public class ScaleBarWidget extends View {
    ScaleBarWidget(Context context) {
        super(context);
    }
}
