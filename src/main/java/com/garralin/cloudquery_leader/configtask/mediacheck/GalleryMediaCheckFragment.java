/*
 * Runs the photo check over one gallery's photos and removes them by setting a delete flag instead
 * of erasing rows.
 */
package com.garralin.cloudquery_leader.configtask.mediacheck;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo check over one gallery, reading and writing through the shared GalleryDbManager instance.
 */
public class GalleryMediaCheckFragment extends BaseMediaCheckFragment {

    public GalleryMediaCheckFragment() {}

    /**
     * gallery must be set before the view is created, since loadMedia dereferences it on the first
     * refresh.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public GalleryMediaCheckFragment(boolean repeatMode, Gallery gallery, ScrollLayout scrollLayout) {
        super(repeatMode, scrollLayout);
        this.gallery = gallery;
    }

    private Gallery gallery;

    @Override
    protected List<Media> loadMedia() {
        ArrayList<Media> mediaList = new ArrayList<>();
        // queryMedias fills the list passed in rather than returning one, so this method always
        // returns a non-null list.
        GalleryDbManager.getInstance(getContext()).queryMedias(gallery.getId(), mediaList, queryBuffer);
        return mediaList;
    }

    /**
     * Same soft delete as the config-task variant: f_isdel = 1 for the quoted ids, for example
     * f_id in ('a','b'), in a single update.
     */
    @Override
    protected boolean deleteMedia(List<Media> mediaList) {
        StringBuilder sb = new StringBuilder("");
        for (Media m : mediaList) {
            if (sb.length() > 0)
                sb.append(",");
            sb.append("'").append(m.getId()).append("'");
        }
        ContentValues mediaValues = new ContentValues();
        mediaValues.put("f_isdel", 1);
        return GalleryDbManager.getInstance(getContext()).update(mediaValues, "f_id in (" + sb + ")", null);
    }
}
