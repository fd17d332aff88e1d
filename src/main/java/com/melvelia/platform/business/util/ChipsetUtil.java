/*
 * Reads /proc/cpuinfo line by line and returns the trimmed text after the colon on the first line
 * that starts with Hardware. Without such a line it returns the whole file text, and on any error
 * it returns an empty string.
 */
package com.melvelia.platform.business.util;

import java.io.BufferedReader;
import java.io.FileReader;

public class ChipsetUtil {

    /**
     * 通过cpuinfo来获取芯片信息
     */
    public static String getCpuInfo() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append("\n");

                if (line.startsWith("Hardware")) {
                    // A Hardware line with no colon, or with nothing after it, splits into a
                    // one-element array, so array[1] throws and the method returns an empty
                    // string.
                    String[] array = line.split(":");
                    String hardware = array[1].trim();
                    br.close();
                    return hardware;
                }
            }
            br.close();
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
