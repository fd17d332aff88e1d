package com.garralin.cloudquery_leader.gallery.bean;

/**
 * Photo, video and drone count limits for plots whose area (mu) lies in [areamin, areamax); a
 * negative areamax has no upper bound. Parsed from the config JSON by name.
 */
public class PhotoConfig {
    private double areamin;
    private double areamax;
    private int photomin;
    private int photomax;
    private int videomin;
    private int videomax;
    private int dronemin;
    private int dronemax;

    public double getAreamin() { return areamin; }
    public void setAreamin(double areamin) { this.areamin = areamin; }
    public double getAreamax() { return areamax; }
    public void setAreamax(double areamax) { this.areamax = areamax; }
    public int getPhotomin() { return photomin; }
    public void setPhotomin(int photomin) { this.photomin = photomin; }
    public int getPhotomax() { return photomax; }
    public void setPhotomax(int photomax) { this.photomax = photomax; }
    public int getVideomin() { return videomin; }
    public void setVideomin(int videomin) { this.videomin = videomin; }
    public int getVideomax() { return videomax; }
    public void setVideomax(int videomax) { this.videomax = videomax; }
    public int getDronemin() { return dronemin; }
    public void setDronemin(int dronemin) { this.dronemin = dronemin; }
    public int getDronemax() { return dronemax; }
    public void setDronemax(int dronemax) { this.dronemax = dronemax; }
}
