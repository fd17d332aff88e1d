/*
 * Maps the four analyze mode codes to localized string resources and back, so mode names come from
 * the current resource set.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.cloudquery_leader.R;
import android.content.Context;

public class CloudAnalyzeMode {
    public static final int Basic = 1;
    public static final int Professional = 2;
    public static final int MultiTemporal = 3;
    public static final int Aggregate = 4;

    /**
     * Unknown codes return an empty string without touching the Context; known codes need a
     * non-null Context.
     */
    public static String getCloudAnalyzeModeName(Context c, int mode) {
        String modeName = "";
        switch (mode) {
            case Basic:
                modeName = c.getResources().getString(R.string.cloud_analyze_mode_basic);
                break;
            case Professional:
                modeName = c.getResources().getString(R.string.cloud_analyze_mode_professional);
                break;
            case MultiTemporal:
                modeName = c.getResources().getString(R.string.cloud_analyze_mode_multi_temporal);
                break;
            case Aggregate:
                modeName = c.getResources().getString(R.string.cloud_analyze_mode_aggregate);
                break;
            default:
                break;
        }
        return modeName;
    }

    /**
     * Each comparison is an exact, case-sensitive match against the current resource strings,
     * tried in code order; a null Context or name also gives -1.
     */
    public static int getCloudAnalyzeModeByName(Context c, String modeName) {
        int mode = -1;// 分析名称可能会搜索不到返回
        if (c != null && modeName != null) {
            if (modeName.equals(c.getResources().getString(R.string.cloud_analyze_mode_basic))) {
                mode = Basic;
            } else if (modeName.equals(c.getResources().getString(R.string.cloud_analyze_mode_professional))) {
                mode = Professional;
            } else if (modeName.equals(c.getResources().getString(R.string.cloud_analyze_mode_multi_temporal))) {
                mode = MultiTemporal;
            }  else if (modeName.equals(c.getResources().getString(R.string.cloud_analyze_mode_aggregate))) {
                mode = Aggregate;
            }
        }
        return mode;
    }

}
