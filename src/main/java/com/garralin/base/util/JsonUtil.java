package com.garralin.base.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of an object.
 */
public class JsonUtil {

    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }
}
