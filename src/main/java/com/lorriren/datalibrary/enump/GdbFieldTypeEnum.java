/*
 * Maps geodatabase field types between an Integer index, a display name and a column type string.
 * The three static lookups scan values() in declaration order and return the first match. When
 * nothing matches they fall back to FieldTypeUnknown, 0 or an empty string.
 */
package com.lorriren.datalibrary.enump;

public enum GdbFieldTypeEnum {

    FieldTypeUnknown(0,"未知","unknow"),
    FieldTypeShort( 1,"短整型字段","int4"),
    FieldTypeFloat(2,"浮点型字段","float"),
    FieldTypeString( 3,"字符串字段","varchar"),
    FieldTDate( 4,"Date","date"),
    FieldTDateTime(10,"TimeStamp","timestamp"),
    FieldTypeLong(5,"长整型","int8"),
    FieldTypeDouble(6,"双精度浮点型字段","double"),
    FieldTypeOID(7,"OID","oid"),
    FieldTypeGeometry(8,"Geometry","geometry"),
    FieldTypeBlob(9,"Blob","blob"),
    FieldTypeText( 11,"Text","text"),
    FieldTypeBoolean(12,"Boolean","boolean"),
    FieldTypeGeometry4490(14,"Geometry","geometry");

    private Integer index;
    private String name;
    private String fieldType;

    GdbFieldTypeEnum(Integer index, String name, String fieldType) {
        this.index = index;
        this.name = name;
        this.fieldType = fieldType;
    }

    /**
     * A null or unlisted index returns FieldTypeUnknown, since Integer.equals is false in both
     * cases.
     */
    public static GdbFieldTypeEnum getFieldTypeEnum(Integer index){
        GdbFieldTypeEnum[] values = GdbFieldTypeEnum.values();
        for (GdbFieldTypeEnum gdbFieldType: values) {
            if(gdbFieldType.getIndex().equals(index)){ return  gdbFieldType; }
        }
        return FieldTypeUnknown;
    }

    /**
     * getIndex("geometry") returns 8, because FieldTypeGeometry is declared before
     * FieldTypeGeometry4490, so this method never returns 14. An unmatched or null type yields 0,
     * the same as "unknow".
     */
    public static Integer getIndex(String fieldType){
        GdbFieldTypeEnum[] values = GdbFieldTypeEnum.values();
        for (GdbFieldTypeEnum gdbFieldType: values) {
            if(gdbFieldType.getFieldType().equals(fieldType)){ return gdbFieldType.index; }
        }
        return 0;
    }

    /**
     * getName(0) gives the unknown label, while an unlisted index gives an empty string.
     */
    public static String getName(Integer index){
        GdbFieldTypeEnum[] values = GdbFieldTypeEnum.values();
        for (GdbFieldTypeEnum gdbFieldType: values) {
            if(gdbFieldType.getIndex().equals(index)){ return  gdbFieldType.name; }
        }
        return "";
    }

    public String getFieldType() {
        return fieldType;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
