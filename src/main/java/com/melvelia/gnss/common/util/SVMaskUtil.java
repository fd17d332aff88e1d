/*
 * Keeps a satellite set as a flat boolean array in 40-slot blocks per system: 1 uses 0-39, 4 uses
 * 40-79, 8 uses 80-119 and 32 uses 120-159. calSVMask sets bits, calSatNum counts them, and
 * getPrns turns set slots back into {system, number} pairs in index order.
 */
package com.melvelia.gnss.common.util;

import java.util.ArrayList;
import java.util.List;

public class SVMaskUtil {
    /**
     * svIndex is 1-based. An unknown sysId is ignored, and an index past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void calSVMask(boolean[] svMask, int sysId, int svIndex) {
        switch (sysId) {
            case 1:
                svMask[svIndex - 1] = true;
                break;
            case 4:
                svMask[svIndex - 1 + 40] = true;
                break;
            case 8:
                svMask[svIndex - 1 + 80] = true;
                break;
            case 32:
                svMask[svIndex - 1 + 120] = true;
                break;
            default:
                break;
        }
    }

    public static int calSatNum(boolean[] svMask) {
        int satNum = 0;
        int size = svMask.length;
        for (int i = 0; i < size; i++) {
            if (svMask[i]) {
                satNum++;
            }
        }
        return satNum;
    }

    public static List<int[]> getPrns(boolean[] svMask) {
        List<int[]> svListWithoutRef = new ArrayList<>();
        int size = svMask.length;
        for (int i = 0; i < size; i++) {
            if (svMask[i]) {
                // Reverses calSVMask. Index 85 gives block 2, which is system 8, and number 6.
                // Slots at 160 or above report system 0.
                int t = i / 40;
                int m = i % 40;
                int sys;
                switch (t) {
                    case 0:
                        sys = 1;
                        break;
                    case 1:
                        sys = 4;
                        break;
                    case 2:
                        sys = 8;
                        break;
                    case 3:
                        sys = 32;
                        break;
                    default:
                        sys = 0;
                        break;
                }

                svListWithoutRef.add(new int[]{sys, m + 1});
            }
        }
        return svListWithoutRef;
    }
}
