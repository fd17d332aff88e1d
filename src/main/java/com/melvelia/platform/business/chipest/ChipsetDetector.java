/*
 * Classifies the device chipset vendor by matching lower-cased substrings of Build.HARDWARE,
 * Build.BOARD and the text from ChipsetUtil.getCpuInfo. The checks run in a fixed order, Qualcomm,
 * Kirin, MediaTek, then Samsung, and the first match wins, with UNKNOWN when none matches.
 */
package com.melvelia.platform.business.chipest;

import android.os.Build;

import com.melvelia.platform.business.util.ChipsetUtil;

public class ChipsetDetector {

    public enum ChipsetType {
        QUALCOMM,
        KIRIN,
        MTK,
        SAMSUNG,
        UNKNOWN;
    }

    /**
     * 通过Build.HARDWARE来判断芯片类型
     */
    public static ChipsetType getChipsetType() {
        String hardware = Build.HARDWARE.toLowerCase();
        if (hardware == null) return ChipsetType.UNKNOWN;

        //还可以通过过去cpu信息来判断
        String board = Build.BOARD.toLowerCase();
        // getCpuInfo yields the Hardware value, the whole cpuinfo text, or an empty string on
        // failure, so chipInfo is never null here.
        String chipInfo = ChipsetUtil.getCpuInfo().toLowerCase();

        if (hardware.contains("qcom") ||
                hardware.contains("qualcomm") ||
                chipInfo.contains("snapdragon")) {
            return ChipsetType.QUALCOMM;
        } else if (hardware.contains("kirin") ||
                hardware.contains("hi36") ||
                hardware.contains("hi3670") ||
                board.contains("kirin")) {
            return ChipsetType.KIRIN;
        } else if (hardware.contains("mt") ||
                hardware.contains("mediatek") ||
                chipInfo.contains("mt67")) {
            return ChipsetType.MTK;
        } else if (hardware.contains("exynos") ||
                hardware.contains("universal")) {
            return ChipsetType.SAMSUNG;
        } else {
            return ChipsetType.UNKNOWN;
        }
    }

}
