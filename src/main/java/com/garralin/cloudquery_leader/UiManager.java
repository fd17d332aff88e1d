package com.garralin.cloudquery_leader;

/**
 * The page manager of the main screen under the name that the {@link BaseLayoutMgr} panels use.
 * The one manager that MainActivity creates is a {@link ManagerHub}.
 */
public abstract class UiManager extends PanelManager {
}
