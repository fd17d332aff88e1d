package com.garralin.cloudquery_leader.dailytask.upload.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.util.List;

/** One project with its plots, as the upload list groups them. */
public class GroupPrjTb {
    private TaskPrj prj;
    private List<Gallery> galleryList;
    private boolean prjSel;

    public TaskPrj getPrj() {
        return prj;
    }

    public void setPrj(TaskPrj prj) {
        this.prj = prj;
    }

    public List<Gallery> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<Gallery> galleryList) {
        this.galleryList = galleryList;
    }

    public boolean isPrjSel() {
        return prjSel;
    }

    public void setPrjSel(boolean prjSel) {
        this.prjSel = prjSel;
    }
}
