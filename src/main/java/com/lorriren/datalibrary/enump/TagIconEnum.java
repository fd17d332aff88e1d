/*
 * Names the form component tags by code and description, and groups the codes by the kind of data
 * each component stores: string, number, date, time, text and shape. Each group getter fills its
 * static list on the first call while it is empty. From then on it hands back that same shared
 * list on every call.
 */
package com.lorriren.datalibrary.enump;

import java.util.ArrayList;
import java.util.List;

public enum TagIconEnum {

    ROW("row","字段分类"),
    ROW_ITEM("rowItem","字段小组"),
    ROW_TABLE("table","容器"),
    SELECT("select","选择器"),
    INPUT("input","输入框"),
    NUMBER("number","数字框"),
    RADIO("radio","单选框"),
    CHECKBOX("checkbox","复选框"),
    DATE("date","日期选择"),
    DATE_RANGE("date-range","日期范围"),
    TIME("time","时间选择"),
    TIME_RANGE("time-range","时间范围"),
    RICH_TEXT("rich-text","富文本"),
    UPLOAD("upload","图片容器"),
    FILEUPLOAD("fileupload","附件容器"),
    UPLOAD_VIDEO("upload-video","附件容器"),
    POINT("map-point-with-info","附件容器"),
    LINE("map-line-with-info","附件容器"),
    POLYGON("map-area-with-info","附件容器"),
    SWITCH("switch","开关"),
    SLIDER("slider","滑块"),
    CASCADER("cascader","级联选择"),
    SIGN("sign","签字"),
    AREA("area","区划组件")
    ;

    private String code;
    private String description;

    /**
     * Shared mutable lists: a caller that adds to or removes from a returned list changes it for
     * all later callers, and one that empties it causes a refill on the next get.
     */
    private static List<String>STRING_CODE_LIST = new ArrayList<>();
    private static List<String>NUMBER_CODE_LIST = new ArrayList<>();
    private static List<String>DATE_CODE_LIST = new ArrayList<>();
    private static List<String>TIME_CODE_LIST = new ArrayList<>();
    private static List<String>TEXT_CODE_LIST= new ArrayList<>();
    private  static List<String>SHAPE_CODE_LIST= new ArrayList<>();

    TagIconEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Holds only date; date-range is grouped with the string codes.
     */
    public static List<String> getDateCodeList() {
        if(DATE_CODE_LIST==null||DATE_CODE_LIST.size()==0){
            DATE_CODE_LIST.add(DATE.code);
        }
        return DATE_CODE_LIST;
    }

    /**
     * Numeric tags: number and slider.
     */
    public static List<String> getNumberCodeList() {
        if(NUMBER_CODE_LIST==null||NUMBER_CODE_LIST.size()==0){
            NUMBER_CODE_LIST.add(NUMBER.code);
            NUMBER_CODE_LIST.add(SLIDER.getCode());
        }
        return NUMBER_CODE_LIST;
    }

    /**
     * Map drawing tags: point, line and polygon, in that order.
     */
    public static List<String> getShapeCodeList() {
        if(SHAPE_CODE_LIST==null||SHAPE_CODE_LIST.size()==0){
            SHAPE_CODE_LIST.add(POINT.code);
            SHAPE_CODE_LIST.add(LINE.code);
            SHAPE_CODE_LIST.add(POLYGON.code);
        }
        return SHAPE_CODE_LIST;
    }

    /**
     * Ten tag codes whose values are stored as strings, including the range pickers, switch,
     * cascader, sign and area. ROW, ROW_ITEM and ROW_TABLE appear in none of the groups.
     */
    public static List<String> getStringCodeList() {
        if(STRING_CODE_LIST==null||STRING_CODE_LIST.size()==0){
            STRING_CODE_LIST.add(SELECT.code);
            STRING_CODE_LIST.add(INPUT.code);
            STRING_CODE_LIST.add(RADIO.code);
            STRING_CODE_LIST.add(CHECKBOX.code);
            STRING_CODE_LIST.add(TIME_RANGE.code);
            STRING_CODE_LIST.add(DATE_RANGE.code);
            STRING_CODE_LIST.add(SWITCH.getCode());
            STRING_CODE_LIST.add(CASCADER.getCode());
            STRING_CODE_LIST.add(SIGN.code);
            STRING_CODE_LIST.add(AREA.code);
        }
        return STRING_CODE_LIST;
    }

    /**
     * Rich text and the three upload tags make up the text group.
     */
    public static List<String> getTextCodeList() {
        if(TEXT_CODE_LIST==null||TEXT_CODE_LIST.size()==0){
            TEXT_CODE_LIST.add(RICH_TEXT.code);
            TEXT_CODE_LIST.add(UPLOAD.code);
            TEXT_CODE_LIST.add(FILEUPLOAD.code);
            TEXT_CODE_LIST.add(UPLOAD_VIDEO.code);
        }
        return TEXT_CODE_LIST;
    }
    /**
     * Holds only time; time-range is grouped with the string codes.
     */
    public static List<String> getTimeCodeList() {
        if(TIME_CODE_LIST==null||TIME_CODE_LIST.size()==0){
            TIME_CODE_LIST.add(TIME.code);
        }
        return TIME_CODE_LIST;
    }


    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
