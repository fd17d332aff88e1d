package com.garralin.base.bean;

/**
 * Base map types of the map screen: 1 Tianditu image, 2 Tianditu vector, 4 offline Tianditu,
 * 6 Google image, 7 Google map. All of them are flat maps.
 */
public class MapMode {

    public static boolean is2dMode(int mapType) {
        return mapType == 1 || mapType == 2 || mapType == 4 || mapType == 6 || mapType == 7;
    }
}
