package com.garralin.cloudquery_leader.dailytask.fragment.base;

import androidx.fragment.app.Fragment;

/**
 * Photo fragments handle back, save, delete and scroll actions and track unsaved changes.
 */
public abstract class BasePhotoFragment extends Fragment {
    public abstract boolean checkChange();
    public abstract void onBackPhotoClick();
    public abstract void onSavePhotoClick();
    public abstract void  onDelPhotoClick();
    public abstract void resetChange();
    public abstract void onScrollChange();
}
