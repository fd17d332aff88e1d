package com.garralin.cloudquery_leader.workbench;

/**
 * The workbench tab of {@link WorkbenchLayout}: the user's task list of {@link MyTaskFragment2},
 * which hides the workbench panel when it opens a business.
 */
public class WorkbenchFragment extends MyTaskFragment2 {

    public void setLayoutHost(WorkbenchLayout host) {
        setMainHost(host);
    }
}
