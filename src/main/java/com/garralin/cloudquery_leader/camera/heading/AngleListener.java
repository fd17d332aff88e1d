/*
 * Angle callback whose default body ignores each reported angle.
 */
package com.garralin.cloudquery_leader.camera.heading;

public class AngleListener {

	public void onAngleChanged(double angle) {
	}
	
}
