/*
 * Field type codes come in two styles: numeric strings "1" to "10" and SQL-style names such as
 * "varchar". Both are grouped into string, int, double and blob arrays. Each is* predicate
 * compares a type string case-insensitively with a group, and some add a substring fallback. A
 * type can satisfy more than one predicate, so callers that branch on type should choose their
 * order of checks with care.
 */
package com.garralin.cloudquery_leader.configtask.enumconstant;

import java.util.ArrayList;
import java.util.List;

public class TaskFieldTypeEnum {
    public static final String SHOTTEXT  = "2";
    public static final String LONGTEXT  = "1";
    public static final String DECIMAL3  = "3";
    public static final String DATE      = "4";//日期
    public static final String TIME      = "5";//时间
    public static final String GEOMETRY9  = "9";
    public static final String SIGN      = "10";//签字
    public static final String BH         = "6";//编号
    public static final String AREA     ="7";//面积
    public static final String INTEGER     ="8";//整形

    public static final String INT     ="int";
    public static final String INT4     ="int4";
    public static final String TEXT      = "text";
    public static final String DOUBLE    = "double";
    public static final String DECIMAL   = "decimal";
    public static final String GEOMETRY  = "geometry";
    public static final String VARCHAR   = "varchar";
    public static final String BLOB      = "blob";
    public static final String TIMESTAMP = "timestamp";

    /**
     * The groups overlap with the other predicates. "4" and "5" are here, so isText is true for
     * them, while isDate("4") and isTimeStamp("5") are also true. "timestamp" passes both isText
     * and isTimeStamp.
     */
    public static final String[] STRING_TYPES = new String[]{VARCHAR,GEOMETRY,TEXT,LONGTEXT,SHOTTEXT,DATE,TIME,GEOMETRY9,SIGN,BH,TIMESTAMP};
    public static final String[] INT_TYPES = new String[]{INT,INT4,INTEGER};
    public static final String[] DOUBLE_TYPES = new String[]{DOUBLE,DECIMAL,DECIMAL3,AREA};
    public static final String[] BLOB_TYPES = new String[]{BLOB};

    /**
     * The uppercase list is rebuilt on every call. Numeric codes are unchanged by toUpperCase.
     */
    private static List<String> getUpperCaseList(String[] types) {
        if(types==null){
            return null;
        }
        List<String> typeList = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            typeList.add(types[i].toUpperCase());
        }
        return typeList;
    }

    public static boolean isInt(String fieldType){
        if(fieldType==null){
            return false;
        }
        // "Int" and "INT4" match. "integer" does not, because the INTEGER constant is the code
        // "8".
        List<String> list = getUpperCaseList(INT_TYPES);
        return list.contains(fieldType.toUpperCase());
    }

    public static boolean isDate(String fieldType){
        if(fieldType==null){
            return false;
        }
        // 4 ： 日期
        // 5 ： 时间
        return DATE.equals(fieldType);
    }

    public static boolean isDouble(String fieldType){
        if(fieldType==null){
            return false;
        }
        List<String> list = getUpperCaseList(DOUBLE_TYPES);
        // The substring fallback catches parameterised types. For example, "decimal(10,2)" becomes
        // "DECIMAL(10,2)", which contains DECIMAL, so it returns true.
        return list.contains(fieldType.toUpperCase()) || fieldType.toUpperCase().contains("DECIMAL");
    }

    public static boolean isNumber(String fieldType){
        return isDouble(fieldType) || isInt(fieldType);
    }

    public static boolean isText(String fieldType){
        if(fieldType==null){
            return false;
        }
        List<String> list = getUpperCaseList(STRING_TYPES);
        // The substring checks make "nvarchar(50)" and "longtext" text types even though neither
        // is in STRING_TYPES.
        return list.contains(fieldType.toUpperCase())|| fieldType.toUpperCase().contains("VARCHAR") || fieldType.toUpperCase().contains("TEXT");
    }

    public static boolean isBlob(String fieldType){
        if(fieldType==null){
            return false;
        }
        List<String> list = getUpperCaseList(BLOB_TYPES);
        // Only "blob" in any case matches, because there is no substring fallback. "longblob"
        // returns false.
        return list.contains(fieldType.toUpperCase());
    }

    public static boolean isTimeStamp(String fieldType) {
        if(fieldType==null){
            return false;
        }
        // "5" must match exactly, while "timestamp" matches in any case. "datetime" returns false.
        return TIME.equals(fieldType)||TIMESTAMP.equalsIgnoreCase(fieldType);
    }
}
