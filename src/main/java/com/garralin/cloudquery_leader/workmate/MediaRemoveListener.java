package com.garralin.cloudquery_leader.workmate;

import android.view.View;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;

/**
 * Takes one photo out of a ban reason's appeal and shows the new count (the add cell is not counted).
 */
class MediaRemoveListener implements View.OnClickListener {
    final MediaAdapter mediaAdapter;
    final Media media;

    MediaRemoveListener(MediaAdapter mediaAdapter, Media media) {
        this.mediaAdapter = mediaAdapter;
        this.media = media;
    }

    @Override
    public void onClick(View v) {
        mediaAdapter.medias.remove(media);
        mediaAdapter.setItems(mediaAdapter.medias);
        mediaAdapter.notifyDataSetChanged();
        mediaAdapter.countView.setText((mediaAdapter.medias.size() - 1) + "/9张");
    }
}
