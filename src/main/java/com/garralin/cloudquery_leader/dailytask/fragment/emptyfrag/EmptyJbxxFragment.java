/*
 * A do-nothing BaseJbxxFragment that never reports a change and never allows the keyboard. It
 * drops any keyboard listener and leaves the load and save hooks empty, so a host can hold it in
 * place of a real form.
 */
package com.garralin.cloudquery_leader.dailytask.fragment.emptyfrag;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;

public class EmptyJbxxFragment extends BaseJbxxFragment {
    /**
     * A host asking whether this form was edited always gets false, so it never sees unsaved
     * changes here.
     */
    @Override
    public boolean checkChange() {
        return false;
    }

    @Override
    public boolean canShowKeyboard() {
        return false;
    }

    @Override
    public void setOnKeyBoardLister(BaseFragment.OnKeyBoardLister onKeyBoardLister) {

    }

    @Override
    public void onPrjLoaded(TaskPrj prj) {

    }

    @Override
    public void onPrjSaved(TaskPrj prj) {

    }
}
