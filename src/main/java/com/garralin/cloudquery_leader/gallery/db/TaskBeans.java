package com.garralin.cloudquery_leader.gallery.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a task bean that have no column of their own, kept as one JSON text: what a task
 * plot adds to Gallery, or a whole project or business, so each kind is stored whole.
 */
final class TaskBeans {
    private TaskBeans() {
    }

    /** Gallery's own fields have columns; a project or business is kept whole. */
    private static boolean isBase(Class<?> k) {
        return k == Gallery.class || k == Object.class;
    }

    static String toJson(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Class<?> k = bean.getClass(); !isBase(k); k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                    f.setAccessible(true);
                    if (!map.containsKey(f.getName())) map.put(f.getName(), f.get(bean));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return JSON.toJSONString(map);
    }

    static void fill(String json, Object bean) {
        if (json == null || json.isEmpty()) return;
        JSONObject j = JSON.parseObject(json);
        try {
            for (Class<?> k = bean.getClass(); !isBase(k); k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                            || !j.containsKey(f.getName())) continue;
                    f.setAccessible(true);
                    Object v = j.getObject(f.getName(), f.getGenericType());
                    if (v != null || !f.getType().isPrimitive()) f.set(bean, v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
