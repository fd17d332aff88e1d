package com.garralin.cloudquery_leader.dailytask.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

public abstract class BaseWithAudioFragment extends BaseFragment {

    /**
     * Subclasses report recording state, receive recorded media and decide which galleries they
     * accept before attaching one.
     */
    public abstract boolean isRecording();

    public abstract void onAudioRecorded(Media media);

    /**
     * Optional hook that does nothing here.
     */
    public void onAudioStopped() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract boolean canAttachGallery(Gallery gallery);

    public abstract void attachGallery(Gallery gallery);
}
