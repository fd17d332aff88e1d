package com.sysato.gnss.util.delaunay.m1;

import com.sysato.gnss.util.delaunay.m1.geometry.Triangle;

import java.util.List;

/**
 * Calculates a triangulation upon a list of locations.
 *
 * <p>The generated triangulations will have different features based upon the particular delaunay algorithm being used.
 * <b>Not all</b> triangulation implementations have to generate delaunay triangles: some algorithm results, in the face
 * of some particular set of inputs, may not be a valid delaunay triangulation.</p>
 *
 */
public interface Triangulation {

    /**
     * Evaluates a triangulation upon the given set of locations.
     *
     * @param points the list of point station used to generate the triangulation
     * @return the resulting triangulation
     */
    List<Triangle> triangulate(List<StationPoint> points);
}
