package com.garralin.cloudquery_leader.widget.adapters;

/** The items a wheel shows. */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
