package com.lanlanix.device.bean

/**
 * One satellite in view: constellation, whether the fix uses it, signal-to-noise ratio (dB-Hz)
 * per signal, elevation and azimuth in degrees, and its number.
 */
class SatelliteInfo(
    val type: String?,
    val isUsed: Boolean,
    val cn0: Map<String, Int>?,
    val elev: Int,
    val azi: Int,
    val prn: Int
) {
    override fun toString(): String = "SatelliteInfo($type $prn used=$isUsed elev=$elev azi=$azi cn0=$cn0)"
}
