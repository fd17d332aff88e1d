// Stand-in for com.garralin.mobile.layers.ClassificationType of the native map SDK (not
// available): what a classification layer drapes its elements on.
package com.garralin.mobile.layers;

public enum ClassificationType {
    Classification_Terrain
}
