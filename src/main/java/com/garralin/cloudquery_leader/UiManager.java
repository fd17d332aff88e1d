package com.garralin.cloudquery_leader;

/**
 * The page manager of the main screen under the name that the {@link BaseLayoutMgr} panels use.
 * The one manager that MainActivity creates is a {@link ManagerHub}.
 */
public abstract class UiManager extends PanelManager {
    /** The main map's manager, which holds the map's layer switch. */
    public abstract com.garralin.cloudquery_leader.mgr.MapMgr getLayerManager();
}
