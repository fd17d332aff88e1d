// Stand-in for com.garralin.mobile.core.StringMap of the native map SDK (not available): a
// string-to-string map (a std::map on the native side).
package com.garralin.mobile.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringMap {
    private final Map<String, String> map = new LinkedHashMap<>();

    public void set(String key, String value) {
        map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }

    public boolean has_key(String key) {
        return map.containsKey(key);
    }
}
