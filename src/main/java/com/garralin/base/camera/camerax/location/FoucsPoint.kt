/*
 * Mutable x and y float pair passed to CameraListener.onFocus.
 */
package com.garralin.base.camera.camerax.location

data class FoucsPoint(var x: Float, var y: Float)
