package com.garralin.cloudquery_leader.dailytask.fragment.base;

import com.garralin.base.dailytask.bean.TaskPrj;

public abstract class BaseJbxxFragment extends BaseFragment {

    /**
     * Does nothing by default; subclasses override it only when they need to reset.
     */
    public void onReset() {

    }

    /** Writes the form's fields into the project. */
    public void save(TaskPrj prj) {
    }

    /** Takes the project the form shows and compares against. */
    public void setOriginPrj(TaskPrj prj) {
    }

    /** Hooks after the project was loaded or saved; nothing by default. */
    public void onPrjLoaded(TaskPrj prj) {
    }

    public void onPrjSaved(TaskPrj prj) {
    }
}
