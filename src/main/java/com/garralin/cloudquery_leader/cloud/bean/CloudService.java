package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.mobile.vectorelements.Polygon;

/**
 * One cloud query or analysis item as the app keeps it: the request fields of BaseCloudService plus
 * its number, list state and the overlay that shows it on the map.
 */
public class CloudService extends BaseCloudService {
    /** 编号 (the user's number or name of the request) */
    public String bh = "";
    public boolean isFavorite = false;
    public boolean isSelected = false;
    /** 1 when the point was turned into a circle around the centre, 0 when shape is drawn as it is */
    public int isCoorTrans = 0;
    public String missionId = "";
    /** the result's HD screenshot, read from the cloud database when shown */
    public byte[] imageHDByte;
    /** the polygon that shows the service on the map, set when it is drawn */
    public Polygon overlay;
}
