package com.garralin.cloudquery_leader.wyjz.bean;

/** How mission polygons are filled on the map; null means the default, filled. */
public enum PolygonFillStyle {
	FILL,
	HOLLOW
}
