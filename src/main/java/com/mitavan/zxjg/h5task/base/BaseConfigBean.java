/*
 * Collects SDK settings through setters that each return the same instance, so calls can be
 * chained. Two values are derived when their source is set: setBaseDir fills localH5Path and
 * setBaseUrl fills h5UpdateUrl. Call order therefore matters: a later setLocalH5Path or
 * setH5UpdateUrl overwrites the derived value, and a later setBaseDir or setBaseUrl overwrites the
 * explicit one. The string constants are keys for other code; this class never reads them.
 */
package com.mitavan.zxjg.h5task.base;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class BaseConfigBean implements Serializable {
    public static final String TAG = "BaseConfigBean";

    public static final String SP_H5_TAG = "MITAVAN_H5";
    public static final String LOAD_TAG = "LOAD";
    public static final String JUMP_TAG = "JUMP";
    public static final String USERID_TAG = "UserID";
    public static final String TOKEN_TAG = "UserToken";

    private String localH5Path;
    private String baseDir;
    private String h5UpdateUrl;
    private String baseUrl;
    private String userToken;
    private String userId;

    /**
     * Created lazily by putData, so getData returns null until the first put; putting an existing
     * key replaces its earlier value.
     */
    private HashMap<String,String> data;
    public HashMap<String,String> getData() {
        return data;
    }

    public BaseConfigBean putData(String key , String value) {
        if (null == data){
            data = new HashMap<>();
        }
        data.put(key,value);
        return this;
    }

    public String getLocalH5Path() {
        return localH5Path;
    }

    public String getBaseDir() {
        return baseDir;

    }
    public String getH5UpdateUrl() {
        return h5UpdateUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 本地H5路径
     * @param localH5Path 本地H5路径
     * @return SDK配置
     */
    @Deprecated
    public BaseConfigBean setLocalH5Path(String localH5Path) {
        this.localH5Path = localH5Path;
        return this;
    }

    /**
     * 设置基本路径，相当于父目录，下面的 “h5” 子目录作为本地H5路径。
     *
     * 如果设置了本参数就不需要设置其他本地路径参数
     * @param baseDir 基础存储路径
     * @return SDK配置
     */
    public BaseConfigBean setBaseDir(String baseDir) {
        this.baseDir = baseDir;
        // Appends the fixed "/h5" subfolder, e.g. "/data/app" gives "/data/app/h5". A null baseDir
        // gives "null/h5", since string concatenation prints null.
        this.localH5Path = this.baseDir + "/h5";
        return this;
    }

    /**
     * 更新H5的URL
     *
     * 如果设置了baseUrl则不需要设置更新URL
     * @param h5UpdateUrl H5地址
     * @return SDK配置
     */

    @Deprecated
    public BaseConfigBean setH5UpdateUrl(String h5UpdateUrl) {
        // Null or empty input is ignored and the previous value kept, whereas setLocalH5Path
        // stores anything it is given.
        if (TextUtils.isEmpty(h5UpdateUrl)) return this;
        this.h5UpdateUrl = h5UpdateUrl;
        return this;
    }

    /**
     * 服务器地址
     * @param baseUrl 服务器地址
     * @return SDK配置
     */
    public BaseConfigBean setBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) return this;
        this.baseUrl = baseUrl;
        // The fixed path is appended directly with no separator handling. Because this runs only
        // for non-empty input, an empty baseUrl leaves any earlier h5UpdateUrl in place.
        this.h5UpdateUrl = this.baseUrl + "/webapi/app/GetAPPVersion?type=SDK_H5";
        return this;
    }

    /**
     * 用户Token
     * @param userToken 用户令牌
     * @return SDK配置
     */
    public BaseConfigBean setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    /**
     * 用户ID
     * @param userId 用户ID
     * @return SDK配置
     */
    public BaseConfigBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field except data and the constants, with userToken printed exactly as
        // stored.
        return "BaseConfigBean{" +
                "localH5Path='" + localH5Path + '\'' +
                ", baseDir='" + baseDir + '\'' +
                ", h5UpdateUrl='" + h5UpdateUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", userToken='" + userToken + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
