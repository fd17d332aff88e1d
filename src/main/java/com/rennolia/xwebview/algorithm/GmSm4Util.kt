package com.rennolia.xwebview.algorithm

/**
 * # SM4 C++ 实现
 */
object GmSm4Util {
    /**
     * 使用C++进行国密 SM4算法的解密
     * @param key SM4解密密钥
     * @param inputData 待解密的字节数组
     * @return 解密后的字节数组
     */
    fun decSm4ByCpp(key: ByteArray, inputData: ByteArray): ByteArray {
        return Gm4.nativeSm4Dec(key, inputData)
    }

    /**
     * 使用C++实现国密 SM4算法的解密
     * @param key SM4解密密钥（16进制字符串）
     * @param inputData 待解密的16进制字符串
     * @return 解密后的16进制字符串
     */
    fun decSm4ByCpp(key: String, inputData: String): String {
        // Both key and data are hex-decoded and the result is hex-encoded, so the plaintext
        // travels as hex, not as text.
        return HexUtil.bytes2HexString(Gm4.nativeSm4Dec(HexUtil.hexString2Bytes(key), HexUtil.hexString2Bytes(inputData)))
    }

    /**
     * 使用C++实现国密 SM4算法的解密
     * @param key SM4解密密钥
     * @param inputContent 待解密的数据（以Hex字符串的形式存在）
     * @return 解密后按UTF-8解码得到的字符串
     */
    fun sm4DecString(key: String, inputContent: String): String {
        // The key string goes to native code as is, not hex-decoded; only the ciphertext is hex.
        // Bytes that are not valid UTF-8 become replacement characters.
        val decContent = Gm4.nativeSm4DecByteArray(key, HexUtil.hexString2Bytes(inputContent))
        return String(decContent, Charsets.UTF_8)
    }

    /**
     * 使用C++实现国密 SM4算法的加密
     * @param key SM4加密密钥
     * @param inputContent 待加密的原始字符串（注意，这里需是符合UTF-8编码的字符串）
     * @return 加密后得到的16进制字符串
     */
    fun sm4EncString(key: String, inputContent: String): String {
        // Plaintext is UTF-8 encoded before encryption, the inverse of sm4DecString.
        val encBytes = Gm4.nativeSm4EncByteArray(key, inputContent.toByteArray(Charsets.UTF_8))
        return HexUtil.bytes2HexString(encBytes)
    }

    /**
     * 使用C++实现国密 SM4算法的加密
     * @param key SM4加密密钥
     * @param inputData 待加密的字节数组
     * @return 加密后的字节数组
     */
    fun encSm4ByCpp(key: ByteArray, inputData: ByteArray): ByteArray {
        return Gm4.nativeSm4Enc(key, inputData)
    }

    /**
     * 使用C++实现国密 SM4算法的加密
     * @param key SM4加密密钥（16进制字符串）
     * @param inputData 待加密的十六进制字符串
     * @return 加密后的十六进制字符串
     */
    fun encSm4ByCpp(key: String, inputData: String): String {
        return HexUtil.bytes2HexString(Gm4.nativeSm4Enc(HexUtil.hexString2Bytes(key), HexUtil.hexString2Bytes(inputData)))
    }
}
