package com.rennolia.xwebview.algorithm

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES（CBC，PKCS5 填充）：明文 UTF-8，密文 Base64
 */
object AESUtil {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun nativeAESEnc(key: String, content: String, iv: String): String {
        val bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun nativeAESDec(key: String, content: String, iv: String): String {
        val bytes = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(content, Base64.NO_WRAP))
        return String(bytes, Charsets.UTF_8)
    }

    private fun cipher(mode: Int, key: String, iv: String): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        init(
            mode,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        )
    }
}
