package com.garralin.cloudquery_leader.gallery.quicksnap;

/**
 * The quick-snap list page as the plot pages see it when they close on top of it: it reloads its
 * snaps.
 */
public interface QuickSnapLayout {
    void refreshData();
}
