/*
 * Plain serializable holder for one county area: its code and name, time strings, a placement
 * offset, angle and scale kept as strings, load flags, and version, URL and progress fields for
 * two separate downloads. All fields are public and mutable and there is no logic, so callers read
 * and write them directly.
 */
package com.garralin.base.bean;

import java.io.Serializable;

public class AreaEntity implements Serializable {
    /**
     * 县级行政代码
     */
    public String countyCode = "";
    /**
     * 县级行政区名称
     */
    public String countyName = "";
    /**
     * 是否是当前县区
     */
    public int isCurrent = 0;
    /**
     * 开始时间
     */
    public String acceptTime = "";

    /**
     * 提交时间
     */
    public String submitTime = "";

    /**
     * x偏移
     * */
    public String offsetX = null;

    /**
     * y偏移
     * */
    public String offsetY = null;

    /**
     * 旋转角度
     * */
    public String angle = null;

    /**
     * 缩放
     * */
    public String scale = null;

    /**
     * 加载数据的标志
     */
    public boolean hasBgdcLoad = true;
    public boolean hasTdtLoad = true;
    public boolean hasWxypLoad = true;

    /**
     * 是否正在加载
     */
    public boolean isLoading = false;

    /**
     * 地图数据
     */
    public long version = 0L;
    /**
     * The version and dataUrl pair follows the same version-plus-URL pattern as the mbtile and
     * tbjt fields below, with 0 as the unset version.
     */
    public String dataUrl = "";

    /**
     * 当前县区mbtile版本信息
     */
    public long mbtileVersion = 0L;
    public String mbtileUrl = "";
    //tbjt版本
    public long tbjtVersion = 0L;
    public String tbjtUrl = "";
    public long tbjtLoadingVersion = 0L;
    public boolean isShowUpdate = false;
    public boolean isTbjtStop = false;
    public boolean isTbjtDownloading = false;

    /**
     * The mbtile download fields mirror the tbjt ones above: a loading version, stop and
     * downloading flags, and finished and total length counters.
     */
    public long mbtileLoadingVersion = 0L;
    public boolean isMbtileStop = false;
    public boolean isMbtileDownloading = false;
    /**
     * The length counters start at 0 as int defaults, while offsetX, offsetY, angle and scale
     * start at null rather than the empty string used by the other string fields.
     */
    public int mbtileFinishedLength;
    public int tbjtFinishedLength;
    public int mbtileLength;
    public int tbjtLength;
    public double latitude;
    public double longitude;
}
