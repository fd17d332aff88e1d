/*
 * Holds the current UI language and maps numeric error codes and a few fixed messages to text in
 * that language. Every getter switches on lan, so changing lan affects all later calls. The
 * English and Chinese branches keep the same code set. Unknown codes map to an empty string rather
 * than failing.
 */
package com.lanlanix.device.util

object Config {
    /**
     * 存放语言信息
     */
    var lan = Language.CN

    /**
     * Returns the message for a progress error code from 1 to 4 in the current language. Any other
     * code, including 0 or negative values, gives an empty string, so callers should check for
     * empty before showing it.
     */
    fun getProgressErrorStr(errorCode : Int) : String{
        // The when over lan has no else, so it must cover every Language value. Adding a new
        // language fails to compile until each such when in this object gets a branch.
        return when(lan){
            // Code 3 here and code 1211 below both give lowercase "network error", while 1311 and
            // others give "Network error", so exact string comparisons on these results must match
            // case.
            Language.EN -> {
                when(errorCode){
                    1 -> "Device disconnect"
                    2 -> "Unable to obtain device information"
                    3 -> "network error"
                    4 -> "Download failed"
                    else -> ""
                }
            }
            Language.CN -> {
                // These are the same codes as the English branch. Both branches return "" for
                // unknown codes, so a missing translation and an unknown code look the same to
                // callers.
                when(errorCode){
                    1 -> "断开连接"
                    2 -> "获取不到设备信息"
                    3 -> "网络错误"
                    4 -> "下载失败"
                    else -> ""
                }
            }
        }
    }

    /**
     * Looks up the message for a service error code. E.g. with lan = EN, 1227 and 1213 both give
     * "Account expiration", and 9999 gives an empty string. Several codes share one text, such as
     * 1211, 1311, 1341 and 1351, so the text alone cannot tell which code was raised.
     */
    fun getErrorStr(errorCode :Int): String {
        return when(lan){
            Language.EN -> {
                // The cases fall into groups: the 12xx codes mixed with a few others (1042, 1111,
                // 1352, 2001, 2101, 3101, 3102), then 1311 to 1327, then 1341 to 1348. When adding
                // a code, add it to both this branch and the Chinese branch so the two languages
                // stay in step.
                when(errorCode){
                    // 网络错误
                    1211 -> "network error"
                    // 密码错误
                    1212 -> "Password error"
                    // 账号过期
                    1213,
                    1227 -> "Account expiration"
                    // 账号待激活
                    1214 -> "Account pending activation"
                    // 账号无效
                    1215 -> "Account invalid"
                    // 服务端认证失败
                    1216 -> "Server authentication failed"
                    // ID错误
                    1217 -> "ID error"
                    // 账号已登录
                    1218 -> "Account logged in"
                    // 账号被禁用
                    1219 -> "Account disabled"
                    // 挂载点无效
                    1220 -> "Invalid mounting point"
                    // 失败次数超限
                    1221 -> "Failure count exceeded limit"
                    // 服务覆盖，但无差分
                    1222 -> "Service coverage, but no differentiation"
                    // DNS解析异常
                    1223 -> "DNS resolution exception"
                    // 账号鉴权入参为空
                    1224 -> "Account pool authentication input parameter is empty"
                    // 频繁登录
                    1225 -> "Frequent login"
                    // 登录类型错误
                    1226 -> "Login type error"
                    // 账号尚未绑定
                    1352 -> "Account not yet bound"
                    // Cors鉴权失败
                    1228 -> "Cors authentication failed"
                    // 设备ID无效
                    1229 -> "Device ID is invalid"
                    // 账号类型错误
                    1230 -> "Account type error"
                    // 账号启动失败
                    1042 -> "Account startup failed"
                    // SDK启动失败
                    1231 -> "SDK launch failed"
                    // 连接失败
                    1111 -> "connection failed"
                    // 差分服务无响应
                    1201 -> "Differential service unresponsive"
                    // 能力启动失败
                    1331 -> "Can start failed"
                    // 网络错误
                    1351 -> "Network error"
                    // 账号或密码错误
                    3101 -> "Account or password error"
                    // 连接断开
                    3102 -> "Ntrip disconnect"
                    // Json解析异常
                    2001 -> "Json parsing exception"
                    // 设备只支持内置差分
                    2101 -> "The device only supports built-in differential"

                    // 网络错误
                    1311 -> "Network error"
                    // 获取能力信息失败
                    1312 -> "Failed to obtain capability information"
                    // 能力需要手动激活
                    1313 -> "Ability needs to be manually activated"
                    // 能力需要设备端激活
                    1314 -> "Ability requires device activation"
                    // 能力系统错误
                    1315 -> "Capability system error"
                    // 账号未包含该能力
                    1316 -> "The account does not include this ability"
                    // 鉴权失败
                    1317 -> "Authentication failed"
                    // 无可用账号
                    1318 -> "No available account"
                    // 需要手动绑定账号
                    1319 -> "Account needs to be manually bound"
                    // 账号正在绑定中
                    1320 -> "Account is currently being bound"
                    // 账号未绑定
                    1321 -> "Account not yet bound"
                    // 账号已过期
                    1322 -> "account has expired"
                    // 账号数不够
                    1323 -> "Insufficient number of accounts"
                    // 当前账号不允许此操作
                    1324 -> "The current account does not allow this operation"
                    // 账号或秘钥错误
                    1325 -> "Account or key error"
                    // 调⽤OPENAPI失败
                    1326 -> "Failed to call OPENAPI"
                    // OPENAPI响应报⽂错误
                    1327 -> "OPENAPI response error"

                    // 网络错误
                    1341 -> "Network error"
                    // GGA超出服务范围
                    1342 -> "GGA exceeds the service scope"
                    // GGA格式错误
                    1343 -> "GGA format error"
                    // 账号重复登录
                    1344 -> "Account duplicate login"
                    // SDK内部错误
                    1345 -> "SDK error"
                    // 服务端错误
                    1346 -> "SDK server error"
                    // NOSR服务停⽌
                    1347 -> "NOSR service shutdown"
                    // 未知异常
                    1348 -> "Unknown exception"

                    else -> ""
                }
            }

            // This branch mirrors the English one case for case. A code present in only one branch
            // would give an empty string in the other language.
            Language.CN -> {
                // Kotlin takes the first matching branch, so a code listed twice would only ever
                // return its first text.
                when(errorCode){
                    // 网络错误
                    1211 -> "网络错误"
                    // 密码错误
                    1212 -> "密码错误"
                    // 账号过期
                    1213,
                    1227 -> "账号过期"
                    // 账号待激活
                    1214 -> "账号待激活"
                    // 账号无效
                    1215 -> "账号无效"
                    // 服务端认证失败
                    1216 -> "服务端认证失败"
                    // ID错误
                    1217 -> "ID错误"
                    // 账号已登录
                    1218 -> "账号已登录"
                    // 账号被禁用
                    1219 -> "账号被禁用"
                    // 挂载点无效
                    1220 -> "挂载点无效"
                    // 失败次数超限
                    1221 -> "失败次数超限"
                    // 服务覆盖，但无差分
                    1222 -> "服务覆盖，但无差分"
                    // DNS解析异常
                    1223 -> "DNS解析异常"
                    // 账号鉴权入参为空
                    1224 -> "账号池鉴权入参为空"
                    // 频繁登录
                    1225 -> "频繁登录"
                    // 登录类型错误
                    1226 -> "登录类型错误"
                    // 账号尚未绑定
                    1352 -> "账号尚未绑定"
                    // Cors鉴权失败
                    1228 -> "Cors鉴权失败"
                    // 设备ID无效
                    1229 -> "设备ID无效"
                    // 账号类型错误
                    1230 -> "账号类型错误"
                    // 账号启动失败
                    1042 -> "账号启动失败"
                    // SDK启动失败
                    1231 -> "SDK启动失败"
                    // 连接失败
                    1111 -> "连接失败"
                    // 差分服务无响应
                    1201 -> "差分服务无响应"
                    // 能力启动失败
                    1331 -> "能⼒启动失败"
                    // 网络错误
                    1351 -> "网络错误"
                    // 账号或密码错误
                    3101 -> "账号或密码错误"
                    // 连接断开
                    3102 -> "连接断开"
                    // Json解析异常
                    2001 -> "Json解析异常"
                    // 设备只支持内置差分
                    2101 -> "设备只支持内置差分"

                    // 网络错误
                    1311 -> "网络错误"
                    // 获取能力信息失败
                    1312 -> "获取能力信息失败"
                    // 能力需要手动激活
                    1313 -> "能力需要手动激活"
                    // 能力需要设备端激活
                    1314 -> "能力需要设备端激活"
                    // 能力系统错误
                    1315 -> "能力系统错误"
                    // 账号未包含该能力
                    1316 -> "账号未包含该能力"
                    // 鉴权失败
                    1317 -> "鉴权失败"
                    // 无可用账号
                    1318 -> "无可用账号"
                    // 需要手动绑定账号
                    1319 -> "需要手动绑定账号"
                    // 账号正在绑定中
                    1320 -> "账号正在绑定中"
                    // 账号未绑定
                    1321 -> "账号尚未绑定"
                    // 账号已过期
                    1322 -> "账号已过期"
                    // 账号数不够
                    1323 -> "账号数不够"
                    // 当前账号不允许此操作
                    1324 -> "当前账号不允许此操作"
                    // 账号或秘钥错误
                    1325 -> "账号或秘钥错误"
                    // 调⽤OPENAPI失败
                    1326 -> "调⽤OPENAPI失败"
                    // OPENAPI响应报⽂错误
                    1327 -> "OPENAPI响应报⽂错误"

                    // 网络错误
                    1341 -> "网络错误"
                    // GGA超出服务范围
                    1342 -> "GGA超出服务范围"
                    // GGA格式错误
                    1343 -> "GGA格式错误"
                    // 账号重复登录
                    1344 -> "账号重复登录"
                    // SDK内部错误
                    1345 -> "SDK内部错误"
                    // 服务端错误
                    1346 -> "服务端错误"
                    // NOSR服务停⽌
                    1347 -> "NOSR服务停⽌"
                    // 未知异常
                    1348 -> "未知异常"

                    else -> ""
                }
            }
        }
    }

    /**
     * Returns the fixed message for a device that cannot be upgraded, in the current language.
     */
    fun getUpgradeErr() : String{
        return when(lan){
            // Unlike the error getters, this message has no code and never returns empty.
            Language.EN -> "Upgrade not supported"
            Language.CN -> "此设备不支持升级"
        }
    }

    /**
     * Returns the language tag that FileUtil.getVersionCall sends as the lan header, which ties
     * the update request to the same language setting as these messages.
     */
    fun getLanguageStr() : String{
        // Only two tags can come back: "en" for EN and "zh-cn" for CN.
        return when(lan){
            Language.EN -> "en"
            Language.CN -> "zh-cn"
        }
    }
}
