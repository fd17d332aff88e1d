package com.mitavan.zxjg.common.business.location;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * @Describe
 */
public interface ILocationInterface<T> {

    /**
     * 连接设备
     *
     * @param device                  设备
     * @param context
     * @param processLLocationistener
     * @return
     */
    public int connectDevice(T device, @NonNull Context context, IConnectDeviceProcessListener processLLocationistener);

    /**
     * 断开设备
     */
    public void disconnectDevice();

    /**
     * 设备是否连接
     *
     * @return
     */
    public boolean isDeviceConnected();

    /**
     * 设备类型
     *
     * @return
     */
    public int getDeviceType();

    /**
     * 设备名称
     *
     * @return
     */
    public String getDeviceName();

    /**
     * 设备时间
     *
     * @return
     */
    public long getTime();

    /**
     * 设备位置
     *
     * @return
     */
    public double[] getLongitudeLatitudeAndAltitude();

    /**
     * 星数
     *
     * @return
     */
    public int getSatelliteCount();

    /**
     * 精度因子
     *
     * @return
     */
    public float getAccuracy();

    /**
     * 位置提供者
     *
     * @return
     */
    public String getProvider();

    /**
     * 地址
     */
    public String getAddress();

    /**
     * LocationInfo has fields of the same names, xzqdm and xzqmc, next to address. Their meaning
     * and format are left to implementations, so callers should handle null or empty strings.
     */
    public String getXzqdm();

    public String getXzqmc();


}
