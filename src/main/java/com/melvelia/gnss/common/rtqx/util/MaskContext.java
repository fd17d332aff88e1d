package com.melvelia.gnss.common.rtqx.util;

import com.melvelia.gnss.common.rtqx.RtqxMaskType;

/**
 * 类MaskContext。掩码的信息载体
 *
 */
public class MaskContext {

    /**
     * 全局内的掩码具体类型
     */
    public RtqxMaskType type;

    /**
     * index 在当前的掩码具体类型的下表
     */
    public int index;

    /**
     * index 在当前的掩码具体类型的下表下的界面可以显示的值
     */
    public int id;

    /**
     * 当前卫星系统id
     */
    public int gnssId;


    /**
     * 卫星掩码码内容
     */
    public MaskContext satelliteContext;

    /**
     * 信号掩码码内容
     */
    public MaskContext signalContext;


}
