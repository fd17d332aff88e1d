/*
 * Holds qid, an SQL string and a string array of params as public fields. toString prints all
 * three, and a null array shows as "null".
 */
package com.mitavan.onemap.db.bean;

import java.io.Serializable;
import java.util.Arrays;

public class SqlBean implements Serializable {
    public String qid;
    public String sql;
    public String[] params;

    @Override
    public String toString() {
        return "SqlBean{" +
                "qid='" + qid + '\'' +
                ", sql='" + sql + '\'' +
                ", params=" + Arrays.toString(params) +
                '}';
    }
}
