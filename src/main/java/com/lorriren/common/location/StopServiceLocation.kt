/*
 * A mutable data holder that carries a single stop flag.
 */
package com.lorriren.common.location

data class StopServiceLocation(var stop:Boolean)
