// Stand-in for com.mapbox.mapboxsdk.annotations.Polyline of the Mapbox Maps SDK for Android 9.x: the type
// of a polyline annotation, named by the project's map click callbacks. The stand-in map adds no annotations.
package com.mapbox.mapboxsdk.annotations;

public class Polyline {
}
