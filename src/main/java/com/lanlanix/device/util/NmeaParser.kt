package com.lanlanix.device.util

import com.lanlanix.device.bean.SatelliteInfo
import com.lanlanix.device.bean.WLocation

/**
 * Reads a receiver's NMEA 0183 sentences (GGA, GSA, GSV, GST, RMC; any talker) into fixes and
 * satellite lists. A GGA closes an epoch: the satellites gathered since the previous one are
 * handed on (an empty list when none are in view), and a fix is handed on only when the GGA
 * has one (quality above 0 and a position). Sentences with a wrong checksum are dropped.
 */
class NmeaParser(
    private val provider: String,
    private val onLocation: (WLocation) -> Unit,
    private val onSatellites: (List<SatelliteInfo>) -> Unit
) {
    private class Sat(val system: String, val prn: Int, val elev: Int, val azi: Int) {
        val cn0 = LinkedHashMap<String, Int>()
    }

    private val inView = LinkedHashMap<String, Sat>()
    private val used = HashSet<String>()
    private var pdop: Double? = null
    private var vdop: Double? = null
    private var horizontalError: Float? = null
    private var verticalError: Float? = null
    private var speed: Float? = null
    private var bearing: Float? = null

    fun parse(sentence: String) {
        val s = sentence.trim()
        val star = s.lastIndexOf('*')
        if (!s.startsWith("$") || star < 0 || !checksumOk(s, star)) return
        val f = s.substring(1, star).split(',')
        if (f[0].length < 5) return
        val talker = f[0].substring(0, 2)
        when (f[0].substring(2)) {
            "GGA" -> gga(f)
            "GSA" -> gsa(talker, f)
            "GSV" -> gsv(talker, f)
            "GST" -> gst(f)
            "RMC" -> rmc(f)
        }
    }

    private fun gga(f: List<String>) {
        val satellites = inView.values.map {
            val key = it.system + it.prn
            SatelliteInfo(it.system, used.contains(key), it.cn0, it.elev, it.azi, it.prn)
        }
        val nInView = satellites.size
        inView.clear()
        used.clear()
        onSatellites(satellites)

        val quality = f.getOrNull(6)?.toIntOrNull() ?: 0
        val lat = degrees(f.getOrNull(2), f.getOrNull(3))
        val lon = degrees(f.getOrNull(4), f.getOrNull(5))
        if (quality <= 0 || lat == null || lon == null) return
        val loc = WLocation(provider)
        loc.latitude = lat
        loc.longitude = lon
        f.getOrNull(9)?.toDoubleOrNull()?.let { loc.altitude = it }
        loc.fixStatus = quality
        loc.nSatsInUse = f.getOrNull(7)?.toIntOrNull() ?: 0
        loc.nSatsInView = nInView
        f.getOrNull(8)?.toDoubleOrNull()?.let { loc.refreshHDOP(it) }
        pdop?.let { loc.refreshPDOP(it) }
        vdop?.let { loc.refreshVDOP(it) }
        f.getOrNull(11)?.toFloatOrNull()?.let { loc.altitudeCorr = it }
        f.getOrNull(13)?.toFloatOrNull()?.let { loc.diffAge = it }
        loc.utc = f.getOrNull(1)
        horizontalError?.let { loc.accuracy = it }
        verticalError?.let { loc.mVerticalAccuracy = it }
        speed?.let { loc.speed = it }
        bearing?.let { loc.bearing = it }
        loc.time = System.currentTimeMillis()
        onLocation(loc)
    }

    private fun gsa(talker: String, f: List<String>) {
        val system = systemOf(talker, f.getOrNull(18))
        for (i in 3..14) {
            val prn = f.getOrNull(i)?.toIntOrNull() ?: continue
            used.add(system + prn)
        }
        pdop = f.getOrNull(15)?.toDoubleOrNull()
        vdop = f.getOrNull(17)?.toDoubleOrNull()
    }

    private fun gsv(talker: String, f: List<String>) {
        val system = systemOf(talker, null)
        // Four fields per satellite from field 4; an odd count left over is the signal id (NMEA 4.10).
        val count = (f.size - 4) / 4
        val signal = if ((f.size - 4) % 4 == 1) f.last().ifEmpty { "1" } else "1"
        for (i in 0 until count) {
            val base = 4 + i * 4
            val prn = f[base].toIntOrNull() ?: continue
            val sat = inView.getOrPut(system + prn) {
                Sat(system, prn, f[base + 1].toIntOrNull() ?: 0, f[base + 2].toIntOrNull() ?: 0)
            }
            f[base + 3].toIntOrNull()?.let { sat.cn0[signal] = it }
        }
    }

    private fun gst(f: List<String>) {
        val latErr = f.getOrNull(6)?.toFloatOrNull()
        val lonErr = f.getOrNull(7)?.toFloatOrNull()
        horizontalError = if (latErr != null && lonErr != null) Math.sqrt((latErr * latErr + lonErr * lonErr).toDouble()).toFloat() else null
        verticalError = f.getOrNull(8)?.toFloatOrNull()
    }

    private fun rmc(f: List<String>) {
        speed = f.getOrNull(7)?.toFloatOrNull()?.let { it * 0.514444f }
        bearing = f.getOrNull(8)?.toFloatOrNull()
    }

    companion object {
        /** NMEA checksum of the text between '$' and '*', as two hex digits. */
        @JvmStatic
        fun checksum(body: String): String {
            var cs = 0
            for (c in body) cs = cs xor c.code
            return String.format("%02X", cs)
        }

        private fun checksumOk(s: String, star: Int): Boolean =
            s.substring(star + 1).take(2).equals(checksum(s.substring(1, star)), ignoreCase = true)

        /** ddmm.mmmm (or dddmm.mmmm) and hemisphere to signed degrees. */
        private fun degrees(value: String?, hemisphere: String?): Double? {
            val v = value?.toDoubleOrNull() ?: return null
            val d = Math.floor(v / 100)
            val deg = d + (v - d * 100) / 60
            return if (hemisphere == "S" || hemisphere == "W") -deg else deg
        }

        /** The system letter of a talker (GP GPS, GL GLONASS, GA Galileo, GB/BD BeiDou, GQ QZSS). */
        private fun systemOf(talker: String, systemId: String?): String = when (talker) {
            "GP" -> "G"
            "GL" -> "R"
            "GA" -> "E"
            "GB", "BD" -> "C"
            "GQ" -> "J"
            else -> when (systemId) { "1" -> "G"; "2" -> "R"; "3" -> "E"; "4" -> "C"; "5" -> "J"; else -> "G" }
        }
    }
}
