/*
 * Strips a leading yw_, lowercases the rest and adds yw_ again, so yw_Parcel and Parcel both
 * become yw_parcel.
 */
package com.lorriren.datalibrary.bean.collcet;

public class FormModuleTableDo {

    public static String createTableName(String tableName) {
        if (tableName.startsWith("yw_")) {
            tableName = tableName.substring(3, tableName.length());
        }
        return "yw_" + tableName.toLowerCase();
    }
}
