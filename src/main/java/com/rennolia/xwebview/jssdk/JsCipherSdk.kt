/*
 * Gives page script AES and SM4 encryption and decryption, Base64 conversion and MD5 hashing
 * through @JavascriptInterface methods. Each call logs itself, works synchronously and hands the
 * outcome to mJsListener under the caller's funKey. A success sends a single-quoted JavaScript
 * string and an empty error; a failure sends an empty result and the exception's message. Nothing
 * is answered when mJsListener is null. Both MD5 methods share one lazily created MessageDigest,
 * whose state carries over between calls unless digest() or reset() clears it.
 */
package com.rennolia.xwebview.jssdk

import android.text.TextUtils
import android.util.Base64
import android.webkit.JavascriptInterface
import com.rennolia.xwebview.ByteArrayToHexString
import com.rennolia.xwebview.algorithm.AESUtil
import com.rennolia.xwebview.algorithm.GmSm4Util
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import org.json.JSONObject

class JsCipherSdk(mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {

    /**
     * Created on first MD5 use; digest() leaves it reset, so each completed hash starts fresh.
     */
    private val messageDigest by lazy {
        MessageDigest.getInstance("MD5")
    }

    /**
     * Builds a single-quoted JavaScript literal. JSONObject.quote escapes backslashes, double
     * quotes and control characters; its outer double quotes are stripped and single quotes are
     * escaped. For example, it's "ok" becomes 'it\'s \"ok\"'.
     */
    private fun String.toJsStringLiteral(): String {
        val quoted = JSONObject.quote(this)
        return "'" + quoted.substring(1, quoted.length - 1).replace("'", "\\'") + "'"
    }

    @JavascriptInterface
    fun aesDecStr(funKey: String, key: String, contentStr: String, iv: String = "0000000000000000") {
        log2Console(msg = "call aesDecStr,funKey:$funKey,contentStr:$contentStr")
        mJsListener?.apply {
            try {
                // The key length must be a multiple of 16 between 16 and 64. Otherwise -5 and a
                // message go back through jsOnLongResponse instead of a string response.
                if (key.length !in 1..64 || key.length % 16 != 0) {
                    jsOnLongResponse(funKey, -5L, "the key length only 16,32,64",jsClassInstanceName)
                } else {
                    // An empty iv or the text "undefined" falls back to the default iv. The
                    // decrypted text may hold quotes or line breaks, so it is escaped before being
                    // returned.
                    jsOnStringResponse(
                        funKey,
                        "${AESUtil.nativeAESDec(key, contentStr, if (TextUtils.isEmpty(iv) || iv == "undefined") "0000000000000000" else iv)}".toJsStringLiteral()
                        ,"",
                        jsClassInstanceName
                    )
                }

            } catch (e: Exception) {
                // Any exception, including one thrown by AESUtil, returns an empty result with the
                // exception's message as the error.
                e.printStackTrace()
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )
            }
        }
    }

    @JavascriptInterface
    fun aesEncStr(funKey: String, key: String, contentStr: String, iv: String = "0000000000000000") {
        log2Console(msg = "call aesEncStr,funKey:$funKey,contentStr:$contentStr")
        mJsListener?.apply {
            try {
                if (key.length !in 1..64 || key.length % 16 != 0) {
                    jsOnLongResponse(funKey, -5L, "the key length only 16,32,64",jsClassInstanceName)
                } else {
                    // Uses the same iv fallback as aesDecStr; the encrypted result is wrapped in
                    // single quotes as it is.
                    jsOnStringResponse(
                        funKey,
                        "'" + AESUtil.nativeAESEnc(key, contentStr, if (TextUtils.isEmpty(iv) || iv == "undefined") "0000000000000000" else iv) + "'",
                        "",
                        jsClassInstanceName
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )
            }
        }
    }

    @JavascriptInterface
    fun getFileMd5(funKey: String, filePath: String) {
        log2Console(msg = "call getFileMd5,funKey:$funKey" + ",pamams:filePath:" + filePath)
        mJsListener?.run {
            var inputStream: InputStream? = null
            try {
                // DigestInputStream feeds every byte read into messageDigest, so the loop below
                // only drains the file and the buffer contents are discarded.
                inputStream =
                    DigestInputStream(BufferedInputStream(FileInputStream(filePath)), messageDigest)
                val buffer = ByteArray(1024)
                do {
                    val numBytes: Int
                    numBytes = inputStream.read(buffer)
                    if (numBytes == -1) {
                        break
                    }
                } while (true)

                val digest = messageDigest.digest()
                JSONObject().apply {
                    put("MD5", digest.ByteArrayToHexString())
                }
                jsOnStringResponse(
                    funKey,
                    "'${digest.ByteArrayToHexString()}'",
                    "",
                    jsClassInstanceName
                )
            } catch (e: Exception) {
                // A failed read leaves partial bytes in the shared messageDigest, so it is reset
                // here. Otherwise the next getFileMd5 or getStrMd5 call would hash those bytes
                // too.
                messageDigest.reset()
                e.printStackTrace()
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )

            } finally {
                // Closing the outer stream also closes the buffered and file streams it wraps.
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JavascriptInterface
    fun getStrBase64Decoder(funKey: String, contentStr: String) {
        log2Console(msg = "call getStrBase64Decoder,funKey:$funKey" + ",pamams:contentStr:" + contentStr)
        mJsListener?.run {
            try {
                // Decodes the bytes as UTF-8, then trims and drops newlines. The result may hold
                // any characters, so it is escaped as a literal. Malformed Base64 throws
                // IllegalArgumentException, which comes back as an error.
                val ret = Base64.decode(
                    contentStr.toByteArray(),
                    Base64.DEFAULT
                ).decodeToString().trim().replace("\n", "")
                jsOnStringResponse(funKey, ret.toJsStringLiteral(), "", jsClassInstanceName)
            } catch (e: Exception) {
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )

            }
        }
    }

    @JavascriptInterface
    fun getStrBase64Encoder(funKey: String, contentStr: String) {
        log2Console(msg = "call getStrBase64Encoder,funKey:$funKey" + ",pamams:contentStr:" + contentStr)
        mJsListener?.run {
            try {
                // Base64.DEFAULT breaks output into lines of 76 characters, and removing the
                // newlines gives one line; for example, "hi" becomes aGk=. Base64 text has no
                // quotes, so plain wrapping is enough.
                val ret = Base64.encode(
                    contentStr.toByteArray(),
                    Base64.DEFAULT
                ).decodeToString().trim().replace("\n", "")
                jsOnStringResponse(funKey, "'$ret'", "", jsClassInstanceName)
            } catch (e: Exception) {
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )

            }
        }
    }

    @JavascriptInterface
    fun getStrMd5(funKey: String, contentStr: String) {
        log2Console(msg = "call getStrMd5,funKey:$funKey" + ",pamams:contentStr:" + contentStr)
        mJsListener?.run {
            try {
                // The UTF-8 bytes are hashed in one call, which also resets the shared digest.
                val ret = messageDigest.digest(contentStr.toByteArray())
                val buffer = StringBuffer().apply {
                    ret.forEach {
                        // Masking with 0xFF undoes sign extension, and single digits are padded.
                        // For example, byte -1 gives ff and byte 10 gives 0a, so the result is
                        // always 32 hex characters.
                        var hex = Integer.toHexString(0xFF and it.toInt())
                        if (hex.length < 2) hex = "0$hex"
                        append(hex)
                    }
                }

                JSONObject().apply {
                    put("MD5", buffer.toString())
                }

                jsOnStringResponse(funKey, "'$buffer'", "", jsClassInstanceName)
            } catch (e: Exception) {
                e.printStackTrace()
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )
            }
        }
    }

    @JavascriptInterface
    fun sm4DecStr(funKey: String, key: String, contentStr: String) {
        log2Console(msg = "call sm4DecStr,funKey:$funKey,contentStr:$contentStr")
        mJsListener?.apply {
            try {
                // Uses the same key-length rule as the AES methods, but a failure here goes back
                // as a string response with the message as the error.
                if (key.length !in 1..64 || key.length % 16 != 0) {
                    jsOnStringResponse(
                        funKey,
                        "",
                        "the key length only 16,32,64",
                        jsClassInstanceName
                    )
                } else {
                    // The result goes through toJsStringLiteral because decrypted text can hold
                    // quotes.
                    val decString = GmSm4Util.sm4DecString(key, contentStr)
                    jsOnStringResponse(funKey, "$decString".toJsStringLiteral(), "", jsClassInstanceName)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )
            }
        }
    }

    @JavascriptInterface
    fun sm4EncStr(funKey: String, key: String, contentStr: String) {
        log2Console(msg = "call sm4EncStr,funKey:$funKey,contentStr:$contentStr")
        mJsListener?.apply {
            try {
                if (key.length !in 1..64 || key.length % 16 != 0) {
                    jsOnStringResponse(
                        funKey,
                        "",
                        "the key length only 16,32,64",
                        jsClassInstanceName
                    )
                } else {
                    // The ciphertext is wrapped in single quotes without escaping.
                    val encString = GmSm4Util.sm4EncString(key, contentStr)
                    jsOnStringResponse(
                        funKey,
                        "'$encString'",
                        "",
                        jsClassInstanceName
                    )
                }

            } catch (e: Exception) {
                e.printStackTrace()
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )
            }
        }
    }
}
