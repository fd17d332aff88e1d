package com.melvelia.platform.jni.entity;

/**
 * Most calls return an int. deleteAidingData, setPositionMode and updateConnStatus return nothing,
 * and getVerInfo returns a String. injectGnssData takes a length apart from the array, so it need
 * not match data.length. ioctl takes size as an int array, which an implementation can write back
 * through.
 */
public interface QXWZSdkInterface {

    /**
     * init
     * @param callbacks callbacks
     * @param config config
     */
    int init(QXWZSdkCallbacks callbacks, QXWZSdkConfig config);

    /**
     * 启动
     */
    int start();

    /**
     * tick
     * @param number number
     */
    int tick(long number);

    /**
     * setLeverArmPara
     */
    int setLeverArmPara(QXWZLeverArmParams qxwzLeverArmParams);

    /**
     * deleteAidingData
     * @param mask aidingType
     */
    void deleteAidingData(int mask);

    /**
     * 设置定位模式
     * @param mode 定位模式
     * @param SubMode 子模式
     */
    void setPositionMode(int mode, int SubMode);

    /**
     * 更新连接状态
     * @param status 连接状态
     */
    void updateConnStatus(int status);

    /**
     * inject sdk data
     * @param data inject data
     * @param length length
     */
    int injectGnssData(byte[] data, int length);

    /**
     * @param qxwzSensorData qxwzSensorData
     */
    int injectSensorData(QXWZSensorData qxwzSensorData);

    /**
     * @param ort ort
     */
    int injectGnssOrt(QXWZGNSSOrt ort);

    /**
     * @param pps pps
     */
    int injectGnssPps(QXWZGNSSPPS pps);

    /**
     * @param navigationModelData navigationModelData
     */
    int injectEph(QXWZNavigationModelData navigationModelData);

    /**
     * @param gnssData gnssData
     */
    int injectMeasData(QXWZGnssData gnssData);

    /**
     * get sdk version
     * @return sdk version
     */
    String getVerInfo();

    /**
     * @param qxwzMapMatchingPara qxwzMapMatchingPara
     */
    int injectMapMatchingPara(QXWZMapMatchingPara qxwzMapMatchingPara);

    /**
     * cmd request
     * @param cmd  command
     * @param input input
     * @param size  size
     */
    int ioctl(int cmd, Object input, int[] size);

    /**
     * 停止定位
     */
    int stop();

    /**
     * cleanup
     */
    int cleanup();

    /**
     * @param qxwzSensorConfig qxwzSensorConfig
     */
    int injectSensorConfig(QXWZSensorConfig qxwzSensorConfig);

}
