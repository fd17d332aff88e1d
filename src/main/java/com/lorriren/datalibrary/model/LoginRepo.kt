/*
 * Runs the login calls against LoginApi and keeps the session cookie in the "system"
 * SharedPreferences store between them. sendsmscode saves the cookie the server returns, and
 * toLogin later reads it back through createCookie and sends it with the user name and code. For a
 * saved cookie to be sent, the SMS request must therefore come first. Each network method returns
 * data on success; on failure it toasts the server message and returns null.
 */
package com.lorriren.datalibrary.model

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorriren.datalibrary.api.LoginApi
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.ScanLoginResponse
import com.lorriren.datalibrary.bean.user.UserData
import com.lorriren.datalibrary.dto.ScanLoginDTO
import java.security.SecureRandom
import javax.inject.Inject

class LoginRepo @Inject constructor() {
    suspend fun toLogin(userName: String, verifyCode: String): UserData? {
        val api = getDefaultNetWorkStructure().getApi(LoginApi::class.java)
        val cookie = createCookie()
        val response = api.login(userName, verifyCode, cookie)
        if (response.isSucces()) {
            return response.data
        } else {
            ToastUtils.showShort(response.msg)
            return null
        }

    }

    /**
     * Each byte becomes two uppercase hex digits, with negative bytes read as unsigned, so -1
     * gives "FF" and 10 gives "0A".
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (aByte in bytes) {
            val hex = String.format("%02X", aByte)
            sb.append(hex)
        }
        return sb.toString()
    }

    suspend fun insert(): String? {
        return "aaaa"
    }

    /**
     * Reads the cookie that sendsmscode stored rather than creating one; SPUtils gives an empty
     * string when none was saved.
     */
    fun createCookie(): String {

        return SPUtils.getInstance("system").getString("cookie")
    }

    fun generateSessionId(): String? {
        val random = SecureRandom()
        val randomBytes = ByteArray(32) // 256 bits random data
        random.nextBytes(randomBytes)
        // The 32 random bytes come out as a 64-character hex string.
        return bytesToHex(randomBytes)
    }

    suspend fun sendsmscode(userName: String): Int? {
        val api = getDefaultNetWorkStructure().getApi(LoginApi::class.java)
        val response = api.sendsmscode(userName)
        if (response.isSucces()) {
            SPUtils.getInstance("system").put("cookie",response.cookie)
            return response.code
        } else {
            ToastUtils.showShort(response.msg)
            return null
        }
    }

    suspend fun scanLogin(key: String): ScanLoginResponse? {
        val api = getDefaultNetWorkStructure().getApi(LoginApi::class.java)
        val dto = ScanLoginDTO(key)
        val response = api.scanLogin(dto)
        if (response.isSucces()) {
            return response.data
        } else {
            ToastUtils.showShort(response.msg)
            return null
        }
    }


}
