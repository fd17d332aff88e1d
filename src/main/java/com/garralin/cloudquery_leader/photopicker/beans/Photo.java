package com.garralin.cloudquery_leader.photopicker.beans;

/** A picture on the device as the photo picker lists it: its file path, id, and whether it is picked. */
public class Photo {
    private long id;
    private String path;
    private boolean select;
    /** The camera tile at the head of the grid, not a picture. */
    private boolean isCamera;

    public Photo(String path) {
        this.path = path;
    }

    public Photo(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }
}
