package com.rennolia.xwebview.algorithm

import org.bouncycastle.crypto.engines.SM4Engine
import org.bouncycastle.crypto.paddings.PKCS7Padding
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher
import org.bouncycastle.crypto.params.KeyParameter

/**
 * 国密 SM4（ECB，PKCS7 填充）；密钥为 16 字节。
 * 本地加密资源（*_xwebview）的解密在 libyhmXWebView 中完成，密钥由该库持有。
 */
object Gm4 {

    fun nativeSm4Enc(key: ByteArray, inputData: ByteArray): ByteArray = sm4(true, key, inputData)

    fun nativeSm4Dec(key: ByteArray, inputData: ByteArray): ByteArray = sm4(false, key, inputData)

    fun nativeSm4EncByteArray(key: String, inputData: ByteArray): ByteArray =
        sm4(true, key.toByteArray(Charsets.UTF_8), inputData)

    fun nativeSm4DecByteArray(key: String, inputData: ByteArray): ByteArray =
        sm4(false, key.toByteArray(Charsets.UTF_8), inputData)

    /**
     * 解密 H5 包中的加密脚本文件，返回脚本文本
     */
    external fun decoderStrBySm4(filePath: String): String

    private fun sm4(encrypt: Boolean, key: ByteArray, data: ByteArray): ByteArray {
        val cipher = PaddedBufferedBlockCipher(SM4Engine(), PKCS7Padding())
        cipher.init(encrypt, KeyParameter(key))
        val out = ByteArray(cipher.getOutputSize(data.size))
        var len = cipher.processBytes(data, 0, data.size, out, 0)
        len += cipher.doFinal(out, len)
        return out.copyOf(len)
    }
}
