/*
 * Serializable value holder describing one marker: its id, position, icon, title, snippet and move
 * flag. It has plain getters and setters and does no validation, so any field may be left null.
 */
package com.quavefen.mapframe.core.marker.bean;

import com.quavefen.mapframe.core.rules.Rules;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.Serializable;

public class MarkerSetting implements Serializable, Rules {
    /**
     * Boxed rather than int, so the icon can be null when no value was set.
     */
    private Integer icon;
    private LatLng latLng;
    private String markerId;
    private String snippet;
    private String title;
    private boolean move;

    /**
     * Leaves every reference field null and move false until the setters fill them.
     */
    public MarkerSetting() {
    }

    public MarkerSetting(String markerId, LatLng latLng, Integer icon, String title, String snippet, boolean move) {
        this.markerId = markerId;
        this.latLng = latLng;
        this.icon = icon;
        this.title = title;
        this.snippet = snippet;
        this.move = move;
    }

    public Integer getIcon() {
        return icon;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getMarkerId() {
        return markerId;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMove() {
        return move;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
