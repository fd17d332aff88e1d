package com.rennolia.xwebview.algorithm

/**
 * 字节数组与16进制字符串互转
 */
object HexUtil {
    private const val DIGITS = "0123456789ABCDEF"

    fun bytes2HexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(DIGITS[b.toInt() shr 4 and 0x0f]).append(DIGITS[b.toInt() and 0x0f])
        }
        return sb.toString()
    }

    fun hexString2Bytes(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "hex string of odd length" }
        return ByteArray(hex.length / 2) { i ->
            val hi = Character.digit(hex[2 * i], 16)
            val lo = Character.digit(hex[2 * i + 1], 16)
            require(hi >= 0 && lo >= 0) { "not a hex string: $hex" }
            (hi shl 4 or lo).toByte()
        }
    }
}
