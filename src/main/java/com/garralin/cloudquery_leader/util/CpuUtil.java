/*
 * Reports CPU details: the Build.HARDWARE name, the Hardware line of /proc/cpuinfo, the processor
 * count, and cpu0's minimum and maximum frequency files under sysfs. Read failures give null or an
 * empty string.
 */
package com.garralin.cloudquery_leader.util;

import android.os.Build;

import com.garralin.base.util.LogUtil2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtil {

    /**
     * 获取CPU型号
     */
    public static String getCpuModel() {
        return Build.HARDWARE;
    }
    /**
     * 获取CPU 的名称
     */
    public static String getCPUName() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                LogUtil2.debug("cpu", "read: " + text);
                // Returns the text after the first ": " on the first line containing Hardware,
                // e.g. "Hardware\t: abc" gives "abc"; every line read is logged first.
                if (text.contains("Hardware")) {
                    String[] array = text.split(": ");
                    br.close();
                    fr.close();
                    return array[1];
                }
            }
            br.close();
            fr.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * 获取CPU核心数
     */
    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }
    /**
     * 获取最小CPU频率
     */
    public static String getCpuMinFreq() {
        return readSystemFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    /**
     * 获取最大CPU频率
     */
    public static String getCpuMaxFreq() {
        return readSystemFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /**
     * Concatenates all lines without separators; for the cpufreq files that is a single number in
     * kHz. An IOException returns whatever was read before it, often "".
     */
    private static String readSystemFile(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
