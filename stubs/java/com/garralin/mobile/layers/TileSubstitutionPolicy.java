// Stand-in for com.garralin.mobile.layers.TileSubstitutionPolicy of the native map SDK (not
// available): which coarser tiles a tile layer shows while finer ones load.
package com.garralin.mobile.layers;

public enum TileSubstitutionPolicy {
    TILE_SUBSTITUTION_POLICY_ALL,
    TILE_SUBSTITUTION_POLICY_VISIBLE,
    TILE_SUBSTITUTION_POLICY_NONE
}
