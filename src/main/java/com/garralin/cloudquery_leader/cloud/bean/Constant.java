package com.garralin.cloudquery_leader.cloud.bean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats and fixed lists of the cloud queries.
 */
public class Constant {
    /** request and result times as the server and the cloud database keep them */
    public static final SimpleDateFormat SDF_REQUESTTIME_DB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat SDF_REQUESTTIME_DISPLAY = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat SDF_CLOUD_ERROR_SERVER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat SDF_CLOUD_ERROR_DISPLAY = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    /** the year of a multi-temporal analysis item, as in 地类分析_2020 */
    public static final SimpleDateFormat SDF_TEMPORAL_EXCHANGE = new SimpleDateFormat("yyyy", Locale.getDefault());
    /** areas (mu) and percentages as shown */
    public static final DecimalFormat DF_CLOUD_RESULT_DISPLAY = new DecimalFormat("#0.00");
    /** the analysis types that the settings let the user choose by default */
    public static final String[] CLOUD_ANALYZE_TYPE = {"地类分析", "权属分析", "基本农田分析", "规划分析", "审批备案分析", "耕地等别分析", "自然保护区分析", "遥感影像分析"};
}
