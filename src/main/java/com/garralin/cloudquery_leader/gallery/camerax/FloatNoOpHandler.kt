/*
 * A (Float) -> Unit that ignores its argument, for callbacks needing one.
 */
package com.garralin.cloudquery_leader.gallery.camerax

internal object FloatNoOpHandler : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        // no-op
    }
}
