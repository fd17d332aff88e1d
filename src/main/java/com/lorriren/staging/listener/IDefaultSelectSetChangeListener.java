/*
 * Default selection-set callbacks whose boolean hooks return true, so implementers override only
 * what they need. SelectSetChangeListener ignores these return values.
 */
package com.lorriren.staging.listener;

import com.quavefen.mapframe.core.select.SelectionSet;
import com.mapbox.geojson.Feature;

public interface IDefaultSelectSetChangeListener extends SelectionSet.ISelectSetChange {
    @Override
    default boolean beforeSelectSetChange() {
        return true;
    }

    @Override
    default boolean selectSetChangeIng(Feature feature, SelectionSet.SelectStatus status) {
        return true;
    }

    @Override
    default void selectSetChanged() {
    }
}
