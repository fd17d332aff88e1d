package com.garralin.cloudquery_leader.gallery.bean;

import java.util.ArrayList;
import java.util.List;

/** A group of the upload list: the galleries of one source (GALLERY_TYPE 909, 907 or 908). */
public class GroupGallery {
    private List<Gallery> galleries = new ArrayList<>();
    private int GALLERY_TYPE;
    private String groupName;
    private boolean select;

    public List<Gallery> getGalleries() { return galleries; }
    public void setGalleries(List<Gallery> galleries) { this.galleries = galleries; }
    public int getGALLERY_TYPE() { return GALLERY_TYPE; }
    public void setGALLERY_TYPE(int GALLERY_TYPE) { this.GALLERY_TYPE = GALLERY_TYPE; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
