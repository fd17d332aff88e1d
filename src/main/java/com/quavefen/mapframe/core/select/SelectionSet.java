package com.quavefen.mapframe.core.select;

import com.mapbox.geojson.Feature;

/**
 * The features selected on a map, and the listener told as the selection changes.
 */
public class SelectionSet {

    /** Whether a feature comes into the selection or leaves it. */
    public enum SelectStatus {
        SELECTED, UNSELECTED
    }

    /**
     * Asked before a change (false stops it), told of each feature as it changes, then told once the
     * change is done.
     */
    public interface ISelectSetChange {
        boolean beforeSelectSetChange();

        boolean selectSetChangeIng(Feature feature, SelectStatus status);

        void selectSetChanged();
    }
}
