/*
 * Relays selection-set change callbacks to registered IDefaultSelectSetChangeListener instances
 * held in a HashSet. Each registered listener is called for every callback. Listener return values
 * are discarded, so a listener returning false does not change what this relay returns.
 */
package com.lorriren.staging.listener;

import com.quavefen.mapframe.core.maps.GMapView;
import com.quavefen.mapframe.core.select.SelectionSet;
import com.mapbox.geojson.Feature;

import java.util.HashSet;
import java.util.Set;

public class SelectSetChangeListener implements SelectionSet.ISelectSetChange {
    private GMapView mGMapView;
    private Set<IDefaultSelectSetChangeListener> mIDefaultSelectSetChangeListeners = new HashSet<>();

    public void setMapView(GMapView mapView) {
        this.mGMapView = mapView;
    }

    @Override
    public boolean beforeSelectSetChange() {
        for (IDefaultSelectSetChangeListener listener : mIDefaultSelectSetChangeListeners) {
            listener.beforeSelectSetChange();
        }
        // Returns true regardless of what the listeners returned.
        return true;
    }

    @Override
    public boolean selectSetChangeIng(Feature feature, SelectionSet.SelectStatus selectStatus) {
        for (IDefaultSelectSetChangeListener listener : mIDefaultSelectSetChangeListeners) {
            listener.selectSetChangeIng(feature, selectStatus);
        }
        // Also returns true for every feature and status, whatever the listeners answered.
        return true;
    }

    @Override
    public void selectSetChanged() {
        for (IDefaultSelectSetChangeListener listener : mIDefaultSelectSetChangeListeners) {
            listener.selectSetChanged();
        }
    }

    public void registerListener(IDefaultSelectSetChangeListener selectSetChange) {
        // A listener already in the set is kept once, and the order of calls across listeners is
        // unspecified.
        mIDefaultSelectSetChangeListeners.add(selectSetChange);
    }

    public void unregisterListener(IDefaultSelectSetChangeListener selectSetChange) {
        mIDefaultSelectSetChangeListeners.remove(selectSetChange);
    }
}
