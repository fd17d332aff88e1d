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
     * Subclasses receive recorded audio (addAudio), write their fields into a gallery (save), take
     * the gallery they show (setOrginGallery) and report edits other than audio.
     */
    public abstract void addAudio(Media media);

    public abstract boolean save(Gallery gallery);

    public abstract void setOrginGallery(Gallery gallery);

    public abstract boolean checkChangeWithoutAudio();

    /** The host records the audio, so a form is never recording itself. */
    public boolean isRecording() {
        return false;
    }

    /** A recorded audio is handed on to addAudio. */
    public void onAudioRecorded(Media media) {
        addAudio(media);
    }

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

    public boolean canAttachGallery(Gallery gallery) {
        return gallery != null;
    }

    /** Attaching a gallery is showing it: handed on to setOrginGallery. */
    public void attachGallery(Gallery gallery) {
        setOrginGallery(gallery);
    }
}
