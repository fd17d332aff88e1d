/*
 * Holds a reference-station record with a site code, nickname, region, numeric id and longitude,
 * latitude and altitude. Identity is the site name plus region: equals, hashCode, getUniqueKey and
 * the siteCode in toString all read only those two fields, so id, nickname and coordinates never
 * affect equality.
 */
package com.sysato.gnss.util;

import java.io.Serializable;

public class CorsSite implements Serializable {

    private static final long serialVersionUID = 1L;

    private String siteName;
    private String nickName;
    private String region;

    private int id;
    private double longitude;
    private double latitude;
    private double altitude;

    /**
     * Leaves siteName and region null, and equals, hashCode and getUniqueKey dereference both, so
     * set them before using the object in comparisons or hash collections.
     */
    public CorsSite() {
    }

    public CorsSite(String siteName, String nickName,
                    String region, double longitude, double latitude, double altitude) {
        super();

        // Only siteName is trimmed and upper-cased, and nickName trimmed; region is kept as given.
        // A null siteName or nickName throws here. For example " abc1 " is stored as ABC1.
        this.siteName = siteName.trim().toUpperCase();
        this.nickName = nickName.trim();
        this.region = region;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof CorsSite) {
            CorsSite s = (CorsSite) o;
            if (siteName.equals(s.getSiteName()) && region.equals(s.getRegion())) {
                result = true;
            }
        }
        return result;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRegion() {
        return region;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getUniqueKey() {
        // The capacity fits region, underscore and name; region HK with site ABC1 gives HK_ABC1.
        StringBuilder buf = new StringBuilder(siteName.length() + region.length() + 1);
        buf.append(region).append("_").append(siteName);
        return buf.toString();
    }

    @Override
    public int hashCode() {
        // Combines only the fields equals compares, so equal sites get equal codes; the region
        // hash is shifted 16 bits left before the XOR.
        return siteName.hashCode() ^ (region.hashCode() << 16);
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Unlike the constructor, this stores the name without trimming or upper-casing, which changes
     * what equals and hashCode see.
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(40);

        buf.append("{");
        buf.append("siteCode:\"").append(region).append("_").append(siteName).append("\",");
        buf.append("siteName:\"").append(nickName).append("\",");
        buf.append("lat:").append(String.format("%.1f", latitude)).append(",");
        buf.append("lon:").append(String.format("%.1f", longitude)).append("}");

        return buf.toString();
    }

}
