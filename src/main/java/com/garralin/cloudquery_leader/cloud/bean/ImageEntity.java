package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.mobile.core.MapPos;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

/**
 * One result picture of an analysis: the screenshot (imageType 0), the thematic map (1) or the HD
 * screenshot (2), as bytes or a path, with the extent it covers.
 */
public class ImageEntity {
    public static final int TYPE_LAYER = 0, TYPE_IMAGE = 1, TYPE_HD = 2;

    public String cloudId = "";
    public String analyseName = "";
    public int imageType;
    /** the data's time (yyyy-MM-dd) for multi-temporal analyses */
    public String date = "";
    public byte[] layerPic;
    public String imgPath = "";
    /** the extent of the picture, a WGS-84 polygon whose first four vertices are its corners (NE, NW, SW, SE) */
    public String wkt = "";

    /** The corners of the extent as lon/lat positions, empty when there is no extent. */
    public List<MapPos> getWktPoses() {
        List<MapPos> poses = new ArrayList<>();
        if (wkt == null || wkt.isEmpty()) {
            return poses;
        }
        try {
            Geometry geometry = new WKTReader().read(wkt);
            Coordinate[] coordinates = geometry.getCoordinates();
            for (int i = 0; i < coordinates.length && i < 4; i++) {
                poses.add(new MapPos(coordinates[i].x, coordinates[i].y));
            }
        } catch (Exception e) {
            poses.clear();
        }
        return poses;
    }
}
