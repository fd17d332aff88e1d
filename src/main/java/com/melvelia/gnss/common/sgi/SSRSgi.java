package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;

/**
 * SSR完好性信息 (SGI): the integrity of one SSR product, with the time it was calculated, the
 * epoch it applies to and its stage, SGIConstants.SGI_STAGE_PRE or SGI_STAGE_POST.
 */
public interface SSRSgi extends Serializable, GPSTimeEnable {

    /**
     * 数据生产时间
     */
    GPSTime getCaclTime();

    /**
     * 生产阶段
     */
    String getSgiStage();
}
