/*
 * Serializable record of one weather reading. It holds the station name, the date and time as
 * strings, temperature, pressure, humidity, a time-base flag, a station id and a GPSTime. The
 * GPSTime is exposed through the GPSTimeEnable interface so generic time-keyed code can read it.
 * All fields are boxed or objects and stay null until set.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;

/**
 * 接收机气象站记录气象信息
 *
 */
public class MeteoDataInfo implements Serializable, GPSTimeEnable {

    /**
     * Fixed explicit value; serialized instances stay readable only while the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 7780700995898869056L;
    
    private String name;                                //气象站名称

    private String ymd;                                 //日期 yyyyMMdd

    private String hms;                                 //时分秒110101.00

    private Float temperature;                          //实测气温    单位：摄氏度

    /**
     * Kept as a String, so no numeric parsing or range check happens here; humidity is handled the
     * same way.
     */
    private String pressure;                             //气压       单位：Pascal

    private String humidity;                            //相对湿度    单位：0—100%

    private Integer timeFlag;                            //时间线标记  0：UTC，1：GPS时间

    /**
     * Set independently of ymd/hms; nothing here keeps the string date and time consistent with
     * it.
     */
    private GPSTime gpsTime;

    private Integer meteoStationId;

    /**
     * Implements GPSTimeEnable. The matching setter is named setGpsTime, so the pair do not follow
     * one bean naming pattern.
     */
    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public String getHms() {
        return hms;
    }

    public String getHumidity() {
        return humidity;
    }

    public Integer getMeteoStationId() {
        return meteoStationId;
    }

    public String getName() {
        return name;
    }

    public String getPressure() {
        return pressure;
    }

    public Float getTemperature() {
        return temperature;
    }

    public Integer getTimeFlag() {
        return timeFlag;
    }

    public String getYmd() {
        return ymd;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setHms(String hms) {
        this.hms = hms;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setMeteoStationId(Integer meteoStationId) {
        this.meteoStationId = meteoStationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    /**
     * Accepts null, which getTemperature then returns.
     */
    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public void setTimeFlag(Integer timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }
}
