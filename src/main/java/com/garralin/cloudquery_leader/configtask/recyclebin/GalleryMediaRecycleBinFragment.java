/*
 * Runs the recycle bin against GalleryDbManager, keyed by the gallery's id. Delete removes rows
 * and restore sets f_isdel to 0, each through an f_id IN clause of quoted ids.
 */
package com.garralin.cloudquery_leader.configtask.recyclebin;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycle bin for the media of one gallery, stored in GalleryDbManager.
 */
public class GalleryMediaRecycleBinFragment extends BaseMediaRecycleBinFragment {
    /**
     * Set only by the two-argument constructor; loadMedia reads its id.
     */
    private Gallery gallery;

    public GalleryMediaRecycleBinFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public GalleryMediaRecycleBinFragment(Gallery exGallery, ScrollLayout scrollLayout) {
        super(scrollLayout);
        this.gallery = exGallery;
    }


    @Override
    protected boolean doDelete(List<Media> medias) {
        StringBuilder ids = new StringBuilder("");
        for(Media media: medias){
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append("'").append(media.getId()).append("'");
        }
        String where = "f_id in (" + ids + ")";
        // The manager is fetched from the current context on each call instead of being held in a
        // field.
        return GalleryDbManager.getInstance(this.getContext()).deleteMedia(where,null);
    }

    @Override
    protected List<Media> loadMedia() {
        List<Media> list = new ArrayList<>();
        // The manager fills the list passed in, so an empty list rather than null is returned when
        // nothing is recycled.
        GalleryDbManager.getInstance(this.getContext()).getRecycledMedias(this.gallery.getId(), list, this.outputBuffer);
        return list;
    }

    @Override
    protected boolean doRestore(List<Media> medias) {
        StringBuilder ids = new StringBuilder("");
        for(Media media: medias){
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append("'").append(media.getId()).append("'");
        }
        ContentValues values = new ContentValues();
        // Same quoted id list as doDelete, e.g. ids 3 and 7 give f_id in ('3','7'), but the rows
        // are updated, not removed.
        values.put("f_isdel", 0);
        String where = "f_id in (" + ids + ")";
        return GalleryDbManager.getInstance(this.getContext()).updateMedia(values, where,null);
    }
}
