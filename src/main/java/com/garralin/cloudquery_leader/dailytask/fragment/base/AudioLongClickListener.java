package com.garralin.cloudquery_leader.dailytask.fragment.base;

import android.view.View;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;

/** A long press on an audio item asks whether to delete it; DeleteConfirmListener does it. */
class AudioLongClickListener implements View.OnLongClickListener {
    final ConfigTaskFragment.AudioAdapter adapter;
    final Media media;

    AudioLongClickListener(ConfigTaskFragment.AudioAdapter audioAdapter, Media media) {
        this.adapter = audioAdapter;
        this.media = media;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.fragment.showComfrimDlg("是否删除该录音？", new DeleteConfirmListener(this));
        return true;
    }
}
