package com.garralin.cloudquery_leader.photopicker.beans;

/**
 * One picture on the device (its file path), or the camera tile of the picker grid.
 */
public class Photo {
    private final String path;
    private long id;
    private boolean select;
    private boolean isCamera;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The picture's row id in the device's media store (0 for the camera tile). */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
