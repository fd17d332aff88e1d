/*
 * Task whose run has an empty body, so invoking it has no effect.
 */
package com.garralin.base.camera.camerax

class CaptureNoopTask {
    fun run() {
    }
}
