/*
 * Carries the parts of an insert-or-update request as public fields: name, operator, a string map
 * in entity, a condition string and a string array of params.
 */
package com.mitavan.onemap.db.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class InsertOrUpdateBean implements Serializable {
    public String name;
    public String operator;
    public HashMap<String, String> entity;
    public String condition;
    public String[] params;

    @Override
    public String toString() {
        // entity must not be null here, because its toString is called directly. A null params
        // array is printed as "null" by Arrays.toString.
        return "InsertOrUpdateBean{" +
                "name='" + name + '\'' +
                ", operator='" + operator + '\'' +
                ", entity=" + entity.toString() +
                ", condition='" + condition + '\'' +
                ", params=" + Arrays.toString(params) +
                '}';
    }
}
