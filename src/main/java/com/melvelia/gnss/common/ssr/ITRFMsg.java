package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

/**
 * 参考框架转换消息: the transformation parameters between reference frames, one
 * ITRFMsgV2Content per pair of frames.
 */
public class ITRFMsg extends SSRBase {

    private static final long serialVersionUID = 1L;

    private GPSTime epochTime;
    private Integer updateInterval;
    private List<ITRFMsgV2Content> contents;

    public List<ITRFMsgV2Content> getContents() {
        return contents;
    }

    public GPSTime getEpochTime() {
        return epochTime;
    }

    @Override
    public GPSTime getGPSTime() {
        return epochTime;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setContents(List<ITRFMsgV2Content> contents) {
        this.contents = contents;
    }

    public void setEpochTime(GPSTime epochTime) {
        this.epochTime = epochTime;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
