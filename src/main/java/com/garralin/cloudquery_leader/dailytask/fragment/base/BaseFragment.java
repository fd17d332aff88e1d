package com.garralin.cloudquery_leader.dailytask.fragment.base;

import androidx.fragment.app.Fragment;

/**
 * Fragments that report unsaved edits and accept a keyboard-visibility listener.
 */
public abstract class BaseFragment extends Fragment {
    public abstract  boolean checkChange();
    public interface OnKeyBoardLister{
        void showBaord(boolean bShow);
    }
    public abstract void setOnKeyBoardLister(OnKeyBoardLister onKeyBoardLister);

    /** Whether the host may raise the keyboard for this form. */
    public boolean canShowKeyboard() {
        return true;
    }
}
