package com.garralin.cloudquery_leader.poi.bean;

import garralin.tdtlibrary.util.GeoPoint;

/** One place of a place search: name, address, phone and position. */
public class SearchEntity {
    private String name;
    private String address;
    private String tel;
    private GeoPoint geoPoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }
}
