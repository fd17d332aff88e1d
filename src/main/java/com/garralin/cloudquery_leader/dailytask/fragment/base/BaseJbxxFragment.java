package com.garralin.cloudquery_leader.dailytask.fragment.base;

import com.garralin.base.dailytask.bean.TaskPrj;

public abstract class BaseJbxxFragment extends BaseFragment {

    /**
     * Does nothing by default; subclasses override it only when they need to reset.
     */
    public void onReset() {

    }

    public abstract void onPrjLoaded(TaskPrj prj);

    public abstract void onPrjSaved(TaskPrj prj);
}
