/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as single-line Base64. Both directions build the key through getSecretKey, so one key
 * string gives the same key bytes each way. Both return null instead of throwing when anything
 * fails.
 */
package com.lanlanix.device.util

import android.util.Base64
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    private val charset = StandardCharsets.UTF_8
    private const val padChar = '0'
    private const val transformation = "AES/ECB/PKCS5Padding"

    fun getSecretKey(secretKey: String): SecretKeySpec {
        val len = secretKey.length
        // Keys shorter than SECRET_KEY_LENGTH are right-padded with '0', e.g. "abc" becomes
        // "abc0000000000000"; keys of 16 characters or more are used unchanged.
        val key = if (len < SECRET_KEY_LENGTH) {
            StringBuilder(secretKey).apply {
                for (i in 0 until SECRET_KEY_LENGTH - len) {
                    append(padChar)
                }
            }.toString()
        } else {
            secretKey
        }
        return SecretKeySpec(key.toByteArray(charset), "AES")
    }

    fun encrypt(data: String, secretKey: String): String? {
        try {
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(secretKey))
            val bytes = data.toByteArray(charset)

            return base64Encode(cipher.doFinal(bytes))
        } catch (e: Exception) {
            e.printStackTrace()

            return null
        }
    }

    fun decrypt(base64Data: String?, secretKey: String): String? {
        try {
            val data = base64Decode(base64Data)
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretKey))

            // Bad Base64, a wrong key or bad padding all land in the catch and give null.
            return String(cipher.doFinal(data), charset)
        } catch (e: Exception) {
            e.printStackTrace()

            return null
        }
    }

    fun base64Encode(data: ByteArray?): String? {
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }

    fun base64Decode(data: String?): ByteArray {
        return Base64.decode(data, Base64.NO_WRAP)
    }

    val SECRET_KEY_LENGTH = 16
}
