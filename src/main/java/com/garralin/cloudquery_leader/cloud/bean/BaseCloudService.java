/*
 * Holds the parameters, location, results and state of one cloud service request as public mutable
 * fields with defaults, such as state 4, parentId "-1" and a 530 by 426 picture size.
 * isRequestFromApp tests the user's chosen analyze mode against localized names from
 * CloudAnalyzeMode.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次云服务请求封装数据
 */
public class BaseCloudService {
    public String id = "";
    public String parentId = "-1";
    public double centerLat;
    public double centerLon;
    public float radius;
    public String tag = "";

    public int type;
    public int mod;

    public byte[] shape = null;
    public String wkt = "";
    // 请求参数
    public String analyzeType_choose = "";// 用户选择的分析模式
    public String analyzeType_exchange = "";// 实际请求分析模式
    public String pdfPath;
    public int picWidth = 530;
    public int picHeight = 426;

    public double mj;
    // 结果显示参数
    public String resultTime = "";
    public String requestTime = "";

    // 区域/地址
    public String regionCode = "";
    public String regionName = "";
    public String locationName = "";// POI

    // 结果参数
    public String url = "";

    /**
     * CloudServiceRoot reads 1 as complete, 0 as in progress and 3 as failed; the default 4 counts
     * in none of these.
     */
    public int state = 4;
    public List<CloudAnalyseEntity> analyseEntityList = new ArrayList<>();

    public String fromId = "";
    public String shareId = "";
    public boolean isPreview = false;

    public int typeMark;//用于区分云检索和区域分析，1：区域分析，0：云检索

    public int isDeleted = 0;

    public String nodeId = "";
    public String requestId = "";

    public boolean isLongPolygon = false;
    // 判断是否是分析来的检索结果
    public boolean isRequestFromApp(Context c) {
        // Because && binds tighter than ||, this is true when the choice is null, or when it
        // contains neither the Basic nor the MultiTemporal name.
        return analyzeType_choose == null
                || !analyzeType_choose.contains(CloudAnalyzeMode.getCloudAnalyzeModeName(c, CloudAnalyzeMode.Basic))
                && !analyzeType_choose.contains(CloudAnalyzeMode.getCloudAnalyzeModeName(c, CloudAnalyzeMode.MultiTemporal));
    }
}
