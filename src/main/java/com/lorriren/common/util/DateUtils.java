/*
 * Formats dates into strings using caller-supplied SimpleDateFormat patterns, and parses the fixed
 * form yyyy-MM-dd HH:mm:ss into epoch milliseconds. Each call builds a new formatter and prints
 * its result to standard output.
 */
package com.lorriren.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getDateStr(String pattern){
        Date date =new Date();
        // A pattern that SimpleDateFormat cannot read makes this constructor throw
        // IllegalArgumentException.
        DateFormat df1 = new SimpleDateFormat(pattern);
        String time = df1.format(date);
        System.out.println(time);
        return time;
    }

    public static String getDateStr(Date date,String pattern){
        DateFormat df1 = new SimpleDateFormat(pattern);
        String time = df1.format(date);
        System.out.println(time);
        return time;
    }


    //将String 转换成timeStamp
    public static Long toTimeStamp(String tim){
        String time =tim;
        Long timeStamp=0L;

        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The text is read in the device's default time zone.
            timeStamp = simpleDateFormat.parse(time).getTime();
            System.out.println( "时间戳: "+timeStamp);
            return   timeStamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so callers get null rather than zero and must check
        // for it.
        return null;
    }
}
