package com.garralin.cloudquery_leader.widget.adapters;

import android.content.Context;

/** A wheel adapter of texts. */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }
}
